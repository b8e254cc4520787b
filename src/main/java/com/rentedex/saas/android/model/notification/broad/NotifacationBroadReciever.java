package com.rentedex.saas.android.model.notification.broad;

import com.rentedex.saas.android.model.text.textBroadReciever;

/**
 * The in-app notice receiver (action com.rentedex.mobile.notifacation, registered by its users).
 * Its extras and listener are those of textBroadReciever.
 */
public class NotifacationBroadReciever extends textBroadReciever {

	public NotifacationBroadReciever(NotifacationBroadLisener lis) {
		super(lis);
	}
}
