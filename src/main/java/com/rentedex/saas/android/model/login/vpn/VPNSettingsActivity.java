/*
 * Hosts the VPN settings screen: it loads the shared activity_common layout and places a new
 * VPNSettingsFragment into its content frame.
 */
package com.rentedex.saas.android.model.login.vpn;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;

/**
 * vpn的界面入口，包含一个Fragment作为主界面
 * 
 */
public class VPNSettingsActivity extends ActionBarBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		// The first two animations play as the fragment enters and the old content leaves; the two
		// system slide animations are the ones used on pop.
		ftransaction.setCustomAnimations(R.anim.reght_in, R.anim.laft_out, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		BaseFragment ll;
		ll = new VPNSettingsFragment();
		ftransaction.replace(R.id.fl_activity_content, ll);
		ftransaction.commit();

	}
}
