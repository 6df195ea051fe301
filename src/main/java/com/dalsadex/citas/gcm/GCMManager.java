package com.dalsadex.citas.gcm;

import android.app.Activity;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.JSONParser;
import com.dalsadex.citas.util.AppPreferences;
import com.dalsadex.citas.util.DebuggConfig;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Registers or unregisters this device with GCM and with the backend. The network work runs on
 * AsyncTasks and the results are written to AppPreferences.
 */
public class GCMManager {
	
	/**
	 * Activity UI thread
	 */
	private Activity mActivity;
	
	private static final String TAG = "GcmManager";

	// Google project id
	private String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public static final String ARCHIVO_PREFERENCIAS = "preferencias";

	private GoogleCloudMessaging mGcm;

	private String mRegId;

	private NotificationsRegistrationListener mCallback;
	
	public GCMManager(Activity activity) {
		this.mActivity = activity;
	}
	
	/**
	 * The fragment must implement NotificationsRegistrationListener, otherwise this cast throws
	 * ClassCastException.
	 */
	public GCMManager(Fragment fragment) {
		this.mActivity = fragment.getActivity();
		this.mCallback = (NotificationsRegistrationListener) fragment;
	}

	/**
	 * Registra el dispositivo en Google Cloud Messaging y registra el Id de
	 * Registro en el Backend
	 */
	public void registeNotifications() {
		mGcm = GoogleCloudMessaging.getInstance(mActivity);
		// Registration below runs whether or not an id is already stored.
		mRegId = AppPreferences.getGcmRegistrationId(mActivity);

		if(DebuggConfig.ON){
			Log.i(TAG, "Dispositivo no registrado");
		}
		registerInBackground();
	}

	/**
	 * Verifica que los GooglePlayServices esten activados en el dispositivo.
	 * 
	 * @return un booleano informando si se encuentran activos.
	 */

