/*
 * Opens WebActivity through real home tiles and reads, through Robolectric's ShadowWebView, the
 * URL its WebView was last asked to load. Links are fed to the WebView's client as the host would
 * feed them, and page history is simulated by pushing entries.
 */
package com.melrono.eyevega;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Web packages from the home tiles, links between them, search, history and games mode. */
@RunWith(HttpClientRobolectricRunner.class)
public class WebActivityTest {

	private static final String ASSET = "file:///android_asset/Eye_Vega/";

	/**
	 * Each call builds a fresh home, and idles after setup so the first page load has been issued.
	 */
	private static WebActivity abrir(int celda) {
		WebActivity web = Robolectric.buildActivity(WebActivity.class,
				HomeActivityTest.tocar(HomeActivityTest.abrirInicio(), celda)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return web;
	}

	private static WebView webView(WebActivity web) {
		return (WebView) web.findViewById(R.id.webview);
	}

	/** The host hands a tapped link to the WebViewClient first. */
	private static String enlace(WebActivity web, String url) {
		ShadowWebView shadow = shadowOf(webView(web));
		// The client must claim every link tested here; the URL it then loaded is read back.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView(web), url));
		return shadow.getLastLoadedUrl();
	}

	@Test
	public void packageFromBundleOrDownloadAndItsLinks() throws Exception {
		WebActivity web = abrir(0);
		assertEquals(ASSET + "3/en/index.html?lang=en", shadowOf(webView(web)).getLastLoadedUrl());
		// index.html's link "../../4/en", as the page resolves it.
		assertEquals(ASSET + "4/en/index.html?lang=en", enlace(web, ASSET + "4/en"));

		// With package 4 written under the app's files directory, a link to that package on a
		// remote host is expected to load the local copy and keep the lang query.
		File descargado = new File(web.getFilesDir(), "Eye_Vega/4/en/index.html");
		descargado.getParentFile().mkdirs();
		new FileWriter(descargado).append("<html></html>").close();
		Uri copia = Uri.parse(enlace(web, "https://clinic.example/Eye_Vega/4/en"));
		// Canonical files are compared, so different path forms of the same file still match.
		assertEquals(descargado.getCanonicalFile(), new File(copia.getPath()).getCanonicalFile());
		assertEquals("en", copia.getQueryParameter("lang"));

		// Other links: a page is loaded as it is, a video goes to another app.
		assertEquals("https://clinic.example/pagina.html", enlace(web, "https://clinic.example/pagina.html"));
		// A video link is handed to another app with ACTION_VIEW instead of being loaded.
		enlace(web, "https://www.youtube.com/watch?v=abc");
		Intent video = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("https://www.youtube.com/watch?v=abc", video.getDataString());
	}

	@Test
	public void searchInPageAndBackThroughHistory() {
		// Cell 12 opens package 4, a screen where search is available.
		WebActivity web = abrir(12);
		View buscador = web.findViewById(R.id.ll_buscador);
		EditText texto = (EditText) web.findViewById(R.id.edit_buscar);
		web.findViewById(R.id.img_buscar).performClick();
		assertEquals(View.VISIBLE, buscador.getVisibility());
		texto.setText("clinic");
		web.findViewById(R.id.img_borrar_busq).performClick();
		assertEquals("", texto.getText().toString());
		texto.setText("team");
		// A second tap with text in the box runs the search: the bar hides, the box empties and
		// the page is reloaded once.
		web.findViewById(R.id.img_buscar).performClick();
		assertEquals(View.GONE, buscador.getVisibility());
		assertEquals("", texto.getText().toString());
		assertEquals(1, shadowOf(webView(web)).getReloadInvocations());

		// With two entries, the first back press goes back in the page and the second finishes the
		// screen.
		shadowOf(webView(web)).pushEntryToHistory(ASSET + "4/en/index.html");
		shadowOf(webView(web)).pushEntryToHistory(ASSET + "3/en/index.html");
		web.onBackPressed();
		assertEquals(1, shadowOf(webView(web)).getGoBackInvocations());
		assertFalse(web.isFinishing());
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	@Test
	public void gamesModeRewindsAllOnBack() {
		// Cell 10 opens package -4 in games mode, where the search icon is hidden.
		WebActivity web = abrir(10);
		assertEquals(ASSET + "-4/en/index.html?lang=en", shadowOf(webView(web)).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, web.findViewById(R.id.img_buscar).getVisibility());
		for (String pagina : new String[] {"a.html", "b.html", "c.html"})
			shadowOf(webView(web)).pushEntryToHistory(ASSET + "-4/en/" + pagina);
		// With three entries, the back button rewinds twice to the first entry and then closes the
		// screen.
		web.findViewById(R.id.img_atras).performClick();
		assertEquals(2, shadowOf(webView(web)).getGoBackInvocations());
		assertTrue(web.isFinishing());
	}
}
