package com.melrono.eyevega;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.melrono.eyevega.objects.Atlas;
import com.melrono.eyevega.objects.AtlasTranslation;
import com.melrono.eyevega.objects.MenuApp;
import com.melrono.eyevega.objects.MenusTranslation;
import com.melrono.eyevega.objects.Weather;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Application: keeps the current language, the cached forecast and, on first run, loads the
 * bundled menu and atlas data into the database.
 */
public class GestorApp extends Application {

	private static final String TAG = "GestorApp";
	public static final String PREF_LANGUAGE = "SharedLanguageStored";
	private static final String PREF_DATOS_CARGADOS = "DatosIniciales";
	public static final String ASSET_MENUS = "datos/menus.json";
	public static final String ASSET_ATLAS = "datos/atlas.json";
	private static final int TIMEOUT = 10000;

	public static String languageCodeActual = "en";
	/** Folder of the downloaded packages: files/Eye_Vega/ (WebFragment.getPathPaquete reads there). */
	public static String SDCARD;

	private ArrayList<Weather> weatherList;

	@Override
	public void onCreate() {
		super.onCreate();
		SDCARD = getFilesDir().getPath() + "/Eye_Vega/";

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		languageCodeActual = prefs.getString(PREF_LANGUAGE, "en");
		// Stored at once: WebFragment reads it back without a default.
		prefs.edit().putString(PREF_LANGUAGE, languageCodeActual).commit();
		refreshCambioLenguage();

		if (!prefs.getBoolean(PREF_DATOS_CARGADOS, false)) {
			if (cargarDatosIniciales())
				prefs.edit().putBoolean(PREF_DATOS_CARGADOS, true).commit();
		}
	}

	/**
	 * Creates the tables and fills them from the bundled assets. False when the data can't be read.
	 */
	private boolean cargarDatosIniciales() {
		GestorBD gestorBD = GestorBD.newInstance(this);
		try {
			ConnectionSource cs = gestorBD.getConnectionSource();
			TableUtils.createTableIfNotExists(cs, MenuApp.class);
			TableUtils.createTableIfNotExists(cs, MenusTranslation.class);
			TableUtils.createTableIfNotExists(cs, Atlas.class);
			TableUtils.createTableIfNotExists(cs, AtlasTranslation.class);

			GestorJson gestorJson = new GestorJson(this);
			String menus = Util.IStoString(getAssets().open(ASSET_MENUS));
			ArrayList<MenuApp> menusApp = gestorJson.decodeMenusApp(menus, true);
			if (menusApp == null)
				return false;
			gestorBD.insertarMenuApps(menusApp);
			gestorBD.insertarTranslationsMenus(gestorJson.decodeMenusTransl(menus));
			gestorBD.insertarAtlas(gestorJson.decodeContenidosNuevo(Util.IStoString(getAssets().open(ASSET_ATLAS))));
			return true;
		} catch (Exception e) {
			Log.e(TAG, "datos iniciales", e);
			return false;
		} finally {
			gestorBD.close();
		}
	}

	public ArrayList<Weather> getWeatherList() {
		return weatherList;
	}

	/**
	 * Fetches the forecast (url_tiempo). Blocking: call it off the UI thread. The list is null
	 * when the fetch or the decoding fails.
	 */
	public void refreshWeather() {
		ArrayList<Weather> lista = null;
		try {
			String json = Util.IStoString(abrir(getString(R.string.url_tiempo)));
			lista = new GestorJson(this).decodeWeather(json);
		} catch (Exception e) {
			Log.e(TAG, "refreshWeather", e);
		}
		weatherList = (lista == null || lista.isEmpty()) ? null : lista;
	}

	/**
	 * Downloads the package's index.html in the current language into SDCARD/id/lang/. Blocking.
	 */
	public boolean descargarPaquete(int id) {
		File destino = new File(SDCARD + id + "/" + languageCodeActual + "/index.html");
		File temporal = new File(destino.getPath() + ".tmp");
		try {
			InputStream in = abrir(getString(R.string.url_paquetes) + id + "/" + languageCodeActual + "/index.html");
			destino.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(temporal);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			return temporal.renameTo(destino);
		} catch (Exception e) {
			Log.e(TAG, "descargarPaquete " + id, e);
			temporal.delete();
			return false;
		}
	}

	private InputStream abrir(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		int codigo = con.getResponseCode();
		if (codigo != HttpURLConnection.HTTP_OK) {
			con.disconnect();
			throw new Exception("HTTP " + codigo + " " + url);
		}
		return con.getInputStream();
	}

	/**
	 * Applies languageCodeActual to the app's resources.
	 */
	public void refreshCambioLenguage() {
		Resources res = getResources();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(languageCodeActual.toLowerCase());
		res.updateConfiguration(conf, res.getDisplayMetrics());
	}
}
