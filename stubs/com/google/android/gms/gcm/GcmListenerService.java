/*
 * Stand-in for Google's push client (play-services-gcm, not served here; the on-device service it
 * talks to is not here either). A push reaches onMessageReceived(from, data) when the service is
 * started with an intent whose extras carry it: "from" and the push's own keys (e.g. "message").
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	public void onMessageReceived(String from, Bundle data) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null) {
			onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
