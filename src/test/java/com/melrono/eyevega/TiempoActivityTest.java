/*
 * Opens the weather screen from home's sixth cell against the server that ClinicServerTestBase
 * provides, and uses its waitUntil for the fetch that completes in the background. The tests cover
 * a good fetch and its effect on the home tile, no network at all, and a failed fetch that is
 * retried after the server is started again.
 */
package com.melrono.eyevega;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.dalsadex.citas.ClinicServerTestBase;

import clinicserver.ClinicServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The weather screen against the server stand-in, and the weather tile. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TiempoActivityTest extends ClinicServerTestBase {

	/**
	 * With dia 0 the id is looked up in the whole screen. Otherwise dia is a day layout's id and
	 * the lookup is scoped to it, because every day layout repeats the same child ids.
	 */
	private static String texto(TiempoActivity t, int dia, int id) {
		return ((TextView) (dia == 0 ? t.findViewById(id) : t.findViewById(dia).findViewById(id))).getText().toString();
	}

	private void mostrado(TiempoActivity t) {
		assertEquals("12º", texto(t, 0, R.id.tv_temp_min));
		assertEquals("21º", texto(t, 0, R.id.tv_temp_max));
		assertEquals("11º", texto(t, R.id.layout_dia_1, R.id.tv_temp_minima));
		assertEquals("18º", texto(t, R.id.layout_dia_1, R.id.tv_temp_maxima));
		assertEquals("10º", texto(t, R.id.layout_dia_2, R.id.tv_temp_minima));
		assertEquals("16º", texto(t, R.id.layout_dia_2, R.id.tv_temp_maxima));
		// The server dates its forecast days from its start day, so day two's label is that day
		// plus two, in the form LocalDate prints.
		assertEquals(server.getStartDay().plusDays(2).toString(), texto(t, R.id.layout_dia_2, R.id.day));
	}

	private static TiempoActivity abrirTiempo(ActivityController<HomeActivity> home) {
		// Idled first so the grid has its cells before one is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(TiempoActivity.class, HomeActivityTest.tocar(home.get(), 5)).setup().get();
	}

	@Test
	public void weatherFetchedShownAndOnTheTile() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		TiempoActivity tiempo = abrirTiempo(home);
		// Captured before the fetch has finished, as the picture without weather.
		Bitmap sinDatos = HomeActivityTest.imagen(home.get(), 5);
		waitUntil(() -> texto(tiempo, 0, R.id.tv_temp_max).equals("21º"));
		mostrado(tiempo);

		// Pausing and resuming home makes it redraw its tiles with the fetched data.
		home.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// The temperatures sit in the tile's lowest quarter, under the sky icon and the labels.
		Bitmap conDatos = HomeActivityTest.imagen(home.get(), 5);
		// Only the bottom quarter is compared: with a height of 200, desde is 150 and rows 150 to
		// 199 are cropped from both bitmaps.
		int alto = conDatos.getHeight(), desde = alto * 3 / 4;
		assertFalse(Bitmap.createBitmap(sinDatos, 0, desde, sinDatos.getWidth(), alto - desde)
				.sameAs(Bitmap.createBitmap(conDatos, 0, desde, conDatos.getWidth(), alto - desde)));
	}

	@Test
	public void noConnectionSaysSoAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the screen is expected to refuse before it sends any request.
		shadowOf(cm).setActiveNetworkInfo(null);
		TiempoActivity tiempo = abrirTiempo(Robolectric.buildActivity(HomeActivity.class).setup());
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tiempo.getString(R.string.sin_conexion_tiempo), shadowOf(dialogo).getMessage().toString());
		// The negative button is expected to close the screen.
		dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tiempo.isFinishing());
	}

	@Test
	public void failedFetchOffersRetry() throws Exception {
		// Stopped before the screen opens, so its first fetch fails.
		server.stop();
		TiempoActivity tiempo = abrirTiempo(Robolectric.buildActivity(HomeActivity.class).setup());
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
						.equals(tiempo.getString(R.string.fallo_obtener_datos_tiempo)));
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tiempo.getString(R.string.reintentar), dialogo.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// Restarted with the same port and data file, so the retry reaches the new server; the
		// result is stored back in the inherited field.
		server = ClinicServer.start(8089, "stubs/clinic-data.json");
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> texto(tiempo, 0, R.id.tv_temp_max).equals("21º"));
		mostrado(tiempo);
		assertFalse(tiempo.isFinishing());
	}
}
