/*
 * Signs a user in either offline, by matching the typed credentials against the last stored
 * account, or online, through the login provider. After an online login it stores the encrypted
 * credentials in LoginDataBase and the result in M1SharedPreferencesUtil. The offline path reads
 * both back, so it works only after a successful online login has stored them. The remaining
 * methods each build a new login manager over a fresh HTTP request executor and forward one call:
 * logout, push registration or account switching.
 */
package com.rentedex.saas.android.biz.login;

import android.os.Build;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.error.MErrorInfo;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.apps.m1.product.vo.MMOneProfile;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.net.NetworkUtiles;
import com.rentedex.m1.utils.string.SACryptographyUtils;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.login.param.MLoginParameterBiz;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.androidpn.client.utils.M1NotifierManager;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.AndroidDesUtil;
import com.rentedex.saas.android.provider.login.MLoginManager;
import com.rentedex.saas.android.provider.login.impl.MLoginManagerImpl;
import com.rentedex.saas.android.provider.product.MMOneProfileManager;
import com.rentedex.saas.android.provider.product.impl.MMOneProfileManagerImpl;
import com.rentedex.saas.android.provider_local.login.data.LoginDataBase;
import com.rentedex.saas.android.provider_local.login.entity.MLoginInfo;
import com.rentedex.saas.android.provider_local.utile.M1SharedPreferencesUtil;

public class LoginService {
	/**
	 * 登录
	 * 
	 * @param loginParm
	 * @throws M1Exception
	 */
	public MLoginResult login(MLoginParameterBiz loginParm, BaseActivity activity) throws M1Exception {
		MLoginResult loginResult = null;
		// Without an active network only the locally stored account is checked; otherwise the
		// server is contacted.
		boolean hasNetWork = NetworkUtiles.checkNetActive(activity);
		if (!hasNetWork) {
			// getSavaUsher throws when nothing is stored and returns the name and saved password
			// already decrypted, while ExpandFild4 keeps its stored, encrypted form.
			MLoginInfo mLoginInfo = getSavaUsher(activity);
			if (mLoginInfo == null) {
				throw new M1Exception(1111, "不能离线登录", "登录信息为空");
			} else {
				SACryptographyUtils crypUtiles = SACryptographyUtils.getInstance();
				String name = loginParm.getUsername();
				String passWord = loginParm.getPassword();
				// For servers at 5.6.0 or later the incoming name and password arrive encoded and
				// are decoded first; a decode failure is only logged, and whatever was decoded
				// before it is used.
				if(HttpConfigration.compareVersion(HttpConfigration.getC_sServerversion(activity), "5.6.0") >= 0) {
	        		try {
	        			name = AndroidDesUtil.decode(name);
	    				passWord = AndroidDesUtil.decode(passWord);
	        		} catch (Exception e) {
	        			CMPLog.d("解密登录信息出错：" + e.toString());
	        		}
	        	} 
				// Encrypting the typed password lets it be compared with ExpandFild4, which the
				// online path fills with the same encrypted form; the name is compared in plain
				// text against the decrypted stored name.
				passWord = crypUtiles.encrypt(passWord);
				if (!(mLoginInfo.getName().equals(name)) || !(mLoginInfo.getExpandFild4().equals(passWord))) {
					throw new M1Exception(1111, "登录失败", "用户名和密码不匹配");
				} else {
					// A match returns the result saved by the last online login without contacting
					// any server.
					loginResult = M1SharedPreferencesUtil.getCurrMember(activity);
				}
			}
		} else {
			M1ApplicationContext application = (M1ApplicationContext) activity.getApplication();
			// Any earlier HTTP session is dropped before the profile request and the login are
			// sent.
			application.getHttpSessionHandler().clearSession();
			String bizUrl = application.getBizUrl();
			MMOneProfileManager settingProvider = new MMOneProfileManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
			MMOneProfile profile = settingProvider.getOAProfile();
			if (profile != null) {
				int connectType = 0;
				int connectTypeInVO = 0;
				// The scheme of bizUrl gives 2 for https, 1 for http and 0 otherwise; https is
				// tested first because it also starts with http.
				if (bizUrl.startsWith("https")) {
					connectType = 2;
				} else if (bizUrl.startsWith("http")) {
					connectType = 1;
				}
				connectTypeInVO = profile.getConnectType(); 
				// A null profile or a profile value of 0 skips the check; otherwise the values
				// must match, e.g. profile 1 with an https URL (2) throws the localized
				// server-limit message.
				if (connectTypeInVO != 0) {
					if (connectTypeInVO != connectType) {
						MErrorInfo error = new MErrorInfo();
						error.setMessage(activity.getString(R.string.Login_set_Server_Limit));
						throw new M1Exception(error);
					}
				}
			}
			MLoginManager loginProvider = new MLoginManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
			loginParm.setLoginType(5);
			String protocolLocal = "";
			loginParm.setProtocolType("android");
			loginParm.setOsVersion(android.os.Build.VERSION.RELEASE);
			protocolLocal = application.localLanguage();
			// 如果服务端语言为中文，需要传入zh_CN
			if ("en".equalsIgnoreCase(protocolLocal) || "en_US".equalsIgnoreCase(protocolLocal)) {
				loginParm.setLocal("en");
			} else {
				loginParm.setLocal("zh_CN");
			}
			// 设置M1协议版本
    		loginParm.setClientVersion(HttpConfigration.C_sClientversion);
			loginResult = loginProvider.transLogin(loginParm);
			// A null result skips all caching and is returned unchanged.
			if (loginResult != null) {
				LoginDataBase loginDataBase =  new LoginDataBase(activity);
				SACryptographyUtils crypUtiles = SACryptographyUtils.getInstance();
				MLoginInfo info = new MLoginInfo();
				String name = "";
				String passWord = "";
				// On 5.6.0+ servers the values are decoded before encryption; if decoding throws,
				// any value not yet assigned stays empty, and an empty name stops the database
				// write below.
				if(HttpConfigration.compareVersion(HttpConfigration.getC_sServerversion(activity), "5.6.0") >= 0) {
					try {
						name = crypUtiles.encrypt(AndroidDesUtil.decode(loginParm.getUsername()));
						passWord = crypUtiles.encrypt(AndroidDesUtil.decode(loginParm.getPassword()));
					} catch (Exception e) {
						e.printStackTrace();
					}
            	} else {
            		name = crypUtiles.encrypt(loginParm.getUsername());
    				passWord = crypUtiles.encrypt(loginParm.getPassword());
            	}
				info.setName(name);
				// The password field is filled only when the user chose to save it, whereas
				// ExpandFild4 receives it regardless.
				if (loginParm.isSavaPassWord()) {
					info.setPassword(passWord);
				}
				// 离线登录时用于校验密码
				info.setExpandFild4(passWord);
				info.setAuto(loginParm.isAuto());
				info.setSavePassword(loginParm.isSavaPassWord());
				if (name != null && !"".equals(name)) {
					loginDataBase.setLoginInfo(info);
				}
				// Saved even when the database write was skipped; the offline path returns this
				// copy.
				M1SharedPreferencesUtil.saveCurrMember(loginResult, activity);
			}
		}
		return loginResult;
	}

