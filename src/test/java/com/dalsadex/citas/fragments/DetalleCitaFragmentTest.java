/*
 * Tests the cita detail screen reached from the citas list. It checks the detail fields, that the
 * server marks the cita as opened, that aviso toggles round-trip to the server, and that the
 * answer buttons work. It then checks that a cancel push handled by GCMListenerService closes an
 * open detail back to the list. Finally it checks that, once the detail is left, neither a late
 * aviso answer nor a cancel push changes the screen the user moved to. A cita is found by
 * scrolling the list row by row until a row's detail text ends with the wanted time.
 */
package com.dalsadex.citas.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsadex.citas.ClinicServerTestBase;
import com.dalsadex.citas.R;
import com.dalsadex.citas.gcm.GCMListenerService;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetalleCitaFragmentTest extends ClinicServerTestBase {

	private TopNavigationDrawerActivity main;

	@Test
	public void detailShowsCitaSwitchesAvisosAndAnswers() {
		openCita("08:30 h"); // 106, Sala de pruebas 1 (entity 1), avisos 48 h on, 24 h on, 2 h off
		assertEquals("Ana Garc\u00eda L\u00f3pez", text(R.id.paciente_field));
		assertEquals("Pruebas", text(R.id.asistete_label));
		assertEquals("Sala de pruebas 1", text(R.id.asistente_field));
		assertEquals("Calle Ur\u00eda 10, 1\u00aa planta", text(R.id.lugar_field));
		// Opening the detail reports the cita's state to the server, and this wait lets that
		// request finish before the test goes on.
		waitUntil(() -> "ABIERTO".equals(server.getCitaEstado(106)));

		ViewGroup avisos = main.findViewById(R.id.aviso_buttons_container);
		// shown() applies the button's transformation, so the assertion compares the upper-cased
		// text that is drawn.
		assertEquals("2 D\u00cdAS", shown((Button) avisos.getChildAt(0)));
		assertEquals("2 HORAS", shown((Button) avisos.getChildAt(2)));
		// Only three aviso buttons are used for this cita, so the fourth slot is hidden.
		assertEquals(View.GONE, avisos.getChildAt(3).getVisibility());
		Button dosHoras = (Button) avisos.getChildAt(2);
		assertFalse(isActive(dosHoras));
		dosHoras.performClick();
		// 1063 is the aviso toggled by the third button. The wait ends once the server records it
		// as active.
		waitUntil(() -> server.isAvisoActivo(106, 1063));
		assertTrue(isActive((Button) avisos.getChildAt(2)));
		// the second tap sends the state redrawn from the server's answer
		avisos.getChildAt(2).performClick();
		waitUntil(() -> !server.isAvisoActivo(106, 1063));
		assertFalse(isActive((Button) avisos.getChildAt(2)));
		// Toggling that aviso leaves aviso 1061 active on the server.
		assertTrue(server.isAvisoActivo(106, 1061));

		main.findViewById(R.id.boton_responder).performClick();
		ViewGroup respuestas = main.findViewById(R.id.container_respuestas);
		Button noPodre = null;
		// The three answer buttons must be visible; the loop also picks out the one with the "No
		// podré asistir" label.
		for (int i = 0; i < 3; i++) {
			Button b = (Button) respuestas.getChildAt(i);
			assertEquals(View.VISIBLE, b.getVisibility());
			if (b.getText().toString().equals("No podr\u00e9 asistir"))
				noPodre = b;
		}
		assertEquals(View.GONE, respuestas.getChildAt(3).getVisibility());
		assertTrue(noPodre.getCurrentTextColor() != Color.WHITE);
		noPodre.performClick();
		// After answering, the server stores answer "2" and the answer buttons hide. When they are
		// opened again, only the chosen one has white text.
		waitUntil(() -> "2".equals(server.getCitaRespuesta(106)) && respuestas.getChildAt(0).getVisibility() == View.GONE);
		main.findViewById(R.id.boton_responder).performClick();
		for (int i = 0; i < 3; i++) {
			Button b = (Button) respuestas.getChildAt(i);
			assertEquals(b == noPodre, b.getCurrentTextColor() == Color.WHITE);
		}
	}

	@Test
	public void cancelPushClosesDetail() {
		openCita("16:00 h"); // 111
		Intent push = new Intent().putExtra("from", "gcm")
				.putExtra("message", "{\"tipo\":\"C\",\"id\":\"111\",\"estado\":\"B\",\"mensaje\":\"Cita anulada\"}");
		// Delivers a GCM message of type C for cita 111 with state B through the service's
		// startCommand.
		Robolectric.buildService(GCMListenerService.class, push).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(main.getString(R.string.cita_cancelada), ShadowToast.getTextOfLatestToast());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListadoCitasFragment);
	}

	@Test
	public void leftDetailTakesNoLateAnswerNorCancel() {
		openCita("08:30 h"); // 106
		ViewGroup avisos = main.findViewById(R.id.aviso_buttons_container);
		avisos.getChildAt(2).performClick();
		// Back is pressed before the aviso answer arrives. The wait checks that the answer still
		// reaches the active cita held by Usuario.
		main.onBackPressed();
		waitUntil(() -> Usuario.getInstance(main).getCitaActiva().getAvisos().get(2).isActivo());

		// Opens the 08:30 detail again, then moves to drawer row 5 before the cancel push for 111
		// arrives. The profile screen must stay, with no cancel toast.
		tapCita("08:30 h");
		openDrawerRow(main, 5);
		Robolectric.buildService(GCMListenerService.class, new Intent().putExtra("from", "gcm")
				.putExtra("message", "{\"tipo\":\"C\",\"id\":\"111\",\"estado\":\"B\",\"mensaje\":\"Cita anulada\"}"))
				.create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PerfilUsuarioFragment);
		assertNotEquals(main.getString(R.string.cita_cancelada), ShadowToast.getTextOfLatestToast());
	}

	/** Logs in, opens the citas list from the drawer and taps the cita at that time. */
	private void openCita(String hora) {
		main = logIn(ANA, ANA_PASSWORD);
		tapCita(hora);
	}

	private void tapCita(String hora) {
		openDrawerRow(main, 1);
		ListView list = main.findViewById(R.id.listView);
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is brought on screen with setSelection and idled before it is read, since
			// the list only holds child views for laid-out rows.
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			View row = list.getChildAt(i - list.getFirstVisiblePosition());
			if (((TextView) row.findViewById(R.id.detalle_textView)).getText().toString().endsWith(hora)) {
				list.performItemClick(row, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails the test when no row ends with the wanted time.
		throw new AssertionError("no cita at " + hora);
	}

	/** The text as the button draws it (buttons are all caps). */
	private static String shown(Button b) {
		return b.getTransformationMethod().getTransformation(b.getText(), b).toString();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static boolean isActive(Button button) {
		// A button counts as active when the fill colour of its GradientDrawable equals this
		// value.
		return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor() == Color.parseColor("#7FB3EA");
	}
}
