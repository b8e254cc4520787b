/*
 * Lists preset phrases from the lbs_arr_regulary array resource. Tapping one returns that phrase
 * to the caller under C_iLBSRegular_textKEY with result code C_iLBSRegular_result, then finishes
 * the activity. The action bar shows the regular-phrases title with a return icon that also
 * finishes the activity, but without a result.
 */
package com.rentedex.saas.android.model.lbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;

/**
 * 常用语
 */
public class LBSRegularFragment extends BaseFragment {

	/**
	 * Passed as the result code instead of RESULT_OK, so the caller must test for 1012.
	 */
	public static final int C_iLBSRegular_result = 1012;
	public static final String C_iLBSRegular_textKEY = "textKEY";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* 设置标题及返回按键 */
		ActionBarBaseActivity.M1ActionBar m1Bar = ((ActionBarBaseActivity) getActivity()).getM1Bar();
		m1Bar.setHeadTextViewContent(getString(R.string.coll_replyopin_regular));
		m1Bar.showNavigation(false);

		ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// The list is the fragment's whole view, with no layout file.
		ListView listview = new ListView(baseActivity);
		
		// The rows use the platform's single-line item layout, with text1 as the text field, so
		// row position equals the array index.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(baseActivity, android.R.layout.simple_list_item_1, android.R.id.text1, getResources()
				.getStringArray(R.array.lbs_arr_regulary));
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in= new Intent();
				// The array is fetched again here. It is the same resource the adapter uses, so
				// position picks the text of the tapped row.
				in.putExtra(C_iLBSRegular_textKEY, getResources()
						.getStringArray(R.array.lbs_arr_regulary)[position]);
				// The result is set on baseActivity and the activity is finished straight away, so
				// the caller receives the phrase at once.
				baseActivity.setResult(C_iLBSRegular_result, in);
				baseActivity.finish();
			}
		});
		return listview;
	}
}
