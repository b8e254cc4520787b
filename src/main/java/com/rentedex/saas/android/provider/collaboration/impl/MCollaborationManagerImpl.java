/*
 * Implements the collaboration operations as named requests sent through an executor handed to the
 * parent constructor. Each method builds the same three form fields: a fixed manager name, its own
 * request name as a string literal, and its parameters written as one JSON array. It passes these
 * to executor.execute with a StringHttpResponseHandler and parses the returned text with JSONUtil
 * into the declared return type. The class keeps no state of its own between calls; the only
 * shared piece is the inherited executor. Generic results are parsed through a TypeReference so
 * their element type survives, while non-generic results use a plain Class.
 */
package com.rentedex.saas.android.provider.collaboration.impl;

import com.rentedex.apps.m1.collaboration.parameters.MCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MGetCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MHandleCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.vo.MEachAffairCount;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MPraiseInfo;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.collaboration.MCollaborationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class MCollaborationManagerImpl extends BaseProviderHttpImpl implements
		MCollaborationManager {

	/**
	 * Passes the executor to BaseProviderHttpImpl. Every method below reads it back through the
	 * inherited executor field, so this class needs no setup of its own.
	 */
	public MCollaborationManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	@Override
	public MCollaborationTemplate preCreateCollaboration(long summaryID,
			long affairID, long templateID) throws M1Exception {
		// Each call builds its own list, so fields from one request never carry over into another.
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		// managerName is the same literal in every method of this class; only managerMethod and
		// arguments change from call to call.
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		// The request name is a literal, not read from the Java method, so renaming the method
		// leaves the request name unchanged.
		formParamList.add(new BasicNameValuePair("managerMethod",
				"preCreateCollaboration"));
		// Values are sent by position, not by name. For example, summaryID 5, affairID 7 and
		// templateID 9 go out as a three-element array in that order, so swapping entries swaps
		// what each slot carries.
		Object[] arguments = { summaryID, affairID, templateID };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		// The handler yields the response body as a String, the only input to the parse below.
		// Nothing in this class catches exceptions, so any failure while sending or parsing
		// reaches the caller unchanged.
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		// A plain Class is enough here because MCollaborationTemplate has no type parameter. The
		// parsed object is returned as is.
		MCollaborationTemplate info = JSONUtil.parseJSONString(result,
				MCollaborationTemplate.class);
		return info;
	}

	@Override
	public MCollaborationTemplate preCreateCollWithStyle(
			Map<String, Object> parmas) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"preCreateCollWithStyle"));
		// The whole map becomes the single element of the array, so the request carries one JSON
		// object rather than one argument per map entry.
		Object[] arguments = { parmas };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		MCollaborationTemplate info = JSONUtil.parseJSONString(result,
				MCollaborationTemplate.class);
		return info;
	}

	@Override
	public MPageData<MCollaborationListItem> loadMoreColList(int affairStatus,
			long itemID, int itemIndex, int pageSize) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"loadMoreColList"));
		// itemID precedes itemIndex here, while refreshCollaborationList sends them the other way
		// round. Keep each array in its own order.
		Object[] arguments = { affairStatus, itemID, itemIndex, pageSize };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		// The anonymous TypeReference subclass keeps MCollaborationListItem as the page's element
		// type. With MPageData.class alone, Jackson would lose that type and the items would not
		// be built as MCollaborationListItem.
		MPageData<MCollaborationListItem> info = JSONUtil.parseJSONString(
				result, new TypeReference<MPageData<MCollaborationListItem>>() {
				});
		return info;
	}

	@Override
	public MCollaboration getCollaborationFromOther(
			MGetCollaborationParameter param) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getCollaborationFromOther"));
		// The parameter object is written whole as the only array element, so its fields travel as
		// one nested JSON object.
		Object[] arguments = { param };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		MCollaboration info = JSONUtil.parseJSONString(result,
				MCollaboration.class);
		return info;
	}

	@Override
	public MPageData<MCollaborationListItem> refreshCollaborationList(
			int affairStatus, int itemIndex, long itemID) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"refreshCollaborationList"));
		// Three values go out, with no page size: status, then index, then ID.
		Object[] arguments = { affairStatus, itemIndex, itemID };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		MPageData<MCollaborationListItem> info = JSONUtil.parseJSONString(
				result, new TypeReference<MPageData<MCollaborationListItem>>() {
				});
		return info;
	}

	@Override
	public MPageData<MCollaborationListItem> searchCollaborationList(
			int affairStatus, int searchMethod, String searchTerms,
			int itemIndex, int pageSize) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"searchCollaborationList"));
		// searchTerms sits in the middle of the array as a JSON string among the numbers. Its
		// position, third of five, is what identifies it.
		Object[] arguments = { affairStatus, searchMethod, searchTerms,
				itemIndex, pageSize };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		MPageData<MCollaborationListItem> info = JSONUtil.parseJSONString(
				result, new TypeReference<MPageData<MCollaborationListItem>>() {
				});
		return info;
	}

	@Override
	public MPageData<MOpinion> getCollaborationOpinions(long docID,
			long modifyID, int startIndex, int pageSize) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getCollaborationOpinions"));
		// The document ID and modify ID come first, then the paging pair of start index and page
		// size.
		Object[] arguments = { docID, modifyID, startIndex, pageSize };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		// Parsed as a page of MOpinion through its own TypeReference, for the same reason as the
		// list pages above.
		MPageData<MOpinion> info = JSONUtil.parseJSONString(result,
				new TypeReference<MPageData<MOpinion>>() {
				});
		return info;
	}

	@Override
	public MList<MOpinion> getOpinionsByUserId(long docID, long affairID,
			String firstNodeInfo, long startMemberId) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getOpinionsByUserId"));
		// firstNodeInfo is the only String among four values and is sent third, between the affair
		// ID and startMemberId.
		Object[] arguments = { docID, affairID, firstNodeInfo, startMemberId };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		// The result is an MList rather than a page, so it carries no paging wrapper. The
		// TypeReference keeps MOpinion as its element type.
		MList<MOpinion> info = JSONUtil.parseJSONString(result,
				new TypeReference<MList<MOpinion>>() {
				});
		return info;
	}

	@Override
	public MList<MNodePermission> getNodePermissions(Long policyId)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getNodePermissions"));
		// policyId is placed in the array as a boxed Long without unboxing, so a null reaches
		// serialization instead of failing at this line.
		Object[] arguments = { policyId };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		// Parsed as an MList of MNodePermission; a TypeReference is needed for the element type
		// here too.
		MList<MNodePermission> info = JSONUtil.parseJSONString(result,
				new TypeReference<MList<MNodePermission>>() {
				});
		return info;
	}

	@Override
	public MBoolean transCreateCollaboration(MCollaborationParameter col)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"transCreateCollaboration"));
		// The creation parameter object is sent as the single array element.
		Object[] arguments = { col };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		// The outcome arrives wrapped in MBoolean rather than as a primitive, so callers read the
		// value from the returned object.
		MBoolean info = JSONUtil.parseJSONString(result, MBoolean.class);
		return info;
	}

	@Override
	public MResultMessage transHandleCollaboration(
			MHandleCollaborationParameter hcp) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"transHandleCollaboration"));
		// The handling parameter object is sent as the single array element, like the creation
		// call above.
		Object[] arguments = { hcp };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		// Parsed into MResultMessage; whatever the response holds is returned to the caller
		// without further checks.
		MResultMessage info = JSONUtil
				.parseJSONString(result, MResultMessage.class);
		return info;
	}

	@Override
	public MPageData<MCollaborationListItem> loadMoreColListByTemplate(
			long condition, int affairState, long before, int itemIndex, int pageSize)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"loadMoreColListByTemplate"));
		// Five values go out in this order: condition, state, before, index, page size. Moving any
		// of them changes which slot each fills.
		Object[] arguments = { condition, affairState, before, itemIndex, pageSize };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		MPageData<MCollaborationListItem> info = JSONUtil.parseJSONString(
				result, new TypeReference<MPageData<MCollaborationListItem>>() {
				});
		return info;
	}

	@Override
	public MPageData<MCollaborationListItem> refreshCollaborationListByTemplate(
			long condition, int affairState, int pageSize, long itemId)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"refreshCollaborationListByTemplate"));
		// pageSize is sent before itemId here, unlike the load-more call, which ends with the page
		// size.
		Object[] arguments = { condition, affairState, pageSize, itemId };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		MPageData<MCollaborationListItem> info = JSONUtil.parseJSONString(
				result, new TypeReference<MPageData<MCollaborationListItem>>() {
				});
		return info;
	}

	@Override
	public MPageData<MCollaborationListItem> searchCollaborationListByTemplate(
			long condition, int affairState, int searchMethod, String searchTerms, int size, int startIndex)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"searchCollaborationListByTemplate"));
		// Six values: size is sent fifth and startIndex sixth, the reverse of the index-then-size
		// order in searchCollaborationList.
		Object[] arguments = { condition, affairState, searchMethod, searchTerms, size, startIndex };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		MPageData<MCollaborationListItem> info = JSONUtil.parseJSONString(
				result, new TypeReference<MPageData<MCollaborationListItem>>() {
				});
		return info;
	}

	@Override
	public MPageData<MCollaborationListItem> loadMoreRelationCollaboration(
			long formID, int colType, int startIndex, int size)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"loadMoreRelationCollaboration"));
		// The form ID and collaboration type come first, then start index and size, in that order.
		Object[] arguments = { formID, colType, startIndex, size };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		MPageData<MCollaborationListItem> info = JSONUtil.parseJSONString(
				result, new TypeReference<MPageData<MCollaborationListItem>>() {
				});
		return info;
	}

	@Override
	public MPageData<MCollaborationListItem> refreshRelationCollaboration(
			long formID, int colType, int lastIndex) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"refreshRelationCollaboration"));
		// Only three values are sent, ending with lastIndex; there is no page size in this
		// request.
		Object[] arguments = { formID, colType, lastIndex };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		MPageData<MCollaborationListItem> info = JSONUtil.parseJSONString(
				result, new TypeReference<MPageData<MCollaborationListItem>>() {
				});
		return info;
	}

	@Override
	public MPageData<MCollaborationListItem> searchRelationCollaboration(
			long formID, int colType, int searchTime, String condition,
			int pageSize, int lastIndex) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"searchRelationCollaboration"));
		// The text condition sits fourth, after the numeric searchTime. pageSize comes before
		// lastIndex, the reverse of loadMoreRelationCollaboration's start-then-size order.
		Object[] arguments = { formID, colType, searchTime, condition,
				pageSize, lastIndex };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		MPageData<MCollaborationListItem> info = JSONUtil.parseJSONString(
				result, new TypeReference<MPageData<MCollaborationListItem>>() {
				});
		return info;
	}

	@Override
	public MEachAffairCount getMCollaborationCount() throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getMCollaborationCount"));
		// The array is empty, but the arguments field is still added and is written as an empty
		// JSON array rather than left out.
		Object[] arguments = {};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		// Counts are parsed into MEachAffairCount with a plain Class, since it has no type
		// parameter.
		MEachAffairCount info = JSONUtil.parseJSONString(result,
				MEachAffairCount.class);
		return info;
	}

	@Override
	public MBoolean transForwardMCollaboration(Map<String, Object> params)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"transForwardMCollaboration"));
		// The forward options travel as one map inside the array. Which keys it needs is set by
		// the caller, not checked here.
		Object[] arguments = { params };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		// Parsed into an MBoolean wrapper, the same result type as transCreateCollaboration.
		MBoolean info = JSONUtil.parseJSONString(result, MBoolean.class);
		return info;
	}

	@Override
	public MContent getMutiContentByIndex(Map<String, Object> params)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getMutiContentByIndex"));
		// The map selecting the content is sent as the single array element.
		Object[] arguments = { params };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		// Parsed into MContent and returned as is.
		MContent info = JSONUtil.parseJSONString(result, MContent.class);
		return info;
	}

	@Override
	public MPraiseInfo getPraiseInfoByCommentID(Map<String, Object> params)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getPraiseInfoByCommentID"));
		// The map identifying the comment is sent as the single array element.
		Object[] arguments = { params };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		// Parsed into MPraiseInfo with a plain Class.
		MPraiseInfo info = JSONUtil.parseJSONString(result, MPraiseInfo.class);
		return info;
	}

	@Override
	public MResultMessage handlePraiseHandleByStatus(Map<String, Object> params)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName",
				"mCollaborationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"handlePraiseHandleByStatus"));
		// The map, including whatever status entry the caller provides, goes out whole as the
		// single array element.
		Object[] arguments = { params };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		// The result is parsed into MResultMessage, the same type as transHandleCollaboration's
		// result.
		MResultMessage info = JSONUtil
				.parseJSONString(result, MResultMessage.class);
		return info;
	}

}
