package com.rentedex.saas.android.model.uc.group.ui;

public class UCGroupListActivity extends com.rentedex.saas.android.model.base.ActionBarBaseActivity {
}
