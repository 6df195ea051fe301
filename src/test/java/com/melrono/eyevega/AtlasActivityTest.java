/*
 * Checks that the atlas screen lists its six topics in order after first-run loading, and that
 * tapping one opens WebActivity on that topic's page URL.
 */
package com.melrono.eyevega;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The atlas topics loaded on first run, and a topic's page. */
@RunWith(HttpClientRobolectricRunner.class)
public class AtlasActivityTest {

	@Test
	public void topicOpensItsAtlasPage() {
		// Builds the atlas from the intent produced by HomeActivityTest.tocar on item 6 of the
		// screen from HomeActivityTest.abrirInicio.
		AtlasActivity atlas = Robolectric.buildActivity(AtlasActivity.class,
				HomeActivityTest.tocar(HomeActivityTest.abrirInicio(), 6)).setup().get();
		// Runs pending main-looper work so the topic list is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lista = (ListView) atlas.findViewById(R.id.list_menu);
		String[] temas = {"Conjunctiva", "Cornea", "Lens", "Macula", "Optic nerve", "Retina"};
		assertEquals(temas.length, lista.getCount());
		for (int i = 0; i < temas.length; i++)
			assertEquals(temas[i], ((TextView) lista.getChildAt(i).findViewById(R.id.tv_menu)).getText().toString());

		// Position 1 is Cornea. The started intent's Util.EXTRA_ID must be -1, not the default 0.
		shadowOf(lista).performItemClick(1);
		Intent intent = shadowOf(atlas).getNextStartedActivity();
		assertEquals(-1, intent.getIntExtra(Util.EXTRA_ID, 0));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// WebActivity must stay open and load the page for that topic.
		assertFalse(web.isFinishing());
		assertEquals("https://admin.clinic-portal.example/definicion_atlas/101/en",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
