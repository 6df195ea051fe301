/*
 * Sends an appointment's new state to the server in the background. The request is a POST with the
 * stored user token and the upper-cased state, addressed by the appointment id. When the server
 * answers with str equal to OK, the state is copied into the local Cita, if one was given.
 */
package com.dalsadex.citas.model;

import android.content.Context;
import android.os.AsyncTask;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.citas.Cita;
import com.dalsadex.citas.util.AppPreferences;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EstadoCitaTask extends AsyncTask<Void, Void, JSONObject> {
	private static final String TAG = "EstadoCitaTask";

	private Context mContext;

	private Cita mCita;

    private String mEstado;

    private String mCitaId;

	public EstadoCitaTask(Context context, Cita cita, String estado) {
		mContext = context;
        mCita = cita;
        mCitaId = String.valueOf(cita.getId());
        mEstado = estado;
	}

    /**
     * Leaves mCita null, so only the server is updated and no local object changes.
     */
    public EstadoCitaTask(Context context, String citaId, String estado) {
        mContext = context;
        mCitaId = citaId;
        mEstado = estado;
    }

	@Override
	protected JSONObject doInBackground(Void... params) {
		// Obtenemos el token de usuario para identifcar
		String userToken = AppPreferences.getUserToken(mContext);

		// Parámetros del mensaje a enviar
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userToken", userToken));
		nameValuePairs.add(new BasicNameValuePair("estado", mEstado.toUpperCase()));

		// Hacemos la llamada que nos devuelve un JSONObject
		JSONParser jsonParser = new JSONParser(mContext, JSONParser.POST, JSONParser.JSON_OBJECT);
		// The address is the configured appointment URL, then the id, then /estado. For id 42 and
		// state anulada it posts estado=ANULADA to the address ending in 42/estado. A null estado
		// throws at toUpperCase.
		return (JSONObject) jsonParser.getJSONFromUrl(mContext.getString(R.string.url_cita) + mCitaId + "/" + "estado", nameValuePairs);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		try {
			if (null != result) {
				// A missing str key throws JSONException, which is caught below, so nothing
				// changes locally. The local state is set to mEstado as passed, not upper-cased.
				if (result.getString("str").equals("OK")) {
					if (null != mCita)
						mCita.setEstado(mEstado);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
