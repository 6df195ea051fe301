/*
 * Static getters and setters over one private SharedPreferences file, holding the login mail and
 * password, a logged-in flag, the user token, the GCM registration id and a device-unlink flag.
 * Each setter commits synchronously, so the value is on disk when it returns. A getter returns ""
 * or false for a key never written.
 */
package com.dalsadex.citas.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsadex.citas.gcm.GCMManager;

/**
 * Values of the private zone kept in the preferences file GCMManager.ARCHIVO_PREFERENCIAS.
 */
public class AppPreferences {

	/**
	 * Stored keys; renaming one makes values already saved under the old name unreadable.
	 */
	private static final String USER_MAIL = "user_mail";
	private static final String USER_PASS = "user_pass";
	private static final String LOGIN_STATUS = "login_status";
	private static final String USER_TOKEN = "user_token";
	private static final String GCM_REGISTRATION_ID = "gcm_registration_id";
	private static final String DESASOCIAR_DISPOSITIVO = "desasociar_dispositivo";

	/**
	 * Looked up on every call; Android returns the same cached instance for the same file name
	 * within the process.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(GCMManager.ARCHIVO_PREFERENCIAS, Context.MODE_PRIVATE);
	}

	public static void putUserData(Context context, String mail, String password) {
		// One editor writes both values, so mail and password are committed together.
		getPreferences(context).edit().putString(USER_MAIL, mail).putString(USER_PASS, password).commit();
	}

	public static String getUserMail(Context context) {
		return getPreferences(context).getString(USER_MAIL, "");
	}

	public static String getUserPass(Context context) {
		return getPreferences(context).getString(USER_PASS, "");
	}

	public static void putLoginStatus(Context context, boolean logged) {
		getPreferences(context).edit().putBoolean(LOGIN_STATUS, logged).commit();
	}

	public static boolean isLogged(Context context) {
		// Defaults to false, so a fresh install reads as logged out.
		return getPreferences(context).getBoolean(LOGIN_STATUS, false);
	}

	public static void putUserToken(Context context, String token) {
		getPreferences(context).edit().putString(USER_TOKEN, token).commit();
	}

	public static String getUserToken(Context context) {
		// An absent token reads as an empty string, not null.
		return getPreferences(context).getString(USER_TOKEN, "");
	}

	public static void putGcmRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(GCM_REGISTRATION_ID, regId).commit();
	}

	public static String getGcmRegistrationId(Context context) {
		return getPreferences(context).getString(GCM_REGISTRATION_ID, "");
	}

	public static void putDesasociarDispositivo(Context context, boolean desasociar) {
		getPreferences(context).edit().putBoolean(DESASOCIAR_DISPOSITIVO, desasociar).commit();
	}

	public static boolean getDesasociarDispositivo(Context context) {
		return getPreferences(context).getBoolean(DESASOCIAR_DISPOSITIVO, false);
	}
}
