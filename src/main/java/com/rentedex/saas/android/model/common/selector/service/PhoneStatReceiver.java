/*
 * Passes the number of each outgoing call to a listener. The no-argument constructor leaves the
 * listener null, so an instance built that way, for example by the system from the manifest,
 * ignores every broadcast. Only an instance given a listener reports anything.
 */
package com.rentedex.saas.android.model.common.selector.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentedex.saas.android.model.common.selector.listener.MyPhoneListener;

/**
 * 拨出电话的广播：把拨出的号码交给监听者（来电识别服务据此显示同事信息）。
 */
public class PhoneStatReceiver extends BroadcastReceiver {
	private MyPhoneListener listener;

	public PhoneStatReceiver() {
	}

	public PhoneStatReceiver(MyPhoneListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction()) && listener != null) {
			// The extra is handed on as it is, including null when the broadcast lacks it.
			listener.success(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
		}
	}
}
