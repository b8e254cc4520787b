/*
 * Fetches a member's privilege resources within one account from the server manager
 * mPrivilegeManager. The method posts the manager name, the remote method name and a JSON array of
 * the two ids through the inherited executor. It then maps the reply string to a typed list.
 */
package com.rentedex.saas.android.provider.privilege.impl;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.privilege.MPrivilegeManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * 权限的 HTTP 实现：每个方法以 managerName、managerMethod 和参数 JSON 数组 arguments 提交表单，
 * 再把回复解析为返回类型.
 */
public class MPrivilegeManagerImpl extends BaseProviderHttpImpl implements MPrivilegeManager {

	public MPrivilegeManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	@Override
	public MList<MPrivilegeResource> getMemberResourcesById(Long memberID, Long accountID) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mPrivilegeManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getMemberResourcesById"));
		// The ids go in parameter order, member first: member 5 in account 9 is sent as [5,9].
		Object[] arguments = new Object[] { memberID, accountID };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// The anonymous TypeReference keeps the element type, so the list holds MPrivilegeResource
		// objects rather than plain maps.
		return JSONUtil.parseJSONString(result, new TypeReference<MList<MPrivilegeResource>>() {
		});
	}
}
