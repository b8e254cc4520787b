/*
 * Hosts the meeting screen: onCreate asks MultiVersionController for the ViewInfo of
 * CMPMainFragment and has viewGenerator build it. The result is placed into the shared
 * activity_common layout's content frame, and an action-bar return icon closes the activity.
 */
package com.rentedex.saas.android.model.common.menu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.cmp.CMPMainFragment;

/** 工作面板中的会议 */
public class KMettingListActivity extends ActionBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		FragmentManager fmanager = getSupportFragmentManager();

		FragmentTransaction ftransaction = fmanager.beginTransaction();

		ViewInfo viewInfo = MultiVersionController.getViewInfo(CMPMainFragment.class.getName(), null);
		// The fragment is held only locally, so, unlike the document and flow screens, refreshes
		// are not forwarded to it.
		CMPMainFragment fragment = (CMPMainFragment) this.viewGenerator.getView(viewInfo);

		ftransaction.replace(R.id.fl_activity_content, fragment);

		ftransaction.commit();
		m1Bar = this.getM1Bar();
		// m1Bar is the inherited action bar field, filled here before the icon is added.
		ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KMettingListActivity.this.finish();
			}
		});
	}
}
