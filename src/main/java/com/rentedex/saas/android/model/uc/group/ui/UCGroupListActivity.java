/*
 * Hosts the group discussion list. onCreate sets the shared one-pane layout and puts into its
 * content frame the fragment that the multi-version view generator makes for UCGroupListFragment's
 * class name.
 */
package com.rentedex.saas.android.model.uc.group.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;

/** The list of my group discussions (extra "UC_JID"), in UCGroupListFragment. */
public class UCGroupListActivity extends ActionBarBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		// The view info is keyed by the fragment's class name. The generated view is cast to
		// BaseFragment before it replaces the frame's content.
		ViewInfo vi = MultiVersionController.getViewInfo(UCGroupListFragment.class.getName(), null);
		ftransaction.replace(R.id.fl_activity_content, (BaseFragment) viewGenerator.getView(vi));
		ftransaction.commit();
	}
}
