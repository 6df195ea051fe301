/*
 * Logs a user out from any activity: it unregisters push notifications, drops the cached Usuario
 * instance, then opens LoginActivity and finishes the caller.
 */
package com.dalsadex.citas.login;

import android.app.Activity;
import android.content.Intent;

import com.dalsadex.citas.gcm.GCMManager;
import com.dalsadex.citas.model.Usuario;

public class UsuarioLogin {

	public static void logout(Activity activity){
		GCMManager gcmManager = new GCMManager(activity);
		gcmManager.unregisterNotifications();
		
		Usuario.removeInstance();
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}
}
