/*
 * Turns each MBGManager call into one HTTP form request aimed at the remote manager named
 * mBGManager, covering menu lookups and collaboration lists, and parses the text reply into menu,
 * list-page or template objects. Each method adds the manager-name and method-name pairs, then its
 * arguments as one JSON string under the arguments key, and passes the list to the inherited
 * executor with a StringHttpResponseHandler. Methods that take a Map send that whole map as their
 * only argument and add no keys of their own. Generic page results are parsed with a TypeReference
 * and single objects with a class literal. No state is kept between calls apart from the executor
 * given to the constructor.
 */
package com.rentedex.saas.android.provider.bg.impl;

import com.rentedex.apps.m1.bg.vo.MBGMenu;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.bg.MBGManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class MBGManagerImpl extends BaseProviderHttpImpl implements MBGManager {

	/**
	 * The executor must be an HttpRequestExecutor, because the base constructor casts it.
	 */
	public MBGManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	/**
	 * Sends pageNum and then pageSize, and reads back one page of MBGMenu entries.
	 */
	@Override
	public MPageData<MBGMenu> getMenuList(int pageNum, int pageSize) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mBGManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getMenuList"));

		Object[] arguments = {pageNum, pageSize};
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));
		// 构造返回值
		MPageData<MBGMenu> info = null;
		// Nothing is caught in any of these methods, so an M1Exception from the request or from
		// parsing passes straight to the caller.
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// The anonymous TypeReference subclass keeps MPageData<MBGMenu> as a full generic type at
		// runtime, which a class literal could not do.
		info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MBGMenu>>() {});
		return info;
	}

	/**
	 * The caller's map is the request's only argument; whatever keys it holds are sent as they
	 * are, and this method checks none of them.
	 */
	@Override
	public MPageData<MBGMenu> getMenuTree(Map<String, Object> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mBGManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getMenuTree"));

		// The map sits in a one-element array, so the arguments value keeps the same array form as
		// in the positional methods.
		Object[] arguments = {params};
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));
		// 构造返回值
		MPageData<MBGMenu> info = null;
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MBGMenu>>() {});
		return info;
	}

	/**
	 * Also sends the whole map as one argument, but parses the reply as a single MBGMenu with a
	 * class literal instead of a paged result.
	 */
	@Override
	public MBGMenu getMenuByID(Map<String, Object> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mBGManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getMenuByID"));

		Object[] arguments = {params};
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));
		// 构造返回值
		MBGMenu info = null;
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result, MBGMenu.class);
		return info;
	}

	/**
	 * Five positional values are sent, with lastID between affairState and pageNum; for example
	 * template 7, state 3, last id 100, page 2 and size 20 become {7, 3, 100, 2, 20}.
	 */
	@Override
	public MPageData<MCollaborationListItem> loadMoreColListForBG(long templateID,
			int affairState, long lastID, int pageNum, int pageSize) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mBGManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "loadMoreColListForBG"));

		Object[] arguments = {templateID, affairState, lastID, pageNum, pageSize};
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));
		// 构造返回值
		MPageData<MCollaborationListItem> info = null;
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MCollaborationListItem>>() {});
		return info;
	}

	/**
	 * Here pageSize comes before updateArrow, so the arguments array has four elements and no page
	 * number.
	 */
	@Override
	public MPageData<MCollaborationListItem> refreshCollaborationListForBG(
			long templateID, int affairState, int pageSize, long updateArrow) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mBGManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "refreshCollaborationListForBG"));

		Object[] arguments = {templateID, affairState, pageSize, updateArrow};
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));
		// 构造返回值
		MPageData<MCollaborationListItem> info = null;
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MCollaborationListItem>>() {});
		return info;
	}

	/**
	 * pageSize is sent before pageNumber, following the parameter order; asking for page 2 with 20
	 * rows ends the array with 20, 2.
	 */
	@Override
	public MPageData<MCollaborationListItem> searchCollaborationListForBG(
			long templateID, int affairState, int searchType,
			String searchCondition, int pageSize, int pageNumber)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mBGManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "searchCollaborationListForBG"));

		// searchCondition is the only String in this array, and it takes position 3.
		Object[] arguments = {templateID, affairState, searchType, searchCondition, pageSize, pageNumber};
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));
		// 构造返回值
		MPageData<MCollaborationListItem> info = null;
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MCollaborationListItem>>() {});
		return info;
	}

	/**
	 * The parameter names here differ from the interface's, but only their positions reach the
	 * request: templateID first, then summaryID, then orgAccountId.
	 */
	@Override
	public MCollaborationTemplate preCreateCollaborationForBG(long templateID,
			long summaryID, long orgAccountId) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mBGManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "preCreateCollaborationForBG"));

		Object[] arguments = {templateID, summaryID, orgAccountId};
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));
		// 构造返回值
		MCollaborationTemplate info = null;
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// A single template object is expected, so the class literal MCollaborationTemplate.class
		// is enough for the parser.
		info = JSONUtil.parseJSONString(result, MCollaborationTemplate.class);
		return info;
	}

	/**
	 * Produces the same result type as preCreateCollaborationForBG but takes all its input from
	 * one map sent as the only argument.
	 */
	@Override
	public MCollaborationTemplate preCreateCollForBGWithStyle(
			Map<String, Object> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mBGManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "preCreateCollForBGWithStyle"));

		Object[] arguments = {params};
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));
		// 构造返回值
		MCollaborationTemplate info = null;
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result, MCollaborationTemplate.class);
		return info;
	}

	/**
	 * Argument layout matches loadMoreColListForBG exactly; only the method-name string sent
	 * differs.
	 */
	@Override
	public MPageData<MCollaborationListItem> loadMoreColListByTemplateForBG(
			long templateID, int affairState, long lastID, int pageNum,
			int pageSize) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mBGManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "loadMoreColListByTemplateForBG"));

		// The order is templateID, affairState, lastID, pageNum, pageSize, the same five positions
		// as the template-free variant.
		Object[] arguments = {templateID, affairState, lastID, pageNum, pageSize};
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));
		// 构造返回值
		MPageData<MCollaborationListItem> info = null;
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MCollaborationListItem>>() {});
		return info;
	}

	/**
	 * Argument layout matches refreshCollaborationListForBG, with pageSize before updateArrow;
	 * only the method-name string differs.
	 */
	@Override
	public MPageData<MCollaborationListItem> refreshCollaborationListByTemplateForBG(
			long templateID, int affairState, int pageSize, long updateArrow)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mBGManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "refreshCollaborationListByTemplateForBG"));

		Object[] arguments = {templateID, affairState, pageSize, updateArrow};
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));
		// 构造返回值
		MPageData<MCollaborationListItem> info = null;
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MCollaborationListItem>>() {});
		return info;
	}

	/**
	 * Argument layout matches searchCollaborationListForBG, with pageSize again before pageNumber;
	 * only the method-name string differs.
	 */
	@Override
	public MPageData<MCollaborationListItem> searchCollaborationListByTemplateForBG(
			long templateID, int affairState, int searchType,
			String searchCondition, int pageSize, int pageNumber)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mBGManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "searchCollaborationListByTemplateForBG"));

		Object[] arguments = {templateID, affairState, searchType, searchCondition, pageSize, pageNumber};
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));
		// 构造返回值
		MPageData<MCollaborationListItem> info = null;
		// The reply is parsed into the same MPageData<MCollaborationListItem> shape as the other
		// collaboration list calls.
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result, new TypeReference<MPageData<MCollaborationListItem>>() {});
		return info;
	}

}
