package com.melrono.eyevega;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Clase que posee funciones y variables utilizadas por la aplicacion
 */
public final class Util {

	public static final String EXTRA_INT_ARRAY  = "ExtraIntArray",
							   EXTRA_INT 		= "ExtraInt",
			                   EXTRA_DOUBLE 	= "ExtraDouble",
			                   EXTRA_BOOLEAN 	= "ExtraBoolean",
			                   EXTRA_TEXT  		= "ExtraText",
			                   EXTRA_TEXT_ARRAY = "ExtraTextArray",
			                   EXTRA_ID 		= "ExtraId", 
			                   EXTRA_OBJECT 	= "ExtraObject";
	


	
	/**
	 * Parsing and re-serialising through Html normalises the markup, then one wrapping paragraph
	 * is stripped, so "<p>hola</p>" comes back as "hola". The opening tag is matched with its
	 * attributes (Html.toHtml writes <p dir="ltr">), the "</p>" only at the very end.
	 */
	public static String codificarHTML(String txt) {
	
		String htmlRemoved = Html.toHtml(Html.fromHtml(txt)).trim();
		
		// borramos el <p> inicial y el </p> final si los hubiese para poder ponernos
		// nosotros el <p> deseado
		if (htmlRemoved.startsWith("<p>") || htmlRemoved.startsWith("<p "))
			htmlRemoved = htmlRemoved.substring(htmlRemoved.indexOf('>') + 1);
		
		if (htmlRemoved.endsWith("</p>"))
			htmlRemoved = htmlRemoved.substring(0, htmlRemoved.length() - 4);
		

		return htmlRemoved;
	}
	
	public static String decodificarHTML(String txt) {
	
		// HTML is decoded twice, so doubly escaped input is fully unescaped: "&amp;lt;b&amp;gt;"
		// becomes "&lt;b&gt;" and then "<b>".
		return Html.fromHtml(Html.fromHtml(txt).toString()).toString().trim();
	}
	
	public static String IStoString(InputStream is) {
		 
		try{
		    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
		    StringBuilder sb = new StringBuilder();
		    String line = null;
		    // A "\n" is appended after every line, including the last one, even if the input had
		    // no trailing newline.
		    while ((line = reader.readLine()) != null) {
		      sb.append(line + "\n");
		    }
		 
		    is.close();
		 
		    return sb.toString();
		}
		 
		catch(Exception e){
		    e.printStackTrace();
		    // On any read error this fixed message is returned instead of an exception or null, so
		    // callers get it as if it were content.
		    return "fallo en funcion IStoString";
		}
	}
	


