/*
 * Builds a destination from a JSON object by reading its id, its contact fields, the name inside
 * its nested tipo object and a phone list keyed by phone name. Only the id is exposed, and Area
 * uses it to match destinations.
 */
package com.dalsadex.citas.model.entidades;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***********************************************
 * Clase para la definicion de un derstino
 * brinda los datos minimos de contacto
 */
public class Destino {
	private final static String TAG = "Destino";

	private int mId;
	private String mNombre;
	private String mDireccion;
	private String mCorreo;
	private HashMap<String, String> mTelefonos;
	private String mTipo;
	
	/**
	 * Constructor
	 * @param json
	 * @throws JSONException
	 */
	public Destino(JSONObject json) throws JSONException {
		mId = json.getInt("id");
		mNombre = json.getString("nombre");
		mDireccion = json.getString("direccion");
		mCorreo = json.getString("correo");
		// Requires tipo to be an object with a nombre string; a missing tipo or a plain-string
		// tipo throws JSONException.
		mTipo = json.getJSONObject("tipo").getString("nombre");
		initTelefonos(json.getJSONArray("telefonos"));
	}

	//********************************************
	// Private Initializers
	//********************************************	
	private void initTelefonos(JSONArray json) throws JSONException {
		mTelefonos = new HashMap<String, String>();
		
		int size = json.length();
		
		for (int i=0; i<size; i++) {
			JSONObject item = json.getJSONObject(i);
			// Phones with the same name overwrite one another, so the map can be shorter than the
			// array.
			mTelefonos.put(item.getString("nombre"), item.getString("valor"));
		}
	}
	
	//********************************************
	// Getters
	//********************************************
	
	public int getId() {
		return this.mId;
	}
}
