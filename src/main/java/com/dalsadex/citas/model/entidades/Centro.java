/*
 * Builds a center from a JSON object whose id, name, address and mail are optional, with missing
 * ones becoming 0 or empty text, while its areas and phones arrays are required. Each area is
 * parsed into an Area. Destination lookup goes down through every area, and the name is the text
 * returned by toString.
 */
package com.dalsadex.citas.model.entidades;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/************************************************
 * Clase para definir un centro
 */
public class Centro {
	private final static String TAG = "Centro";
	
	private int mId;
	private String mNombre;
	private String mDireccion;
	private String mCorreo;
	private HashMap<String, String> mTelefonos;
	private ArrayList<Area> mAreas;

	/**
	 * Constructor
	 * @param json
	 * @throws JSONException
	 */
	public Centro(JSONObject json) throws JSONException{
		mId = json.optInt("id");
		mNombre = json.optString("nombre");
		mDireccion = json.optString("direccion");
		mCorreo = json.optString("correo");
		// Unlike the scalar fields, these arrays are read with getJSONArray, so a center without
		// areas or telefonos throws JSONException.
		initAreas(json.getJSONArray("areas"));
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
			mTelefonos.put(item.getString("nombre"), item.getString("valor"));
		}
	}

	private void initAreas(JSONArray json) throws JSONException {
		mAreas = new ArrayList<Area>();
		
		int size = json.length();
		
		for (int i=0; i<size; i++) {
			JSONObject item = json.getJSONObject(i);
			mAreas.add(new Area(item));
		}
	}
	
	//********************************************
	// Getters
	//********************************************
	public String getDireccion() {
		return this.mDireccion;
	}

	public String getCorreo() {
		return this.mCorreo;
	}
	
	public String getTelefono() {
		//Si existe almenos un telefono
		if (mTelefonos.size() > 0) {
			// Returns whichever value the HashMap yields first, which is not tied to the order of
			// the JSON array; with phones Casa and Oficina, either one may come back.
			return (String)(mTelefonos.values().toArray())[0];
		}
		
		return "";
	}
	
	public boolean destinoEnCentro(int id) {
		// Stops at the first area that holds the id; a center with no areas gives false.
		for (Area a : mAreas) {
			if (a.destinoEnArea(id))
				return true;
		}
		
		return false;
	}
	
	//******************************************
	// ToString
	//******************************************
	@Override
	public String toString() {
		return mNombre;
	}
}
