/*
 * Calls Util's static helpers directly; the screen test runs under hdpi, where the density is 1.5.
 */
package com.melrono.eyevega;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Util's helpers as their comments describe them. */
@RunWith(HttpClientRobolectricRunner.class)
public class UtilTest {

	@Test
	public void textHelpers() throws Exception {
		assertEquals("hola", Util.codificarHTML("<p>hola</p>"));
		assertEquals("hola <b>mundo</b>", Util.codificarHTML("hola <b>mundo</b>"));
		// The input is escaped twice, and one call undoes both levels.
		assertEquals("<b>", Util.decodificarHTML("&amp;lt;b&amp;gt;"));
		// Every line gets a trailing newline, the last one included.
		assertEquals("a\nb\n", Util.IStoString(new ByteArrayInputStream("a\nb".getBytes("UTF-8"))));
		assertEquals("fallo en funcion IStoString", Util.IStoString(new InputStream() {
			public int read() throws IOException { throw new IOException(); }
		}));
		assertEquals("AeIoUnNcCu", Util.removeAccents("ÁéÍóÚñÑçÇü"));
		assertEquals("abc", Util.getYoutubeId("https://www.youtube.com/watch?v=abc&t=10"));
		assertNull(Util.getYoutubeId("https://www.youtube.com/watch?t=10"));

		assertTrue(Util.isFechaPosterior("2020-01-01 10:00:00", Util.getFechaHora()));
		assertFalse(Util.isFechaPosterior(Util.getFechaHora(), "2020-01-01 10:00:00"));
		assertFalse(Util.isFechaPosterior("2020-01-01 10:00:00", "2020-01-01 10:00:00"));
		// A date with no time part gives false, even though the second value is later.
		assertFalse(Util.isFechaPosterior("2020-01-01", "2021-01-01 10:00:00"));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void screenAndConnection() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals(15, Util.getPixels(c, 10));
		// 3 dp at 1.5 is 4.5 and comes back as 4, so the fraction is not rounded up.
		assertEquals(4, Util.getPixels(c, 3));
		int barra = Util.getStatusBarHeight(c);
		assertTrue(barra > 0);
		// The screen height is the display height less the status bar.
		assertEquals(c.getResources().getDisplayMetrics().heightPixels - barra, Util.getScreenSize(c)[1]);

		assertTrue(Util.hayConexion(c));
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Util.hayConexion(c));
	}
}
