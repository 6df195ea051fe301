/*
 * Tests linking a patient by code from drawer row 7. A valid code links patient 3 both on the
 * server and in the Usuario singleton, and the link still finishes with its toast if the activity
 * is recreated mid-request. An empty code and an unknown code each give their own message and
 * leave the patient count at two.
 */
package com.dalsadex.citas.fragments;

import android.widget.EditText;

import com.dalsadex.citas.ClinicServerTestBase;
import com.dalsadex.citas.R;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AsociarPacienteFragmentTest extends ClinicServerTestBase {

	/** Types the code, taps "enlazar" and returns the toast it gives. */
	private static String sendCode(TopNavigationDrawerActivity main, String code) {
		// Resets the toast shadow first, so the wait below ends only on the toast of this send.
		ShadowToast.reset();
		((EditText) main.findViewById(R.id.codigo_editText)).setText(code);
		main.findViewById(R.id.aceptar_button).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void codeLinksCarmen() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		openDrawerRow(main, 7);

		assertEquals(main.getString(R.string.paciente_asociado), sendCode(main, "CAR-1003"));
		assertTrue(server.isPacienteLinked(ANA, 3));
		// Index 2 is the newly linked patient, after the two the user already had.
		assertEquals("Carmen", Usuario.getInstance(main).getPacientes().get(2).getNombre());
	}

	@Test
	public void linkEndsWhenTheScreenIsRecreated() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		openDrawerRow(main, 7);
		((EditText) main.findViewById(R.id.codigo_editText)).setText("CAR-1003");
		main.findViewById(R.id.aceptar_button).performClick();
		// Recreates the activity while the request is running. The toast and the third patient
		// must still arrive afterwards.
		main.recreate();

		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.paciente_asociado), ShadowToast.getTextOfLatestToast());
		assertEquals(3, Usuario.getInstance(main).getPacientes().size());
	}

	@Test
	public void emptyAndUnknownCodesGiveTheirMessages() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		openDrawerRow(main, 7);

		assertEquals(main.getString(R.string.codigo_vacio), sendCode(main, ""));
		assertEquals(main.getString(R.string.error_asociacion), sendCode(main, "XXX-0000"));
		// Neither failed code adds a patient or links patient 3 on the server.
		assertEquals(2, Usuario.getInstance(main).getPacientes().size());
		assertFalse(server.isPacienteLinked(ANA, 3));
	}
}
