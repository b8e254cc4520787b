/*
 * Fulfils the phrase-list call by one remote request. It names the target manager and method in
 * form pairs, adds an empty JSON argument array, runs them through the superclass's executor with
 * a string response handler, and parses the reply text into an MList.
 */
package com.rentedex.saas.android.provider.common.phrase.impl;

import com.rentedex.apps.m1.common.vo.MCommonPhrase;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.common.phrase.MCommonPhraseManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class MCommonPhraseManagerImpl extends BaseProviderHttpImpl implements MCommonPhraseManager {

	public MCommonPhraseManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	@Override
	public MList<MCommonPhrase> getCommonPhraseList() throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mCommonPhraseManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getCommonPhraseList"));
		// The empty array is still encoded and sent, so the request has the same three keys as
		// calls that take arguments.
		Object[] arguments = new Object[]{};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		// TypeReference keeps MCommonPhrase as the list's element type at runtime; a class literal
		// could only name the raw MList.
		MList<MCommonPhrase> info = JSONUtil.parseJSONString(result, new TypeReference<MList<MCommonPhrase>>(){});
			
		
		return info;
	}
}
