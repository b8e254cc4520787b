/*
 * Stand-in for the push service SDK's PushSettings: only the debug switch the app calls.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {
	private static boolean debugMode;

	public static void enableDebugMode(Context context, boolean debugEnabled) {
		debugMode = debugEnabled;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}
}
