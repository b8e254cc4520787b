/*
 * Screen for typing supplementary text, returning it to the caller. The launching intent's "num"
 * extra sets the character limit: -1 lifts it to 100000 and turns counting off. The done button
 * returns the text under "content" with result code 1011. The close button finishes with no result
 * set.
 */
package com.rentedex.saas.android.model.common.form.relatedform;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.form.view.FM1EditText;

public class AppendTextFragment extends BaseFragment {

	private FM1EditText et;
	public static final int C_iAppendText_Result = 1011;
	public static final String C_sAppendTextContent_key = "content";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The edit text alone is the fragment's whole view, which onCreateView returns.
		et = new FM1EditText(getActivity());
		et.setGravity(Gravity.TOP);
		et.setBackgroundResource(R.drawable.bg_set_label);
		ActionBarBaseActivity a = (ActionBarBaseActivity) getActivity();
		ActionBarBaseActivity.M1ActionBar m1Bar = a.getM1Bar();
		m1Bar.showNavigation(false);
		m1Bar.setHeadTextViewContent(getString(R.string.content_add));
		Button rightButton = m1Bar.addRightButton(getString(R.string.content_done));
		ImageView leftImageButton = m1Bar
				.addLaftIconButton(((R.drawable.ic_banner_close)));
		// Defaults to 0 when the extra is absent, which leaves max at 0.
		final int count = getActivity().getIntent()
				.getIntExtra("num", 0);
		boolean iscount = true;
		int max = count;
		// -1 means no limit
		if (count == -1) {
			max = 100000;
			iscount = false;
		}
		et.setContentNumber(
				getResources().getString(R.string.common_input_replyOpinion),
				max, iscount, new FM1EditText.InterfaceEt() {
					@Override
					public void editTextTodo() {
						sendNotifacationBroad(getString(R.string.content_inputmost) + count + getString(R.string.content_zi));
					}
				}, new FM1EditText.InterfaceEtOnTouch() {
					@Override
					public void etTouch() {
					}
				});
		leftImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(C_sAppendTextContent_key, et.getText().toString());
				// The custom result code 1011, not RESULT_OK, is what the caller must match to
				// read the text.
				getActivity().setResult(C_iAppendText_Result, intent);
				getActivity().finish();
			}
		});
		return et;
	}

}
