package com.rentedex.saas.android.model.common.utils;

/**
 * Small helpers shared by the screens.
 */
public class CommonUtil {

	private static long lastClickTime;

	/** True when called again within 800 ms of the last call (a repeated tap to ignore). */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		long passed = now - lastClickTime;
		lastClickTime = now;
		return passed >= 0 && passed < 800;
	}
}
