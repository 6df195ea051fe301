/*
 * Tests the treatments screen against the test clinic server. Opening the list reports sent
 * treatments as RECIBIDO, and a detail page that finishes loading reports LEIDO. A detail page
 * that fails to load shows the no_tratamiento dialog and leaves the state as it was. openList and
 * openDetalle wait for each fragment to reach the container before the test reads its views.
 */
package com.dalsadex.citas.fragments;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsadex.citas.ClinicServerTestBase;
import com.dalsadex.citas.R;
import com.dalsadex.citas.model.Tratamiento;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListadoTratamientosFragmentTest extends ClinicServerTestBase {

	/**
	 * Opens drawer row 3 and waits for the treatments fragment. The measure and layout calls give
	 * the ListView a 480 by 2000 size so it creates its row views; without them getChildAt would
	 * have no rows to click.
	 */
	private static ListView openList(TopNavigationDrawerActivity main) {
		openDrawerRow(main, 3);
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListadoTratamientosFragment);
		ListView list = main.findViewById(R.id.listView);
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	/** Taps the row of that treatment and returns the detail's WebView. */
	private static WebView openDetalle(TopNavigationDrawerActivity main, ListView list, long id) {
		// Clicks every row whose Tratamiento id matches. Child index i matches adapter position i
		// because openList laid the list out from its top.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((Tratamiento) list.getAdapter().getItem(i)).getId() == id)
				list.performItemClick(list.getChildAt(i), i, i);
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DetalleTratamientoFragment);
		return main.findViewById(R.id.tratamiento_webView);
	}

	@Test
	public void listReportsSentOnesReceivedAndTheLoadedDetailReportsRead() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		ListView list = openList(main);
		assertEquals(main.getString(R.string.tit_tratamientos),
				((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
		assertEquals(3, list.getAdapter().getCount());
		// Opening the list is what reports treatment 301 to the server, so the test waits for
		// RECIBIDO before opening its detail.
		waitUntil(() -> "RECIBIDO".equals(server.getTratamientoEstado(301)));

		WebView web = openDetalle(main, list, 301);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(main.getString(R.string.url_detalle_tratamiento) + "301", url);
		// The WebView shadow never runs the page, so the test calls onPageFinished itself; that
		// call is what moves 301 to LEIDO.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		waitUntil(() -> "LEIDO".equals(server.getTratamientoEstado(301)));

		// Back on the list, the treatment already read is not reported RECIBIDO again.
		main.onBackPressed();
		openList(main);
		// Waits a fixed second instead of a condition, because the check is that nothing changes:
		// a second RECIBIDO report from reopening the list would reach the server within that
		// time.
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals("LEIDO", server.getTratamientoEstado(301));
		assertEquals("LEIDO", server.getTratamientoEstado(303));
	}

	@Test
	public void detailThatFailsToLoadShowsNoTratamiento() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		WebView web = openDetalle(main, openList(main), 302);
		// Fires a load error (code -2, description "net") for the URL that was loaded, in place of
		// onPageFinished.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net", shadowOf(web).getLastLoadedUrl());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.no_tratamiento),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The state stays RECIBIDO because the page never finished, so LEIDO was never reported.
		assertEquals("RECIBIDO", server.getTratamientoEstado(302));
	}
}
