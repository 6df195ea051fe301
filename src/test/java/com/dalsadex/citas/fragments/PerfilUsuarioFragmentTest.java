/*
 * Tests the profile screen. It shows the logged-in user's name, surnames and email. Its password
 * form sends a change only when both fields are filled and equal. A change hides the password
 * container and shows cambio_password_ok, and it still completes if the activity is recreated
 * right after the tap. changePassword drives the form; dialogMessage reads the text of the latest
 * alert.
 */
package com.dalsadex.citas.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsadex.citas.ClinicServerTestBase;
import com.dalsadex.citas.R;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PerfilUsuarioFragmentTest extends ClinicServerTestBase {

	private static String text(TopNavigationDrawerActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Opens the password fields, types both and taps the change button. */
	private static void changePassword(TopNavigationDrawerActivity main, String password, String confirm) {
		main.findViewById(R.id.change_password_button).performClick();
		((EditText) main.findViewById(R.id.password_editText)).setText(password);
		((EditText) main.findViewById(R.id.confirm_password_editText)).setText(confirm);
		main.findViewById(R.id.change_button).performClick();
	}

	@Test
	public void profileShowsUserAndChangesPassword() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		// Drawer row 5 opens the profile fragment.
		openDrawerRow(main, 5);

		assertEquals("Ana", text(main, R.id.nombre_textView));
		assertEquals("García López", text(main, R.id.apellido_textView));
		assertEquals(ANA, text(main, R.id.email_textView));

		// A valid change updates the password on the server, shows the success toast and sets the
		// password container to GONE.
		changePassword(main, "nueva456", "nueva456");
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.cambio_password_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("nueva456", server.getPassword(ANA));
		assertEquals(View.GONE, main.findViewById(R.id.password_container).getVisibility());
	}

	@Test
	public void passwordChangeEndsWhenTheScreenIsRecreated() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		openDrawerRow(main, 5);
		changePassword(main, "nueva456", "nueva456");
		// Recreates the activity straight after the tap; the toast and the server password show
		// the request still finished.
		main.recreate();

		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.cambio_password_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("nueva456", server.getPassword(ANA));
	}

	@Test
	public void emptyOrDifferentPasswordsAreNotSent() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		openDrawerRow(main, 5);

		// Both fields empty gives introduce_contrasenia; different values give error_passwords. No
		// toast appears and the server keeps the old password, so neither case sent a request.
		changePassword(main, "", "");
		assertEquals(main.getString(R.string.introduce_contrasenia), dialogMessage());
		changePassword(main, "nueva456", "nueva457");
		assertEquals(main.getString(R.string.error_passwords), dialogMessage());
		waitUntil(() -> true);
		assertNull(ShadowToast.getLatestToast());
		assertEquals(ANA_PASSWORD, server.getPassword(ANA));
	}

	/**
	 * Reads the message TextView of the most recent AlertDialog.
	 */
	private static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
