package com.dalsadex.citas.model;

import android.content.Context;
import android.util.Log;

import com.dalsadex.citas.model.citas.Cita;
import com.dalsadex.citas.model.entidades.Entidad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the signed-in user's data and the current selection state (active cita, tratamiento,
 * paciente, mensaje, day). It is shared through a single static instance.
 */
public class Usuario {

    private static final String TAG = "Usuario";

    /**
     * Stays alive until removeInstance() clears it, so data from one initUsuario call remains
     * until that happens.
     */
    private static Usuario ourInstance;

    private int mId;
    private String mNombre;
    private String mApellido;
    private String mCorreo;
    private Boolean mNotificacinesActivas;

    private ArrayList<Entidad> mEntidades;
    private ArrayList<Paciente> mPacientes;
    private ArrayList<Tratamiento> mTratamientos;
    private HashMap<String, Dia> mDiasCitas;

    private Tratamiento mTratamientoActivo;
    private Cita mCitaActiva;
    private Paciente mPacienteActivo;
    private Mensaje mMensaje;

    private Dia mDiaSeleccionado;

    private Context mContext;
    private UsuarioObserver mObserver;

    /**
     * Interfaz usada para comunicar a un objeto que recibiran información según necesite
     */
    public interface UsuarioObserver {

        /**
         * Método a un objeto para recibir senales de actualización de datos
         */
        public void updateData();
    }

    /**
     * Devuelve una Unica instancia de la clase Ususario
     *
     * @return Objeto Usuario actual o crea uno nuevo
     */
    public static Usuario getInstance(Context context) {
        // Only the first caller's Context is kept. Context arguments passed on later calls are
        // ignored until removeInstance() runs.
        if (ourInstance == null) {
            ourInstance = new Usuario(context);
        }
        return ourInstance;
    }

    /**
     * Elimina la instancia actual de la clase Usuario
     * para que se pueda crear una nueva al llamar {@link #getInstance(Context)}
     */
    public static void removeInstance() {
        // Fields of the old object are not cleared here. Anything still holding a reference keeps
        // seeing the old data.
        ourInstance = null;
    }

    /**
     * Contructor privado para devolver la unica instancia de la clase {@link #getInstance(Context)}
     *
     * @param context Context desde donde se llama
     */
    private Usuario(Context context) {
        mContext = context;
    }

    /**
     * Se inicializan los datos básicos del {@link Usuario}
     *
     * @param usuarioJson {@link JSONObject} con la informacion del Usuario
     * @throws JSONException
     */
    public void initUsuario(JSONObject usuarioJson) throws JSONException {
        // Any missing key throws JSONException partway through. Fields assigned before that point
        // keep their new values.
        mId = usuarioJson.getInt("id");
        mNombre = usuarioJson.getString("nombre");
        mApellido = usuarioJson.getString("apellido");
        mCorreo = usuarioJson.getString("correo");
        mNotificacinesActivas = usuarioJson.getBoolean("notificationes_activas");

        // Entidades must be loaded first, because addCita and addTratamiento look up colours in
        // mEntidades. Pacientes must come before initCitas and initTratamientos, which iterate
        // over them.
        initEntidades(usuarioJson.getJSONArray("usuario_movil_entidades"));
        initPacientes(usuarioJson.getJSONArray("usuario_movil_pacientes"));
        initCitas();
        initTratamientos();
    }

    /**
     * Inicializa la información de {@link Entidad}
     *
     * @param entidadesJson {@link JSONArray} con información de Enditad
     * @throws JSONException
     */
    private void initEntidades(JSONArray entidadesJson) throws JSONException {
        mEntidades = new ArrayList<Entidad>();
        int max = entidadesJson.length();
        for (int i = 0; i < max; i++) {
            mEntidades.add(new Entidad(entidadesJson.getJSONObject(i)));
        }
    }

    /**
     * Inicializa la información de {@link Paciente}
     *
     * @param pacientesJson {@link JSONArray} con información de Paciente
     * @throws JSONException
     */
    private void initPacientes(JSONArray pacientesJson) throws JSONException {
        mPacientes = new ArrayList<Paciente>();
        int max = pacientesJson.length();
        for (int i = 0; i < max; i++) {
            // Each array element wraps the patient data under a "paciente" key, so the element
            // itself is not the Paciente.
            Paciente paciente = new Paciente(pacientesJson.getJSONObject(i).getJSONObject("paciente"));
            mPacientes.add(paciente);
        }
    }

