/*
 * Shows the new-affair menu of four creation types and reports the one chosen through
 * notifaInterface as a type string. The action bar is retitled, navigation is hidden, and the
 * right-hand button becomes a close button that finishes the host activity.
 */
package com.rentedex.saas.android.model.flow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;

public class FlowNewMenuFragment extends BaseFragment implements
		View.OnClickListener {
	private View view;
	private TextView standardNew, phoneNew, voiceNew, templateNew;
	LayoutInflater layoutInflater = null;
	private View imgClose;
	// 类型
	public final static String C_sNewFlowType_standardNew = "standardNew";// 普通新建
	public final static String C_sNewFlowType_phoneNew = "phoneNew";// 手机型新建
	public final static String C_sNewFlowType_voiceNew = "voiceNew";// 语音型新建
	public final static String C_sNewFlowType_templateNew = "templateNew";// 模版型新建

	private ActionBarBaseActivity.M1ActionBar m1Bar;
	private ActionBarBaseActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_flow_new, null);
		// The root view gets this listener as well, but its clicks match no case below and do
		// nothing.
		view.setOnClickListener(this);
		standardNew = (TextView) view
				.findViewById(R.id.tv_flownew_standard);
		standardNew.setOnClickListener(this);
		phoneNew = (TextView) view.findViewById(R.id.tv_flownew_phone);
		phoneNew.setOnClickListener(this);
		voiceNew = (TextView) view.findViewById(R.id.tv_flownew_voice);
		voiceNew.setOnClickListener(this);
		templateNew = (TextView) view
				.findViewById(R.id.tv_flownew_template);
		templateNew.setOnClickListener(this);

		activity = (ActionBarBaseActivity) getActivity();
		m1Bar = activity.getM1Bar();
		m1Bar.setHeadTextViewContent(getResources().getString(
				R.string.coll_newAffair));
		m1Bar.showNavigation(false);
		m1Bar.cleanRight();
		imgClose = m1Bar.getRightBarButton();
		imgClose.setBackgroundResource(R.drawable.ic_banner_close);
		imgClose.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Each option is forwarded only if notifaInterface has been set; otherwise the click is
		// ignored.
		switch (v.getId()) {
		case R.id.tv_flownew_standard:
			if (notifaInterface != null) {
				notifaInterface
						.notifaMainActivity(C_sNewFlowType_standardNew);
			}
			break;
		case R.id.tv_flownew_phone:
			if (notifaInterface != null) {
				notifaInterface.notifaMainActivity(C_sNewFlowType_phoneNew);
			}
			break;
		case R.id.tv_flownew_voice:
			if (notifaInterface != null) {
				notifaInterface.notifaMainActivity(C_sNewFlowType_voiceNew);
			}
			break;
		case R.id.tv_flownew_template:
			if (notifaInterface != null) {
				notifaInterface
						.notifaMainActivity(C_sNewFlowType_templateNew);
			}
			break;
		}
		// 关闭按钮
		if (v == imgClose) {
			activity.finish();
		}
	}
}
