/*
 * Turns each workflow operation into one remote call over the executor handed to the superclass.
 * Every method follows the same sequence: build a new form list, add the manager name and the
 * operation's method name, and serialise its parameters in declared order as a JSON array. It then
 * executes the request with a string response handler and parses the reply text into the return
 * type. Generic list replies are parsed through TypeReference subclasses, single objects through
 * class literals. No state is written after construction, so calls share only the executor and
 * need no particular order.
 */
package com.rentedex.saas.android.provider.common.workflow.impl;

import com.rentedex.apps.m1.common.parameters.workflow.MSelectConditionInfoParameter;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNode;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeSelectConditionInfo;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.apps.m1.common.vo.workflow.MMoreSignSelectMembers;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.common.vo.workflow.MSignature;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.common.workflow.MWorkflowManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class MWorkflowManagerImpl extends BaseProviderHttpImpl implements MWorkflowManager {

	public MWorkflowManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	@Override
	public MFlowNode getFlowNodes(int module, long moduleID, long affairId, int from,String docResId,
			String baseObjectId,String refColSummaryId) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mWorkflowManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getFlowNodes"));
		// Primitives are autoboxed in parameter order. For example, module 0, moduleID 12,
		// affairId 34 and from 1 become Integer 0, Long 12, Long 34 and Integer 1 at positions 0
		// to 3, followed by the three strings, any of which may be a null element.
		Object[] arguments = new Object[]{module, moduleID, affairId, from,docResId,baseObjectId,refColSummaryId};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		// MFlowNode is a plain class, so a class literal tells the parser the target type.
		MFlowNode info = JSONUtil.parseJSONString(result, MFlowNode.class);
			
		
		return info;
	}

	@Override
	public MList<MNodePermission> getNodePermissionsByAffairID(int moduleType,
			long affairID) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mWorkflowManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getNodePermissionsByAffairID"));
		// moduleType then affairID; since the array is Object[], swapping them would still compile
		// but send each value in the other's slot.
		Object[] arguments = new Object[]{moduleType, affairID};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		// TypeReference keeps MNodePermission as the list's element type after erasure.
		MList<MNodePermission> info = JSONUtil.parseJSONString(result, new TypeReference<MList<MNodePermission>>(){});
			
		
		return info;
	}

	@Override
	public MList<MHandleOperationElement> getFlowOperates(int moduleType,
			long affairID) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mWorkflowManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getFlowOperates"));
		// Same two-value shape as getNodePermissionsByAffairID; only the managerMethod pair and
		// the parsed reply type tell the two requests apart.
		Object[] arguments = new Object[]{moduleType, affairID};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

		MList<MHandleOperationElement> info = JSONUtil.parseJSONString(result, new TypeReference<MList<MHandleOperationElement>>(){});
		
		
		return info;
	}

	@Override
	public MBoolean transCancelFlow(int moduleType, String typeStr,
			String attitude, long summaryID, long affairID) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mWorkflowManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "transCancelFlow"));
		// Five positions: the numeric module type, then typeStr and attitude as strings, then
		// summaryID and affairID as boxed longs.
		Object[] arguments = new Object[]{moduleType, typeStr, attitude, summaryID, affairID};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		// The reply is parsed into MBoolean; exceptions from execute or parsing propagate
		// unchanged.
		MBoolean info = JSONUtil.parseJSONString(result, MBoolean.class);
			
		
		return info;
	}

	@Override
	public MBoolean transTrackFlow(long affairID, long summaryID,
			String oldTrackType, String newTrackType,
			List<String> trackMemberList, long senderID) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mWorkflowManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "transTrackFlow"));
		// trackMemberList sits whole at position 4, so the JSON array nests the member list
		// instead of flattening it, and senderID follows at position 5.
		Object[] arguments = new Object[]{affairID, summaryID, oldTrackType, newTrackType, trackMemberList, senderID};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		MBoolean info = JSONUtil.parseJSONString(result, MBoolean.class);
			
		
		return info;
	}

	@Override
	public MString transTackBackFlow(int moduleType, long summaryID,
			long affairID, boolean isTrackAyFail) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mWorkflowManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "transTackBackFlow"));
		// isTrackAyFail is autoboxed to Boolean at position 3; transTackBackFlowNew sends the same
		// four values and differs only in method name and reply type.
		Object[] arguments = new Object[]{moduleType, summaryID, affairID, isTrackAyFail};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		// Parsed as an MString, where transTackBackFlowNew parses the same kind of request into an
		// MResultMessage.
		MString info = JSONUtil.parseJSONString(result, MString.class);
			
		
		return info;
	}

	@Override
	public MFlowNodeSelectConditionInfo getSelectConditionsAndNodesInfo(
			MSelectConditionInfoParameter mparameter) throws M1Exception {

		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mWorkflowManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getSelectConditionsAndNodesInfo"));
		// The parameter object is one nested element, so its fields travel together as a single
		// JSON object at position 0 rather than as separate arguments.
		Object[] arguments = new Object[]{mparameter};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		// MFlowNodeSelectConditionInfo is not generic, so its class literal is enough for parsing.
		MFlowNodeSelectConditionInfo info = JSONUtil.parseJSONString(result, MFlowNodeSelectConditionInfo.class);
			
		
		return info;
	}

	@Override
	public MList<MSignature> getMsignatureList(long userID) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mWorkflowManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMsignatureList"));
		Object[] arguments = new Object[]{userID};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		// TypeReference preserves MSignature as the list element type.
		MList<MSignature> info = JSONUtil.parseJSONString(result, new TypeReference<MList<MSignature>>(){});
			
		
		return info;
	}

	@Override
	public MString getMsignature(long userId, long signatureID, String userpwd) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mWorkflowManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMsignature"));
		// userpwd is the third element after the two ids and is serialised into the arguments pair
		// like any other value.
		Object[] arguments = new Object[]{userId, signatureID,userpwd};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		MString info = JSONUtil.parseJSONString(result, MString.class);
			
		
		return info;
	}

	@Override
	public MList<MMoreSignSelectMembers> getMoreSignSelectPersons(List<String> dptIds) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mWorkflowManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMoreSignSelectPersons"));
		// dptIds is nested as one element, so even an empty list still sends exactly one argument
		// at position 0.
		Object[] arguments = new Object[]{dptIds};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		// TypeReference keeps MMoreSignSelectMembers as the element type.
		MList<MMoreSignSelectMembers> info = JSONUtil.parseJSONString(result, new TypeReference<MList<MMoreSignSelectMembers>>(){});
			
		
		return info;
	}

	@Override
	public MResultMessage transTackBackFlowNew(int moduleType, long summaryID,
			long affairID, boolean isTrackAyFail) throws M1Exception {
		
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		
		formParamList.add(new BasicNameValuePair("managerName", "mWorkflowManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "transTackBackFlowNew"));
		Object[] arguments = new Object[]{moduleType, summaryID, affairID, isTrackAyFail};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		

			
		// MResultMessage is a plain class, so a class literal suffices for parsing.
		MResultMessage info = JSONUtil.parseJSONString(result, MResultMessage.class);
			
		
		return info;
	}
}
