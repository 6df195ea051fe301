/*
 * Drives one language round trip through real activities: home draws its tiles, the language
 * screen is opened from home's fifth cell, Spanish is picked and then English again. Each pick is
 * expected to finish the language screen and start a new one, which elegir rebuilds so the next
 * checks see the fresh screen. Tile bitmaps from HomeActivityTest are compared before and after,
 * which is why the class runs with NATIVE graphics.
 */
package com.melrono.eyevega;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Switching the language, keeping it, and the screens that follow it. */
@RunWith(HttpClientRobolectricRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdiomasActivityTest {

	/**
	 * Picking a row other than the current language must finish this screen and start another; the
	 * returned screen is built from that started intent.
	 */
	private static IdiomasActivity elegir(IdiomasActivity idiomas, int fila) {
		idiomas.findViewById(fila).performClick();
		Intent otra = shadowOf(idiomas).getNextStartedActivity();
		assertTrue(idiomas.isFinishing());
		return Robolectric.buildActivity(IdiomasActivity.class, otra).setup().get();
	}

	@Test
	public void switchedStoredAndUsedByLaterScreens() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap enIngles = HomeActivityTest.imagen(home.get(), 0);
		home.pause();
		// Cell 4 is the language tile; its started intent is reused to build the screen, so the
		// tile's own extras reach it.
		IdiomasActivity idiomas = Robolectric.buildActivity(IdiomasActivity.class, HomeActivityTest.tocar(home.get(), 4)).setup().get();
		assertEquals(View.VISIBLE, idiomas.findViewById(R.id.img_tick_english).getVisibility());
		idiomas.findViewById(R.id.ll_idioma_english).performClick(); // already the language
		assertNull(shadowOf(idiomas).getNextStartedActivity());

		idiomas = elegir(idiomas, R.id.ll_idioma_spanish);
		assertEquals(View.VISIBLE, idiomas.findViewById(R.id.img_tick_spanish).getVisibility());
		assertEquals(View.INVISIBLE, idiomas.findViewById(R.id.img_tick_english).getVisibility());
		assertEquals("es", PreferenceManager.getDefaultSharedPreferences(idiomas).getString(GestorApp.PREF_LANGUAGE, null));

		// Back home: the tiles are drawn again in Spanish and open Spanish content.
		home.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Conócenos", home.get().getString(R.string.conocenos));
		// The tile captured while in English must now be drawn differently.
		assertFalse(enIngles.sameAs(HomeActivityTest.imagen(home.get(), 0)));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, HomeActivityTest.tocar(home.get(), 0)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///android_asset/Eye_Vega/3/es/index.html?lang=es",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// The app started again keeps it.
		GestorApp.languageCodeActual = "en";
		// The static is forced back to English first, so the check below shows onCreate reading
		// the stored choice rather than the field simply keeping it.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("es", GestorApp.languageCodeActual);

		// And back to English.
		elegir(idiomas, R.id.ll_idioma_english);
		HomeActivity otra = HomeActivityTest.abrirInicio();
		assertEquals("About us", otra.getString(R.string.conocenos));
		// Back in English the tile must match the first capture exactly, so drawing depends only
		// on the language.
		assertTrue(enIngles.sameAs(HomeActivityTest.imagen(otra, 0)));
	}
}
