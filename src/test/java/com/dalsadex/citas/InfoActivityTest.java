/*
 * Drives the info screen against the local clinic server. One test logs in, reaches the screen
 * from the drawer, checks that the question rows act as an accordion, where opening one answer
 * hides the one open before, and then sends a mail through the form. The other test opens the
 * screen directly and checks two things: a second tap on a question closes its answer, and an
 * empty sender address gives the error toast with no mail recorded by the server.
 */
package com.dalsadex.citas;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InfoActivityTest extends ClinicServerTestBase {

	/**
	 * Resets the toast shadow before tapping send. The wait below then ends only on the toast that
	 * this send produces, not on one left over from earlier.
	 */
	private static void send(InfoActivity info, String mail, String text) {
		((EditText) info.findViewById(R.id.mail_editText)).setText(mail);
		((EditText) info.findViewById(R.id.mail_content_editText)).setText(text);
		ShadowToast.reset();
		info.findViewById(R.id.enviar_email).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void drawerOpensInfoWithOneAnswerOpenAndTheMailFormSends() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		// Row 8 of the drawer starts InfoActivity, and the intent it starts is used to build that
		// activity.
		openDrawerRow(main, 8);
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, nextStartedActivity(main)).setup().get();

		info.findViewById(R.id.pregunta1).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.respuesta1).getVisibility());
		info.findViewById(R.id.pregunta2).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.respuesta1).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.respuesta2).getVisibility());
		// pregunta0 opens the mail form instead of a text answer, and tapping it also closes
		// answer 2.
		info.findViewById(R.id.pregunta0).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.respuesta2).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.formulario_email).getVisibility());

		send(info, ANA, "Quiero cambiar mi cita");
		assertEquals(info.getString(R.string.mail_enviado), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.getMails().size());
		assertEquals(ANA, server.getMails().get(0).mail);
		assertTrue(server.getMails().get(0).texto.contains("Quiero cambiar mi cita"));
	}

	@Test
	public void answerClosesOnSecondTapAndMailWithoutAddressFails() {
		// Built without logging in, but the base class still starts the server, so
		// server.getMails() can be checked.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		info.findViewById(R.id.pregunta7).performClick();
		info.findViewById(R.id.pregunta7).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.respuesta7).getVisibility());

		send(info, "", "Sin remite");
		assertEquals(info.getString(R.string.error_enviando_email), ShadowToast.getTextOfLatestToast());
		assertTrue(server.getMails().isEmpty());
	}
}
