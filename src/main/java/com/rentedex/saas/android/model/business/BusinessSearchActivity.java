/*
 * Hosts the business search list fragment in the common container layout. The fragment is created
 * through MultiVersionController and viewGenerator and receives the intent's "data" bundle as
 * arguments. Refresh calls and activity results are forwarded to that fragment.
 */
package com.rentedex.saas.android.model.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.business.fragment.BusinessListSerachFragment2;

public class BusinessSearchActivity extends ActionBarBaseActivity {

	private BusinessListSerachFragment2 tFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);

		FragmentTransaction ftransaction = getSupportFragmentManager()
				.beginTransaction();

		ViewInfo viewInfo = MultiVersionController.getViewInfo(
				BusinessListSerachFragment2.class.getName(), null);
		tFragment = (BusinessListSerachFragment2) viewGenerator
				.getView(viewInfo);
		tFragment.setArguments(this.getIntent().getBundleExtra("data"));

		ftransaction.replace(R.id.fl_activity_content, tFragment);
		ftransaction.commit();
	}

	@Override
	public void onRefresh(int requestCode) {
		super.onRefresh(requestCode);
		if (tFragment != null) {
			// refreshPrePage(true) runs after the fragment refresh, and it runs even when no
			// fragment exists.
			tFragment.resultRefesh(requestCode);
		}
		refreshPrePage(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded after the base class handles them, so the fragment sees every
		// request code this activity receives.
		if (tFragment != null) {
			tFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
