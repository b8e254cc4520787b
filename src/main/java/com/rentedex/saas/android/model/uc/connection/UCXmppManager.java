package com.rentedex.saas.android.model.uc.connection;

public class UCXmppManager {
}
