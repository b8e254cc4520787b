/*
 * Registers and unregisters the device's push token with the login business service through the
 * multi-version controller: each method looks up the named LoginService method, packs its
 * arguments, and runs it asynchronously via ExecuteAsy with a listener bound to the activity.
 * Registration, on a true result with a current member, stores in client_preferences a key built
 * from org id, XMPP host and port; unregistration only logs.
 */
package com.rentedex.saas.android.model.common.androidpn.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.login.LoginService;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;

@SuppressWarnings("rawtypes")
/**
 * 调用biz的消息推送类
 * 
 */
public class MessagePushRequest {

	/**
	 * 注册推送
	 */
	public static void registerPushServiceByToken(long memberID, String token,
			final BaseActivity activity) {
		// The service method is found by its name string, so that string must stay in step with
		// LoginService.
		MethodInvokeInfo methodInvokeInfo = MultiVersionController
				.getMethodInvokeInfo(LoginService.class,
						"registerPushServiceByToken", null);
		// Arguments are passed in order as member id, token, the platform string and the activity.
		Object[] arguments = new Object[] { memberID, token, "android",
				activity };
		ExecuteAsy.execute_asy(methodInvokeInfo, arguments,
				new BizExecuteListener<MBoolean>(activity) {

					@Override
					public void sucess(MBoolean result) {
						if (result.isValue()) {// 如果返回是真的，则把注册到app的缓存.
							MOrgMember member = ((M1ApplicationContext) activity
									.getApplication()).getCurrMember();
							if (member != null) {
								SharedPreferences sharedPrefs = activity
										.getSharedPreferences(
												"client_preferences",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = sharedPrefs.edit();
								// Example: org id 7, host "h" and port 5222 store "7h5222"; with
								// neither host nor port saved, the defaults give "70".
								edit.putString(
										"XMPP_MEMBERIDx",
										member.getOrgID()
												+ sharedPrefs.getString(
														"XMPP_HOST", "")
												+ sharedPrefs.getInt(
														"XMPP_PORT", 0) + "");
								edit.commit();
								LogM.i(token + "注册成功" + result.isValue());
							}
						}
					}
				});
	}

	/**
	 * 注销推送
	 */
	public static void unregisterPushServiceByToken(String token,
			final BaseActivity activity) {
		MethodInvokeInfo methodInvokeInfo = MultiVersionController
				.getMethodInvokeInfo(LoginService.class,
						"unregisterPushServiceByToken", null);
		// Unlike registration, only the token and the activity are passed: no member id and no
		// platform string.
		Object[] arguments = new Object[] { token, activity };
		ExecuteAsy.execute_asy(methodInvokeInfo, arguments,
				new BizExecuteListener<MBoolean>(activity) {

					@Override
					public void sucess(MBoolean result) {
						if (result.isValue()) {
							LogM.i("注销消息推送");
						}
					}
				});
	}
}
