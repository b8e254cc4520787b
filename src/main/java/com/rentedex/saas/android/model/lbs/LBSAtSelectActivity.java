/*
 * Activity that hosts the selector fragment to pick people to @-mention, titled "@选人". The
 * fragment comes from MultiVersionController's view info and the inherited viewGenerator. It
 * replaces whatever is in the shared content container, and the transaction is committed after the
 * title is set.
 */
package com.rentedex.saas.android.model.lbs;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.selector.SelectorFragment;

public class LBSAtSelectActivity extends ActionBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_common"));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ftransaction = fm.beginTransaction();
        ViewInfo vi = MultiVersionController.getViewInfo(SelectorFragment.class
				.getName(),null);
        SelectorFragment selectorFragment = (SelectorFragment) viewGenerator
				.getView(vi);
        ftransaction.replace(R.id.fl_activity_content, selectorFragment);
        setTitle("@选人");
        ftransaction.commit();
	}
	
}
