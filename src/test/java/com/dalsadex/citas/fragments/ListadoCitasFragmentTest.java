/*
 * Checks the citas list. After login the server already holds cita 111 as ENVIADO. Drawer row 1
 * shows the list with its title and 13 rows, and once every row has been drawn, the server reports
 * citas 111 and 104 as RECIBIDO. Tapping the 16:00 row then opens its detail. The left tab opens
 * the same list.
 */
package com.dalsadex.citas.fragments;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsadex.citas.ClinicServerTestBase;
import com.dalsadex.citas.R;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListadoCitasFragmentTest extends ClinicServerTestBase {

	@Test
	public void drawerRowListsCitasReportsEnviadoAndOpensDetail() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		assertEquals("ENVIADO", server.getCitaEstado(111));
		openDrawerRow(main, 1);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListadoCitasFragment);
		assertEquals(main.getString(R.string.tit_citas), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());

		// ana's 13 citas (not Carmen's 113); scrolling through draws every row
		ListView list = main.findViewById(R.id.listView);
		assertEquals(13, list.getAdapter().getCount());
		View row = null;
		// Draws the rows one at a time with setSelection and idle. The last row whose text
		// contains ", 16:00 h" is kept.
		for (int i = 0; i < 13; i++) {
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			View v = list.getChildAt(i - list.getFirstVisiblePosition());
			if (((TextView) v.findViewById(R.id.detalle_textView)).getText().toString().contains(", 16:00 h"))
				row = v;
		}
		waitUntil(() -> "RECIBIDO".equals(server.getCitaEstado(111)) && "RECIBIDO".equals(server.getCitaEstado(104)));

		// The adapter position is asked from the list for the kept row view, rather than reusing a
		// loop index.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DetalleCitaFragment);
		assertEquals("Dr. Jorge D\u00edaz", ((TextView) main.findViewById(R.id.asistente_field)).getText().toString());
	}

	@Test
	public void leftTabOpensCitasList() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		main.findViewById(R.id.left_tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListadoCitasFragment);
		assertEquals(13, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
	}
}
