/*
 * Holds the views and buttons of a login settings screen and finds the server-URL settings block
 * and the VPN block within the given root view. showVpnLayout wires the VPN button so that a click
 * hides the settings block and shows the VPN block.
 */
package com.rentedex.saas.android.model.login.vpn;

import android.view.View;
import android.widget.Button;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;

public class LoginSettingVpnUtil {

	private View v;
	private View settingView;
	private View vpnView;
	private Button btnClose;
	private Button btnSave;
	private ActionBarBaseActivity.M1ActionBar m1Bar;

	/**
	 * 构造函数
	 * 
	 * @param v
	 *            需要控制的view对象
	 * @param close
	 *            取消按钮
	 */
	public LoginSettingVpnUtil(View v, Button close, Button save, ActionBarBaseActivity.M1ActionBar bar) {
		this.v = v;
		this.btnClose = close;
		this.btnSave = save;
		this.m1Bar = bar;
		// Both lookups run once here, so the root view must already contain these ids when the
		// object is built; otherwise findViewById returns null.
		settingView = v.findViewById(R.id.ll_login_setting_url);
		vpnView = v.findViewById(R.id.ll_settings_vpn);
	}

	/**
	 * 按下vpn按钮时候隐藏设置界面的布局 展开vpn布局
	 */
	private void showVpnLayout() {
		v.findViewById(R.id.btn_setting_server_list_vpn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settingView.setVisibility(View.GONE);
				vpnView.setVisibility(View.VISIBLE);
			}
		});
	}
}