	public boolean googlePlayServicesAvailable() {
		// Returns false in two cases: a recoverable error, where a dialog is shown with request
		// code 9000 for the activity's onActivityResult, and an unsupported device, where nothing
		// is shown.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(mActivity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				
				GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				if (DebuggConfig.ON) {
					Log.i("GooglePlayServices", "Dispositivo no soportado.");
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Registers the application with GCM servers asynchronously, sends the
	 * registration ID to the backend and stores it in the application's
	 * preferences.
	 */
	private void registerInBackground() {
		// The token request and the backend call run off the UI thread. onPostExecute runs on the
		// UI thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = null;
				try {
					if (DebuggConfig.ON) {
						Log.i(TAG, "Iniciando registro en Google Cloud Messaging");
					}
					InstanceID instanceID = InstanceID
							.getInstance(mActivity);
					
					mRegId = instanceID.getToken(
							SENDER_ID,
							GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
					
					if (DebuggConfig.ON) {
						Log.i(TAG, "Registrado con Id: " + mRegId);
					}
					if(DebuggConfig.ON) {
					Log.i(TAG, "Id size = " + mRegId.length());
					}
					//Enviar el id de registro al backend
					msg = sendRegistrationIdToBackend();

				} catch (Exception e) {
					if (DebuggConfig.ON) {
						Log.e(TAG, e.getMessage());
					}
					// Any failure while getting the token or contacting the backend starts an
					// unregistration for the id stored in preferences.
					unregisterNotifications();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				if (msg != null) {
					if (DebuggConfig.ON) {
						Log.i(TAG, msg);
					}
					// The id is persisted only after the backend answers "OK". Otherwise the
					// preference keeps its previous value.
					AppPreferences.putGcmRegistrationId(mActivity, mRegId);
				} else {
					if (DebuggConfig.ON) {
						Log.e(TAG, "Error activando notificaciones");
					}					
				}
				if (mCallback != null) {
					mCallback.onRegistationStateChange(msg != null);
				}
			}
		}.execute(null, null, null);
	}

	/**
	 * Envia el id de registro obtenido desde Google Cloud Messaging al endpoint
	 * de registro del Backend.
	 */
	private String sendRegistrationIdToBackend() {
		try {
			if (DebuggConfig.ON) {
				Log.i(TAG, "Enviando datos al Backend");
			}	
			ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>();
			parametros.add(new BasicNameValuePair("userToken", AppPreferences.getUserToken(mActivity)));
			// This ANDROID_ID is the same value that sendUnregistrationToBackend sends.
			parametros.add(new BasicNameValuePair("identificadorUnico", getAndroidId()));
			parametros.add(new BasicNameValuePair("androidToken", mRegId));
			if (DebuggConfig.ON) {
				Log.i(TAG, "Android Id: " + getAndroidId());
			}	
			JSONParser parser = new JSONParser(mActivity, JSONParser.POST, JSONParser.JSON_OBJECT);

			JSONObject response = (JSONObject) parser.getJSONFromUrl(mActivity.getString(R.string.url_asociar_notificaciones), parametros);
			if (DebuggConfig.ON) {
				Log.i(TAG, response.toString(2));
			}
			// Success requires "str" to equal "OK". Any other reply, or an exception, makes this
			// method return null.
			if(response != null) {
				if(response.getString("str").equals("OK"))
					return "Dispositivo asociado";
			}
			return null;
		} catch (Exception e) {
			if (DebuggConfig.ON) {
				Log.e(TAG, e.getMessage());
			}	
			return null;
		}
	}

	/**
	 * Elimina el token de Google Cloud Messaging y desasocia el dispositivo
	 * en el Backend.
	 */
	public void unregisterNotifications() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = null;
				try {
					mRegId = AppPreferences.getGcmRegistrationId(mActivity);
					
					InstanceID instanceID = InstanceID
							.getInstance(mActivity);
					
					// The token is named by the sender it was issued for, as in getToken.
					instanceID.deleteToken(SENDER_ID,
							GoogleCloudMessaging.INSTANCE_ID_SCOPE);
					// sendUnregistrationToBackend catches its own exceptions, so only the
					// IOException from deleteToken reaches the catch below.
					msg = sendUnregistrationToBackend();
				} catch (IOException e) {
					if (DebuggConfig.ON) {
						Log.e("Registro Push", "Error :" + e.getMessage());
					}
					msg = null;
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				// The desasociar flag is cleared on both outcomes. The stored registration id is
				// reset to "" only on success.
				if (msg != null) {
					AppPreferences.putDesasociarDispositivo(mActivity, false);
					AppPreferences.putGcmRegistrationId(mActivity , "");
					if(DebuggConfig.ON)
						Log.i(TAG, "Notificaciones desactivadas");
				} else {
					AppPreferences.putDesasociarDispositivo(mActivity, false);
					if (DebuggConfig.ON)
						Log.e(TAG, "Error desasociando dispositivo");
				}
			}
		}.execute(null, null, null);

	}

	private String sendUnregistrationToBackend() {
		String msg = null;
		try {
			// Parsear JSON
			ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>();
			parametros.add(new BasicNameValuePair("userToken", AppPreferences.getUserToken(mActivity)));
			parametros.add(new BasicNameValuePair("identificadorUnico", getAndroidId()));

			JSONParser parser = new JSONParser(mActivity, JSONParser.POST, JSONParser.JSON_OBJECT);

			JSONObject response = (JSONObject) parser.getJSONFromUrl(mActivity.getString(R.string.url_desasociar_notificaciones), parametros);

			if(response != null) {
				if(response.getString("str").equals("OK"))
					return "Dispositivo desasociado";
			}
			return msg;
		} catch (Exception e) {
			e.printStackTrace();
			msg = null;
		}
		return msg;
	}
	
	private String getAndroidId() {
		return Settings.Secure.getString(mActivity
				.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Interface para pasar la informacion de la respuesta de registro hecha
	 * mediante Google Cloud Messaging hasta el Fragmento. De este modo el
	 * usuario es informado si su registro fue o no satisfactorio.
	 * 
	 */
	public interface NotificationsRegistrationListener {

		/**
		 * Metodo que captura los resultados del registro en Google Cloud
		 * Messaging.
		 * 
		 * @param state
		 *            estado del registro
		 */
		public void onRegistationStateChange(Boolean state);

	}

}
