package com.dalsadex.citas.model.citas;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Aviso implements Serializable {

    private static final String TAG = "Aviso";

    private long mId;
    private int mAntelacion;
    private boolean mActivo;

    /**
     * Constructor
     *
     * @param aviso {@link JSONObject}
     * @throws JSONException
     */
    public Aviso(JSONObject aviso) throws JSONException {
        mId = aviso.getLong("id");
        mAntelacion = aviso.getInt("antelacion");
        mActivo = aviso.getBoolean("activo");
    }

    public long getId() {
        return mId;
    }

    /**
     * Devuelve un string con el tiempo de antelación
     *
     * @return una cadena formateada con la hora de aviso del recordatorio Ej: 4 HORAS, 2 DIAS
     */
    public String getAntelacion() {
        // mAntelacion is a number of hours. Values under 24 are shown in hours, everything else in
        // whole days.
        if (mAntelacion < 24) {
            // mostrar en horas
            return formatHoras();
        } else {
            // mostrar en dias
            return formatDias();
        }
    }

    /**
     * Da formato para horas a {@link #getAntelacion()}
     *
     * @return string con horas
     */
    private String formatHoras() {
        String antelacionString = String.valueOf(mAntelacion) + " HORA";
        // Plural only above one. For example, 1 gives "1 HORA" and 4 gives "4 HORAS".
        if (mAntelacion > 1) {
            antelacionString += "S";
        }
        return antelacionString;
    }

    public boolean isActivo() {
        return mActivo;
    }

    public void setActivo(boolean activo) {
        mActivo = activo;
    }

    /**
     * Da formato para dias a {@link #getAntelacion()}
     *
     * @return string con dias
     */
    private String formatDias() {
        // Integer division drops the extra hours. For example, 47 gives "1 DÍA" and 50 gives "2
        // DÍAS".
        int cantidadDias = mAntelacion / 24;
        String antelacionString = String.valueOf(cantidadDias) + " D\u00edA";
        if (cantidadDias > 1) {
            antelacionString += "S";
        }
        return antelacionString;
    }
}
