/*
 * Two display helpers: the pixel width of the activity's default display, and a dp to pixel
 * conversion.
 */
package com.dalsadex.citas.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class LayoutUtil {

	public static int getDeviceWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int dpToPixel(Context context, int dp) {
		// Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 3 dp gives 4.5, which
		// rounds to 5.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
