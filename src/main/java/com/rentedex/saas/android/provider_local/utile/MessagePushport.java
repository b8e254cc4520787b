/*
 * Fetches a push-message address. getMessagePushport sends an empty parameter list through the
 * inherited executor, takes the response body as a string, and parses it as JSON into an
 * MApnAddress.
 */
package com.rentedex.saas.android.provider_local.utile;

import com.rentedex.apps.m1.message.vo.MApnAddress;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MessagePushport extends BaseProviderHttpImpl {

	public MessagePushport(IDataRequestExecutor executor) {
		super(executor);
	}

	

	public MApnAddress getMessagePushport() throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		// No form fields are sent. Any M1Exception thrown here or by parseJSONString reaches the
		// caller, as the method signature declares.
		String  content = executor.execute(formParamList,
				new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(content, MApnAddress.class);
	}
}
