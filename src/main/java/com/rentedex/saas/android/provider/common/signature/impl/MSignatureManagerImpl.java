/*
 * Sends two signature requests over the executor given to the superclass. Each wraps its single
 * string argument in a one-element JSON array beside the target manager and method names. Replies
 * come back as text. The list call parses its reply through a TypeReference to keep the generic
 * element type, and the save call parses its reply straight into an MBoolean. Neither method keeps
 * state, so they can be called in any order.
 */
package com.rentedex.saas.android.provider.common.signature.impl;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.signature.MJINGESignature;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.common.signature.MSignatureManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class MSignatureManagerImpl extends BaseProviderHttpImpl implements MSignatureManager {

	public MSignatureManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	@Override
	public MList<MJINGESignature> getJINGESignatureList(String var) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mSignatureManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getJINGESignatureList"));
		// var is position 0 of the arguments array; a null var is still placed there as a null
		// element rather than dropped.
		Object[] arguments = new Object[]{var};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		// A TypeReference is needed here, unlike the MBoolean parse below, because
		// MList<MJINGESignature> is generic and a class literal cannot name its element type.
		MList<MJINGESignature> info = JSONUtil.parseJSONString(result, new TypeReference<MList<MJINGESignature>>(){});
			
		
		return info;
	}

	@Override
	public MBoolean transSaveSignatureAndHistory(String var) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mSignatureManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "transSaveSignatureAndHistory"));
		// Same one-string argument shape as getJINGESignatureList; only the managerMethod pair
		// tells the two requests apart.
		Object[] arguments = new Object[]{var};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		// MBoolean is not generic, so its class literal is enough; failures from execute or from
		// parsing leave the method as exceptions, since nothing here catches them.
		MBoolean info = JSONUtil.parseJSONString(result, MBoolean.class);
			
		
		return info;
	}
}
