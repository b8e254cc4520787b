/*
 * Hosts the offline list: onCreate puts an OfflineListFragment, given a "from" argument, into the
 * shared activity_common layout and adds an action-bar return icon that closes the screen.
 */
package com.rentedex.saas.android.model.common.menu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.offline.fragment.OfflineListFragment;

/** 离线列表 */
public class KOffLineActivity extends ActionBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));

		FragmentManager fmanager = getSupportFragmentManager();

		FragmentTransaction ftransaction = fmanager.beginTransaction();

		OfflineListFragment fragment = new OfflineListFragment();
		Bundle bundle = new Bundle();
		// The value is fixed at 2 rather than read from the intent; KCalenderListActivity uses the
		// same key with a default of 1.
		bundle.putInt("from", 2);
		fragment.setArguments(bundle);

		ftransaction.replace(R.id.fl_activity_content, fragment);

		ftransaction.commit();
		m1Bar = this.getM1Bar();
		ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KOffLineActivity.this.finish();
			}
		});
	}
}
