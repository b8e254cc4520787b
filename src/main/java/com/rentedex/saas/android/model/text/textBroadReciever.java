/*
 * Receives broadcasts carrying a text and a type and hands both to a listener given at
 * construction. The extra keys and type values are public constants, so senders and ViewText use
 * the same names.
 */
package com.rentedex.saas.android.model.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class textBroadReciever extends BroadcastReceiver {
	public static final String C_sNotifacationBroad_Intent = "com.rentedex.mobile.test.notifacation";
	public static String C_sNotifacationBroad_Content = "content";
	public static final int C_iNotifacationBroad_Type_Common = 1;
	public static final int C_iNotifacationBroad_Type_App = 2;
	public static final int C_iNotifacationBroad_Type_UC = 3;
	public static final String C_iNotifacationBroad_Type = "notifacation_type";
	private NotifacationBroadLisener notifacationLisener;

	public textBroadReciever(NotifacationBroadLisener lis) {
		notifacationLisener = lis;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Null when the sender omitted the content extra; the listener receives it as is.
		String content = intent.getStringExtra(C_sNotifacationBroad_Content);
		// A missing type extra falls back to the common type, value 1.
		int type = intent.getIntExtra(C_iNotifacationBroad_Type, C_iNotifacationBroad_Type_Common);
		notifacationLisener.recievedBroad(content, type);
	}

	public interface NotifacationBroadLisener {
		public void recievedBroad(String content, int type);
	}

}
