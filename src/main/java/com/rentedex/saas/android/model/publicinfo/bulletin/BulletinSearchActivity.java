/*
 * Builds the bulletin search screen. On creation it sets up the shared single-container layout,
 * gets the search fragment from the view generator and puts it in that container.
 */
package com.rentedex.saas.android.model.publicinfo.bulletin;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;

/**
 * Hosts the bulletin search. The fragment reads spaceType and typeID from this intent.
 */
public class BulletinSearchActivity extends ActionBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the transaction, because fl_activity_content is in this
		// layout.
		setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		// The fragment is not built with new. A ViewInfo looked up by its class name is passed to
		// the inherited viewGenerator, and the cast expects a BulletinSearchFragment back.
		ViewInfo vi = MultiVersionController.getViewInfo(BulletinSearchFragment.class.getName(), null);
		BulletinSearchFragment searchFragment = (BulletinSearchFragment) viewGenerator.getView(vi);
		// replace removes any fragment already in the container, such as one restored from
		// savedInstanceState, so the container holds only this fragment.
		ftransaction.replace(R.id.fl_activity_content, searchFragment);
		ftransaction.commit();
	}
}
