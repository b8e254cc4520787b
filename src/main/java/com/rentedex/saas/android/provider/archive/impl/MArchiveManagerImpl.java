/*
 * Turns each MArchiveManager call into one HTTP form request aimed at the remote manager named
 * mArchiveManager, then parses the text reply back into archive value objects. Every method
 * follows the same steps: add the manager-name and method-name pairs, add the call's arguments as
 * one JSON string under the arguments key, pass the list to the inherited executor with a
 * StringHttpResponseHandler, and parse the returned string. Each method sends its own method-name
 * string, and that string, not the Java signature, is what the request names. No state is kept
 * between calls apart from the executor given to the constructor.
 */
package com.rentedex.saas.android.provider.archive.impl;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.archive.vo.MArchiveLibrary;
import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.archive.MArchiveManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class MArchiveManagerImpl extends BaseProviderHttpImpl implements
		MArchiveManager {

	/**
	 * The executor must be an HttpRequestExecutor, because the base constructor casts it.
	 */
	public MArchiveManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	/**
	 * Sends accountid and type, and reads the reply as an MList of archive libraries.
	 */
	@Override
	public MList<MArchiveLibrary> getArchiveLibraries(long accountid, int type)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList
				.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName,
						"mArchiveManager"));
		formParamList
				.add(new BasicNameValuePair(
						C_sAjaxAccess_MethodName,
						"getArchiveLibraries"));

		// Array order is the order sent: accountid at position 0 and type at position 1, so
		// swapping elements changes what each position carries.
		Object[] arguments = { accountid, type };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments,
				JSONUtil.writeEntityToJSONString(arguments)));

		// 构造返回值
		MList<MArchiveLibrary> info = null;
		// Nothing is caught in this method, so an M1Exception from the request or from parsing
		// passes straight to the caller.
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		// The anonymous TypeReference subclass keeps the full generic type MList<MArchiveLibrary>
		// at runtime; a plain class literal would lose the element type to erasure.
		info = JSONUtil.parseJSONString(result,
				new TypeReference<MList<MArchiveLibrary>>() {
				});
		return info;
	}

	/**
	 * Sends four positional values; for example nodeId 12, nodeType 1, page 1 and size 20 become
	 * the array {12, 1, 1, 20}.
	 */
	@Override
	public MPageData<MArchiveListItem> getArchiveList(long nodeId,
			int nodeType, int pageNumber, int pageSize) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList
				.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName,
						"mArchiveManager"));
		formParamList
				.add(new BasicNameValuePair(
						C_sAjaxAccess_MethodName,
						"getArchiveList"));

		Object[] arguments = { nodeId, nodeType, pageNumber, pageSize };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments,
				JSONUtil.writeEntityToJSONString(arguments)));

		// 构造返回值
		MPageData<MArchiveListItem> info = null;
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		// Paged results are parsed through a TypeReference so that MPageData knows its items are
		// MArchiveListItem.
		info = JSONUtil.parseJSONString(result,
				new TypeReference<MPageData<MArchiveListItem>>() {
				});
		return info;
	}

	/**
	 * The result is a single non-generic MArchive, so a class literal is enough for the parser
	 * here.
	 */
	@Override
	public MArchive getArchiveByID(long archiveId) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList
				.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName,
						"mArchiveManager"));
		formParamList
				.add(new BasicNameValuePair(
						C_sAjaxAccess_MethodName,
						"getArchiveByID"));

		// Even a single id is sent as a one-element array, keeping the arguments value in the same
		// shape as in the other methods.
		Object[] arguments = { archiveId};
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments,
				JSONUtil.writeEntityToJSONString(arguments)));

		// 构造返回值
		MArchive info = null;
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result,
				MArchive.class);
		return info;
	}

	/**
	 * The interface names the second and third parameters nodeType and nodeId in that order, and
	 * they are sent in that order.
	 */
	@Override
	public MPageData<MArchiveListItem> searchArchive(List<String> keyList,
			int nodeType, int nodeId, long fondsid, int pageNumber, int pageSize)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList
				.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName,
						"mArchiveManager"));
		formParamList
				.add(new BasicNameValuePair(
						C_sAjaxAccess_MethodName,
						"searchArchive"));

		// keyList is one element of the array, so the whole key list takes position 0, followed by
		// nodeType, nodeId, fondsid, pageNumber and pageSize.
		Object[] arguments = { keyList, nodeType, nodeId, fondsid, pageNumber,
				pageSize };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments,
				JSONUtil.writeEntityToJSONString(arguments)));

		// 构造返回值
		MPageData<MArchiveListItem> info = null;
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result,
				new TypeReference<MPageData<MArchiveListItem>>() {
				});
		return info;
	}

	/**
	 * Only the two paging values are sent, with page first and pageSize second.
	 */
	@Override
	public MPageData<MArchiveListItem> getCollects(int page, int pageSize)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList
				.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName,
						"mArchiveManager"));
		formParamList
				.add(new BasicNameValuePair(
						C_sAjaxAccess_MethodName,
						"getCollects"));
		Object[] arguments = { page, pageSize };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments,
				JSONUtil.writeEntityToJSONString(arguments)));
		// 构造返回值
		MPageData<MArchiveListItem> info = null;
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result,
				new TypeReference<MPageData<MArchiveListItem>>() {
				});
		return info;
	}

	/**
	 * Sends pageNumber, pageRowCount and dynamicType in that order and reads back one page of list
	 * items.
	 */
	@Override
	public MPageData<MArchiveListItem> getDocRecommend(int pageNumber,
			int pageRowCount, int dynamicType) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList
				.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName,
						"mArchiveManager"));
		formParamList
				.add(new BasicNameValuePair(
						C_sAjaxAccess_MethodName,
						"getDocRecommend"));
		Object[] arguments = { pageNumber, pageRowCount, dynamicType };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments,
				JSONUtil.writeEntityToJSONString(arguments)));
		// 构造返回值
		MPageData<MArchiveListItem> info = null;
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result,
				new TypeReference<MPageData<MArchiveListItem>>() {
				});
		return info;
	}

	/**
	 * Sends nodeId, updateDirection and rowCount as three positional values; the reply has the
	 * same paged shape as the other list calls.
	 */
	@Override
	public MPageData<MArchiveListItem> refreshMArchiveItemList(long nodeId, int updateDirection, int rowCount)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList
				.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName,
						"mArchiveManager"));
		formParamList
				.add(new BasicNameValuePair(
						C_sAjaxAccess_MethodName,
						"refreshMArchiveItemList"));
		Object[] arguments = { nodeId, updateDirection, rowCount };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments,
				JSONUtil.writeEntityToJSONString(arguments)));
		// 构造返回值
		MPageData<MArchiveListItem> info = null;
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result,
				new TypeReference<MPageData<MArchiveListItem>>() {
				});
		return info;
	}

	/**
	 * Same request as getArchiveList with projectTypeId appended as a fifth element; it is a
	 * String, unlike the numeric values before it.
	 */
	@Override
	public MPageData<MArchiveListItem> getArchiveListByProjectType(
			long nodeId, int nodeType, int pageNumber, int pageSize,
			String projectTypeId) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList
				.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName,
						"mArchiveManager"));
		formParamList
				.add(new BasicNameValuePair(
						C_sAjaxAccess_MethodName,
						"getArchiveListByProjectType"));

		// Placing projectTypeId last keeps the first four positions identical to getArchiveList's
		// arguments.
		Object[] arguments = { nodeId, nodeType, pageNumber, pageSize , projectTypeId };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments,
				JSONUtil.writeEntityToJSONString(arguments)));

		// 构造返回值
		MPageData<MArchiveListItem> info = null;
		String result = executor.execute(formParamList,
				new StringHttpResponseHandler());
		info = JSONUtil.parseJSONString(result,
				new TypeReference<MPageData<MArchiveListItem>>() {
				});
		return info;
	}

}
