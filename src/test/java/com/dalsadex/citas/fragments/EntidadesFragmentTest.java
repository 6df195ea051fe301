/*
 * Follows drawer row 10 into the list of two entities and opens the first entity's detail. It then
 * shows that entity's centres list with the centres button and opens the second centre. Along the
 * way it checks the texts each screen shows, and that the toolbar finally carries the centres
 * title.
 */
package com.dalsadex.citas.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsadex.citas.ClinicServerTestBase;
import com.dalsadex.citas.R;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EntidadesFragmentTest extends ClinicServerTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void tap(ListView list, int position) {
		// Clicks with a view built by the adapter rather than a laid-out child, so any position
		// works without scrolling. The always-true wait then idles the main looper once, so the
		// fragment change takes effect.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		waitUntil(() -> true);
	}

	@Test
	public void entityDetailWithCentresThenCentreDetail() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		openDrawerRow(main, 10);
		ListView entidades = (ListView) main.findViewById(R.id.listView);
		assertEquals(2, entidades.getAdapter().getCount());
		assertEquals("Óptica Norte", text(entidades.getAdapter().getView(1, null, entidades), R.id.item_textView));

		tap(entidades, 0);
		assertEquals("Clínica Oftalmológica Vega", text(main.findViewById(R.id.container), R.id.nombre_entidad_textView));
		assertEquals("985 000 111", text(main.findViewById(R.id.container), R.id.telefono_field));
		main.findViewById(R.id.boton_centros).performClick();
		ListView centros = (ListView) main.findViewById(R.id.centros_listView);
		// The centres list is checked as visible only after the button has been tapped.
		assertEquals(View.VISIBLE, centros.getVisibility());
		assertEquals(2, centros.getAdapter().getCount());

		tap(centros, 1);
		assertEquals("Centro Gijón", text(main.findViewById(R.id.container), R.id.nombre_centro_textView));
		assertEquals("Avenida de la Costa 45, Gijón", text(main.findViewById(R.id.container), R.id.direccion_field));
		assertEquals("gijon@clinicavega.example", text(main.findViewById(R.id.container), R.id.correo_field));
		assertEquals(main.getString(R.string.tit_centros), text(main.findViewById(R.id.toolbar), R.id.toolbar_title));
	}
}
