/*
 * Reports whether the device has an active network that is connected. Returns false when the
 * context is null, when there is no ConnectivityManager, or when there is no active network.
 */
package com.rentedex.m1.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态.
 */
public class NetworkUtiles {

	/** 当前是否有可用的网络连接. */
	public static boolean checkNetActive(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// An active network that is still connecting counts as false.
		return info != null && info.isConnected();
	}
}
