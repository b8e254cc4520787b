/*
 * Implements the attachment manager by calling a remote manager over HTTP. Each method packs three
 * form pairs: the manager name, the method name and a JSON array of its arguments. It sends them
 * through the executor inherited from BaseProviderHttpImpl and parses the returned string into the
 * matching value object. No state is kept between calls beyond that executor.
 */
package com.rentedex.saas.android.provider.common.attachment.impl;

import com.rentedex.apps.m1.common.vo.attachment.MAttachmentText;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.common.attachment.MAttachmentManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MAttachmentManagerImpl extends BaseProviderHttpImpl implements MAttachmentManager {

	/**
	 * The executor passed here is handed to the base class, which holds it as the executor field
	 * that each method sends its request through.
	 */
	public MAttachmentManagerImpl(IDataRequestExecutor dataRequestExecutor) {
		super(dataRequestExecutor);
	}

	@Override
	public MAttachmentText getAttachmentContent(long fileId , 
			String createDate, String vCode,
			String suffix,
			int type,
			int pageNum ,int maxsize) throws M1Exception 
	{
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName","mAttachmentManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getAttachmentContent"));

		// Arguments are placed by position, so this order must match the remote method's parameter
		// order; the long and int primitives are boxed to Long and Integer before JSON encoding.
		Object[] arguments = new Object[7];
		arguments[0] = fileId;
		arguments[1] = createDate;
		arguments[2] = vCode;
		arguments[3] = suffix;
		arguments[4] = type;
		arguments[5] = pageNum;
		arguments[6] = maxsize;
		
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		// The response body comes back as a plain string via StringHttpResponseHandler and is only
		// then parsed into MAttachmentText.
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		MAttachmentText info = JSONUtil.parseJSONString(result, MAttachmentText.class);
		
		return info;
	}
	
	@Override
	public MBoolean needUpdateJS() throws M1Exception 
	{
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName","mAttachmentManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "needUpdateJS"));

		// An empty array is still encoded and sent, so the arguments pair is present even when the
		// remote method takes no arguments.
		Object[] arguments = new Object[0];
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		MBoolean info = JSONUtil.parseJSONString(result, MBoolean.class);
		return info;
	}
	
	@Override
	public MString getFileVcode(String fileId) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName","mAttachmentManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getFileVcode"));

		Object[] arguments = new Object[1];
		arguments[0] = fileId;
		
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		MString info = JSONUtil.parseJSONString(result, MString.class);
		return info;
	}

	
}
