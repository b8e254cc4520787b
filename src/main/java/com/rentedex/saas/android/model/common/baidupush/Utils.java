/*
 * Helpers for push setup: reading a string meta-data value from the application's manifest entry,
 * and keeping a bound flag in the private SharedPreferences file "pushService".
 */
package com.rentedex.saas.android.model.common.baidupush;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 推送用的小工具：读清单中的 meta-data（如 api_key），记录是否已绑定推送。
 */
public class Utils {
	private static final String C_sPrefs = "pushService";
	private static final String C_sBindFlag = "bind_flag";

	/** 清单 application 下 meta-data 的值，没有时为 null */
	public static String getMetaValue(Context context, String metaKey) {
		// Null inputs, a missing package, no meta-data, or a key that is absent or not a string
		// all give null.
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean hasBind(Context context) {
		// Reads false until setBind stores true.
		return context.getSharedPreferences(C_sPrefs, Context.MODE_PRIVATE).getBoolean(C_sBindFlag, false);
	}

	public static void setBind(Context context, boolean flag) {
		SharedPreferences.Editor editor = context.getSharedPreferences(C_sPrefs, Context.MODE_PRIVATE).edit();
		editor.putBoolean(C_sBindFlag, flag);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