	/**
	 * 注销
	 */
	public MBoolean clearLoginUser(BaseActivity activity) {
		// Removes the current user from LoginDataBase; the returned MBoolean is newly constructed
		// and does not report whether anything was removed.
		LoginDataBase loginDataBase = new LoginDataBase(activity);
		loginDataBase.clearCurreUser();
		return new MBoolean();
	}

	/**
	 * 获取用户登录信息
	 * 
	 * @throws M1Exception
	 */
	public MLoginInfo getSavaUsher(BaseActivity activity) throws M1Exception {
		// Throws code -1111 when no user is stored; otherwise the decrypted name and password are
		// written back onto the returned entity.
		LoginDataBase loginDataBase = new LoginDataBase(activity);
		MLoginInfo info = loginDataBase.getSavaUser();
		if (info == null) {
			throw new M1Exception(-1111, "未找到用户", "");
		}
		SACryptographyUtils crypUtiles = SACryptographyUtils.getInstance();
		String name = crypUtiles.decrypt(info.getName());
		String passWord = crypUtiles.decrypt(info.getPassword());
		info.setName(name);
		info.setPassword(passWord);
		return info;
	}

	/**
	 * 退出
	 */
	public MBoolean loginLogout(String token, BaseActivity activity) throws M1Exception{
		M1ApplicationContext application = (M1ApplicationContext) activity.getApplication();
		MLoginManager loginProvider = new MLoginManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
		// The push service is stopped only after transLogout returns; if that call throws, the
		// service keeps running.
		MBoolean mBoolean = loginProvider.transLogout(token);
		// 停止推送服务
		M1NotifierManager.stopPushMessageService(activity);
		return mBoolean;

	}
	
	/**
	 * 注册推送
	 * 
	 * @param memberID
	 * @param token
	 * @param protocolType
	 */
	public MBoolean registerPushServiceByToken(long memberID, String token, String protocolType, BaseActivity activity) throws M1Exception {
		M1ApplicationContext application = (M1ApplicationContext) activity.getApplication();
		MLoginManager loginProvider = new MLoginManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
		// Forwards straight to the provider and changes no local state.
		return loginProvider.registerPushServiceByToken(memberID, token, protocolType);
	}
	
	/**
	 * 注销推送
	 * 
	 * @param token
	 */
	public MBoolean unregisterPushServiceByToken(String token, BaseActivity activity) throws M1Exception {
		M1ApplicationContext application = (M1ApplicationContext) activity.getApplication();
		MLoginManager loginProvider = new MLoginManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
		return loginProvider.unregisterPushServiceByToken(token);
	}
	
	/**
	 * 切换账号
	 * 
	 * @param accountID
	 */
	public MLoginResult changeLoginAccount(long accountID, BaseActivity activity) throws M1Exception {
		M1ApplicationContext application = (M1ApplicationContext) activity.getApplication();
		MLoginManager loginProvider = new MLoginManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(application));
		// The new account's result is returned without being cached, unlike the result of login.
		return loginProvider.changeLoginAccount(accountID);
	}
}
