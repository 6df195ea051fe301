/*
 * Treatment record built from a server JSON object plus the owning patient's id and alias; its
 * state and color can be changed after construction.
 */
package com.dalsadex.citas.model;

import android.graphics.Color;

import com.dalsadex.citas.model.citas.Cita;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Datos del tratamiento
 *
 */

public class Tratamiento {

    /**
     * Constantes
     */

    private final String TAG = "Tratamiento";

    /**
     * Atributos
     */

    private long mId;

	private long mPacienteId;

	private int mDestinoId;

    private String mEstado;

	private String mTexto;

    private String mAliasPaciente;

    /**
     * Stays 0 until setColor is called, because the constructor does not read a color.
     */
    private int mColor;

	/**
	 * Constructor
	 */
	public Tratamiento(JSONObject jsonObject, long pacienteId, String aliasPaciente) throws JSONException {
        // optLong and optString give 0 and an empty string when id or texto are missing, so these
        // reads never throw.
        mId = jsonObject.optLong("id");
        mPacienteId = pacienteId;
        mTexto = jsonObject.optString("texto");
        mAliasPaciente = aliasPaciente;
        // Without estado the state defaults to ENVIADO. When present it must be an object,
        // otherwise getJSONObject throws; an object without key gives an empty string.
        if (jsonObject.has("estado")) {
            mEstado = jsonObject.getJSONObject("estado").optString("key");
        } else {
            mEstado = "ENVIADO";
        }
        if (jsonObject.has("destino")) {
            // A missing destino gives id 0, the same as a destino object with no id.
            mDestinoId = jsonObject.getJSONObject("destino").optInt("id");
        } else {
            mDestinoId = 0;
        }
	}

    public long getId() {
        return mId;
    }

    public long getPacienteId() {
        return mPacienteId;
    }

    public String getTexto() {
        return mTexto;
    }

    public String getEstado() {
        return mEstado;
    }

    public void setEstado(String estado) {
        mEstado = estado;
    }

    public String getAliasPaciente() {
        return mAliasPaciente;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Null or empty stores the value of R.color.azul_primario. Otherwise the parsed ARGB int is
     * stored; for example, "#FF0000" gives 0xFFFF0000. Unknown formats throw
     * IllegalArgumentException.
     */
    public void setColor(String color) {
        if (color == null || color.isEmpty()) {
            mColor = Cita.COLOR_POR_DEFECTO;
        } else {
            mColor = Color.parseColor(color);
        }
    }

    public int getDestinoId() {
        return mDestinoId;
    }
}
