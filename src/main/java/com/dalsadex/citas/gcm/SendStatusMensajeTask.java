/*
 * Reports a status for a message or treatment to the backend. The constructor picks the endpoint
 * by type, and execute takes the item id followed by the status. The background step posts to the
 * endpoint base plus id plus "/estado". On an "OK" reply, the optional Mensaje is marked as read.
 */
package com.dalsadex.citas.gcm;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.JSONParser;
import com.dalsadex.citas.model.Mensaje;
import com.dalsadex.citas.util.AppPreferences;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendStatusMensajeTask  extends AsyncTask<String, String, JSONObject>{

	ProgressDialog progressDialog;
	private Context mContext;
	private String mUrl;
	private Mensaje mMensaje;

	private static final String TAG = "SendStatusMensajeTask";

	public static final int TYPE_MENSAJE = 1;
	public static final int TYPE_TRATAMIENTO = 2;

	private int mType;

	public SendStatusMensajeTask(Context context, int type) {
		this.mContext = context;
		// Any type other than TYPE_MENSAJE uses the treatment endpoint.
		if(type == TYPE_MENSAJE)
			this.mUrl = context.getString(R.string.url_estado_mensaje);
		else
			this.mUrl = context.getString(R.string.url_estado_tratamiento
	);		
		this.mType = type;
	}

	/**
	 * Passing a Mensaje lets a successful reply mark that object as read.
	 */
	public SendStatusMensajeTask (Context context, int type, Mensaje mensaje) {
		this.mContext = context;
        if(type == TYPE_MENSAJE)
            this.mUrl = context.getString(R.string.url_estado_mensaje);
        else
            this.mUrl = context.getString(R.string.url_estado_tratamiento
            );

		this.mType = type;
		this.mMensaje = mensaje;
	}

	@Override
	protected JSONObject doInBackground(String... params) {

		String token = AppPreferences.getUserToken(mContext);
		// At least two arguments are required, the id first and the status second; fewer throw an
		// index exception.
		String mensajeId = params[0], status = params[1];

		ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>();
		// Message status is sent as given without the user token. Treatment status adds the token
		// and is upper-cased, so "recibido" is sent as "RECIBIDO".
		if(mType == TYPE_MENSAJE)
            parametros.add(new BasicNameValuePair("status", status));
        else {
            parametros.add(new BasicNameValuePair("userToken", token));
            parametros.add(new BasicNameValuePair("estado", status.toUpperCase()));
        }

		Log.i(TAG, mUrl + mensajeId + "/estado");

		JSONParser parser = new JSONParser(mContext, JSONParser.POST, JSONParser.JSON_OBJECT);
		// With id "42", the request goes to the base URL followed by "42/estado". The cast result
		// may be null, which onPostExecute checks.
		return (JSONObject) parser.getJSONFromUrl(mUrl + mensajeId + "/estado", parametros);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);	

		if(result != null) {
			try {
				Log.i(TAG, result.toString(2));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			// A null reply or a "str" other than "OK" logs an error. A reply lacking "str" throws,
			// and the exception is caught below.
			if(result != null && result.getString("str").equals("OK")) {
				if(mMensaje != null)
					this.mMensaje.setLeido(true);

			}
			else
				Log.e(TAG, "Error enviando estado mensaje");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
