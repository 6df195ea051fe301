/*
 * Handles each incoming push message by parsing the JSON held under the "message" extra into mData
 * and branching on its "tipo" field: "M" is a message, "T" a treatment, and anything else an
 * appointment. A receipt status goes back to the backend for each kind. A cancelled appointment is
 * removed locally, but only while the app is running. Only "M" payloads are appended to a stored
 * list capped at 30 entries. Every parsed payload ends in a notification whose tap starts
 * NotificationIntentService with the same id, tipo and estado fields.
 */
package com.dalsadex.citas.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.EstadoCitaTask;
import com.dalsadex.citas.model.Mensaje;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.util.AppStatusChecker;
import com.dalsadex.citas.util.SerializationUtil;
import com.google.android.gms.gcm.GcmListenerService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMListenerService extends GcmListenerService {

	private static final String TAG = "GcmIntentService";
	public static final int NOTIFICATION_ID = 1;

	private String mFrom;
	/**
	 * Payload of the message being handled; every helper reads it, so they only work after
	 * onMessageReceived has set it.
	 */
	private JSONObject mData;

	/*
	 * (non-Javadoc)
	 * @see com.google.android.gms.gcm.GcmListenerService#onMessageReceived(java.lang.String, android.os.Bundle)
	 */
	@Override
	public void onMessageReceived(String from, Bundle data) {
		super.onMessageReceived(from, data);

			
		mFrom = from;

		try {
			// If the value is not valid JSON, the catch below skips status reporting, saving and
			// the notification.
			mData = new JSONObject(data.getString("message"));
		
			//Actualizar notificacion
			if(isMensaje())
				new SendStatusMensajeTask(this, SendStatusMensajeTask.TYPE_MENSAJE).execute(getField("id"), "R");
            else if(isTratamiento())
				new SendStatusMensajeTask(this, SendStatusMensajeTask.TYPE_TRATAMIENTO).execute(getField("id"), "RECIBIDO");
			else {
				//Actualizar estado de la cita
				String id = getField("id");
				// Reached for any tipo other than "M" or "T", including a missing one, since
				// getField then returns an empty string.
				new EstadoCitaTask(this, id, "RECIBIDO").execute();
				
				//Cita cancelada: se elimina si la app esta abierta
				if(getField("estado").equals("B")) {
					// The local copy is deleted only while the app runs; otherwise the cancelled
					// appointment stays stored.
					AppStatusChecker checker = new AppStatusChecker(this);
					if(checker.appIsRunning())
						Usuario.getInstance(this).deleteCitaWithId(id);
				}
			}
			
			//Guardar mensaje
			saveMessage();
			
			showNotification();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	private void saveMessage() {
		//Registrando mensaje
		if(isMensaje()) {
			String mensaje = getField("mensaje");
			String id = getField("id");
			
			//Guardar el mensae
			ArrayList<Mensaje> mensajes = SerializationUtil.loadArrayList(this, "mensajes.mecitas");
			//Formatear la fecha
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			
			// The timestamp is the receipt time on the device, formatted as day/month/year
			// hours:minutes:seconds.
			mensajes.add(new Mensaje(format.format(calendar.getTime()), id, mensaje));
			
			//Solo se guardan 30 mensajes
			if(mensajes.size() > 30)
				mensajes.remove(0);
			
			// The list grows by one per saved message, and the oldest entry at index 0 is dropped
			// once the size passes 30; for example, 31 entries become 30 before the list is
			// written back.
			SerializationUtil.saveObject(this, "mensajes.mecitas", mensajes);
		}
	}
	
	private boolean isMensaje() {
		return getField("tipo").equals("M");
	}
	
	private boolean isTratamiento() {
		return getField("tipo").equals("T");
	}
	
	
	/**
	 * A missing field yields an empty string instead of an exception, so the equals checks on
	 * "tipo" and "estado" simply fail.
	 */
	private String getField(String field) {
		String value = "";
		try {
			value = mData.getString(field);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Put the GCM message into a notification and post it.
	 */
	private void showNotification() {
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		String msg = getField("mensaje");
		
		//Id de la notificacion
		long id = System.currentTimeMillis();
		try {
			// The notification id is the payload id, or the current time when "id" is absent.
			// Notifying with the same int id replaces an earlier notification, while distinct ids
			// stack.
			id = Long.valueOf(mData.getString("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this).setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.drawable.ic_push_small)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_push))
				.setContentTitle("Eye Vega")
				.setContentText(msg)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setAutoCancel(true);

		builder.setContentIntent(getPendingIntent());
		// The cast keeps only the low 32 bits of the long id.
		notificationManager.notify((int) id, builder.build());
	}

	
	private PendingIntent getPendingIntent() {
		Intent serviceIntent = new Intent(getApplicationContext(), NotificationIntentService.class);
		serviceIntent.putExtra("id", getField("id"));
		serviceIntent.putExtra("tipo", getField("tipo"));
		serviceIntent.putExtra("estado", getField("estado"));
		
		// Because the request code comes from the current time, each notification normally gets
		// its own PendingIntent. FLAG_UPDATE_CURRENT would overwrite the extras only if two codes
		// collided.
		return PendingIntent.getService(getApplicationContext(),
                (int) System.currentTimeMillis(), serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