    /**
     * Inicializa la informacion de {@link Cita}
     */
    private void initCitas() {
        // The map must exist before addCita runs, since addCita writes into it. Rebuilding it here
        // drops the citas from any earlier initUsuario call.
        mDiasCitas = new HashMap<String, Dia>();
        for (Paciente paciente : mPacientes) {
            for (Cita cita : paciente.getCitas()) {
                // addCita notifies the observer once per cita, so a registered observer is called
                // many times during loading.
                addCita(cita, paciente);
            }
        }
    }

    /**
     * Inicializa la informacion de {@link Tratamiento}
     */
    private void initTratamientos() {
        mTratamientos = new ArrayList<Tratamiento>();
        for (Paciente paciente : mPacientes) {
            for (Tratamiento tratamiento : paciente.getTratamientos()) {
                addTratamiento(tratamiento);
            }
        }
    }

    /**
     * Agrega un objeto observador que será avisado de futuros cambios, solamente se permite
     * un {@link UsuarioObserver}
     * @param observer Un objeto que implemente {@link UsuarioObserver}
     */
    public void addObserver(UsuarioObserver observer) {
        // Only one observer slot exists. Registering a new one replaces the previous one silently.
        mObserver = observer;
    }

    /**
     * Notifica cambios a el {@link UsuarioObserver} registrado
     */
    private void notifyObservers() {
        if (mObserver != null) {
            mObserver.updateData();
        }
    }

    /**
     * Elimina el {@link UsuarioObserver}
     */
    public void removeObserver() {
        mObserver = null;
    }

    /**
     * Se encarga de agregar una {@link Cita} a la lista actual, agrupando por fecha
     *
     * @param cita     {@link Cita} a agregar
     * @param paciente {@link Paciente} al que se la cita
     */
    public void addCita(Cita cita, Paciente paciente) {
        // El color se hereda de la entidad a la que pertenece el destino de la cita
        cita.setColor(getColorParaDestino(cita.getDestinoId()));
        cita.setIniciales(paciente.getAlias());
        cita.setPaciente(paciente.getNombre(), paciente.getApellidos());
        cita.setDetalle();
        // Se agrega al Dia de su fecha, creandolo si aun no existe
        String diaKey = cita.getFecha();
        // Keys are DD/MM/YYYY strings taken from Cita.getFecha, so they match the keys built in
        // getDiaFecha and getCitasDia.
        if (mDiasCitas.containsKey(diaKey)) {
            Dia dia = mDiasCitas.get(diaKey);
            dia.addCita(cita);
        } else {
            try {
                String[] date = cita.getFecha().split("/");
                // Dia takes day, year and zero-based month in that order. For example,
                // "02/08/1999" gives day 2, year 1999, month 7.
                Dia dia = new Dia(mContext, Integer.valueOf(date[0]), Integer.valueOf(date[2]), Integer.valueOf(date[1]) - 1);
                dia.addCita(cita);
                mDiasCitas.put(diaKey, dia);
            } catch (NumberFormatException e) {
                // A date part that is not numeric is only logged. The cita is not stored, but
                // observers are still notified below.
                Log.e(TAG, e.toString());
            }
        }
        notifyObservers();
    }

    /**
     * Agrega un {@link Tratamiento} a la lista de tratamientos
     *
     * @param tratamiento objeto del que se desea agregar
     */
    public void addTratamiento(Tratamiento tratamiento) {
        // El color se hereda de la entidad a la que pertenece el destino del tratamiento
        tratamiento.setColor(getColorParaDestino(tratamiento.getDestinoId()));
        // Unlike addCita, this does not notify the observer.
        mTratamientos.add(tratamiento);
    }

    /**
     * Devuelve el nombre del {@link Usuario}
     *
     * @return El nombre
     */
    public String getNombre() {
        return mNombre;
    }

    /**
     * Devuelve el apellido del {@link Usuario}
     *
     * @return El Apellido
     */
    public String getApellido() {
        return mApellido;
    }

