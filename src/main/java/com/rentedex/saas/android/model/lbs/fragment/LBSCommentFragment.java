/*
 * Shows a comment string in a padded TextView, taking it from the hosting activity's intent under
 * C_sLBS_CommentKEY. The action bar is titled with the marker string, navigation is hidden, and a
 * return icon on the left finishes the activity.
 */
package com.rentedex.saas.android.model.lbs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;

public class LBSCommentFragment extends BaseFragment {
	/**
	 * Callers put the comment text into the launching intent under this key.
	 */
	public static final String C_sLBS_CommentKEY = "commmentkey";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ActionBarBaseActivity.M1ActionBar m1Bar = ((ActionBarBaseActivity) getActivity()).getM1Bar();
		m1Bar.setHeadTextViewContent(getString(R.string.lbs_marker));
		m1Bar.showNavigation(false);

		ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
				
			}
		});
		
		TextView tv = new TextView(baseActivity);
		// If the intent has no such extra, getStringExtra yields null and the TextView shows
		// nothing.
		tv.setText(getActivity().getIntent().getStringExtra(
				C_sLBS_CommentKEY));
		tv.setTextSize(18);
		tv.setPadding(15, 30, 15, 15);
		return tv;
	}

}
