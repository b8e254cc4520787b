/*
 * Fetches the server's product profile and its update-server info by posting a three-field form
 * through the executor and binding the reply text to a value class. Each call builds its own form
 * list, so the only state an instance shares between calls is the executor handed to the
 * constructor. Any M1Exception from sending or parsing goes straight to the caller.
 */
package com.rentedex.saas.android.provider.product.impl;

import com.rentedex.apps.m1.product.vo.MMOneProfile;
import com.rentedex.apps.m1.product.vo.MUpdateServerInfo;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.product.MMOneProfileManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * M1 产品信息的 HTTP 实现：每个方法以 managerName、managerMethod 和参数 JSON 数组 arguments 提交表单，
 * 再把回复解析为返回类型.
 */
public class MMOneProfileManagerImpl extends BaseProviderHttpImpl implements MMOneProfileManager {

	/**
	 * The methods below call executor, which comes from the base class that this constructor
	 * passes it to; this class only builds forms and parses replies.
	 */
	public MMOneProfileManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	@Override
	public MMOneProfile getOAProfile() throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mMOneProfileManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getOAProfile"));
		// Neither server method takes arguments, but the arguments field is still sent, as an
		// empty array.
		Object[] arguments = new Object[0];
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(result, MMOneProfile.class);
	}

	@Override
	public MUpdateServerInfo getUpdateServerInfo() throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mMOneProfileManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getUpdateServerInfo"));
		Object[] arguments = new Object[0];
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(result, MUpdateServerInfo.class);
	}
}
