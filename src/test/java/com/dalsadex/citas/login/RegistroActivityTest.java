/*
 * Tests registration reached from the login screen's button. register fills the form's EditTexts
 * in order and taps register; latestDialogMessage reads the latest alert. Local checks (empty
 * fields, email format, matching passwords) answer with dialogs. A code the server rejects answers
 * with the error_registro toast. A successful registration links the patient and goes straight to
 * the main activity on the agenda.
 */
package com.dalsadex.citas.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsadex.citas.ClinicServerTestBase;
import com.dalsadex.citas.R;
import com.dalsadex.citas.fragments.AgendaFragment;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegistroActivityTest extends ClinicServerTestBase {

	private static final String CARMEN = "carmen@example.com";

	/** Opens the register screen from the login screen's button, as a user does. */
	private RegistroActivity openRegistro() {
		// Clicks the real button and builds RegistroActivity from the intent it started, so any
		// extras the login screen adds are kept.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ir_regitro_btn).performClick();
		Intent intent = nextStartedActivity(login);
		return Robolectric.buildActivity(RegistroActivity.class, intent).setup().get();
	}

	/** Fills nombre, apellido, num_historia, codigo, correo, clave, repeated clave; taps register. */
	private static void register(RegistroActivity activity, String... fields) {
		// Value i goes into the container's child i + 2, so the first two children are skipped. A
		// call with fewer values leaves the later fields holding their earlier text.
		LinearLayout container = (LinearLayout) activity.findViewById(R.id.fields_container);
		for (int i = 0; i < fields.length; i++) {
			((EditText) container.getChildAt(i + 2)).setText(fields[i]);
		}
		activity.findViewById(R.id.registro_button).performClick();
	}

	private static String latestDialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void emptyFieldThenRegistrationLogsIn() {
		RegistroActivity activity = openRegistro();
		// The empty apellido is enough for campos_vacios; nothing is sent.
		register(activity, "Carmen", "", "H-1003", "CAR-1003", CARMEN, "car123", "car123");
		assertEquals(activity.getString(R.string.campos_vacios), latestDialogMessage());

		register(activity, "Carmen", "Sánchez Ruiz", "H-1003", "CAR-1003", CARMEN, "car123", "car123");

		// Registration starts the main activity directly, with no login step. Patient 3 is linked,
		// and the singleton's first patient is Carmen.
		Intent intent = nextStartedActivity(activity);
		TopNavigationDrawerActivity main =
				Robolectric.buildActivity(TopNavigationDrawerActivity.class, intent).setup().get();
		assertTrue(server.isPacienteLinked(CARMEN, 3));
		assertEquals("Carmen", Usuario.getInstance(main).getPacientes().get(0).getNombre());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AgendaFragment);
		waitUntil(() -> server.isDeviceAssociated(CARMEN, ""));
	}

	@Test
	public void badInputsGiveTheirMessages() {
		RegistroActivity activity = openRegistro();
		// Each call changes one field from valid data. A malformed email gives error_email, a
		// different repeated clave gives error_passwords, and code CAR-9999 passes locally but the
		// server refuses it, so no link is made.
		register(activity, "Carmen", "Sánchez", "H-1003", "CAR-1003", "carmen.example.com", "car123", "car123");
		assertEquals(activity.getString(R.string.error_email), latestDialogMessage());

		register(activity, "Carmen", "Sánchez", "H-1003", "CAR-1003", CARMEN, "car123", "car124");
		assertEquals(activity.getString(R.string.error_passwords), latestDialogMessage());

		register(activity, "Carmen", "Sánchez", "H-1003", "CAR-9999", CARMEN, "car123", "car123");
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.error_registro), ShadowToast.getTextOfLatestToast());
		assertFalse(server.isPacienteLinked(CARMEN, 3));
	}
}
