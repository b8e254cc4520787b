/*
 * Keeps string values in one private SharedPreferences file through a single lazily made instance
 * that holds the application context.
 */
package com.rentedex.saas.android.model.uc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The picture picker's saved values (SharedPreferences "uc_config"). */
public class ConfigUtil {
	public static final String C_SELECTED_IMAGES = "selected_images";
	private static ConfigUtil instance;
	private final SharedPreferences sp;

	private ConfigUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("uc_config", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so two first callers cannot make two instances; the context passed on later
	 * calls is ignored.
	 */
	public static synchronized ConfigUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigUtil(context);
		}
		return instance;
	}

	public String get(String key) {
		// A missing key reads as an empty string, not null.
		return sp.getString(key, "");
	}

	public void save(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}
}
