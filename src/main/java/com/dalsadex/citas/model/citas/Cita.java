package com.dalsadex.citas.model.citas;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a cita from the server JSON. Colour, initials, patient name and detalle are filled in
 * afterwards by Usuario.addCita.
 */
public class Cita implements Serializable {

    private static final String TAG = "Cita";

    /**
     * The value of R.color.azul_primario: the colour of a cita or tratamiento whose entity gives
     * none.
     */
    public static final int COLOR_POR_DEFECTO = 0xFF1E5AA8;

    private long mId;
    private int mDestinoId;
    private String mRespuestaId;
    private int mPacienteId;
    private int mColor;
    private String mIniciales;
    private String mDetalle;
    private String mPaciente;
    private String mFecha;
    private String mHora;

    private String mTipo;
    private String mAsistente;
    private String mDireccion;
    private String mEstado;
    private ArrayList<Aviso> mAvisos;

    /**
     * Constructor
     *
     * @param cita {@link JSONObject}
     * @throws JSONException
     */
    public Cita(JSONObject cita) throws JSONException {
        mId = cita.getLong("id");
        mDestinoId = cita.getJSONObject("destino").getInt("id");
        // "paciente" is optional. When it is absent, mPacienteId stays 0.
        if (cita.has("paciente")) {
            mPacienteId = cita.getJSONObject("paciente").getInt("id");
        }
        // Instancia tipo de cita
        mTipo = cita.getJSONObject("destino").getJSONObject("tipo").getString("nombre");
        // Instancia el nombre del asistente de la cita
        mAsistente = cita.getJSONObject("destino").getString("nombre");
        // Instancia la direccion
        mDireccion = cita.getJSONObject("destino").getString("direccion");
        // Instancia fecha y hora
        initFecha(cita.getString("fecha_cita"));
        // "destino", "fecha_cita", "avisos" and "estado" are required. Any of them missing throws
        // JSONException.
        setAvisos(cita.getJSONArray("avisos"));
        initRespuesta(cita);
        initEstado(cita);
    }

    /**
     * Constructor Que sera de ejemplo
     *
     * @param color    Color de identificador del paciente
     * @param iniciales Iniciales del paciente
     * @param paciente  Nombre del paciente que es dueno la cita
     * @param fecha     Fecha en formato String
     * @param hora      Hora en formato String
     */
    public Cita(int color, String iniciales, String paciente, String fecha, String hora) {
        // Values are used as given. The hora gets " h" appended, and the detalle uses commas
        // rather than the line break used by setDetalle.
        mColor = color;
        mIniciales = iniciales;
        mPaciente = paciente;
        mFecha = fecha;
        mHora = hora + " h";
        mDetalle = mPaciente + ", " + mFecha + ", " + mHora;
    }

    /**
     * Separa la fecha y la hora en objetos {@link String}
     *
     * @param fecha Fecha en formato YYYY-MM-DDTHH:MM:SS
     */
    private void initFecha(String fecha) {
        // For example, "2015-05-29T10:30:00" gives mFecha "29/05/2015" and mHora "10:30 h".
        String[] date = fecha.split("T");
        mFecha = formatFecha(date[0]);
        mHora = formatHora(date[1]);
    }

    /**
     * Inicializa el estado de la cita
     *
     * @param cita {@link JSONObject} con informacion completa de la cita
     * @throws JSONException
     */
    private void initEstado(JSONObject cita) throws JSONException {
        mEstado = cita.getJSONObject("estado").getString("key");
    }

    public void setEstado(String estado) {
        mEstado = estado;
    }

    /**
     * Inicializa los recordatorios del objeto
     *
     * @param avisos {@link JSONArray} avisos
     * @throws JSONException
     */
    public void setAvisos(JSONArray avisos) throws JSONException {
        // Replaces any existing reminders rather than appending to them.
        mAvisos = new ArrayList<Aviso>();
        int max = avisos.length();
        for(int i = 0; i < max; i++) {
            mAvisos.add(new Aviso(avisos.getJSONObject(i)));
        }
    }

    /**
     * Inicializa la respuesta a la cita si existe
     *
     * @param cita {@link JSONObject} con la informacion de la respuesta asociada a la cita
     * @throws JSONException
     */
    private void initRespuesta(JSONObject cita) throws JSONException {
        if (!cita.has("respuesta")) {
            // "0" marks a cita with no respuesta.
            mRespuestaId = "0";
            return;
        }
        setRespuestaId(cita.getJSONObject("respuesta").getString("id"));
    }

    public void setRespuestaId(String mRespuestaId) {
        this.mRespuestaId = mRespuestaId;
    }

