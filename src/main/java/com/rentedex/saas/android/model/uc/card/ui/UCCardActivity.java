/*
 * Shows a contact card's detail screen. onCreate sets the shared one-pane layout and puts into its
 * content frame the fragment that the multi-version view generator makes for
 * UCCardDetailFragment's class name.
 */
package com.rentedex.saas.android.model.uc.card.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;

/** Shows a received contact card (extras "cardInfo", "UC_JID") in UCCardDetailFragment. */
public class UCCardActivity extends ActionBarBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		// The view info is keyed by the fragment's class name. The view the generator makes for it
		// is cast to BaseFragment before it is placed.
		ViewInfo vi = MultiVersionController.getViewInfo(UCCardDetailFragment.class.getName(), null);
		ftransaction.replace(R.id.fl_activity_content, (BaseFragment) viewGenerator.getView(vi));
		ftransaction.commit();
	}
}
