/*
 * Hosts the news list: onCreate puts a newly built NewsFragment into the content frame of the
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
import com.rentedex.saas.android.model.publicinfo.news.NewsFragment;

public class KNewListActivity extends ActionBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));

		FragmentManager fmanager = getSupportFragmentManager();

		FragmentTransaction ftransaction = fmanager.beginTransaction();

		// Built directly rather than through viewGenerator, and given no arguments.
		NewsFragment fragment = new NewsFragment();

		ftransaction.replace(R.id.fl_activity_content, fragment);

		ftransaction.commit();
		m1Bar = this.getM1Bar();
		ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KNewListActivity.this.finish();
			}
		});
	}
}
