/*
 * Fetches paged data by remote call. Each method packs three form pairs: the target manager name,
 * the target method name, and a JSON array of its arguments. It hands them, with a string response
 * handler, to the executor given to the superclass, then parses the reply text into an MPageData
 * of the right item type. The two methods share only that executor and can be called in any order.
 */
package com.rentedex.saas.android.provider.common.pending.impl;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.pending.MPendingColumn;
import com.rentedex.apps.m1.common.vo.pending.MPendingListItem;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.common.pending.MPendingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class MPendingManagerImpl extends BaseProviderHttpImpl implements MPendingManager {

	public MPendingManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	@Override
	public MPageData<MPendingColumn> getPendingConditionList() throws M1Exception {
		
		// A new list is built for each call, so requests never share parameters; the pairs are
		// always added in the order manager name, method name, arguments.
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mPendingManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getPendingConditionList"));
		Object[] arguments = new Object[]{};
		// The arguments pair is added even for this no-parameter call, as an empty array, so every
		// request carries the same three keys.
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		// The anonymous TypeReference subclass keeps MPendingColumn as the page's element type at
		// runtime, which a plain class literal would lose to erasure.
		MPageData<MPendingColumn> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MPendingColumn>>(){});
			
		
		return info;
	}

	@Override
	public MPageData<MPendingListItem> getMPendingList(Map<String, Object> params) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mPendingManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMPendingList"));
		// The whole params map is the single element of the arguments array, so its entries travel
		// nested at position 0; a null map still gives a one-element array holding null.
		Object[] arguments = new Object[]{params};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		// As above, TypeReference is needed because MPageData<MPendingListItem> is generic; any
		// exception from execute or from parsing passes straight out, as nothing here catches it.
		MPageData<MPendingListItem> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MPendingListItem>>(){});
			
		
		return info;
	}
}
