/*
 * Builds the top-level entity from JSON and accepts either a flat object or a wrapper whose alias
 * sits beside an entidad object holding the data. It then parses the tree of centers, areas and
 * destinations below it. Lookups by destination id search that tree and hand back entity-wide
 * values, either the alias or the appointment answers, when the destination is found anywhere in
 * it. Any parse failure in the nested objects propagates out as JSONException.
 */
package com.dalsadex.citas.model.entidades;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/************************************************
 * Clase para definir la entidad 
 */
public class Entidad {
	private static final String TAG = "Entidad";

	private int mId;
	private String mNombre;
	private String mDireccion;
	private String mCorreo;
	private HashMap<String, String> mTelefonos;
	private HashMap<String, String> mRespuestasCita;
	private String mAlias;
	private ArrayList<Centro> mCentros;
	
	/**
	 * Constructor
	 * @param json
	 * @throws JSONException
	 */
	public Entidad(JSONObject json) throws JSONException {
		// Revisa si existe el alias
		if (json.has("alias"))
			mAlias = json.getString("alias");
		
		// Revisa si tiene la informacion general
		if (json.has("entidad"))
			json = json.getJSONObject("entidad");
		
		// The alias was taken from the outer object before json was swapped for the inner entidad
		// object; reading it after the swap would only find an alias nested inside entidad.
		mId = json.getInt("id");
		mNombre = json.getString("nombre");
		mDireccion = json.getString("direccion");
		mCorreo = json.getString("correo");
		initCentros(json.getJSONArray("centros"));
		initRespuestasCita(json.getJSONArray("respuestas_cita"));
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

	private void initCentros(JSONArray json) throws JSONException {
		mCentros = new ArrayList<Centro>();
		
		int size = json.length();
		
		for (int i=0; i<size; i++) {
			JSONObject item = json.getJSONObject(i);
			mCentros.add(new Centro(item));
		}
	}

	private void initRespuestasCita(JSONArray json) throws JSONException {
		mRespuestasCita = new HashMap<String, String>();
		
		int size = json.length();
		
		for (int i=0; i<size; i++) {
			JSONObject item = json.getJSONObject(i);
			// Maps each answer's id to its name; a repeated id keeps the last name.
			mRespuestasCita.put(item.getString("id"), item.getString("nombre"));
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
			return (String)(mTelefonos.values().toArray())[0];
		}
		
		return "";
	}
	
	public String getAlias() {
		// Turns a missing alias into empty text.
		return (mAlias == null) ? "" : mAlias;
	}
	
	public String getAliasParaDestino(int destinoId) {
		// Returns mAlias as stored, so a matching destination in an entity without an alias also
		// gives null, the same result as no match.
		for (Centro c : mCentros) {
			if (c.destinoEnCentro(destinoId))
				return mAlias;
		}
		
		return null; //No encontrado devuelve nulo
	}
	
	public HashMap<String, String> getRepuestasCitaParaDestino(int destinoId) {
		for (Centro c : mCentros) {
			if (c.destinoEnCentro(destinoId))
				return mRespuestasCita;
		}
		
		return null; //No encontrado devuelve nulo
	}
	
	public ArrayList<Centro> getCentros() {
		// Returns the internal list itself, so a caller that changes it changes the entity.
		return this.mCentros;
	}
	
	//*******************************************
	// Heredados
	//*******************************************
	@Override
	public String toString() {
		return mNombre;
	}
}
