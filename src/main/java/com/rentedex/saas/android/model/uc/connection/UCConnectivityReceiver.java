/*
 * Receives connectivity broadcasts for UCNotificationService and reads the currently active
 * network. When that network is connected it asks the service to connect. When there is no active
 * network it asks the service to disconnect. A network that exists but is not yet connected
 * triggers neither call.
 */
package com.rentedex.saas.android.model.uc.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentedex.saas.android.model.common.androidpn.client.LogUtil;
import com.rentedex.saas.android.model.common.utils.LogM;

public class UCConnectivityReceiver extends BroadcastReceiver {
	private static final String LOGTAG = LogUtil.makeLogTag(UCConnectivityReceiver.class);
	
	private UCNotificationService notificationService;
	
	public UCConnectivityReceiver(UCNotificationService notificationService) {
		this.notificationService = notificationService;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogM.i(LOGTAG, "ConnectivityReceiver.onReceive()...");
		String action = intent.getAction();
		LogM.i(LOGTAG, "action=" + action);
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if (networkInfo != null) {
			LogM.i(LOGTAG,"Network Type  = " + networkInfo.getTypeName() + " Network State = " + networkInfo.getState());
			if (networkInfo.isConnected()) {
				LogM.i(LOGTAG, "Network connected");	
				// connect() and disconnect() only queue work on the service's single-thread
				// executor, so this callback returns quickly.
				notificationService.connect();
			}
		} else {
			LogM.i(LOGTAG, "Network unavailable");
			notificationService.disconnect();
		}
	}
	
}
