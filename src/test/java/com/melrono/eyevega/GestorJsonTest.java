/*
 * Tests GestorJson's decoders on hand-built JSON. Each case checks what is kept, what is dropped
 * and what makes a decoder return null or an empty list. The cases cover menus and their
 * translations, weather days, atlas contents, packages, the phone setting and decodeStatus.
 */
package com.melrono.eyevega;

import com.melrono.eyevega.objects.AtlasTranslation;
import com.melrono.eyevega.objects.MenuApp;
import com.melrono.eyevega.objects.Weather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.*;

/** GestorJson's decoders as their comments describe them. */
@RunWith(HttpClientRobolectricRunner.class)
public class GestorJsonTest {

	private final GestorJson json = new GestorJson(RuntimeEnvironment.getApplication());

	/**
	 * paquete is inserted as raw JSON, so callers can pass either a quoted string or a number.
	 * Each menu carries two translations.
	 */
	private static String menu(int id, String paquete) {
		return "{\"id\":" + id + ",\"menu\":\"0\",\"imagen_entrada\":\"\",\"paquete_id\":" + paquete
				+ ",\"menu_siguiente\":\" 0 \",\"translation\":[{\"lang\":\"es\",\"titulo\":\"T\"},{\"lang\":\"en\",\"titulo\":\"W\"}]}";
	}

	@Test
	public void menusAndTheirTitles() {
		String menus = "[" + menu(1, "\"-2\"") + "," + menu(2, "9") + "]";
		// Text before the array ("callback(" here, "x" below) does not stop parsing. With true,
		// paquete "-2" gives posicion 5 and acceso_directo 1, and paquete 9 gives posicion -1 and
		// acceso_directo 0. With false, the first menu gets posicion -1 but keeps acceso_directo
		// 1.
		ArrayList<MenuApp> leidos = json.decodeMenusApp("callback(" + menus, true);
		assertEquals(5, leidos.get(0).getPosicion());
		assertEquals(1, leidos.get(0).getAcceso_directo());
		assertEquals(-1, leidos.get(1).getPosicion());
		assertEquals(0, leidos.get(1).getAcceso_directo());
		leidos = json.decodeMenusApp(menus, false);
		assertEquals(-1, leidos.get(0).getPosicion());
		assertEquals(1, leidos.get(0).getAcceso_directo());
		// An object instead of an array returns null, and so does an array where one menu lacks
		// fields.
		assertNull(json.decodeMenusApp("{}", true));
		assertNull(json.decodeMenusApp("[" + menu(1, "3") + ",{\"id\":2}]", true));

		// Two menus with two translations each give 4 entries. The incomplete case gives an empty
		// list here, not null.
		assertEquals(4, json.decodeMenusTransl("x" + menus).size());
		assertTrue(json.decodeMenusTransl("[" + menu(1, "3") + ",{\"id\":2}]").isEmpty());
	}

	@Test
	public void weatherContentsAndAnswers() {
		String cielo = "\"estadoCielo\":[{\"value\":\"11\",\"descripcion\":\"a\"},{\"value\":\"12\",\"descripcion\":\"b\"},{\"value\":\"15\",\"descripcion\":\"c\"}]";
		// Of three days, only two are returned. The second day has an unparsable date and an
		// unknown sky code but is kept. The third lacks temperatura and a descripcion and is
		// dropped.
		ArrayList<Weather> dias = json.decodeWeather("[{\"prediccion\":{\"dia\":["
				+ "{\"fecha\":\"2026-12-07\"," + cielo + ",\"temperatura\":{\"maxima\":21.7,\"minima\":-3.8}},"
				+ "{\"fecha\":\"20261208\",\"estadoCielo\":[{\"value\":\"99\",\"descripcion\":\"x\"}]},"
				+ "{\"fecha\":\"2026-12-09\",\"estadoCielo\":[{\"value\":\"11\"}]}]}}]");
		assertEquals(2, dias.size());
		// The expected sky state depends on the hour: before noon POCO_NUBOSO, otherwise NUBOSO.
		boolean manana = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
		assertEquals(manana ? SkyState.POCO_NUBOSO : SkyState.NUBOSO, dias.get(0).getSkyState());
		// A parsable date gives its day of month ("07"); the unparsable one is returned as
		// written, and code 99 gives a null sky state.
		assertEquals("07", dias.get(0).getDia());
		assertEquals(-3.8f, dias.get(0).getTemperatura_min(), 0.001f);
		assertNull(dias.get(1).getSkyState());
		assertEquals("20261208", dias.get(1).getDia());
		assertTrue(json.decodeWeather("[{\"prediccion\":{}}]").isEmpty());

		// Contents come as an object keyed by name; the one entry with two translations gives 2
		// results.
		ArrayList<AtlasTranslation> atlas = json.decodeContenidosNuevo("{\"contenidos\":{\"k\":{\"paquete_id\":7,"
				+ "\"translation\":[{\"lang\":\"es\",\"titulo\":\"C&oacute;rnea\"},{\"lang\":\"en\",\"titulo\":\"<b>Cornea</b>\"}]}}}");
		assertEquals(2, atlas.size());
		// The entry without paquete_id is dropped, leaving 2.
		assertEquals(2, json.decodeContenidos("{\"contenidos\":[{\"titulo\":\"A\",\"paquete_id\":1},"
				+ "{\"titulo\":\"B\",\"paquete_id\":2},{\"titulo\":\"C\"}]}").size());
		// The package whose id is "x" is dropped, leaving 1.
		assertEquals(1, json.decodePaquetes("[{\"id\":3,\"fecha_actualizacion\":\"2020\"},{\"id\":\"x\"}]").size());
		assertEquals("985", json.decodeTelefonoConfiguracion("{\"telefono\":\"985\"}"));
		assertNull(json.decodeTelefonoConfiguracion("[]"));
		// decodeStatus returns the named field's value, or null when the field is missing.
		assertEquals("OK", GestorJson.decodeStatus("{\"str\":\"OK\"}", "str"));
		assertNull(GestorJson.decodeStatus("{\"str\":\"OK\"}", "user_token"));
	}
}
