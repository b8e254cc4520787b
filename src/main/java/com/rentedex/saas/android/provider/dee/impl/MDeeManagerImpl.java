/*
 * Sends each data-exchange call as an HTTP form request and turns the JSON reply back into a value
 * object. Every method follows the same steps. It builds a parameter list naming the remote
 * manager and method, serializes its single Map argument as a one-element JSON array, and hands
 * the list to the inherited executor with a string response handler. The reply text is then parsed
 * by JSONUtil into the declared return type, using a TypeReference where that type is generic. The
 * class declares no fields of its own, so the methods share nothing but the executor.
 */
package com.rentedex.saas.android.provider.dee.impl;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.dee.vo.MDeeData;
import com.rentedex.apps.m1.dee.vo.MDeeDataField;
import com.rentedex.apps.m1.dee.vo.MDeeTaskResult;
import com.rentedex.apps.m1.dee.vo.MFormDevTaskResult;
import com.rentedex.apps.m1.dee.vo.MSubDeeData;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.dee.MDeeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * 底层暴露出的一些方法
 */
public class MDeeManagerImpl extends BaseProviderHttpImpl implements MDeeManager {
	/**
	 * Every method below sends its request through the inherited executor field, so this
	 * constructor is where the transport for this class is supplied.
	 */
	public MDeeManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	/**
	 * 获取主数据id
	 * 
	 * @throws M1Exception
	 */
	@Override
	public MString getMDeeMasterIds(Map<String, Object> params) throws M1Exception {
		
		// The request consists of three pairs. managerName selects the remote manager,
		// managerMethod selects the operation, and arguments carries the parameters. Every method
		// in this class uses these same three names.
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mDeeManager"));
		// The method name is a string literal, so renaming this Java method leaves the request
		// unchanged. The value must stay in step with the operation the receiving side expects.
		formParamList.add(new BasicNameValuePair("managerMethod", "getMDeeMasterIds"));		
	
		// Wrapping the map in an array makes the arguments value a positional JSON list. A query
		// map with two entries is therefore sent as a list holding one JSON object with both
		// entries, which fits a remote method with a single parameter.
		Object[] arguments = { params };	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		// The whole response body is read as text. Nothing here catches exceptions, so any
		// M1Exception raised while sending reaches the caller.
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// MString is not generic, so its class literal is enough for parsing, unlike the page and
		// list methods below.
		MString info = JSONUtil.parseJSONString(result, MString.class);
		return info;
		
	}

	/**
	 * 获得封装好表单数据
	 * 
	 * @param params
	 * @return
	 * @throws M1Exception
	 */
	@Override
	public MPageData<MDeeData> getMDeeDataList(Map<String, Object> params) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mDeeManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMDeeDataList"));		
	
		Object[] arguments = { params };	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// The anonymous TypeReference subclass keeps MDeeData as the element type at run time,
		// which a plain class literal would lose to erasure. Without it, the page items would not
		// be bound to MDeeData.
		MPageData<MDeeData> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MDeeData>>() {
		});
		return info;
		
		
		
	}
	/**
	 * 获得封装好的包含表单数据类型的字段数据
	 * 
	 * @param params
	 * @return
	 * @throws M1Exception
	 */
	@Override
	public MList<MDeeDataField> getMDeeDataFieldList(Map<String, Object> params) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mDeeManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMDeeDataFieldList"));		
	
		Object[] arguments = { params };	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// This uses the same TypeReference technique, so that each list element is bound to
		// MDeeDataField.
		MList<MDeeDataField> info = JSONUtil.parseJSONString(result, new TypeReference<MList<MDeeDataField>>() {
		});
		return info;
		
	}

	/**
	 * This fetches sub-table rows with the same request shape as the other calls. Only the
	 * managerMethod value and the element type MSubDeeData differ.
	 */
	@Override
	public MList<MSubDeeData> getMSubDeeDataList(Map<String, Object> params) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mDeeManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMSubDeeDataList"));		
	
		Object[] arguments = { params };	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MList<MSubDeeData> info = JSONUtil.parseJSONString(result, new TypeReference<MList<MSubDeeData>>() {
		});
		return info;
		
	}

	/**
	 * 表单原始数据
	 * 
	 * @param params
	 * @return
	 * @throws M1Exception
	 */
	@Override
	public MString getMDeeFormData(Map<String, Object> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mDeeManager"));
		// The request is built exactly as in getMDeeMasterIds, apart from the managerMethod value,
		// and the reply is likewise parsed straight into MString.
		formParamList.add(new BasicNameValuePair("managerMethod", "getMDeeFormData"));		
	
		Object[] arguments = { params };	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MString info = JSONUtil.parseJSONString(result, MString.class);
		return info;
		
	}

	/**
	 * 创建协同回填的一些数据
	 * 
	 * @param params
	 * @return
	 * @throws M1Exception
	 */
	@Override
	public MFormDevTaskResult beforeHandleFormColl(Map<String, Object> params) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mDeeManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "beforeHandleFormColl"));		
	
		Object[] arguments = { params };	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// MFormDevTaskResult is not generic, so the reply is bound with its class literal and no
		// TypeReference is needed.
		MFormDevTaskResult info = JSONUtil.parseJSONString(result, MFormDevTaskResult.class);
		return info;
		

	}

	/**
	 * 处理协同前执行任务
	 */
	@Override
	public MDeeTaskResult executeTaskbeforeHandleColl(Map<String, Object> params) throws M1Exception {	
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mDeeManager"));
		// Only this managerMethod value and the MDeeTaskResult result type set this call apart
		// from the rest of the class.
		formParamList.add(new BasicNameValuePair("managerMethod", "executeTaskbeforeHandleColl"));		
	
		Object[] arguments = { params };	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MDeeTaskResult info = JSONUtil.parseJSONString(result, MDeeTaskResult.class);
		return info;
		
	}

}
