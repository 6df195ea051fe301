/*
 * Checks the messages list. With no messages, the right tab opens the list and shows a no-messages
 * toast. Two pushed messages then appear newest first, the unread one with the azul_secundario
 * selector. Tapping it opens the detail, the server records status L, and the stored list marks
 * the message read. Back on the list, that row takes the default selector while the other stays
 * unread.
 */
package com.dalsadex.citas.fragments;

import android.widget.ListView;
import android.widget.TextView;

import com.dalsadex.citas.ClinicServerTestBase;
import com.dalsadex.citas.R;
import com.dalsadex.citas.gcm.GCMListenerServiceTest;
import com.dalsadex.citas.model.Mensaje;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;
import com.dalsadex.citas.util.SerializationUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListadoMensajesFragmentTest extends ClinicServerTestBase {

	private static int background(ListView list, int row) {
		// Reads, through its Robolectric shadow, which drawable resource the row container's
		// background was created from.
		return shadowOf(list.getChildAt(row).findViewById(R.id.mensaje_container).getBackground()).getCreatedFromResId();
	}

	@Test
	public void messagesNewestFirstAndTappedOneIsReadAndShown() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		main.findViewById(R.id.right_tab).performClick();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListadoMensajesFragment);
		assertEquals(main.getString(R.string.no_mensajes), ShadowToast.getTextOfLatestToast());

		GCMListenerServiceTest.push("{\"tipo\":\"M\",\"id\":\"901\",\"mensaje\":\"Primero\"}");
		GCMListenerServiceTest.push("{\"tipo\":\"M\",\"id\":\"902\",\"mensaje\":\"Segundo\"}");
		openDrawerRow(main, 4);
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListadoMensajesFragment);
		ListView list = main.findViewById(android.R.id.list);
		// Measures the list and lays it out by hand at 480 by 2000, so its rows exist as children
		// that can be read.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		assertEquals("Segundo", ((TextView) list.getChildAt(0).findViewById(R.id.content_text)).getText().toString());
		assertEquals(R.drawable.selector_azul_secundario, background(list, 0));

		list.performItemClick(list.getChildAt(0), 0, 0);
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DetalleMensajeFragment);
		assertEquals("Segundo", ((TextView) main.findViewById(R.id.content_text)).getText().toString());
		assertEquals(main.getString(R.string.tit_mensaje), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
		waitUntil(() -> "L".equals(server.getMensajeStatus("902")));
		ArrayList<Mensaje> stored = SerializationUtil.loadArrayList(main, "mensajes.mecitas");
		// The stored file keeps the messages in arrival order, so message 902 sits at index 1 even
		// though the list shows it first.
		assertEquals("902", stored.get(1).getId());
		assertTrue(stored.get(1).isLeido());

		main.onBackPressed();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListadoMensajesFragment);
		ListView again = main.findViewById(android.R.id.list);
		again.measure(0, 0);
		again.layout(0, 0, 480, 2000);
		// After going back, the read message in row 0 uses selector_default and the unread one
		// keeps selector_azul_secundario.
		assertEquals(R.drawable.selector_default, background(again, 0));
		assertEquals(R.drawable.selector_azul_secundario, background(again, 1));
	}
}