    /**
     * Devuelve el correeo del {@link Usuario}
     *
     * @return El Correo
     */
    public String getCorreo() {
        return mCorreo;
    }

    /**
     * Busca a que {@link Entidad} pertenece es destinoId y devuelve su color si lo posee
     *
     * @param destinoId id del destino
     * @return el color del destino que compone la respuesta o null si no encontró
     */
    private String getColorParaDestino(int destinoId) {
        String color = null;
        // The first entidad that knows the destino wins. The result is null when no entidad
        // matches or the list is empty, and Cita.setColor then uses its default.
        for (Entidad entidad : mEntidades) {
            color = entidad.getAliasParaDestino(destinoId);
            if (color != null) {
                break;
            }
        }
        return color;
    }

    /**
     * Devuelve la respuesta asociada al destino con sus posibilidades
     *
     * @param destinoId Id del destino que tiene la respuesta asociada
     * @return HashMap donde la clave es el id de respuesta_cita y el valor el texto en si
     */
    public HashMap<String, String> getRespuestasParaDestino(int destinoId) {
        HashMap<String, String> respuestas = null;
        for (Entidad entidad : mEntidades) {
            respuestas = entidad.getRepuestasCitaParaDestino(destinoId);
            if (respuestas != null) {
                break;
            }
        }
        return respuestas;
    }

    /**
     * Devuelve todas las citas agrupadas en objetos {@link Dia}
     *
     * @return ArrayList con citas
     */
    public ArrayList<Cita> getCitas() {
        ArrayList<Cita> citasLista = new ArrayList<Cita>();
        if (mDiasCitas != null) {
            // Citas come out grouped by day in HashMap order, not in date order.
            Set<String> keys = mDiasCitas.keySet();
            for (String key : keys) {
                citasLista.addAll(mDiasCitas.get(key).getCitas());
            }
        }
        return citasLista;
    }

    /**
     * Devuelve el objeto {@link Cita} con la que se trabaja actualmente
     *
     * @return Cita activa, null si no existe una
     */
    public Cita getCitaActiva() {
        return mCitaActiva;
    }

    /**
     * Cambia la {@link Cita} activa actualmente
     *
     * @param cita Objeto {@link Cita} que será el activo
     */
    public void setCitaActiva(Cita cita) {
        mCitaActiva = cita;
    }

