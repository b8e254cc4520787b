/*
 * Calls a remote form service over HTTP. Each method builds three name/value pairs: managerName
 * fixed to "mFormManager", managerMethod set to the method's own name, and arguments holding its
 * parameters as one JSON array. It sends them through the executor held by the base class and
 * parses the returned string into a view object. The methods share nothing but that executor, so
 * they can be called in any order. None of them catches M1Exception, so errors from sending or
 * parsing reach the caller unchanged.
 */
package com.rentedex.saas.android.provider.form.impl;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.form.vo.MFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoFlowForm;
import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoflowFormDataItem;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.form.MFormManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * @description  描述：表单访问接口实现类
 */
public class MFormManagerImpl extends BaseProviderHttpImpl implements MFormManager {

	/**
	 * Passes the executor to the base class; every method below sends its request through
	 * this.executor, so it must be set before any call.
	 */
	public MFormManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	/**
	 * Sends formID then templateID; for example, getBasicInfo(12, 34) sends arguments as the JSON
	 * array [12,34].
	 */
	@Override
	public MNoFlowFormBasicInfo getBasicInfo(long formID, long templateID) throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//getBasicInfo
		formParamList.add(new BasicNameValuePair("managerMethod", "getBasicInfo"));
		
		//请求参数
		Object[] arguments = new  Object[]{formID,templateID};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// Parses the whole response string straight into MNoFlowFormBasicInfo, so the returned
		// body must match that class's JSON shape.
		MNoFlowFormBasicInfo info = JSONUtil.parseJSONString(result,MNoFlowFormBasicInfo.class);
		return info;
	}
	
	/**
	 * Wraps the whole params map as the single element of the arguments array, so it is sent as
	 * [{...}]. Each key and value must be something JSONUtil can write.
	 */
	@Override
	public MNoFlowFormBasicInfo getNoFlowRelationFormBasicInfo(Map<String, Object> params) throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//getNoFlowRelationFormBasicInfo
		formParamList.add(new BasicNameValuePair("managerMethod", "getNoFlowRelationFormBasicInfo"));
		
		//请求参数
		Object[] arguments = new  Object[]{params};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// Returns the non-flow info type, although the parameters have the same form as
		// getFlowRelationFormBasicInfo below.
		MNoFlowFormBasicInfo info = JSONUtil.parseJSONString(result,MNoFlowFormBasicInfo.class);
		return info;
	}
	
	/**
	 * Shares the request shape of getNoFlowRelationFormBasicInfo; only the managerMethod string
	 * and the result class differ.
	 */
	@Override
	public MFlowFormBasicInfo getFlowRelationFormBasicInfo(Map<String, Object> params) throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//getFlowRelationFormBasicInfo
		formParamList.add(new BasicNameValuePair("managerMethod", "getFlowRelationFormBasicInfo"));
		
		//请求参数
		Object[] arguments = new  Object[]{params};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// Parses into MFlowFormBasicInfo; using the non-flow class here would map the reply onto
		// the wrong fields.
		MFlowFormBasicInfo info = JSONUtil.parseJSONString(result,MFlowFormBasicInfo.class);
		return info;
	}

	/**
	 * Sends six positional values in this order: formID, templateID, sortStr, lastDataID,
	 * startIndex, size. A null sortStr is written as JSON null. For example, (5, 7, "desc", 100,
	 * 20, 10) becomes [5,7,"desc",100,20,10], so swapping two entries changes what the remote side
	 * reads at each position.
	 */
	@Override
	public MPageData<MNoflowFormDataItem> loadMoreFormData(long formID, long templateID, String sortStr,
			long lastDataID, int startIndex, int size) throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//loadMoreFormData
		formParamList.add(new BasicNameValuePair("managerMethod", "loadMoreFormData"));
		
		//请求参数
		Object[] arguments = new  Object[]{formID,templateID,sortStr,lastDataID,startIndex,size};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// The anonymous TypeReference subclass keeps the generic type
		// MPageData<MNoflowFormDataItem> at runtime, which a plain class literal loses to erasure.
		// This lets the parser build typed list items rather than generic maps.
		MPageData<MNoflowFormDataItem> info = JSONUtil.parseJSONString(result,new TypeReference<MPageData<MNoflowFormDataItem>>() {});
		return info;
	}

	/**
	 * Map-based variant of loadMoreFormData; paging and sorting values travel inside params rather
	 * than as separate positions.
	 */
	@Override
	public MPageData<MNoflowFormDataItem> loadMoreFormDataForLatestVersion(Map<String, Object> params) throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//loadMoreFormDataForLatestVersion
		formParamList.add(new BasicNameValuePair("managerMethod", "loadMoreFormDataForLatestVersion"));
		
		//请求参数
		Object[] arguments = new  Object[]{params};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// Uses the same TypeReference as loadMoreFormData, so both return the same page shape to
		// the caller.
		MPageData<MNoflowFormDataItem> info = JSONUtil.parseJSONString(result,new TypeReference<MPageData<MNoflowFormDataItem>>() {});
		return info;
	}
	
	/**
	 * Unlike loadMoreFormData, it takes no startIndex, so the array has five entries: formID,
	 * templateID, sortStr, lastDataID, size.
	 */
	@Override
	public MPageData<MNoflowFormDataItem> refreshFormData(long formID, long templateID, String sortStr,
			long lastDataID, int size) throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//refreshFormData
		formParamList.add(new BasicNameValuePair("managerMethod", "refreshFormData"));
		
		//请求参数
		Object[] arguments = new  Object[]{formID,templateID,sortStr,lastDataID,size};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// A new anonymous TypeReference is created on each call; it carries only the generic type
		// and no request state.
		MPageData<MNoflowFormDataItem> info = JSONUtil.parseJSONString(result,new TypeReference<MPageData<MNoflowFormDataItem>>() {});
		return info;
	}
	
	/**
	 * The conditions map sits fourth in the array and is written as a nested JSON object. For
	 * example, {"name":"a"} with start 0 and size 20 gives
	 * [formID,templateID,sortStr,{"name":"a"},0,20].
	 */
	@Override
	public MPageData<MNoflowFormDataItem> searchFormData(long formID, long templateID, String sortStr,
			Map<String, Object> conditions, int startIndex, int size) throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//searchFormData
		formParamList.add(new BasicNameValuePair("managerMethod", "searchFormData"));
		
		//请求参数
		Object[] arguments = new  Object[]{formID,templateID,sortStr,conditions,startIndex,size};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// Search results are parsed into the same page type as the load and refresh calls.
		MPageData<MNoflowFormDataItem> info = JSONUtil.parseJSONString(result,new TypeReference<MPageData<MNoflowFormDataItem>>() {});
		return info;
	}
	
	/**
	 * The boolean isNew is written as JSON true or false, and rightID as a string or null. The
	 * order is moduleID, moduleType, rightID, viewState, isNew.
	 */
	@Override
	public MNoFlowForm getNoFlowForm(long moduleID, int moduleType, String rightID, int viewState, boolean isNew)
			throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//getNoFlowForm
		formParamList.add(new BasicNameValuePair("managerMethod", "getNoFlowForm"));
		
		//请求参数
		Object[] arguments = new  Object[]{moduleID,moduleType,rightID,viewState,isNew};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// Parses into the full MNoFlowForm, the same class that getNoFlowLightForm returns.
		MNoFlowForm info = JSONUtil.parseJSONString(result,MNoFlowForm.class);
		return info;
	}

	/**
	 * Sends only the parameters map, wrapped as [{...}]; the result type is the same as
	 * getNoFlowForm.
	 */
	@Override
	public MNoFlowForm getNoFlowLightForm(Map<String, Object> parameters) throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//getNoFlowLightForm
		formParamList.add(new BasicNameValuePair("managerMethod", "getNoFlowLightForm"));
		
		//请求参数
		Object[] arguments = new  Object[]{parameters};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// The light and full form calls return one class, so callers cannot tell from the type
		// which request produced it.
		MNoFlowForm info = JSONUtil.parseJSONString(result,MNoFlowForm.class);
		return info;
	}

	/**
	 * The list of form data strings becomes a JSON array nested in the arguments array, for
	 * example [["s1","s2"]]. Each string is sent as a JSON string value, not parsed into an
	 * object.
	 */
	@Override
	public MResultMessage saveNoFlowForm(List<String> formDataStrList) throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//saveNoFlowForm
		formParamList.add(new BasicNameValuePair("managerMethod", "saveNoFlowForm"));
		
		//请求参数
		Object[] arguments = new  Object[]{formDataStrList};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// The reply is read as MResultMessage, the same type transDelFormData returns.
		MResultMessage info = JSONUtil.parseJSONString(result,MResultMessage.class);
		return info;
	}
	
	/**
	 * The order is formID, then the ID list, then templateID. For example, (3, [8,9], 4) becomes
	 * [3,[8,9],4]; an empty list is sent as [] inside the array.
	 */
	@Override
	public MResultMessage transDelFormData(long formID, List<Long> delIDList, long templateID) throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//transDelFormData
		formParamList.add(new BasicNameValuePair("managerMethod", "transDelFormData"));
		
		//请求参数
		Object[] arguments = new  Object[]{formID,delIDList,templateID};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// Returns whatever MResultMessage the remote side reports; this method does not inspect it
		// for success or failure.
		MResultMessage info = JSONUtil.parseJSONString(result,MResultMessage.class);
		return info;
	}

	/**
	 * Sends formID, colType, startIndex, size. The managerName stays "mFormManager" even though
	 * the items returned are collaboration entries.
	 */
	@Override
	public MPageData<MCollaborationListItem> loadMoreRelationCollaborationForForm(long formID, int colType,
			int startIndex, int size) throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//loadMoreRelationCollaborationForForm
		formParamList.add(new BasicNameValuePair("managerMethod", "loadMoreRelationCollaborationForForm"));
		
		//请求参数
		Object[] arguments = new  Object[]{formID,colType,startIndex,size};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// The TypeReference names MCollaborationListItem, so the page items are parsed as
		// collaboration list entries, not form data items.
		MPageData<MCollaborationListItem> info = JSONUtil.parseJSONString(result,new TypeReference<MPageData<MCollaborationListItem>>() {});
		return info;
	}
	
	/**
	 * Map-based counterpart of loadMoreRelationCollaborationForForm, using the single-element
	 * [{...}] argument form.
	 */
	@Override
	public MPageData<MCollaborationListItem> loadRelationCollForLatestVersion(Map<String, Object> params) throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//loadRelationCollForLatestVersion
		formParamList.add(new BasicNameValuePair("managerMethod", "loadRelationCollForLatestVersion"));
		
		//请求参数
		Object[] arguments = new  Object[]{params};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// Same page type as the other collaboration calls, so callers can merge results from
		// either call.
		MPageData<MCollaborationListItem> info = JSONUtil.parseJSONString(result,new TypeReference<MPageData<MCollaborationListItem>>() {});
		return info;
	}

	/**
	 * Like loadMoreRelationCollaborationForForm but with no startIndex; the three values are
	 * formID, colType, size.
	 */
	@Override
	public MPageData<MCollaborationListItem> refreshRelationCollaborationForForm(long formID, int colType,
			int size) throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//refreshRelationCollaborationForForm
		formParamList.add(new BasicNameValuePair("managerMethod", "refreshRelationCollaborationForForm"));
		
		//请求参数
		Object[] arguments = new  Object[]{formID,colType,size};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// Parses with the collaboration TypeReference used by the other three
		// relation-collaboration methods.
		MPageData<MCollaborationListItem> info = JSONUtil.parseJSONString(result,new TypeReference<MPageData<MCollaborationListItem>>() {});
		return info;
	}

	/**
	 * The condition is a plain string, unlike the map that searchFormData takes. searchMethod sits
	 * between colType and condition, giving
	 * [formID,colType,searchMethod,condition,startIndex,size].
	 */
	@Override
	public MPageData<MCollaborationListItem> searchRelationCollaborationForForm(long formID, int colType,
			int searchMethod, String condition, int startIndex, int size) throws M1Exception {
		//构建请求参数
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		//mFormManager
		formParamList.add(new BasicNameValuePair("managerName", "mFormManager"));
		//searchRelationCollaborationForForm
		formParamList.add(new BasicNameValuePair("managerMethod", "searchRelationCollaborationForForm"));
		
		//请求参数
		Object[] arguments = new  Object[]{formID,colType,searchMethod,condition,startIndex,size};
		//参数列表
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil.writeEntityToJSONString(arguments)));
		//信息获取
		String result = this.executor.execute(formParamList, new StringHttpResponseHandler());
		// Search results come back as the same collaboration page type as the load and refresh
		// calls.
		MPageData<MCollaborationListItem> info = JSONUtil.parseJSONString(result,new TypeReference<MPageData<MCollaborationListItem>>() {});
		return info;
	}

}
