/*
 * Shows the search over check-ins that mention the user. onCreate builds AtmeSearchFramgent
 * through viewGenerator from the view info MultiVersionController gives for its class name, then
 * commits it into the shared content frame.
 */
package com.rentedex.saas.android.model.lbs.amap.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.lbs.amap.fragment.AtmeSearchFramgent;

/**
 * @我的签到搜索: 承载 AtmeSearchFramgent (typeID、title 由 intent 传入)。
 */
public class AtmeSearchActivity extends ActionBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo vi = MultiVersionController.getViewInfo(AtmeSearchFramgent.class.getName(), null);
		// The generated view must be an AtmeSearchFramgent, or the cast throws ClassCastException.
		ftransaction.replace(R.id.fl_activity_content, (AtmeSearchFramgent) viewGenerator.getView(vi));
		ftransaction.commit();
	}
}
