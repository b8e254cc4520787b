/*
 * Shows the flow list inside the shared activity_common layout and passes refresh requests on to
 * it. The fragment is produced by viewGenerator from the ViewInfo MultiVersionController gives for
 * FlowListFragment. It is held in a field so onRefresh can reach it, and the return icon finishes
 * the screen.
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
import com.rentedex.saas.android.model.flow.fragment.FlowListFragment;

/** 工作面板中的协同 */
public class KFlowListActivity extends ActionBarBaseActivity {
	/**
	 * Stays null until onCreate assigns it.
	 */
	private FlowListFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));

		FragmentManager fmanager = getSupportFragmentManager();

		FragmentTransaction ftransaction = fmanager.beginTransaction();

		ViewInfo viewInfo = MultiVersionController.getViewInfo(FlowListFragment.class.getName(), null);
		// The cast holds only if viewGenerator returns a FlowListFragment for this ViewInfo.
		fragment = (FlowListFragment) this.viewGenerator.getView(viewInfo);

		ftransaction.replace(R.id.fl_activity_content, fragment);

		ftransaction.commit();
		m1Bar = this.getM1Bar();
		ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KFlowListActivity.this.finish();
			}
		});
	}
	
	 /**
	  * seltype is handled by the base class first and then handed to the fragment, skipped if the
	  * fragment has not been created yet.
	  */
	 @Override
	 public void onRefresh(int seltype){
		 super.onRefresh(seltype);
		 if(fragment!=null){
			 fragment.resultRefesh(seltype);
		 }
	 }
}
