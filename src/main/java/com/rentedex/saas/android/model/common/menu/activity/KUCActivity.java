/*
 * Hosts the contact history list: onCreate gets HistoryContactListFragment's ViewInfo from
 * MultiVersionController and has viewGenerator build the fragment. It is placed into the content
 * frame of the shared activity_common layout, and an action-bar return icon closes the screen.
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
import com.rentedex.saas.android.model.uc.ui.HistoryContactListFragment;

/** 通信录 */
public class KUCActivity extends ActionBarBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		FragmentManager fmanager = getSupportFragmentManager();

		FragmentTransaction ftransaction = fmanager.beginTransaction();

		ViewInfo viewInfo = MultiVersionController.getViewInfo(HistoryContactListFragment.class.getName(), null);
		// The cast assumes viewGenerator returns a HistoryContactListFragment; the fragment is not
		// kept, so nothing refreshes it later.
		HistoryContactListFragment fragment = (HistoryContactListFragment) viewGenerator.getView(viewInfo);

		ftransaction.replace(R.id.fl_activity_content, fragment);

		ftransaction.commit();
		m1Bar = this.getM1Bar();
		// Adds the icon to m1Bar, the action bar obtained on the line above.
		ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KUCActivity.this.finish();
			}
		});
	}
}
