package com.dalsadex.citas.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.citas.Cita;
import com.dalsadex.citas.util.AppPreferences;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Obtiene la información de un usuario desde el servidor,
 * la almacena en los objetos Usuario y Entidades e informa con el callback
 */
public class InfoManager {

    /*
     *  Constantes
     */

    private static final String TAG = "InfoManager";
    /**
     * Callback para informar de que se ha completado la carga de datos o que ha habido un error
     */
    public interface InfoLoadListener {
        /**
         * For async loads this is called on the UI thread; for loadInfoSync, on the caller's
         * thread. It is not called at all if parsing throws.
         */
        void infoLoaded(boolean success);
    }

    /**
     *  Atributos
     */

    private Context mContext;

    private InfoLoadListener mCallback;

    /**
     *  Constructor
     */

    public InfoManager(Context context, InfoLoadListener callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * Hace la llamada al servicio web para obtener la información del usuario
     */
    public void loadInfo() {
        new InfoTask().execute();
    }

    /**
     * Hace la llamada al servicio web para obtener la información de la cita
     * @param citaId Identificador de la cita
     */
    public void loadCita(String citaId) {
        new CitaTask().execute(citaId);
    }

    /**
     * Hace la llamada síncrona al servicio web para obtener la información del usuario
     */
    public void loadInfoSync() {
        JSONObject response = getJson();
        processJson(response);
    }

    /**
     * Obtiene un objeto JSON con la información del usuario
     * @return {@link org.json.JSONObject}
     */
    private JSONObject getJson() {
        // Obtenemos el token de usuario
        String userToken = AppPreferences.getUserToken(mContext);

        // Hacemos la llamada y devolvemos la respuesta
        JSONParser jsonParser =
                new JSONParser(mContext, JSONParser.GET, JSONParser.JSON_OBJECT);
        // The token goes in the query string. Params are null because the GET path ignores them.
        return (JSONObject) jsonParser
                .getJSONFromUrl(mContext.getString(R.string.url_allinfo) +
                        "?userToken=" + userToken, null);
    }

    /**
     * Obtiene un objeto JSON con la información de la cita
     * @param citaId Identificador de la cita
     * @return {@link org.json.JSONObject}
     */
    private JSONObject getJsonCita(String citaId) {
        // Obtenemos el token de usuario
        String userToken = AppPreferences.getUserToken(mContext);

        // Parámetros del mensaje a enviar
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userToken", userToken));

        // Hacemos la llamada y devolvemos la respuesta
        JSONParser jsonParser =
                new JSONParser(mContext, JSONParser.POST, JSONParser.JSON_OBJECT);
        // Target is url_cita followed by the id and "/info".
        return (JSONObject) jsonParser
                .getJSONFromUrl(mContext.getString(R.string.url_cita) + citaId + "/info",
                        nameValuePairs);
    }

    /**
     * Procesa la respuesta del servidor a la petición de datos del usuario
     * @param jsonObject Datos del usuario en JSONObject
     */
    private void processJson(JSONObject jsonObject) {
        try {
            if (null != jsonObject && jsonObject.getString("str").equals("OK")) {
                // The active cita is cleared before the user data is replaced.
                Usuario.getInstance(mContext).setCitaActiva(null);
                Usuario.getInstance(mContext).initUsuario(jsonObject.getJSONObject("usuario"));
                // Entidades are loaded only after the user parses. If the user data throws, the
                // entidades keep their old values.
                Entidades.getInstance().initEntidades(jsonObject.getJSONArray("entidades"));
                if (null != mCallback) {
                    mCallback.infoLoaded(true);
                }
            } else {
                if (null != mCallback) {
                    mCallback.infoLoaded(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != mCallback) {
                mCallback.infoLoaded(false);
            }
        }
    }

    /**
     * Procesa la respuesta del servidor al obtener información sobre una cita
     * @param jsonObject Información de la cita en JSONObject
     */
    private void processJsonCita(JSONObject jsonObject) {
        try {
            if (null != jsonObject && jsonObject.getString("str").equals("OK")) {
                Usuario usuario = Usuario.getInstance(mContext);
                Cita cita = new Cita(jsonObject.getJSONObject("cita"));
                // The cita is added only when its patient is already known. An unknown patient is
                // reported as a failure.
                Paciente paciente = usuario.getPacienteById(String.valueOf(cita.getPacienteId()));
                if (null != paciente) {
                    usuario.addCita(cita, paciente);
                    Usuario.getInstance(mContext).setCitaActiva(cita);
                    if (null != mCallback) {
                        mCallback.infoLoaded(true);
                    }
                } else {
                    if (null != mCallback) {
                        mCallback.infoLoaded(false);
                    }
                }

            } else {
                if (null != mCallback) {
                    mCallback.infoLoaded(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != mCallback) {
                mCallback.infoLoaded(false);
            }
        }
    }

    /**
     *
     *  AsyncTask internas
     *
     */

    /**
     * Clase para hacer la petición de datos del usuario
     */
    private class InfoTask extends AsyncTask<Void, Void, JSONObject> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cannot be cancelled. It is shown only when someone
            // is waiting on the callback.
            if (null != mCallback) {
                progressDialog = ProgressDialog.show(mContext, null, "Cargando datos...",
                        true, false);
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return getJson();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // The dialog is dismissed before processing, so the callback runs with no dialog on
            // screen.
            if (null != progressDialog)
                progressDialog.dismiss();
            processJson(jsonObject);
        }
    }

    /**
     * Clase para hacer la petición de datos de una cita en concreto
     */
    private class CitaTask extends AsyncTask<String, Void, JSONObject> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != mCallback) {
                progressDialog = ProgressDialog.show(mContext, null, "Cargando datos...",
                        true, false);
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Only the first id is used; any others are ignored.
            return getJsonCita(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (null != progressDialog)
                progressDialog.dismiss();
            processJsonCita(jsonObject);
        }
    }
}
