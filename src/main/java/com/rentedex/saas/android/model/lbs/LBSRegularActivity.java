/*
 * Shows the common-phrases screen. onCreate builds LBSRegularFragment through viewGenerator from
 * the view info MultiVersionController gives for its class name, then commits it into the shared
 * layout's content frame.
 */
package com.rentedex.saas.android.model.lbs;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.lbs.fragment.LBSRegularFragment;

/**
 * 签到常用语: 承载 LBSRegularFragment。
 */
public class LBSRegularActivity extends ActionBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo vi = MultiVersionController.getViewInfo(LBSRegularFragment.class.getName(), null);
		// replace removes any fragment already in fl_activity_content before adding this one.
		ftransaction.replace(R.id.fl_activity_content, (LBSRegularFragment) viewGenerator.getView(vi));
		ftransaction.commit();
	}
}
