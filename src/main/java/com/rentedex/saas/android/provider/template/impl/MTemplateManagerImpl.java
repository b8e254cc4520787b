/*
 * Lists and searches templates on the server page by page. Each method posts a form naming the
 * server manager and method, with the Java parameters packed in order into the arguments array,
 * and binds the reply to a page of template list items. Paging is left to the server: startIndex
 * and pageSize pass through untouched.
 */
package com.rentedex.saas.android.provider.template.impl;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.template.vo.MTemplateListItem;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.template.MTemplateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * 模板的 HTTP 实现：每个方法以 managerName、managerMethod 和参数 JSON 数组 arguments 提交表单，
 * 再把回复解析为返回类型.
 */
public class MTemplateManagerImpl extends BaseProviderHttpImpl implements MTemplateManager {

	public MTemplateManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	@Override
	public MPageData<MTemplateListItem> getTemplateList(long templateCategoryId, int startIndex, int pageSize) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mTemplateManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getTemplateList"));
		// Arguments are positional, so this order must match the server method's parameters; for
		// example category 5, start 0 and size 20 go as the array [5,0,20].
		Object[] arguments = new Object[] { templateCategoryId, startIndex, pageSize };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// An anonymous TypeReference subclass keeps the generic type at run time, so the parser
		// can build MPageData with typed list items; a plain class literal would lose the item
		// type to erasure.
		return JSONUtil.parseJSONString(result, new TypeReference<MPageData<MTemplateListItem>>() {
		});
	}

	@Override
	public MPageData<MTemplateListItem> searchTemplate(int appId, String key, int startIndex, int pageSize) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mTemplateManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "searchTemplate"));
		// The key string sits second, between appId and the paging values, matching the server
		// method's order.
		Object[] arguments = new Object[] { appId, key, startIndex, pageSize };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(result, new TypeReference<MPageData<MTemplateListItem>>() {
		});
	}

	@Override
	public MPageData<MTemplateListItem> recentTemplateList(HashMap<String, List<Object>> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mTemplateManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "recentTemplateList"));
		// The whole map is one argument, a single JSON object, not spread into several; even an
		// empty map still makes a one-element array.
		Object[] arguments = new Object[] { params };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(result, new TypeReference<MPageData<MTemplateListItem>>() {
		});
	}
}
