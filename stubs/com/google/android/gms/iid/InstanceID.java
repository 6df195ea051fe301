/*
 * Stand-in for Google's instance-id client (play-services-iid, not served here): getToken hands
 * out a token per sender and scope, kept in memory, and deleteToken drops the token of that sender
 * and scope.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InstanceID {

	private static InstanceID sInstance;

	private final Map<String, String> mTokens = new HashMap<String, String>();

	public static synchronized InstanceID getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new InstanceID();
		}
		return sInstance;
	}

	public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		String key = authorizedEntity + "/" + scope;
		String token = mTokens.get(key);
		if (token == null) {
			token = UUID.randomUUID().toString();
			mTokens.put(key, token);
		}
		return token;
	}

	public synchronized void deleteToken(String authorizedEntity, String scope) throws IOException {
		mTokens.remove(authorizedEntity + "/" + scope);
	}
}
