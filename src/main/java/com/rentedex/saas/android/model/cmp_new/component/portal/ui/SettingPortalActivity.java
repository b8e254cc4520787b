/*
 * Portal-management screen: it sets the bar title to the portal-manager string and places a new
 * SettingPortalFragment in the fl_activity_content container.
 */
package com.rentedex.saas.android.model.cmp_new.component.portal.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.cmp_new.component.ui.CmpBaseActivity;

/**
 * 门户管理界面
 * 
 */
public class SettingPortalActivity extends CmpBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCMPBar().setTitle(getString(R.string.portal_manager));
        // The transaction uses replace rather than add, so a fragment already restored into the
        // container after the activity is recreated is swapped out instead of being stacked under
        // the new one.
        FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
        SettingPortalFragment kuaijieFragment = new SettingPortalFragment();
        ftransaction.replace(R.id.fl_activity_content, kuaijieFragment);
        ftransaction.commit();
    }
}
