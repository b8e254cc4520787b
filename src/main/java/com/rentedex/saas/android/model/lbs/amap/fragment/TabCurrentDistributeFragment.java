/*
 * Turns the three entry rows of the current-distribution tab into launchers for
 * CurrentDistributeActivity. initView registers the fragment itself as the click listener of each
 * row and prefixes the at-me label with "@". onClick then starts the activity with a "position"
 * extra that depends on which row was tapped.
 */
package com.rentedex.saas.android.model.lbs.amap.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.lbs.amap.activity.CurrentDistributeActivity;

/**
 * LBS 统计分析 当前分布
 */
public class TabCurrentDistributeFragment extends Fragment implements View.OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_current_distribute, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		View tv_all = view.findViewById(R.id.rl_0);
		View tv_authorize = view.findViewById(R.id.rl_1);
		View tv_at = view.findViewById(R.id.rl_2);
		TextView tv_at_me = (TextView) view.findViewById(R.id.tv_at_curr_dis);
		
		// The label is the lbs_at_me resource string with "@" in front of it.
		tv_at_me.setText("@" + getActivity().getResources().getString(R.string.lbs_at_me));
		
		tv_all.setOnClickListener(this);
		tv_authorize.setOnClickListener(this);
		tv_at.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// rl_0, rl_1 and rl_2 map to positions 0, 1 and 2, which are passed under "position".
		// Clicks from any other id fall to the default branch and do nothing.
		switch (v.getId()) {
			case R.id.rl_0:
				Intent intent = new Intent(getActivity(), CurrentDistributeActivity.class);
				intent.putExtra("position", 0);
				getActivity().startActivity(intent);
				break;
			case R.id.rl_1:
				Intent intent2 = new Intent(getActivity(), CurrentDistributeActivity.class);
				intent2.putExtra("position", 1);
				getActivity().startActivity(intent2);
				break;
			case R.id.rl_2:
				Intent intent3 = new Intent(getActivity(), CurrentDistributeActivity.class);
				intent3.putExtra("position", 2);
				getActivity().startActivity(intent3);
				break;
	
			default:
				break;
		}
	}
	
	
}
