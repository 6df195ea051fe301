/*
 * Builds a service area from a JSON object by parsing its own contact fields, its destinations
 * into Destino objects and its phone list into a name-to-number map. It then answers whether a
 * destination id belongs to the area. A missing key or a wrongly typed value throws JSONException
 * out of the constructor, so no partly built area is returned.
 */
package com.dalsadex.citas.model.entidades;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****************************************************
 * Clase para la definicion de zonas de atencion de
 * una entidad
 */
public class Area {
	private final static String TAG = "Area";

	private int mId;
	private String mNombre;
	private String mDireccion;
	private String mCorreo;
	private HashMap<String, String> mTelefonos;
	private ArrayList<Destino> mDestinos;
	
	/**
	 * Constructor
	 * @param json
	 * @throws JSONException
	 */
	public Area(JSONObject json) throws JSONException {
		mId = json.getInt("id");
		mNombre = json.getString("nombre");
		mDireccion = json.getString("direccion");
		mCorreo = json.getString("correo");
		// Destinations are parsed before phones, so a malformed destination aborts construction
		// before the phone array is read.
		initAreas(json.getJSONArray("destinos"));
		initTelefonos(json.getJSONArray("telefonos"));
	}

	//********************************************
	// Private Initializers
	//********************************************	
	private void initAreas(JSONArray json) throws JSONException {
		mDestinos = new ArrayList<Destino>();
		
		int size = json.length();
		
		for (int i=0; i<size; i++) {
			JSONObject item = json.getJSONObject(i);
			Destino item_destino = new Destino(item);
			mDestinos.add(item_destino);
		}
	}

	private void initTelefonos(JSONArray json) throws JSONException {
		mTelefonos = new HashMap<String, String>();
		
		int size = json.length();
		
		for (int i=0; i<size; i++) {
			JSONObject item = json.getJSONObject(i);
			// A repeated name keeps only the last value; two entries named Casa leave just the
			// second number.
			mTelefonos.put(item.getString("nombre"), item.getString("valor"));
		}
	}
	
	//********************************************
	// Getters
	//********************************************
	public boolean destinoEnArea(int id) {
		// A linear scan over the destinations, stopping at the first matching id; an empty list
		// gives false.
		for (Destino d : mDestinos) {
			if (d.getId() == id)
				return true;
		}
		
		return false;
	}
}
