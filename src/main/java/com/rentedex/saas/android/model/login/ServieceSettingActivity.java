/*
 * Hosts the login settings screen: onCreate sets the shared content layout, then places a new
 * LoginSettingFragment into its container in one committed transaction.
 */
package com.rentedex.saas.android.model.login;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.login.setting.LoginSettingFragment;

public class ServieceSettingActivity extends ActionBarBaseActivity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);

		FragmentTransaction ftransaction = getSupportFragmentManager()
				.beginTransaction();

		BaseFragment settingFragment = new LoginSettingFragment();
		// replace removes any fragment already in fl_activity_content before adding this one.
		ftransaction.replace(R.id.fl_activity_content, settingFragment);

		ftransaction.commit();
	}
}
