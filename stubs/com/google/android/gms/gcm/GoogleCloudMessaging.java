/*
 * Stand-in for Google's push client (play-services-gcm, not served here): only the members the
 * app calls.
 */
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {

	public static final String INSTANCE_ID_SCOPE = "GCM";

	private static GoogleCloudMessaging sInstance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleCloudMessaging();
		}
		return sInstance;
	}
}
