package com.rentedex.saas.android.model.uc.card.ui;

public class UCCardActivity extends com.rentedex.saas.android.model.base.ActionBarBaseActivity {
}
