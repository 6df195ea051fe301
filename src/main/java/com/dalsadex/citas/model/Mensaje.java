/*
 * Serializable message with an id, date text and content; it starts unread and its read flag can
 * be changed later.
 */
package com.dalsadex.citas.model;

import java.io.Serializable;

public class Mensaje implements Serializable {

    private String mId;

    private String mFecha;

    private String mContenido;

    private boolean mLeido;

    public Mensaje(String fecha, String id, String contenido) {
        mFecha = fecha;
        mId = id;
        mContenido = contenido;
        mLeido = false;
    }

    public String getId() {
        return mId;
    }

    public String getFecha() {
        return mFecha;
    }

    public String getContenido() {
        return mContenido;
    }

    /**
     * Builds the detail address by appending the id to a fixed base path, so a null id gives a
     * path ending in null.
     */
    public String getUrl() {
        return "http://app.example/mensaje/detalle/" + mId;
    }

    public boolean isLeido() {
        return mLeido;
    }

    public void setLeido(boolean leido) {
        this.mLeido = leido;
    }
}
