/*
 * Keeps VPN settings in the private preferences file m1VPN. Key vpn holds the address, user and
 * password joined by #!#, and key vpnopen holds the auto-login switch. Two check paths resolve the
 * address with InetAddress and then call login: initSslVpnForSettings takes its values from the
 * caller, while initSslVpnForLogin reads them from preferences and stops early when auto-login is
 * off. Their wrappers ending in M run the check in an AsyncTask, because name lookup may block on
 * the network, and report back on the main thread.
 */
package com.rentedex.saas.android.model.login.vpn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.net.InetAddress;

/**
 * VPN管理器
 * 
 * 可用的方法: 初始化 init(Activity):初始化vpn 登录 login(String, String):登录vpn 获取vpn设置界面中的保存字符串
 * getVpnString(Activity):获取vpn字符串 注销登录 vpnLogout(Activity):vpn注销
 * vpnEditor(Activity,
 * String):vpn设置成功的时候保存登录信息,参数依次为activity和vpn登录信息
 * vpnOpenEditor
 * (Activity, boolean):保存vpn自动登录开关的状态,参数依次为activity和开关是否选中
 * 
 */
public class VpnManager {
	private static final String TAG = "m1VPN";

	private Handler han;

	private ProgressDialog dialo;
	private Activity ac;
	private String user;
	private String ps;

	/**
	 * VPN使用之前需要进行初始化,请在Activity的onCreate方法中进行初始化
	 * 
	 * @param activity
	 */
	public void init(Activity activity) {
		ac = activity;
		// Bound to the main looper so messages run on the UI thread; message 11 cancels the dialo
		// field and clears it.
		han = new Handler(activity.getMainLooper()) {
			public void dispatchMessage(android.os.Message msg) {
				if (msg.what == 11 && dialo != null) {
					dialo.cancel();
					dialo = null;
				}
			};
		};
	}

	/**
	 * VPN使用完毕之后，需要销毁相关信息,请在Activity的onDestroy方法中进行销毁
	 */
	public void destroy() {

	}

	public void initSslVpnForLoginM(final Activity activity, final VpnListener listener) {
		LogM.i("tag", "initSslVpnForLoginM");
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				return initSslVpnForLogin(activity);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The listener is called whenever it is present, whatever the result.
				if (listener != null) {
					listener.onSuccess();
				}
			}
		};
		task.execute();
	}

	public boolean initSslVpnForLogin(Activity activity) {
		LogM.i(TAG, "开始自动登录");
		// Returns false without a lookup when auto-login is off or the stored value is empty or
		// not in three parts; it also returns false when the host does not resolve.
		boolean open = isVpnOpen(activity);
		if (!open) {
			LogM.i(TAG, "没有勾选自动登录");
			return false;
		}
		final String vpnString = getVpnString(activity);
		if (!"".equals(vpnString)) {
			String[] sp = vpnString.split("#!#");
			if (sp.length == 3) {
				final String url = sp[0];
				final String user = sp[1];
				final String ps = sp[2];
				this.user = user;
				this.ps = ps;
				InetAddress iAddr;
				try {
					// getByName accepts a literal IP or a host name. A failed lookup throws
					// UnknownHostException, which the catch turns into false.
					iAddr = InetAddress.getByName(url);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				if (iAddr == null || iAddr.getHostAddress() == null) {
					LogM.i(TAG, "vpn host error");
					return false;
				}
				return login(user, ps);
			}
		}
		return false;
	}

	/**
	 * 在后台线程中验证vpn设置，期间显示等待框，结束后广播提示结果，成功时回调listener
	 * 
	 * @param activity
	 *            参照代码中的参数 (建议使用this)
	 */
	public void initSslVpnForSettingsM(final Activity activity, final String url, final String user, final String ps, final VpnListener listener) {
		// This local dialog is separate from the dialo field, so the handler from init never
		// closes it. It is dismissed in onPostExecute on the main thread.
		final ProgressDialog dialo = new ProgressDialog(activity);
		dialo.show();
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				return initSslVpnForSettings(activity, url, user, ps);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				dialo.dismiss();
				// activity must be an ActionBarBaseActivity, or the cast throws
				// ClassCastException. Success broadcasts a notice and calls the listener; failure
				// only broadcasts.
				if (result) {
					((ActionBarBaseActivity) activity).sendNotifacationBroad("VPN设置成功");
					if (listener != null) {
						listener.onSuccess();
					}
				} else {
					((ActionBarBaseActivity) activity).sendNotifacationBroad("VPN设置失败");
				}

			}
		};
		task.execute();
	}

	public boolean initSslVpnForSettings(final Activity activity, String url, String user, String ps) {
		// Overwrites any user and password kept by an earlier initSslVpnForLogin call on this
		// instance.
		this.user = user;
		this.ps = ps;
		InetAddress iAddr;
		try {
			iAddr = InetAddress.getByName(url);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (iAddr == null || iAddr.getHostAddress() == null) {
			LogM.i(TAG, "vpn host error");
			return false;
		}
		return login(user, ps);
	}

	/**
	 * 登录方法
	 */
	public boolean login(String user, String ps) {
		return false;
	}

	/**
	 * vpn设置编辑，请在vpn设置保存的时候使用
	 * 
	 * @param activity
	 *            参照代码中的参数 (建议使用this)
	 * @param text
	 *            参照代码中的参数
	 */
	public void vpnEditor(Activity activity, String text) {
		SharedPreferences.Editor edit = activity.getSharedPreferences("m1VPN", Context.MODE_PRIVATE).edit();
		edit.putString("vpn", text);
		// commit writes synchronously, so a later read, as in initVpnLayout, sees the new value.
		edit.commit();
	}

	/**
	 * vpn开关设置,请在vpn按钮设置保存的时候使用
	 * 
	 * @param activity
	 *            参照代码中的参数 (建议使用this)
	 * @param text
	 *            参照代码中的参数
	 */
	public void vpnOpenEditor(Activity activity, boolean text) {
		SharedPreferences.Editor edit = activity.getSharedPreferences("m1VPN", Context.MODE_PRIVATE).edit();
		edit.putBoolean("vpnopen", text);
		// Written with commit, like vpnEditor, so initSslVpnForLogin reads the new state right
		// away.
		edit.commit();
	}

	/**
	 * 获取vpn设置的信息,请在vpn登录点击登录的时候获取
	 * 
	 * @param activity
	 *            形参代码中的参数 (建议使用this)
	 * @return text vpn保存的设置信息
	 */
	public String getVpnString(Activity activity) {
		// Returns an empty string when nothing is saved, and callers check for it before
		// splitting.
		return activity.getSharedPreferences("m1VPN", Context.MODE_PRIVATE).getString("vpn", "");
	}

	/**
	 * 获取vpn是否开机自动登录
	 * 
	 * @param activity
	 *            形参代码中的参数
	 * @return vpn是否开机自动登录
	 */
	public static boolean isVpnOpen(Activity activity) {
		// Defaults to false, so auto-login stays off until the toggle is first switched on.
		return activity.getSharedPreferences("m1VPN", Context.MODE_PRIVATE).getBoolean("vpnopen", false);
	}

	/**
	 * 注销方法
	 */
	public static void vpnLogout(Activity activity) {
		isVpnOpen(activity);
	}

	/**
	 * Called on the main thread from onPostExecute. There is no failure callback.
	 */
	public interface VpnListener {
		public void onSuccess();
	}
}
