/*
 * Shows the check-in screen. onCreate builds LBSSignInFragment through viewGenerator from the view
 * info MultiVersionController gives for its class name, and commits it into the content frame of
 * activity_common.
 */
package com.rentedex.saas.android.model.lbs;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.lbs.fragment.LBSSignInFragment;

/**
 * 签到: 承载 LBSSignInFragment, 其结果(照片、常用语、@人员、录音)经本页 onActivityResult 转给它。
 */
public class LBSSingnInActivity extends ActionBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo vi = MultiVersionController.getViewInfo(LBSSignInFragment.class.getName(), null);
		// replace leaves this fragment alone in the frame; the cast fails with ClassCastException
		// for any other view type.
		ftransaction.replace(R.id.fl_activity_content, (LBSSignInFragment) viewGenerator.getView(vi));
		ftransaction.commit();
	}
}
