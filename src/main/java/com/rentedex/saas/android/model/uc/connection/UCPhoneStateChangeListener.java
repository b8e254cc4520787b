package com.rentedex.saas.android.model.uc.connection;

public class UCPhoneStateChangeListener extends android.telephony.PhoneStateListener {
}
