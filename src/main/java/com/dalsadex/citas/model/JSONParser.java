package com.dalsadex.citas.model;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hace la llamada al servicio web y devuelve los datos en formato 
 * JSONObject o JSONArray
 *
 */
public class JSONParser {
	
	/**
	 * Constantes
	 */
	public static final int JSON_ARRAY = 1;
	/**
	 * JSON_ARRAY and GET both equal 1. They belong to different constructor parameters and must
	 * not be swapped.
	 */
	public static final int JSON_OBJECT = 2;
	
	public static final int GET = 1;
	public static final int POST = 2;
	
	private static final String TAG = "JSONParser";
			
	/**
	 * Atributos
	 */
	private Context mContext;
	private boolean mostrarMensaje;
	private int mConnection;
	private int mJsontType;

	/**
	 * Constructor
	 */
	public JSONParser(Context context, int connection, int jsonType) {
		mContext = context;
		mConnection = connection;
		mJsontType = jsonType;
		mostrarMensaje = true;
	}
	
	/**
	 * 
	 * Envía una consulta a un servidor remoto (peticion HTTP GET o POST)
	 * y devuelve la respuesta en un JSONObject o JSONArray.
	 * 
	 * Nota: La longitud del timeout está puesta en 3 segundos,
	 * aunque puede aumentarse de necesitarse.
	 * 
	 * @param url : URL del servidor remoto.
	 * @param params : Parámetros de petición HTTP POST (ArrayList <NameValuePair>).
	 * @return Objeto con los datos devueltos por el servidor 
	 * en formato JSONArray o JSONObject según se especifique
	 */
	public Object getJSONFromUrl(String url, List<NameValuePair> params) {
		
		InputStream inputStream = null;
		String json = "";
		Object jsonObject = null;

		// Call data
		if (mConnection == POST){
			inputStream = postData(url, params);
		} else {
			inputStream = getData (url);
		}
		
		// Conversión de InputStream a String
		json = getJsonString(inputStream);
				
		// Convertir String a JSONObject o JSONArray
		if (null != json){
			if (mJsontType == JSONParser.JSON_OBJECT){
				jsonObject = getJsonObject(json);
			} else {
				jsonObject = getJsonArray (json);
			}	
		}		
		return jsonObject;
	}
	
	/**
	 * Convierte String a JSONArray
	 * @param json el String a convertir
	 * @return el objeto JSONArray o null si hubiera error de parseo
	 */
	private JSONArray getJsonArray(String json) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(json);
		} catch (JSONException e) {
			Log.e (TAG, "Error pasando datos " + e.toString() + " " + json);	
		}
		return jsonArray;
	}
	
	/**
	 * Convierte String a JSONObject
	 * @param json el String a convertir
	 * @return el objeto JSONObject o null si hubiera error de parseo
	 */
	private JSONObject getJsonObject(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			Log.e (TAG, "Error pasando datos " + e.toString() + " " + json);	
		}
		return jsonObject;
	}

	/**
	 * Envía una consulta a un servidor remoto (peticion HTTP POST)
	 * y devuelve la respuesta en un InputStream.
	 * 
	 * @param url : URL del servidor remoto.
	 * @param params : Parametros de petición HTTP POST (ArrayList <NameValuePair>).
	 * @return InputStream obtenido desde servidor como respuesta a la petición.
	 */
	private InputStream postData(String url, List<NameValuePair> params) {
		
		InputStream inputStream = null;
		
		try {
			// creamos la petición para conectar con el servidor.
			HttpPost httppost = new HttpPost(url);	
			BasicHttpParams httpParameters = new BasicHttpParams();
			// The 3000 ms limit applies only to establishing the connection.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			
			// Insertamos nuestros datos en el objeto.
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			// Obtenemos una respuesta del sevidor
			HttpResponse httpresponse = httpclient.execute(httppost);
			
			// Creamos el inputStream apartir de la respuesta
			HttpEntity entity = httpresponse.getEntity();
			// The HTTP status is not checked, so an error response's body is returned and parsed
			// like any other.
			inputStream = entity.getContent();
		} 
		
		catch (UnsupportedEncodingException e) {
			Log.e(TAG, "Error al codificar. Caracter no soportado en: " + e.toString());
		}
		catch (ClientProtocolException e) {
			Log.e(TAG, "Error de protocolo de red en: " + e.toString());
		}
		catch (IOException e) {
			Log.e(TAG, "Error de E/S en: " + e.toString());
		}
		catch (Exception e) {
			Log.e(TAG, "Error en: " + e.toString());
		}
		return inputStream;
	}
	/**
	 * Recibe los datos de una consulta a un servidor remoto
	 * (peticion HTTP GET)
	 * @param url : URL de la consulta 
	 * @return InputStream obtenido desde servidor como respuesta a la petición.
	 */
	private InputStream getData(String url) {
		InputStream inputStream = null;
		try {
			// Generamos la petición para conectar con el servidor.
			HttpGet httpget = new HttpGet(url);
		    
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Tiempo máximo de conexión
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			
			// Obtenemos una respuesta del servidor
			HttpResponse httpresponse = httpclient.execute(httpget);
			
			// Creamos el inputStream apartir de la respuesta
			HttpEntity entity = httpresponse.getEntity();
			inputStream = entity.getContent();
			
		} 
		catch (UnsupportedEncodingException e) {
			Log.e(TAG, "Error al codificar. Caracter no soportado en: " + e.toString());
		}
		catch (ClientProtocolException e) {
			Log.e(TAG, "Error de protocolo de red en: " + e.toString());
		}
		catch (IOException e) {
			Log.e(TAG, "Error de E/S en: " + e.toString());
		}
		catch (Exception e) {
			Log.e(TAG, "Error en: " + e.toString());
		}
		return inputStream;
	}
	
	/**
	 * Convierte un inputStream a una cadena JSON
	 * @param inputStream
	 * @return Datos de la respuesta HTTP como un string en formato JSON
	 */
	private String getJsonString(InputStream inputStream) {

		BufferedReader reader = null;
		String result = null;
		StringBuilder sb = null;
        if (inputStream != null) {
            try {
            	reader = new BufferedReader(
            			new InputStreamReader(inputStream, "UTF-8"), 8);
            	sb = new StringBuilder();
            	String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators; adding "\n" keeps lines apart. The result
                    // ends with a newline, which JSON parsing accepts as whitespace.
                    sb.append(line + "\n");
                }
                inputStream.close();
            } catch (IOException e) {
            	Log.e(TAG, "Error E/S leyendo datos: " + e.toString());
            }
            finally {
            	if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					Log.e(TAG, "Error de E/S cerrando buffer de lectura: " + e.toString());
				}
            }
            // Se devuelve lo leído aunque la lectura se haya interrumpido
            result = sb.toString();
        } 
        
        // Null only when there was no stream to read.
        return result;
	}

}
