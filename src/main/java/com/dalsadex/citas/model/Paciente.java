/*
 * Builds a patient from a server JSON object. It reads identity fields, a DNI from the first
 * custom field, a map of phone names to numbers, and lists of appointments and treatments parsed
 * from nested arrays. Every key read with a get method must be present, so any missing one makes
 * the constructor throw JSONException. Each treatment receives the patient's id and alias when it
 * is built.
 */
package com.dalsadex.citas.model;

import com.dalsadex.citas.model.citas.Cita;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Datos del paciente
 *
 */

public class Paciente {
	
	private static final String TAG = "Paciente";

    private long mId;

	private String mAlias;

    private String mToken;

    private String mNombre;

    private String mApellidos;

    private String mDni;

	private HashMap<String, String> mTelefonos;

    private ArrayList<Cita> mCitas;

    private ArrayList<Tratamiento> mTratamientos;

	public Paciente (JSONObject jsonObject) throws JSONException {
        mId = jsonObject.getLong("id");
        mAlias = jsonObject.getString("alias");
        mToken = jsonObject.getString("token_paciente");
        mNombre = jsonObject.getString("nombre");
        mApellidos = jsonObject.getString("apellidos");
        // obtainDni handles its own parse failures, but getJSONArray here still throws if
        // paciente_campos itself is absent.
        mDni = obtainDni(jsonObject.getJSONArray("paciente_campos"));
        initTelefonos(jsonObject.getJSONArray("telefonos"));
		initCitas(jsonObject.getJSONArray("citas"));
        // Must run after mId and mAlias are assigned, since each Tratamiento copies them.
        initTratamientos(jsonObject.getJSONArray("tratamientos"));
	}

    /**
     * Returns valor of the first entry. An empty array, or a first entry without valor, gives an
     * empty string instead of an exception.
     */
    private String obtainDni(JSONArray campos) {
        try {
            return campos.getJSONObject(0).getString("valor");
        } catch (JSONException e) {
            return "";
        }
    }

	/**
	 * Rellena el HashMap de teléfonos del paciente
	 */
	private void initTelefonos(JSONArray telefonos) throws JSONException{
		mTelefonos = new HashMap<String, String>();
        int size = telefonos.length();
        for (int i = 0; i < size; i++) {
            JSONObject telefono = telefonos.getJSONObject(i);
            // Keyed by phone name, so a repeated name keeps only its last value.
            mTelefonos.put(telefono.getString("nombre"), telefono.getString("valor"));
        }

	}

    /**
     * Rellena el ArrayList de citas
     */
	private void initCitas(JSONArray citas) throws JSONException {
        mCitas = new ArrayList<Cita>();
        int size = citas.length();
        for (int i = 0; i < size; i++) {
            // Each Cita parses its own object; a failure on any element aborts the whole Paciente.
            mCitas.add(new Cita(citas.getJSONObject(i)));
        }
    }

    /**
     * Rellena el ArrayList de tratamientos
     */
    private void initTratamientos(JSONArray tratamientos) throws JSONException {
        mTratamientos = new ArrayList<Tratamiento>();
        int size = tratamientos.length();
        for (int i = 0; i < size; i++) {
            mTratamientos.add(new Tratamiento(tratamientos.getJSONObject(i), mId, mAlias));
        }
    }

	/**
	 * Devuelve el ArrayList con las citas
	 */
	public ArrayList<Cita> getCitas() {
        return mCitas;
	}

    /**
     * Devuelve el ArrayList con los tratamientos
     */
    public ArrayList<Tratamiento> getTratamientos() {
        return mTratamientos;
    }

	/**
	 * Devuelve el id del paciente
	 */
	public String getId() {return String.valueOf(mId);}

    /**
     * Devuelve el token del paciente
     */
    public String getToken() {return mToken;}

	/**
	 * Devuelve el nombre del paciente
	 */
	public String getNombre() {
		return mNombre;
	}

    /**
     * Devuelve los apellidos del paciente
     */
    public String getApellidos() {
        return mApellidos;
    }

	/**
	 * Devuelve el alias del paciente
	 */
	public String getAlias() {
		return mAlias;
	}

	/**
	 * Devuelve el primer teléfono del paciente
	 */
	public String getTelefono() {
		// HashMap iteration order is unspecified, so the first value here is whichever the map
		// yields first, not necessarily the first in the JSON array. A patient with no phones
		// gives an empty string.
		if (mTelefonos.size() > 0) {
			return (String) mTelefonos.values().toArray()[0];
		}
		return "";
	}

    public String getDni() {return mDni;}
}
