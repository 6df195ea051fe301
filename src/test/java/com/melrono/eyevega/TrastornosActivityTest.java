/*
 * Walks from home's third cell to the disorders list and opens its fourth row in the viewer, then
 * checks the four level pages. It then opens the large gallery from level 2 and sends level 3 back
 * to the viewer as a result.
 */
package com.melrono.eyevega;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Disorders list, the four-level viewer and the large gallery. */
@RunWith(HttpClientRobolectricRunner.class)
public class TrastornosActivityTest {

	/** The pager's page for that level, with its image loaded. */
	private static View pagina(ViewPager pager, int nivel) {
		shadowOf(Looper.getMainLooper()).idle();
		// Pages are matched by their level label rather than by child index, since the pager's
		// child index is not its adapter position.
		String texto = nivel == 0 ? "Normal" : "Nivel " + nivel;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			if (((TextView) p.findViewById(R.id.nivel_trastorno)).getText().toString().equals(texto)) {
				assertNotNull(texto, ((ImageView) p.findViewById(R.id.imageView)).getDrawable());
				return p;
			}
		}
		throw new AssertionError("no page " + texto);
	}

	@Test
	public void disorderShownAtFourLevelsAndLarge() {
		HomeActivity home = HomeActivityTest.abrirInicio();
		TrastornosActivity lista = Robolectric.buildActivity(TrastornosActivity.class, HomeActivityTest.tocar(home, 2)).setup().get();
		ListView filas = (ListView) lista.findViewById(R.id.list_menu);
		assertEquals(6, filas.getCount());
		shadowOf(filas).performItemClick(3);

		VisorTrastornoActivity visor = Robolectric.buildActivity(VisorTrastornoActivity.class,
				shadowOf(lista).getNextStartedActivity()).setup().get();
		assertEquals("Glaucoma", ((TextView) visor.findViewById(R.id.nombre_trastorno)).getText().toString());
		ViewPager pager = (ViewPager) visor.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		// Jumping without a smooth scroll settles the pager at once.
		pager.setCurrentItem(2, false);
		for (int nivel = 0; nivel < 4; nivel++)
			pagina(pager, nivel);
		pagina(pager, 2).findViewById(R.id.imageView).performClick();

		ShadowActivity.IntentForResult abierta = shadowOf(visor).getNextStartedActivityForResult();
		GaleriaTrastornoActivity galeria = Robolectric.buildActivity(GaleriaTrastornoActivity.class, abierta.intent).setup().get();
		ViewPager grande = (ViewPager) galeria.findViewById(R.id.pager);
		// The gallery must open at the level that was tapped.
		assertEquals(2, grande.getCurrentItem());
		pagina(grande, 2);
		grande.setCurrentItem(3, false);
		pagina(grande, 3).findViewById(R.id.imageView).performClick();

		assertTrue(galeria.isFinishing());
		Intent resultado = shadowOf(galeria).getResultIntent();
		assertEquals(3, resultado.getIntExtra("posicion", -1));
		// Activities built separately are not linked, so the gallery's result is handed to the
		// viewer by hand with the same request intent.
		shadowOf(visor).receiveResult(abierta.intent, shadowOf(galeria).getResultCode(), resultado);
		assertEquals(3, pager.getCurrentItem());
	}
}
