/*
 * Shows the document list inside the shared activity_common layout and forwards refresh requests
 * to it. The fragment comes from viewGenerator, using the ViewInfo that MultiVersionController
 * returns for its class name. It is kept in a field so onRefresh can reach it, and the return icon
 * finishes the activity.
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
import com.rentedex.saas.android.model.edoc.fragment.EdocFristListFragment;

/** 工作面板中的公文 */
public class KEdocListActivity extends ActionBarBaseActivity {

	/**
	 * Null until onCreate builds it; onRefresh checks for that.
	 */
	private EdocFristListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));

		FragmentManager fmanager = getSupportFragmentManager();

		FragmentTransaction ftransaction = fmanager.beginTransaction();

		ViewInfo viewInfo = MultiVersionController.getViewInfo(EdocFristListFragment.class.getName(), null);
		// The cast assumes viewGenerator returns an EdocFristListFragment for this ViewInfo.
		fragment = (EdocFristListFragment) this.viewGenerator.getView(viewInfo);

		ftransaction.replace(R.id.fl_activity_content, fragment);

		ftransaction.commit();
		m1Bar = this.getM1Bar();
		ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KEdocListActivity.this.finish();
			}
		});
	}
	
	 /**
	  * The base refresh runs first, then seltype goes to the fragment; the null check covers a
	  * refresh before onCreate has set the field.
	  */
	 @Override
	 public void onRefresh(int seltype){
		 super.onRefresh(seltype);
		 if(fragment!=null){
			 fragment.resultRefesh(seltype);
		 }
	 }
}
