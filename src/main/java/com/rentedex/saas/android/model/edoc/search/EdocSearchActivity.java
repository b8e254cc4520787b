/*
 * Shows an EdocSearchFragment, made by the multi-version view generator, in the shared content
 * frame, and passes refresh requests on to it. Apart from onCreate the only work is forwarding
 * onRefresh, after the base class has handled it.
 */
package com.rentedex.saas.android.model.edoc.search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;

/**
 * Hosts the document search. The fragment reads affairState and edocType from this intent.
 */
public class EdocSearchActivity extends ActionBarBaseActivity {

	private EdocSearchFragment searchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout id is resolved from its name at run time.
		setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo vi = MultiVersionController.getViewInfo(EdocSearchFragment.class.getName(), null);
		searchFragment = (EdocSearchFragment) viewGenerator.getView(vi);
		ftransaction.replace(R.id.fl_activity_content, searchFragment);
		ftransaction.commit();
	}

	@Override
	public void onRefresh(int requestCode) {
		super.onRefresh(requestCode);
		// The field is set in onCreate, so the check only covers a refresh arriving before that;
		// the request code reaches the fragment first, then refreshPrePage(true) is called.
		if (searchFragment != null) {
			searchFragment.resultRefesh(requestCode);
			refreshPrePage(true);
		}
	}
}
