/*
 * Keeps, through one shared instance, the list of entities parsed from the server and the entity
 * and centre currently selected. The list stays null until initEntidades runs.
 */
package com.dalsadex.citas.model;

import com.dalsadex.citas.model.entidades.Centro;
import com.dalsadex.citas.model.entidades.Entidad;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Entidades {

	private static final String TAG = "Usuario";
	private static Entidades ourInstance = new Entidades();
	private ArrayList<Entidad> mEntidades;
	private Entidad mEntidad;
    private Centro mCentro;

	public static Entidades getInstance() {
		if (ourInstance == null) {
			ourInstance = new Entidades();
		}
		return ourInstance;
	}

	/**
	 * Inicializa las entidades a partir de la respuesta del servidor
	 * @param array JSONArray con los datos de las entidades
	 */
	public void initEntidades(JSONArray array) throws JSONException {
		// Each call replaces the previous list with a new one. If an element fails to parse, the
		// exception propagates and the list keeps only the entities read before it.
		mEntidades = new ArrayList<Entidad>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            mEntidades.add(new Entidad(array.getJSONObject(i)));
        }
	}

	public ArrayList<Entidad> getEntidades() {
		return mEntidades;
	}

	public void setEntidadActiva(Entidad entidad) {
		mEntidad = entidad;
	}

	public Entidad  getEntidadActiva() {
		return mEntidad;
	}

    public void setCentroActivo(Centro centro) {
        mCentro = centro;
    }

    public Centro  getCentroActivo() {
        return mCentro;
    }

}
