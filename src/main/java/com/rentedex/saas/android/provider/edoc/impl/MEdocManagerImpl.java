/*
 * Implements the document list, count, search, refresh, detail, opinion and transfer calls as
 * remote requests. Each method packs its Java parameters, in declaration order, into a JSON array
 * and posts it through the inherited executor, together with the manager and method names. The
 * response body comes back as a string and is bound by JSONUtil to the method's return type, with
 * a TypeReference for generic page and list types. The receiving side gets only a positional list,
 * so the order of values in each arguments array decides how a call is read, not the parameter
 * names. No fields are declared here, so the methods share nothing beyond the executor.
 */
package com.rentedex.saas.android.provider.edoc.impl;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.edoc.parameters.MGetEdocParameter;
import com.rentedex.apps.m1.edoc.parameters.MHandleEdocParameter;
import com.rentedex.apps.m1.edoc.vo.MEdocCount;
import com.rentedex.apps.m1.edoc.vo.MEdocListItem;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.edoc.MEdocManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class MEdocManagerImpl extends BaseProviderHttpImpl implements
		MEdocManager {

	/**
	 * Every request below goes through the executor passed here to the base class.
	 */
	public MEdocManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	/**
	 * 条件获取公文列表
	 * 
	 * @param affairState
	 *            公文事项状态
	 * @param edocType
	 *            公文类型
	 * @param startIndex
	 *            起始序号
	 * @param rowCount
	 *            每页显示条数
	 * @return 公文列表
	 * @throws M1Exception
	 */
	@Override
	public MPageData<MEdocListItem> getMEdocList(int affairState, int edocType,
			int startIndex, int rowCount) throws M1Exception {
		// Each request carries exactly three form pairs. managerName is mEdocManager for every
		// method in this class, so only managerMethod and arguments differ between calls.
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mEdocManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMEdocList"));		
	
		// The ints are autoboxed into the array and written as a JSON list in parameter order. For
		// example, affairState 1, edocType 0, startIndex 0 and rowCount 20 become [1,0,0,20]. All
		// four are plain numbers, so swapping two entries would change the query with no error.
		Object[] arguments = { affairState, edocType, startIndex, rowCount};	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// The anonymous TypeReference subclass keeps MEdocListItem as the page element type at run
		// time, so items are bound to it instead of being left untyped by erasure.
		MPageData<MEdocListItem> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MEdocListItem>>() {
		});
		return info;
	}

	/**
	 * 获取当前用户的公文数量
	 * 
	 * @param edocType
	 *            公文类型
	 * @return 公文数量
	 * @throws M1Exception
	 */
	@Override
	public MEdocCount getMEdocCount(int edocType) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mEdocManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMEdocCount"));		
	
		// Even a single parameter is wrapped in an array, so edocType 2 is sent as [2] rather than
		// as a bare number.
		Object[] arguments = { edocType };	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// MEdocCount is not generic, so its class literal is enough for parsing.
		MEdocCount info = JSONUtil.parseJSONString(result, MEdocCount.class);
		return info;
	}

	/**
	 * 公文搜索
	 * 
	 * @param affairState
	 *            公文事项状态
	 * @param edocType
	 *            公文类型
	 * @param searchType
	 *            搜索类型
	 * @param keyword
	 *            搜索条件
	 * @param startIndex
	 *            起始序号
	 * @param rowCount
	 *            每页显示条数
	 * @return 公文列表
	 * @throws M1Exception
	 */
	@Override
	public MPageData<MEdocListItem> searchMEdocList(int affairState, int edocType, int searchType, String keyword,
			int startIndex, int rowCount) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mEdocManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "searchMEdocList"));		
	
		// The keyword string sits fourth, between the numeric searchType and startIndex, and its
		// place must match the remote parameter order. For example, affairState 1, edocType 0,
		// searchType 1, keyword abc, startIndex 0 and rowCount 20 give [1,0,1,"abc",0,20].
		Object[] arguments = { affairState, edocType, searchType, keyword, startIndex, rowCount};	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MPageData<MEdocListItem> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MEdocListItem>>() {
		});
		return info;
	}

	/**
	 * 刷新公文列表
	 * 
	 * @param affairState
	 *            公文事项状态
	 * @param edocType
	 *            公文类型
	 * @param size
	 *            数量
	 * @param lastestID
	 *            传入当前获得的最新affairId
	 * @return 公文列表
	 * @throws M1Exception
	 */
	@Override
	public MPageData<MEdocListItem> refreshMEdocList(int affairState, int edocType, int size,
			long lastestID) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mEdocManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "refreshMEdocList"));		
	
		// These parameters are named size and lastestID here but count and latestAffairId in the
		// interface. That difference is harmless, because only position reaches the wire. The long
		// id goes last as a JSON number, so affairState 1, edocType 0, size 20 and id 500 become
		// [1,0,20,500].
		Object[] arguments = { affairState, edocType, size, lastestID};	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MPageData<MEdocListItem> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MEdocListItem>>() {
		});
		return info;
	}

	/**
	 * 获取公文详情页
	 * 
	 * @param getEdocParameter
	 * @return
	 * @throws M1Exception
	 */
	@Override
	public MEdocSummary getEdocSummary(MGetEdocParameter getEdocParameter) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mEdocManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getEdocSummary"));		
	
		// The parameter object is serialized as a whole and becomes the only element of the array.
		// Its JSON properties, not the Java parameter name, are what gets sent.
		Object[] arguments = { getEdocParameter};	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MEdocSummary info = JSONUtil.parseJSONString(result, MEdocSummary.class);
		return info;
	}

	/**
	 * 获取意见列表
	 *
	 * @param affairId
	 * @param summaryId
	 * @param pageSize
	 * @param currentPageNum
	 * @return
	 * @throws M1Exception
	 */
	@Override
	public MPageData<MOpinion> getEdocOpinions(long affairId, long summaryId, int pageSize, int currentPageNum)
            throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mEdocManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getEdocOpinions"));		
	
		// Two longs precede two ints, with pageSize before currentPageNum. For example, affairId
		// 10, summaryId 20, pageSize 15 and currentPageNum 1 become [10,20,15,1].
		Object[] arguments = { affairId, summaryId, pageSize, currentPageNum};	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MPageData<MOpinion> info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MOpinion>>() {
		});
		return info;
	}

	/**
	 * 根据用户id和节点id查询公文意见
	 * 
	 * @param nodePermissionName
	 * @param summaryId
	 * @param nodeId
	 * @param userId
	 * @return
	 */
	@Override
	public MList<MOpinion> getEdocOpinionsByUserIdAndNodeID(String nodePermissionName, long summaryId, String nodeId,
			long userId) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mEdocManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getEdocOpinionsByUserIdAndNodeID"));		
	
		// Strings and numbers alternate here. nodePermissionName and nodeId are written as quoted
		// JSON strings, while summaryId and userId are written as numbers, in that declared order.
		Object[] arguments = { nodePermissionName, summaryId, nodeId,userId};	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// Unlike getEdocOpinions, this result is an unpaged MList, so the TypeReference names
		// MList<MOpinion> rather than a page type.
		MList<MOpinion> info = JSONUtil.parseJSONString(result, new TypeReference<MList<MOpinion>>() {
		});
		return info;
	}

	/**
	 * 处理传送
	 * 
	 * @param transEdocSummaryParam
	 * @return
	 * @throws M1Exception
	 */
	@Override
	public MResultMessage transHandleEdoc(MHandleEdocParameter transEdocSummaryParam) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();		
		formParamList.add(new BasicNameValuePair("managerName", "mEdocManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "transHandleEdoc"));		
	
		// The handling parameter object travels as the single array element.
		Object[] arguments = { transEdocSummaryParam};	
		formParamList.add(new BasicNameValuePair(
				"arguments",
				JSONUtil.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// The reply is bound to MResultMessage with a plain class literal, since that type is not
		// generic.
		MResultMessage info = JSONUtil.parseJSONString(result, MResultMessage.class);
		return info;
	}

}
