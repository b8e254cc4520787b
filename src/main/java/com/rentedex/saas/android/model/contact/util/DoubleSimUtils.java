package com.rentedex.saas.android.model.contact.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Dual-SIM helper for placing calls: one instance for the application, made on first use from
 * the phone's telephony service.
 */
public class DoubleSimUtils {

	private static DoubleSimUtils instance;
	private final TelephonyManager telephonyManager;

	private DoubleSimUtils(Context context) {
		telephonyManager = (TelephonyManager) context.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static synchronized DoubleSimUtils getInstance(Context context) {
		if (instance == null) {
			instance = new DoubleSimUtils(context);
		}
		return instance;
	}
}
