/*
 * Puts a VCardScanDetailFragment into the shared activity_common layout and does nothing else. The
 * fragment is built through MultiVersionController and the generator inherited from
 * ActionBarBaseActivity, not with new.
 */
package com.rentedex.saas.android.model.common.scan;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;

/**
 * Hosts VCardScanDetailFragment, which reads the scanned card's fields from this activity's
 * Intent and saves them to the private address book.
 */
public class VCardScanDetailActivity extends ActionBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		// The ViewInfo is looked up by the fragment's class name. The cast below holds only if the
		// generator returns a VCardScanDetailFragment for that name.
		ViewInfo viewInfo = MultiVersionController.getViewInfo(VCardScanDetailFragment.class.getName(), null);
		VCardScanDetailFragment fragment = (VCardScanDetailFragment) viewGenerator.getView(viewInfo);
		// replace removes whatever fragment fl_activity_content already holds before adding this
		// one.
		ftransaction.replace(R.id.fl_activity_content, fragment);
		ftransaction.commit();
	}
}
