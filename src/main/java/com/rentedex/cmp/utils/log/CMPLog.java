/*
 * Static wrappers over android.util.Log at verbose, debug and info levels, with "CMP" as the
 * default tag; String.valueOf makes a null message log as "null".
 */
package com.rentedex.cmp.utils.log;

import android.util.Log;

/**
 * CMP日志
 */
public final class CMPLog {

	private static final String TAG = "CMP";

	private CMPLog() {
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
