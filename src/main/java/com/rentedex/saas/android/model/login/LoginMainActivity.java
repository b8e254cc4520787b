/*
 * Hosts the login screen by placing a LoginFragment in the layout and registering itself as that
 * fragment's callback. notifaMainActivity handles the strings the fragment sends back: it either
 * returns C_iLogin_Result_OK and closes, or opens the service settings screen. A true boolean
 * intent extra shows a session-expired notice. When state is restored and VpnManager reports the
 * VPN open, the SSL VPN is initialised again.
 */
package com.rentedex.saas.android.model.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.login.fragment.LoginFragment;
import com.rentedex.saas.android.model.login.vpn.VpnManager;

/**
 * 登陆页面
 */
public class LoginMainActivity extends BaseActivity implements
		BaseNotifaMainActivityInterface {

	/** 是否显示session过期提示 */
	public static final String C_sLogin_ShowMsg = "isShowMsg";
	/** 是否按钮显示为清除名称 */
	public static final String C_sLogin_ClearName = "isClearName";
	/**
	 * Result code set just before finish() after a successful login, so the caller's
	 * onActivityResult can tell a login apart from other exits.
	 */
	public static final int C_iLogin_Result_OK = 2001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogM.i("aaaaaaa", "加载登陆页");
		setContentView(getLayoutId("activity_login"));// 设置布局

		FragmentTransaction ftransaction = getSupportFragmentManager()
				.beginTransaction();

		ftransaction.setCustomAnimations(R.anim.reght_in, R.anim.laft_out,
				android.R.anim.slide_in_left, android.R.anim.slide_out_right);

		BaseFragment loginFragment = new LoginFragment();
		// The fragment reports user actions through notifaMainActivity; without this registration
		// login and setting clicks would not reach this activity.
		loginFragment.setNotifaInterfacer(this);

		ftransaction.replace(R.id.fl_login_replay, loginFragment);

		ftransaction.commit();

		// 判断是否显示session过期的提示
		Intent intent = getIntent();
		// The notice appears only when the extra is present and true; a missing intent or extra
		// means no notice.
		if (intent != null && intent.hasExtra(C_sLogin_ShowMsg)
				&& intent.getBooleanExtra(C_sLogin_ShowMsg, false)) {
			sendNotifacationBroad(getString(R.string.Login_Session_overdue));

		}
	}

	@Override
	public void notifaMainActivity(Object notifa) {
		// notifa must not be null, because equals is called on it; any other string is ignored.
		if (notifa.equals("LoginFragment_login")) {
			setResult(C_iLogin_Result_OK);
			finish();

		} else if (notifa.equals("LoginFragment_setting")) {
			// 点击了设置按钮启动设置page

			Intent inte = new Intent();
			inte.setClass(this, ServieceSettingActivity.class);
			startActivity(inte);

		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// 判断，如果是有Vpn标识的话尝试再次连接vpn
		boolean open = VpnManager.isVpnOpen(LoginMainActivity.this);
		if (open) {

			// A new VpnManager is created on each restore and must be initialised with this
			// activity before the SSL VPN start.
			VpnManager vpn = new VpnManager();
			vpn.init(this);
			vpn.initSslVpnForLoginM(LoginMainActivity.this, null);
		}

	}

	/**
	 * 切换到登陆activity
	 * 
	 * @param activity
	 *            代表由哪个activity切换过来的
	 * @param isShowMsg
	 *            是否显示提示信息，提示信息为session过期
	 * 
	 */
	public static void toLoginActivty(Activity activity, boolean isShowMsg,
			String buttonName) {
		Intent inte = new Intent();
		inte.setClass(activity, LoadActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes activities above LoadActivity if it is already in the
		// task.
		inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		inte.putExtra(C_sLogin_ShowMsg, isShowMsg);

		inte.putExtra(C_sLogin_ClearName, buttonName);

		// The button name travels under C_sLogin_ClearName, and request code 1000 identifies this
		// launch in the caller's onActivityResult.
		activity.startActivityForResult(inte, 1000);

	}

}