	public static String getFechaHora() {
		// Uses the same pattern as isFechaPosterior, so values from here can be compared there. It
		// uses the default locale and time zone.
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 	return s.format(new Date());
	}
	
	
	public static int getPixels(Context c, int dps) {
		// Converts dp to px with the screen density, truncated by the cast: 10 dp at density 1.5
		// gives 15 px, and 3 dp gives 4.5, which becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				                                     dps, 
				                                     c.getResources().getDisplayMetrics());
	}
	
	
	
	public static boolean hayConexion(Context c) {
		boolean r = false;
    	
    	ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, and that case reports false.
		if (networkInfo != null)
			r = networkInfo.isAvailable();
		
		return r;
	}
	
	
	/**
	 * Devuelve el ancho y el largo de la pantalla (quitando la barra de notificación)
	 * Si el sdk del dispositivo es igual o superior a 11 le pediremos directamente el size,
	 * de lo contrario lo sacaremos con el getMetrics
	 * @return array int -> 0=width  1 =height
	 */
	public static int[] getScreenSize(Context context) {
	 
		// si la API es menor que la 11...
		// usamos la versión del getMetrics
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	 
	        DisplayMetrics metrics = new DisplayMetrics();
	        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
	            .getDefaultDisplay()
	            .getMetrics(metrics);
	 
	        return new int[]{ metrics.widthPixels, metrics.heightPixels - getStatusBarHeight(context) };
	    }
	 
	    // si estamos aqui es que la API es igual o superior a 11
	    // usamos la versión mas nueva 
	    Point point = new Point();
	    // If getSize throws NoSuchMethodError, the code falls through to the getMetrics path
	    // below.
	    try {
		    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
		        .getDefaultDisplay()
		        .getSize(point);
		    
		    // The status bar is subtracted from the height: 1920 px minus a 72 px bar gives 1848.
		    return new int[]{ point.x, point.y - getStatusBarHeight(context)  };
	    } catch (NoSuchMethodError e) {
	    	Log.i("error", "it can't work");
	    }
	    // En caso de que no funcione lo de arriba... usamos la version vieja
	    DisplayMetrics metrics = new DisplayMetrics();
	    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
	        .getDefaultDisplay()
	        .getMetrics(metrics);
	    return new int[]{ metrics.widthPixels, metrics.heightPixels - getStatusBarHeight(context)  }; 
	}
	
	public static int getStatusBarHeight(Context context) {
	    int result = 0;
	    int resourceId = context
	            .getResources()
	            .getIdentifier("status_bar_height", "dimen", "android");
	    // getIdentifier returns 0 when the resource does not exist, so the fallback below is used.
	    if (resourceId > 0) {
	        result = context
	                .getResources()
	                .getDimensionPixelSize(resourceId);
	    } else {
	        int dp = 25;
	        // The 25 dp fallback is rounded up: at density 1.5, 37.5 becomes 38 px.
	        result = (int) Math.ceil(dp *
	                context.getResources().getDisplayMetrics().density);
	    }
	 
	    return result;
	}
	
	/**
	 * Comprueba si la fechaFin es posterior (mas reciente) que la introducida en fechaIni
	 * @param fechaIni fecha de referencia.  Formato "yyyy-MM-dd HH:mm:ss"
	 * @param fechaFin fecha que se comprueba.  Formato "yyyy-MM-dd HH:mm:ss"
	 * @return true si fechaFin es posterior a fechaIni; false si no lo es o si alguna fecha no se puede leer
	 */
	public static boolean isFechaPosterior (String fechaIni, String fechaFin) {
		boolean esPosterior = false;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			// The result is true only when fechaFin is strictly later. Equal dates or a parse
			// failure give false.
			Date dIni = df.parse(fechaIni);
			Date dFin = df.parse(fechaFin);
			
			if (dFin.after(dIni))
				esPosterior = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return esPosterior;
	}
	
	
	
	 
	/**
	 * Quita todos los acentos es una cadena
	 */
	public static String removeAccents(String s) {
		// Each character in original maps to the character at the same index in ascii. Both
		// strings must stay the same length (34).
		String original  = "\u00e1\u00e0\u00e4\u00e9\u00e8\u00eb\u00ed\u00ec\u00ef\u00f3\u00f2\u00f6\u00fa\u00f9\u00fc\u00f1\u00c1\u00c0\u00c4\u00c9\u00c8\u00cb\u00cd\u00cc\u00cf\u00d3\u00d2\u00d6\u00da\u00d9\u00dc\u00d1\u00e7\u00c7",
	             ascii     = "aaaeeeiiiooouuunAAAEEEIIIOOOUUUNcC";
		
		for (int i = 0; i < original.length(); i++) 
			s = s.replace(original.charAt(i), ascii.charAt(i));
		
		return s;
	}
	
	
	
	public static void hideSoftKeyboard(Activity activity) {
		Window window = activity.getWindow();
		hideSoftKeyboard(window);
	}
	
	public static void hideSoftKeyboard(Dialog dialog) {
		Window window = dialog.getWindow();
		hideSoftKeyboard(window);
	}
	
	public static void hideSoftKeyboard(Window w) {
		InputMethodManager imm = (InputMethodManager) w.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	View currentFocus = w.getCurrentFocus();
    	// Does nothing when no view in the window has focus.
    	if (currentFocus != null)
    		imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
	}
	
	
	public static List<NameValuePair> getParamsUrl(String stringUrl) {
		// Stays null if the URL cannot be parsed as a URI.
		List<NameValuePair> params = null;
		try {
			URI uri = new URI(stringUrl);
			params = URLEncodedUtils.parse(uri, "UTF-8");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	    
		return params;
	}

	public static String getYoutubeId(String stringUrl) {
		List<NameValuePair> params = Util.getParamsUrl(stringUrl);
		if (params == null)
			return null;
	    for (NameValuePair nameValuePair : params) {
			// Returns the first "v" parameter: "...watch?v=abc&t=10" gives "abc". Returns null if
			// there is none.
			if (nameValuePair.getName().equals("v"))
				return nameValuePair.getValue();
		}
		
	    return null;
	}
}