    /**
     * Cambia la {@link Cita} activa actualmente
     *
     * @param citaId Id de la cita activa
     * @return true si se encontro la cita, false si no
     */
    public boolean setCitaActivaById(String citaId) {
        // Ids are compared as decimal text, so citaId must look like String.valueOf(long), e.g.
        // "42". Throws NullPointerException if initUsuario has not run yet.
        for (String key : mDiasCitas.keySet()) {
            for (Cita cita : mDiasCitas.get(key).getCitas()) {
                if (String.valueOf(cita.getId()).equals(citaId)) {
                    mCitaActiva = cita;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Elimina la cita con el id asignado
     *
     * @param citaId identificador de la cita
     * @return true si se pudo eliminar, false si no
     */
    public boolean deleteCitaWithId(String citaId) {
        for (String key : mDiasCitas.keySet()) {
            for (Cita cita : mDiasCitas.get(key).getCitas()) {
                if (String.valueOf(cita.getId()).equals(citaId)) {
                    // The method returns right after removing, so the loop is never advanced after
                    // the list has changed. An emptied Dia stays in the map.
                    mDiasCitas.get(key).getCitas().remove(cita);
                    notifyObservers();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Devuelve la lista de objetos {@link Tratamiento} del {@link Usuario}
     *
     * @return lista de {@link Tratamiento}
     */
    public ArrayList<Tratamiento> getTratamientos() {
        return mTratamientos;
    }

    /**
     * Cambia el objeto {@link Tratamiento} con la que se trabaja actualmente
     *
     * @param tratamientoActivo {@link Tratamiento} activo para su manipulación
     */
    public void setTratamientoActivo(Tratamiento tratamientoActivo) {
        mTratamientoActivo = tratamientoActivo;
    }

    /**
     * Devuelve el objeto {@link Tratamiento} con la que se trabaja actualmente
     *
     * @return {@link Tratamiento} activo, null si no existe uno
     */
    public Tratamiento getTratamientoActivo() {
        return mTratamientoActivo;
    }

    /**
     * Cambia el objeto {@link Mensaje} con la que se trabaja actualmente
     *
     * @param mensajeActivo {@link Mensaje} activo
     */
    public void setMensajeActivo(Mensaje mensajeActivo) {
        this.mMensaje = mensajeActivo;
    }

    /**
     * Devuelve el objeto {@link Mensaje} con la que se trabaja actualmente
     *
     * @return {@link Mensaje} activo, null si no existe uno
     */
    public Mensaje getMensajeActivo() {
        return mMensaje;
    }

    /**
     * Cambia el {@link Dia} con la que se trabaja actualmente
     *
     * @param diaSeleccionado {@link Dia} activo para su manipulación
     */
    public void setDiaSeleccionado(Dia diaSeleccionado) {
        mDiaSeleccionado = diaSeleccionado;
    }

    /**
     * Devuelve el {@link Dia} con la que se trabaja actualmente
     *
     * @return {@link Dia} activo
     */
    public Dia getDiaSeleccionado() {
        return mDiaSeleccionado;
    }

    /**
     * Devuelve las citas del {@link Dia} con la que se trabaja actualmente
     *
     * @return ArrayList de citas
     */
    public ArrayList<Cita> getCitasDiaSeleccionado() {
        // Throws NullPointerException unless setDiaSeleccionado was called with a non-null Dia.
        return mDiaSeleccionado.getCitas();
    }

    /**
     * Devuelve el {@link Dia} de una fecha, buscada como String en formato 02/08/1999
     *
     * @param dia día para formatear 1,2...31
     * @param mes mes para formatear 0,1...11
     * @param anio año para formatear
     * @return el Dia, null si no existe
     */
    public Dia getDiaFecha(int dia, int mes, int anio) {
        // Day and month are padded to two digits and the month is shifted from zero-based. For
        // example, dia 2, mes 7, anio 1999 gives "02/08/1999".
        String dateString = String.format("%02d", dia) + "/" + String.format("%02d", mes + 1) + "/" + String.valueOf(anio);
        try {
            return mDiasCitas.get(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Devuelve las citas de un día String en formato 02/08/1999
     *
     * @param dia día para formatear 1,2...31
     * @param mes mes para formatear 0,1...11
     * @param anio año para formatear
     * @return las citas, null si no existen
     */
    public ArrayList<Cita> getCitasDia(int dia, int mes, int anio) {
        String dateString = String.format("%02d", dia) + "/" + String.format("%02d", mes + 1) + "/" + String.valueOf(anio);
        try {
            // A date with no Dia makes get() return null. The resulting NullPointerException is
            // caught, and the method returns null.
            return mDiasCitas.get(dateString).getCitas();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Devuelve la lista de objetos {@link Paciente} que posee el {@link Usuario}
     *
     * @return Pacientes
     */
    public ArrayList<Paciente> getPacientes() {
        return mPacientes;
    }

    /**
     * Devuelve un {@link Paciente} de la lista del {@link Usuario} con un id especifico
     *
     * @return Paciente encontrado, null si no existe
     */
    public Paciente getPacienteById(String id) {
        Paciente pacienteResp = null;
        for (Paciente paciente : mPacientes) {
            // The first matching paciente is returned. Throws NullPointerException if a paciente
            // has a null id.
            if(paciente.getId().equals(id)) {
                pacienteResp = paciente;
                break;
            }
        }
        return pacienteResp;
    }

    /**
     * Cambia el objeto {@link Paciente} con la que se trabaja actualmente
     *
     * @param pacienteActivo {@link Paciente} activo
     */
    public void setPacienteActivo(Paciente pacienteActivo) {
        this.mPacienteActivo = pacienteActivo;
    }

    /**
     * Devuelve el objeto {@link Paciente} con la que se trabaja actualmente
     *
     * @return {@link Paciente} activo, null si no existe uno
     */
    public Paciente getPacienteActivo() {
        return mPacienteActivo;
    }

    /**
     * Agrega un paciente a la lista de pacientes
     *
     * @param paciente
     */
    public void addPaciente(Paciente paciente) {
        // Only the list is updated. The paciente's citas and tratamientos are not added to
        // mDiasCitas or mTratamientos.
        mPacientes.add(paciente);
    }
}
