/*
 * Shows a single archive's details. onCreate loads the shared activity_common layout and fills its
 * content area with an ArchiveContentFragment obtained through MultiVersionController and
 * viewGenerator. It then titles the action bar and adds a back button that closes the screen.
 */
package com.rentedex.saas.android.model.archive;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.archive.fragment.ArchiveContentFragment;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;

public class ArchiveContentActivity extends ActionBarBaseActivity {

	/**
	 * Kept from getM1Bar() so the title and the left button are set on the same bar.
	 */
	private M1ActionBar m1Bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo vi = MultiVersionController.getViewInfo(ArchiveContentFragment.class.getName(), null);
		ArchiveContentFragment contentFragment = (ArchiveContentFragment)viewGenerator.getView(vi);
		// replace clears any fragment already in fl_activity_content, so only this one remains
		// there.
		ftransaction.replace(R.id.fl_activity_content, contentFragment);
		ftransaction.commit();
		m1Bar = getM1Bar();
		m1Bar.setHeadTextViewContent(getString(R.string.archive_detail));
		ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		
		});
	}
}
