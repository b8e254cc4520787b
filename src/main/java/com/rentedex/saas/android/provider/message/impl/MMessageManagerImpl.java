/*
 * Implements the message contract with the same remote-call pattern as the meeting provider. Each
 * method assembles managerName, managerMethod and a JSON-serialized arguments array, sends them
 * through the inherited executor with a string response handler, and parses the text reply into
 * the declared type. No state is kept beyond the constructor's executor, so calls can be made in
 * any order.
 */
package com.rentedex.saas.android.provider.message.impl;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.message.vo.MMessageListItem;
import com.rentedex.apps.m1.message.vo.MPushMessageListItem;
import com.rentedex.apps.m1.message.vo.pushconfig.MMessageConfig;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.message.MMessageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * All five methods target the remote manager named mMessageManager.
 */
public class MMessageManagerImpl extends BaseProviderHttpImpl implements MMessageManager {
	/**
	 * The executor is passed straight to BaseProviderHttpImpl, which holds it for the methods
	 * below.
	 */
	public MMessageManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}
	
	/**
	 * 
	 * @return MList<MMessageListItem>
	 */
	@Override
	public MList<MMessageListItem> getMessageList() throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mMessageManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getMessageList"));
		// The remote method takes no parameters, but an empty array is still serialized, so every
		// form in this class carries an arguments pair.
		Object[] arguments = {};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,new StringHttpResponseHandler());
		// TypeReference keeps the MMessageListItem element type that a class literal would lose.
		MList<MMessageListItem> info = JSONUtil.parseJSONString(result,new TypeReference<MList<MMessageListItem>>() {});
		return info;
	}
	
	/**
     * 
     * @return Map<String,String>
     */
	@Override
	public Map<String, String> getConfig() throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mMessageManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getConfig"));
		Object[] arguments = {};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,new StringHttpResponseHandler());
		// Parsed as a string-to-string map; whatever keys the response contains are kept, and
		// nothing here constrains them.
		Map<String, String> info = JSONUtil.parseJSONString(result,new TypeReference<Map<String, String>>() {});
		return info;
	}
	
	
	/**
	 * 
	 * @return List<MPushMessageListItem>
	 */
	@Override
	public List<MPushMessageListItem> getPushMessageList() throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mMessageManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getPushMessageList"));
		Object[] arguments = {};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,new StringHttpResponseHandler());
		// Unlike getMessageList, this result is a plain java.util.List, so it needs its own
		// TypeReference for MPushMessageListItem elements.
		List<MPushMessageListItem> info = JSONUtil.parseJSONString(result,new TypeReference<List<MPushMessageListItem>>() {});
		return info;
	}

	 /**
	  * 推送设置  
	  */
	 @Override
	 public MMessageConfig getMessagePushConfig(Long memberId) throws M1Exception {
			List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
			formParamList.add(new BasicNameValuePair("managerName",
					"mMessageManager"));
			formParamList.add(new BasicNameValuePair("managerMethod",
					"getMessagePushConfig"));
			// The boxed member id is the only array element. A null id is placed in the array as
			// null, with no check here.
			Object[] arguments = {memberId};
			formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
			String result = executor.execute(formParamList,new StringHttpResponseHandler());
			// The config object is not generic, so its class literal is enough for parsing.
			MMessageConfig info = JSONUtil.parseJSONString(result,MMessageConfig.class);
			return info;
	}
	 /**
     * 保存推送配置
     */
	@Override
	public MResultMessage transSaveMessagePushConfig(MMessageConfig parameter) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mMessageManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"transSaveMessagePushConfig"));
		// The config object is serialized whole as the only argument. A value read with
		// getMessagePushConfig can therefore be changed and passed back here as the same type.
		Object[] arguments = {parameter};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,new StringHttpResponseHandler());
		// The save outcome is parsed into the shared MResultMessage type, unlike the meeting
		// replies, which use dedicated message types.
		MResultMessage info = JSONUtil.parseJSONString(result,MResultMessage.class);
		return info;
	}
}
