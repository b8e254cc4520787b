/*
 * Static helpers with no state of their own: a density-based conversion from dp to pixels, string
 * reads and writes in one private preference file, and a check that external storage is mounted.
 */
package com.rentedex.saas.android.model.uc.common;

import android.content.Context;
import android.os.Environment;

/** Small helpers of the chat screens: dp to px, the chat's key/value store, SD card state. */
public class CommonUtil {
	private static final String SP_NAME = "UC_CACHE";

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 11 dp at density
		// 1.5 is 16.5, plus 0.5 gives 17 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String readSpValue(Context context, String key, String defValue) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void writeSpValue(Context context, String key, String value) {
		// commit writes the change synchronously on the calling thread. Its boolean result is
		// ignored.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static boolean sdCardIsAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
