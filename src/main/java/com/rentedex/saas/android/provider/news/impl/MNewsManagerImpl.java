/*
 * Implements the news provider by forwarding each call to a remote service through the executor
 * held by the base class, rather than computing anything locally. Every method takes the same
 * path: build a fresh form list that names the remote manager and method, serialize the parameters
 * into one JSON array, pass the list to the executor with a new string response handler, and parse
 * the returned text into the declared result type. The class has no fields, so calls need no
 * particular order and each request is built on its own.
 */
package com.rentedex.saas.android.provider.news.impl;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.apps.m1.news.vo.MNews;
import com.rentedex.apps.m1.news.vo.MNewsListItem;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.news.MNewsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class MNewsManagerImpl extends BaseProviderHttpImpl implements
		MNewsManager {

	/**
	 * The executor goes to the base class, and every method reads it back as this.executor to send
	 * its request.
	 */
	public MNewsManagerImpl(IDataRequestExecutor executor){
		super(executor);
	}

	@Override
	public MPageData<MNewsListItem> loadMoreNewsList(long typeID,
			long lastestID, int startIndex, int size) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();

		// managerName and managerMethod tell the receiving side which manager and operation to
		// run, so the method string must match the remote name exactly; nothing else in the
		// request identifies the operation.
		formParamList.add(new BasicNameValuePair("managerName",
				"mNewsManager"));

		formParamList.add(new BasicNameValuePair("managerMethod",
				"loadMoreNewsList"));

		// Parameters travel as one positional JSON array with no names, so this order is the only
		// link to the remote parameters. For example, typeID 3, lastestID 120, startIndex 20 and
		// size 10 go out as [3,120,20,10]. The primitives are autoboxed into the Object array.
		Object[] arguments = { typeID, lastestID, startIndex, size };
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil
				.writeEntityToJSONString(arguments)));

		// The reply comes back as a plain string. Nothing is caught here, so an M1Exception from
		// the request or from parsing reaches the caller unchanged.
		String result = this.executor.execute(formParamList,
				new StringHttpResponseHandler());
		// An anonymous TypeReference subclass keeps the full generic type
		// MPageData<MNewsListItem>, which a class literal cannot carry because of erasure, so the
		// parser is told what the page's items are.
		MPageData<MNewsListItem> info = JSONUtil
				.parseJSONString(result,
						new TypeReference<MPageData<MNewsListItem>>() {
						});
		return info;
	}

	@Override
	public MPageData<MNewsListItem> refreshNewsList(long typeID,
			long lastestID, int size) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();

		formParamList.add(new BasicNameValuePair("managerName",
				"mNewsManager"));

		formParamList.add(new BasicNameValuePair("managerMethod",
				"refreshNewsList"));

		// Unlike loadMoreNewsList, there is no startIndex: the array holds only three positions,
		// typeID, lastestID and size.
		Object[] arguments = { typeID, lastestID, size };
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil
				.writeEntityToJSONString(arguments)));

		String result = this.executor.execute(formParamList,
				new StringHttpResponseHandler());
		MPageData<MNewsListItem> info = JSONUtil
				.parseJSONString(result,
						new TypeReference<MPageData<MNewsListItem>>() {
						});
		return info;
	}

	@Override
	public MPageData<MPublicInfoType> getNewsTypeList(int level)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();

		formParamList.add(new BasicNameValuePair("managerName", "mNewsManager"));

		formParamList.add(new BasicNameValuePair("managerMethod",
				"getNewsTypeList"));

		// A single int is still wrapped in an array, because the arguments field carries a
		// positional array in every method here.
		Object[] arguments = { level };
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil
				.writeEntityToJSONString(arguments)));

		String result = this.executor.execute(formParamList,
				new StringHttpResponseHandler());
		MPageData<MPublicInfoType> info = JSONUtil
				.parseJSONString(result,
						new TypeReference<MPageData<MPublicInfoType>>() {
						});
		return info;
	}

	@Override
	public MNews getNews(long newsID) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();

		formParamList.add(new BasicNameValuePair("managerName",
				"mNewsManager"));

		formParamList.add(new BasicNameValuePair("managerMethod", "getNews"));

		Object[] arguments = { newsID };
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil
				.writeEntityToJSONString(arguments)));

		String result = this.executor.execute(formParamList,
				new StringHttpResponseHandler());
		// MNews is not generic, so a class literal is enough to parse the reply.
		MNews info = JSONUtil.parseJSONString(result, MNews.class);
		return info;
	}

	@Override
	public MNews getNewsStandard(Map<String, Object> filter) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();

		formParamList.add(new BasicNameValuePair("managerName", "mNewsManager"));

		formParamList.add(new BasicNameValuePair("managerMethod",
				"getNewsStandard"));

		// The whole filter map is sent as the array's single element, and none of its keys are
		// read or checked on this side.
		Object[] arguments = { filter };
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil
				.writeEntityToJSONString(arguments)));

		String result = this.executor.execute(formParamList,
				new StringHttpResponseHandler());
		MNews info = JSONUtil.parseJSONString(result, MNews.class);
		return info;
	}

	@Override
	public MPageData<MNewsListItem> searchNewsList(int spaceType, long typeID,
			String condition, int startIndex, int size) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();

		formParamList.add(new BasicNameValuePair("managerName",
				"mNewsManager"));

		formParamList.add(new BasicNameValuePair("managerMethod",
				"searchNewsList"));

		// Five positions in this order: spaceType, typeID, condition, startIndex, size. condition
		// is the only string among them.
		Object[] arguments = { spaceType, typeID, condition, startIndex, size };
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil
				.writeEntityToJSONString(arguments)));

		String result = this.executor.execute(formParamList,
				new StringHttpResponseHandler());
		MPageData<MNewsListItem> info = JSONUtil
				.parseJSONString(result,
						new TypeReference<MPageData<MNewsListItem>>() {
						});
		return info;
	}

	@Override
	public MString getNewsShareURL(Map<String, Object> filter)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();

		formParamList.add(new BasicNameValuePair("managerName",
				"mNewsManager"));

		formParamList.add(new BasicNameValuePair("managerMethod",
				"getNewsShareURL"));

		Object[] arguments = { filter };
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil
				.writeEntityToJSONString(arguments)));

		String result = this.executor.execute(formParamList,
				new StringHttpResponseHandler());
		MString info = JSONUtil.parseJSONString(result,
				MString.class);
		return info;
	}

	@Override
	public MPageData<MNewsListItem> getLatestNewsList(Map<String, Object> settings)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();

		formParamList.add(new BasicNameValuePair("managerName",
				"mNewsManager"));

		formParamList.add(new BasicNameValuePair("managerMethod",
				"getLatestNewsList"));

		// settings is forwarded unchanged as the only argument, and no keys are inspected before
		// sending.
		Object[] arguments = { settings };
		formParamList.add(new BasicNameValuePair("arguments",JSONUtil
				.writeEntityToJSONString(arguments)));

		String result = this.executor.execute(formParamList,
				new StringHttpResponseHandler());
		MPageData<MNewsListItem> info = JSONUtil
				.parseJSONString(result,
						new TypeReference<MPageData<MNewsListItem>>() {
						});
		return info;
	}

}
