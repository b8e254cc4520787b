/*
 * Runs the parent's sendTo first, which saves the menu and finishes the activity. Then, when a
 * listener is set, it tells that listener the pick was confirmed.
 */
package com.rentedex.saas.android.model.common.menu.fragment;

import com.rentedex.saas.android.model.business.BusinessShowActivity;

/**
 * 业务表单快捷方式（BusinessShowActivity 类型 6）：与隐藏文件夹同一列表，选中一项后放回应用菜单，
 * 并以“确定”通知宿主页面关闭。
 */
public class BusinessSListFragment extends HideFoldorFragment {

	@Override
	public void sendTo(Object o) {
		super.sendTo(o);
		if (notifaInterface != null) {
			notifaInterface.notifaMainActivity(BusinessShowActivity.C_iBusinessShow_Result_Sure);
		}
	}
}
