/*
 * Watches telephony data-connection changes and asks the notification service to connect each time
 * mobile data reports DATA_CONNECTED. All other states are only logged.
 */
package com.rentedex.saas.android.model.uc.connection;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.rentedex.saas.android.model.common.androidpn.client.LogUtil;
import com.rentedex.saas.android.model.common.utils.LogM;

/** Reconnects the chat when the phone's data connection comes back. */
public class UCPhoneStateChangeListener extends PhoneStateListener {
	private static final String LOGTAG = LogUtil.makeLogTag(UCPhoneStateChangeListener.class);

	private final UCNotificationService notificationService;

	public UCPhoneStateChangeListener(UCNotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
		LogM.i(LOGTAG, "onDataConnectionStateChanged() state=" + state);
		if (state == TelephonyManager.DATA_CONNECTED) {
			notificationService.connect();
		}
	}
}
