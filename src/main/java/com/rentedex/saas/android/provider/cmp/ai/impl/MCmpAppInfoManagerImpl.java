/*
 * Fetches one page of CMP app info items from the server manager mCmpAppInfoManager. The method
 * posts the manager name, the remote method name and a one-element JSON array holding the
 * parameter map through the inherited executor. It then maps the reply string to the page type.
 */
package com.rentedex.saas.android.provider.cmp.ai.impl;

import com.rentedex.apps.m1.cmp.ai.vo.MCmpAppInfoListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.cmp.ai.MCmpAppInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * CMP 应用信息的 HTTP 实现：每个方法以 managerName、managerMethod 和参数 JSON 数组 arguments 提交表单，
 * 再把回复解析为返回类型.
 */
public class MCmpAppInfoManagerImpl extends BaseProviderHttpImpl implements MCmpAppInfoManager {

	public MCmpAppInfoManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	@Override
	public MPageData<MCmpAppInfoListItem> getAppInfoList(Map<String, Object> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mCmpAppInfoManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getAppInfoList"));
		// The map is wrapped so it reaches the server as the only argument; {"a":1} is sent as
		// [{"a":1}].
		Object[] arguments = new Object[] { params };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// The anonymous TypeReference keeps the generic item type, so the page holds
		// MCmpAppInfoListItem objects rather than plain maps.
		return JSONUtil.parseJSONString(result, new TypeReference<MPageData<MCmpAppInfoListItem>>() {
		});
	}
}
