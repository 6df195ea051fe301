/*
 * Keeps one shared, in-memory list of six sample citas made with the example constructor, plus an
 * active cita picked by its position in that list; nothing here is read from JSON.
 */
package com.dalsadex.citas.model.citas;

import android.graphics.Color;

import java.util.ArrayList;

public class CitasSingleton {

    private static final String TAG = "CitasSingleton";

    private static CitasSingleton ourInstance = new CitasSingleton();
    private ArrayList<Cita> mCitas = new ArrayList<>();

    /**
     * Stays null until setCitaActiva is called.
     */
    private Cita mCita;

    //Obtenemos la instancia de CitasSingleton
    public static CitasSingleton getInstance() {
        if (ourInstance == null) {
            ourInstance = new CitasSingleton();
        }
        return ourInstance;
    }

    //Instanciamos las citas de ejemplo
    private CitasSingleton() {
        //Se crea un color con el codigo hexadecimal
        mCitas.add(new Cita(Color.parseColor("#ffc001"), "JPM", "Marta R\u00edos", "29/05/15", "10:30"));
        mCitas.add(new Cita(Color.parseColor("#85b102"), "DP", "Pablo R\u00edos", "29/05/15", "08:30"));
        mCitas.add(new Cita(Color.parseColor("#b10101"), "DG", "Hugo Soto", "29/05/15", "11:15"));
        mCitas.add(new Cita(Color.parseColor("#02b2b2"), "SG", "Elena Soto", "14/06/15", "13:30"));
        mCitas.add(new Cita(Color.parseColor("#fe017e"),"DP","Clara R\u00edos","15/06/15","08:30"));
        mCitas.add(new Cita(Color.parseColor("#8d008c"), "JP", "Luis Vidal", "20/06/15", "11:45"));
    }

    //Devolvemos las citas guardadas
    public ArrayList<Cita> getCitas() {
        // Returns the live list itself, so changes made by a caller show up in later calls.
        return mCitas;
    }

    //Cambiamos la cita activa
    public void setCitaActiva(int id) {
        // id is a list position, not Cita.getId(); setCitaActiva(3) picks the fourth entry, and
        // any value outside 0 to 5 throws IndexOutOfBoundsException.
        mCita = mCitas.get(id);
    }

    //Devolvemos la cita activa
    public Cita getCitaActiva() {
        return mCita;
    }

    public void getNewCita(String fecha) {
    }

}
