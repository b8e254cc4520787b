/*
 * Forwards user-center calls to a remote service by packing each call into HTTP form parameters
 * and decoding the JSON reply. Every method builds the same three fields: a fixed manager name,
 * the remote method name, and the call's arguments serialized together by JSONUtil. The request
 * goes through the inherited executor, the body comes back as a string, and JSONUtil parses it
 * into the method's return type. Nothing is caught here, so any failure from the executor or the
 * parser reaches the caller.
 */
package com.rentedex.saas.android.provider.uc.impl;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.uc.vo.MUcLoginInfo;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.uc.MUcManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MUcManagerImpl extends BaseProviderHttpImpl implements
		MUcManager {

	/**
	 * The executor goes to the base class, and each method below sends its request through the
	 * inherited executor field.
	 */
	public MUcManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	/**
	 * 获取用户的登录信息
	 * @return
	 */
	@Override
	public MUcLoginInfo getUCLoginInfo(long memberID)throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mUcManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getUCLoginInfo"));
		// The long is boxed into a one-element array, so the arguments field carries a single
		// value.
		Object[] arguments = {memberID};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		// execute returns the body as text, so the method waits for the reply before parsing it.
		String result = executor.execute(formParamList,new StringHttpResponseHandler());
		MUcLoginInfo info = JSONUtil.parseJSONString(result, MUcLoginInfo.class);
		return info;
	}
	
	/**
	 * 弹出聊天窗口: 获得聊天权限 Provider方法
	 */
	@Override
	public MBoolean getChatAuthority(long fromUserId, long toUserId) throws M1Exception
	{
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mUcManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getChatAuthority"));
		// The ids are sent by position with fromUserId first, so for ids 5 and 9 the array holds 5
		// then 9.
		Object[] arguments = {fromUserId,toUserId};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,new StringHttpResponseHandler());
		MBoolean info = JSONUtil.parseJSONString(result, MBoolean.class);
		return info;
	}
	
	/**
	 * 获取图片链接
	 * @param memberId
	 * @return
	 */
	@Override
	public String getMemberImageUrl(Long memberId)throws M1Exception{
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mUcManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMemberImageUrl"));
		// memberId is a boxed Long and goes into the array as it is, not unboxed.
		Object[] arguments = {memberId};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,new StringHttpResponseHandler());
		// The body is run through the JSON parser to String.class rather than being returned as
		// is.
		String info = JSONUtil.parseJSONString(result, String.class);
		return info;
	}
	
	/**
	 * 保存用户的设备ID和正常解析的消息标识
	 * 
	 * @param userID
	 *            用户Uuid
	 * @param deviceID
	 *            手机设备ID
	 * @param notificationToken
	 *            C2DM收到的token
	 * @param noticeNormal
	 *            C2DM通知是否正常
	 * @return
	 * @throws M1Exception
	 */
	@Override
	public MResultMessage updateUserToken(String userID, String deviceID, String notificationToken,
			Integer noticeNormal,String osType) throws M1Exception{
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mUcManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "updateUserToken"));
		// The five values go in parameter order with osType last, and null entries are placed in
		// the array unchanged.
		Object[] arguments = {userID,deviceID,notificationToken,noticeNormal,osType};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,new StringHttpResponseHandler());
		MResultMessage info = JSONUtil.parseJSONString(result, MResultMessage.class);
		return info;
	}
	
}
