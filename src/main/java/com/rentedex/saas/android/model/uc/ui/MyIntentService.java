package com.rentedex.saas.android.model.uc.ui;

public class MyIntentService extends android.app.IntentService {
}
