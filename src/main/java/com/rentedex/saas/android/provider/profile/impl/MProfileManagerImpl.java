/*
 * Reads the configuration profile from the server: one form naming the server manager and method,
 * an empty argument array, then the reply text bound to the profile class. The executor passed in
 * does all the transport, and an M1Exception from it or from parsing reaches the caller unchanged.
 */
package com.rentedex.saas.android.provider.profile.impl;

import com.rentedex.apps.m1.profile.vo.MProfile;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.profile.MProfileManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 配置信息的 HTTP 实现：每个方法以 managerName、managerMethod 和参数 JSON 数组 arguments 提交表单，
 * 再把回复解析为返回类型.
 */
public class MProfileManagerImpl extends BaseProviderHttpImpl implements MProfileManager {

	public MProfileManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	@Override
	public MProfile getProfile() throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mProfileManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getProfile"));
		// The server method takes no arguments, so an empty array is sent; the field itself is
		// still part of every request.
		Object[] arguments = new Object[0];
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(result, MProfile.class);
	}
}
