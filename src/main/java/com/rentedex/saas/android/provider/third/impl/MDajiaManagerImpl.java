/*
 * Fetches the mobile-website list from the server: a form with no arguments goes through the
 * executor given to the constructor, and the reply is bound to an MList of website items. Failures
 * in transport or parsing are not caught here.
 */
package com.rentedex.saas.android.provider.third.impl;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.third.vo.MMobileWebsiteItem;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.third.MDajiaManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * 第三方移动网站的 HTTP 实现：每个方法以 managerName、managerMethod 和参数 JSON 数组 arguments 提交表单，
 * 再把回复解析为返回类型.
 */
public class MDajiaManagerImpl extends BaseProviderHttpImpl implements MDajiaManager {

	public MDajiaManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	@Override
	public MList<MMobileWebsiteItem> getListMobileWebsite() throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mDajiaManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getListMobileWebsite"));
		// No arguments are needed, but the empty array is still sent in the arguments field.
		Object[] arguments = new Object[0];
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// The TypeReference keeps the item type MMobileWebsiteItem, which a class literal for
		// MList could not carry.
		return JSONUtil.parseJSONString(result, new TypeReference<MList<MMobileWebsiteItem>>() {
		});
	}
}