    /**
     * Formatea una cadena recibida desde {@link JSONObject} para que sea String
     *
     * @param fecha String con el formato YYYY-MM-DD
     * @return La fecha formateada en un String DD/MM/YYYY
     */
    private String formatFecha(String fecha) {
        String[] date = fecha.split("-");
        return date[2] + "/" + date[1] + "/" + date[0];
    }

    /**
     * Formatea una cadena recibida desde {@link JSONObject} para que sea String
     *
     * @param hora String en formato HH:MM:SS
     * @return la hora en formato "HH:MM h" en un String
     */
    private String formatHora(String hora) {
        // Everything from the last colon onward is dropped, so "10:30:00" becomes "10:30" and
        // "10:30" would become "10".
        hora = hora.substring(0, hora.lastIndexOf(":"));
        return hora + " h";
    }

    /**
     * Retorna el identificador de la {@link Cita}
     *
     * @return Id de la cita
     */
    public long getId() {
        return mId;
    }

    /**
     * Retorna el identificador del destino que pertenece la {@link Cita}
     *
     * @return Id del destino
     */
    public int getDestinoId() {
        return mDestinoId;
    }

    /**
     * Retorna el identificador de la respuesta asociada a la {@link Cita}
     *
     * @return Id de la respuesta
     */
    public String getRespuestaId() {
        return mRespuestaId;
    }

    /**
     * Retorna el valor del color del identificador visual para la {@link Cita}
     * de un {@link Paciente} en forma de entero
     *
     * @return int del color
     */
    public int getColor() {
        return mColor;
    }

    /**
     * Retorna las iniciales del mPaciente dueno de {@link Cita}
     *
     * @return Iniciales
     */
    public String getIniciales() {
        return mIniciales;
    }

    /**
     * Retorna el detalle completo de la {@link Cita}, apareciendo el
     * nombre del mPaciente, la fecha y la hora
     *
     * @return Detalle completo en un String
     */
    public String getDetalle() {
        return mDetalle;
    }

    /**
     * Retorna el nombre completo del mPaciente dueno de {@link Cita}
     *
     * @return Nombre completo del Paciente
     */
    public String getPaciente() {
        return mPaciente;
    }

    /**
     * Retorna el id del paciente
     *
     * @return identificador del paciente 
     */
    public int getPacienteId() {
        return mPacienteId;
    }

    /**
     * Retorna la fecha en formato DD/MM/YYYY de {@link Cita}
     *
     * @return Fecha en la que es la cita
     */
    public String getFecha() {
        return mFecha;
    }

    /**
     * Retorna la hora en formato HH:MM h de {@link Cita}
     *
     * @return Hora en la que es la cita
     */
    public String getHora() {
        return mHora;
    }

    /**
     * Retorna el codigo del estado de la cita
     *
     * @return codigo del estado de la cita
     */
    public String getEstado() {
        return mEstado;
    }

    /**
     * Setea el color de la {@link Cita}
     *
     * @param color String con codigo hexadecimal
     */
    public void setColor(String color) {
        // Null or empty falls back to a default. Any other value goes to Color.parseColor, which
        // throws IllegalArgumentException on an unrecognised string.
        if (color == null || color.isEmpty()) {
            mColor = COLOR_POR_DEFECTO;
        } else {
            mColor = Color.parseColor(color);
        }
    }

    /**
     * Setea el nombre completo del mPaciente de la {@link Cita}
     *
     * @param nombre String con el nombre
     * @param apellidos String con el apellido
     */
    public void setPaciente(String nombre, String apellidos) {
        mPaciente = nombre + " " + apellidos;
    }

    /**
     * Retorna un String con el tipo de cita
     *
     * @return tipo de cita
     */
    public String getTipo() {
        return mTipo;
    }

    /**
     * Retorna un String con el nombre del asistente
     *
     * @return nombre del asistente
     */
    public String getAsistente() {
        return mAsistente;
    }

    /**
     * Retorna un String con la direccion de la cita
     *
     * @return Direccion de la cita
     */
    public String getDireccion() {
        return mDireccion;
    }

    /**
     * retorna los recordatorios de la cita
     *
     * @return {@link ArrayList<Aviso>} de recordatorios
     */
    public ArrayList<Aviso> getAvisos() {
        return mAvisos;
    }

    /**
     * Definir las iniciales del objeto
     *
     * @param iniciales
     */
    public void setIniciales(String iniciales) {
        mIniciales = iniciales;
    }

    /**
     * Define el detalle con info de la cita
     */
    public void setDetalle() {
        // Must run after setPaciente, since it reads mPaciente. Usuario.addCita calls them in that
        // order.
        mDetalle = mPaciente + "\n" + mFecha + ", " + mHora;
    }
}
