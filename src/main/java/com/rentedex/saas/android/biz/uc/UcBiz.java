/*
 * Wraps user-center calls around an MUcManager that is built new for each call: login info, member
 * image URL, chat permission and device token update. getUCLoginInfo takes an AppContext directly,
 * while the other methods get an M1ApplicationContext from the activity. In both cases the
 * executor comes from CreateRequestExecutorFactory, and failures reach the caller as M1Exception.
 */
package com.rentedex.saas.android.biz.uc;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.uc.vo.MUcLoginInfo;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.provider.uc.MUcManager;
import com.rentedex.saas.android.provider.uc.impl.MUcManagerImpl;

public class UcBiz {
	// 获取UC登录信息
	public MUcLoginInfo getUCLoginInfo(long memberId, AppContext app) throws M1Exception {
		// The start and end log lines bracket the request, so a start entry with no matching end
		// in the log points to a failure in between.
		LogM.i("uc======获取uc登录信息 开始");
		// The static type AppContext selects which factory overload runs here, and only the
		// M1ApplicationContext overload rejects an empty biz URL.
		MUcManager mm = new MUcManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		MUcLoginInfo info = mm.getUCLoginInfo(memberId);
		LogM.i("uc======获取uc登录信息 结束");
		return info;
	}

	public String getMemberImageUrl(long memberId, BaseActivity activity)
			throws M1Exception {
		// The activity's Application must be an M1ApplicationContext for this cast to succeed.
		M1ApplicationContext app = (M1ApplicationContext) activity
				.getApplication();
		MUcManager mm = new MUcManagerImpl(
				CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		return mm.getMemberImageUrl(memberId);
	}
	
	public MBoolean getChatAuthority(long myUserId, long targetUserId, BaseActivity activity)
			throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity
				.getApplication();
		MUcManager mm = new MUcManagerImpl(
				CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		return mm.getChatAuthority(myUserId, targetUserId);
	}

	public MResultMessage updateUserToken(String deviceId, String deviceType,
			String token, Integer mode, String branch, BaseActivity activity)
			throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity
				.getApplication();
		MUcManager mm = new MUcManagerImpl(
				CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// The token fields and the mode value are forwarded unchanged.
		return mm.updateUserToken(deviceId, deviceType, token, mode,
				branch);
	}

}
