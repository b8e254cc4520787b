/*
 * Lets the user edit the VPN address, user name and password, and the auto-login toggle.
 * onCreateView builds the screen, adds Save and close buttons to the shared action bar, and calls
 * initVpnLayout, which fills the fields from preferences through VpnManager. Save runs editVpn,
 * which has VpnManager check the values in the background; only on success does it store them as
 * one #!#-joined string and close the activity. The toggle writes its state at once and then
 * starts or ends a VPN login.
 */
package com.rentedex.saas.android.model.login.vpn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;

/**
 * vpn的主界面
 * 
 */
public class VPNSettingsFragment extends BaseFragment implements View.OnClickListener {
	private View v;
	private Button btnSave = null;
	private VpnManager vpn = new VpnManager();
	private ImageView imgBack;
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	private LinearLayout vpnAreaView;
	private ImageView barReturn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_login_vpn_setting, null);
		m1Bar = ((ActionBarBaseActivity) baseActivity).getM1Bar();
		btnSave = m1Bar.addRightButton(getString(R.string.Login_Save));
		imgBack = m1Bar.addLaftIconButton(R.drawable.ic_banner_close);
		m1Bar.setHeadTextViewContent(getString(R.string.Login_vpn_Setting));
		m1Bar.showNavigation(false);
		vpnAreaView = (LinearLayout) v.findViewById(R.id.ll_settings_vpn);
		btnSave.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		initVpnLayout();
		return v;
	}

	@Override
	public void onClick(View bv) {
		// Buttons are matched by identity against the ones created in onCreateView.
		if (bv == btnSave) {
			editVpn();
		} else if (bv == imgBack) {
			baseActivity.finish();
		}

	}

	/**
	 * 获取界面输入 ，保存到sp，回登录界面广播提醒设置成功
	 * 
	 */
	private void editVpn() {
		EditText etIP = ((EditText) v.findViewById(R.id.et_settings_vpn_ip));
		EditText etUsername = ((EditText) v.findViewById(R.id.et_settings_vpn_username));
		EditText etPassword = ((EditText) v.findViewById(R.id.et_settings_vpn_password));

		// All three values must be non-empty; otherwise Save does nothing and shows no message.
		String url = etIP.getText().toString();
		String user = etUsername.getText().toString();
		String ps = etPassword.getText().toString();
		// 先判断vpn是否可以登录？
		if (url != null && !"".equals(url) && user != null && !"".equals(user) && ps != null && !"".equals(ps)) {
			// 如果登录成功就保存到sp
			final String text = url + "#!#" + user + "#!#" + ps;
			vpn.initSslVpnForSettingsM(baseActivity, url, user, ps, new VpnManager.VpnListener() {

				@Override
				public void onSuccess() {
					vpn.vpnEditor(baseActivity, text);
					baseActivity.finish();
				}
			});
		}
	}

	/**
	 * 从sp读取再显示到界面
	 */
	private void initVpnLayout() {
		vpn.init(baseActivity);
		EditText etIP = ((EditText) v.findViewById(R.id.et_settings_vpn_ip));
		EditText etUsername = ((EditText) v.findViewById(R.id.et_settings_vpn_username));
		EditText etPassword = ((EditText) v.findViewById(R.id.et_settings_vpn_password));
		ToggleButton tb = (ToggleButton) v.findViewById(R.id.tb_settings_vpn);
		// 如果在sp已经保存，显示到界面上
		// 在读sp保存的复选框的状态

		final String vpnString = vpn.getVpnString(getActivity());
		boolean open = VpnManager.isVpnOpen(baseActivity);
		// The state is set before the listener is attached, so restoring it neither saves again
		// nor starts a login.
		tb.setChecked(open);

		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The state is saved before acting, because initSslVpnForLogin reads it back and
				// returns false when it is off.
				vpn.vpnOpenEditor(baseActivity, isChecked);
				if (isChecked) {
					// No listener is passed, so the outcome of this login is not reported here.
					vpn.initSslVpnForLoginM(baseActivity, null);
				} else {
					VpnManager.vpnLogout(baseActivity);
				}
			}
		});
		if (!"".equals(vpnString)) {
			String[] sp = vpnString.split("#!#");
			// A value that does not split into exactly three parts, such as one whose password
			// contains #!#, leaves the fields empty.
			if (sp.length == 3) {
				final String url = sp[0];
				final String user = sp[1];
				String ps = sp[2];
				etIP.setText(url);
				etUsername.setText(user);
				etPassword.setText(ps);
			}
		}
	}
}
