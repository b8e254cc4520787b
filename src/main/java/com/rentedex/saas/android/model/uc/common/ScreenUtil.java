/*
 * Reads the display's width and height in pixels and its density from the context's resources.
 * Nothing is cached, so each call returns the current metrics.
 */
package com.rentedex.saas.android.model.uc.common;

import android.content.Context;

/** Screen size and density. */
public class ScreenUtil {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
