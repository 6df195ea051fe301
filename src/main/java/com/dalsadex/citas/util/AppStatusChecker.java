/*
 * Decides whether the app's own process is in the foreground by scanning the running processes for
 * one named like the package with foreground importance.
 */
package com.dalsadex.citas.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether the app's screens are in the foreground.
 */
public class AppStatusChecker {

	private Context mContext;

	public AppStatusChecker(Context context) {
		mContext = context;
	}

	public boolean appIsRunning() {
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		// The system may return null, which counts as not running.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(mContext.getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
