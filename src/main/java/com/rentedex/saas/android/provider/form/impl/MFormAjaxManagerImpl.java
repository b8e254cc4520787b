/*
 * Turns each form call into an HTTP request made of three form fields, then decodes the reply.
 * Every method builds the same pairs: managerName fixed to mFormAjaxManager, managerMethod set to
 * the method's own name, and arguments holding the method's parameters, serialized by JSONUtil as
 * one Object array. The pair list goes to the inherited executor with a StringHttpResponseHandler,
 * so the reply comes back as text. JSONUtil then parses that text into an MString or a String. The
 * class adds no fields of its own, so nothing built for one call carries over to the next, and
 * calls need no particular order.
 */
package com.rentedex.saas.android.provider.form.impl;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.form.MFormAjaxManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The methods here differ in only three things: the managerMethod literal, how many values go into
 * the argument array, and the class used to parse the reply.
 */
public class MFormAjaxManagerImpl extends BaseProviderHttpImpl implements MFormAjaxManager {

	/**
	 * The executor is handed to the superclass, and every method below calls execute on the
	 * inherited executor field.
	 */
	public MFormAjaxManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public MString calculate(Map<String, Object> hash) throws M1Exception {
		// A fresh pair list is built on every call, so requests never share or leak parameters
		// between each other.
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		// When a method is copied, managerMethod is the value to change, because it is the only
		// field that tells these otherwise identical requests apart.
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "calculate"));
		// The whole map becomes the single element of an array, so the arguments field carries a
		// one-element list that wraps the map, not the map on its own.
		Object[] container = new Object[] { hash };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		// This returns only once the reply text is available. At this point the text is still JSON
		// and has not been decoded.
		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		// Parsing with MString.class wraps the decoded reply in the project's string type, which
		// matches the MString return type declared in the interface.
		MString info = JSONUtil.parseJSONString(result, MString.class);
		
		return info;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String addOrDelDataSubBean(Map<String, Object> obj)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "addOrDelDataSubBean"));
		Object[] container = new Object[] { obj };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		// The reply is parsed as JSON with String.class, so the caller receives the decoded value
		// rather than the raw response body.
		String info = JSONUtil.parseJSONString(result, String.class);
		
		return info;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public MString preSubmitFormData(Map<String, Object> submitParam)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "preSubmitFormData"));
		// As in calculate, the map is sent whole, so every entry the caller puts into it goes out
		// in the request.
		Object[] container = new Object[] { submitParam };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		MString info = JSONUtil.parseJSONString(result, MString.class);
		
		return info;
	}

	/**
	 * Built the same way as addOrDelDataSubBean; only the managerMethod literal differs.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public String dealMultiEnumRelation(Map<String, Object> submitParam)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "dealMultiEnumRelation"));
		Object[] container = new Object[] { submitParam };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		String info = JSONUtil.parseJSONString(result, String.class);
		
		return info;
	}

	/**
	 * Same map-in, String-out pattern as the other relation methods above and below.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public String dealMemberFieldRelation(Map<String, Object> obj)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "dealMemberFieldRelation"));
		Object[] container = new Object[] { obj };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		String info = JSONUtil.parseJSONString(result, String.class);
		
		return info;
	}

	/**
	 * Same map-in, String-out pattern; only the managerMethod text distinguishes this request.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public String dealFormRelation(Map<String, Object> obj) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "dealFormRelation"));
		Object[] container = new Object[] { obj };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		String info = JSONUtil.parseJSONString(result, String.class);
		
		return info;
	}

	//判断模板是否可用
	@Override
	public String checkTemplateCanUse(String templateID, boolean dataInfo)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "checkTemplateCanUse"));
		// Unlike the map-based methods, two values go into the array, and the boolean is boxed on
		// the way in. A call with "12" and true yields a two-element array holding "12" then true,
		// following the parameter order. Swapping the arguments would change what each position
		// carries.
		Object[] container = new Object[] { templateID, dataInfo };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		String info = JSONUtil.parseJSONString(result, String.class);
		
		return info;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String showFormRelationRecord(Map<String, Object> obj)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "showFormRelationRecord"));
		Object[] container = new Object[] { obj };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		String info = JSONUtil.parseJSONString(result, String.class);
		
		return info;
	}

	@Override
	public String getMArchiveByIDForForm(String formInfo) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMArchiveByIDForForm"));
		// A lone String is wrapped the same way as a map, so arguments holds a one-element array
		// containing formInfo, not the bare string.
		Object[] container = new Object[] { formInfo };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		String info = JSONUtil.parseJSONString(result, String.class);
		
		return info;
	}

	@Override
	public String getSignatureListForForm(String formInfo) throws M1Exception {
		// Identical to getMArchiveByIDForForm apart from the managerMethod value.
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getSignatureListForForm"));
		Object[] container = new Object[] { formInfo };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		String info = JSONUtil.parseJSONString(result, String.class);
		
		return info;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String dealLbsFieldRelation(Map<String, Object> obj)
			throws M1Exception {
		// Map-in, String-out, built like dealFormRelation.
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "dealLbsFieldRelation"));
		Object[] container = new Object[] { obj };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		String info = JSONUtil.parseJSONString(result, String.class);
		
		return info;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public MString getMemberIsignaturKey(Map<String, Object> obj)
			throws M1Exception {
		// The input side matches the map methods, but the reply is parsed into MString, as in
		// calculate.
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMemberIsignaturKey"));
		Object[] container = new Object[] { obj };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		MString info = JSONUtil.parseJSONString(result, MString.class);
		
		return info;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String dealProjectFieldRelation(Map<String, Object> obj)
			throws M1Exception {
		// Map-in, String-out, with the same three fields as the other relation methods.
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "dealProjectFieldRelation"));
		Object[] container = new Object[] { obj };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		String info = JSONUtil.parseJSONString(result, String.class);
		
		return info;
	}

	@Override
	public MString getSignatureList(String objId) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getSignatureList"));
		// The ID string is wrapped in a one-element array like the ForForm methods. The reply,
		// however, is parsed into MString, which is why the return type differs from
		// getSignatureListForForm.
		Object[] container = new Object[] { objId };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		MString info = JSONUtil.parseJSONString(result, MString.class);
		
		return info;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String showInscribeSignetPic(Map<String, Object> obj)
			throws M1Exception {
		// Map-in, String-out; the reply is decoded from JSON before it is returned.
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "showInscribeSignetPic"));
		Object[] container = new Object[] { obj };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		String info = JSONUtil.parseJSONString(result, String.class);
		
		return info;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public MString removeSessionMasterData(Map<String, Object> obj)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mFormAjaxManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "removeSessionMasterData"));
		// The map again travels as the single array element; the reply is decoded into MString
		// below.
		Object[] container = new Object[] { obj };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(container)));

		// No try block surrounds the execute or parse calls in any method here, so whatever they
		// throw passes straight to the caller.
		String result = executor.execute(formParamList, new StringHttpResponseHandler());

		MString info = JSONUtil.parseJSONString(result, MString.class);
		
		return info;
	}

}
