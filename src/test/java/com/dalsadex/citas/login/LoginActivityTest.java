/*
 * Tests LoginActivity against the test server. The cases are empty fields, a wrong password
 * followed by a good one, a password with URL-reserved characters, and automatic login from
 * remembered credentials. A successful login stores a token, loads the user's citas, opens the
 * agenda and associates the device on the server.
 */
package com.dalsadex.citas.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsadex.citas.ClinicServerTestBase;
import com.dalsadex.citas.R;
import com.dalsadex.citas.fragments.AgendaFragment;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;
import com.dalsadex.citas.util.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends ClinicServerTestBase {

	@Test
	public void emptyLoginShowsCamposVacios() {
		// Tapping enter with both fields empty shows campos_vacios in a dialog, not a toast.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		activity.findViewById(R.id.entrar_btn).performClick();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.campos_vacios),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void wrongPasswordThenGoodLoginOpensAgenda() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.email_editText)).setText(ANA);
		((EditText) activity.findViewById(R.id.password_editText)).setText("mal");
		// A wrong password reaches the server and comes back as the error_login toast.
		activity.findViewById(R.id.entrar_btn).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());

		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);

		assertFalse(AppPreferences.getUserToken(main).isEmpty());
		assertFalse(Usuario.getInstance(main).getCitas().isEmpty());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AgendaFragment);
		assertEquals(main.getString(R.string.tit_agenda),
				((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
		// After login the device association is registered asynchronously, so the test waits for
		// it.
		waitUntil(() -> server.isDeviceAssociated(ANA, ""));
	}

	@Test
	public void passwordWithReservedUrlCharactersLogsIn() {
		// The & in the password must reach the server intact; getting to the main activity shows
		// the login was accepted.
		Intent main = nextStartedActivity(submitLogIn("luis@example.com", "luis&123", false));
		assertEquals(TopNavigationDrawerActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void rememberedCredentialsLogInAgain() {
		nextStartedActivity(submitLogIn(ANA, ANA_PASSWORD, true));
		// Clears the user singleton, so the next login can only come from the remembered
		// credentials.
		Usuario.removeInstance();

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// The new LoginActivity gets no input, yet it starts the main activity by itself.
		Intent main = nextStartedActivity(again);
		assertEquals(TopNavigationDrawerActivity.class.getName(), main.getComponent().getClassName());
	}
}
