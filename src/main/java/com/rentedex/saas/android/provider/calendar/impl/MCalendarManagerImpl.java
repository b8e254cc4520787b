/*
 * Every call builds the same three-field form. It holds the server manager name, the remote method
 * named exactly as the Java method, and a JSON array of the arguments in parameter order. The form
 * is posted through the inherited executor, and the reply string is mapped to the declared return
 * type. The methods share nothing but the executor, so they can be called in any order. None of
 * them catches anything; each only declares M1Exception.
 */
package com.rentedex.saas.android.provider.calendar.impl;

import com.rentedex.apps.m1.calendar.parameters.MCalEventParams;
import com.rentedex.apps.m1.calendar.vo.MCalEvent;
import com.rentedex.apps.m1.calendar.vo.MCalReply;
import com.rentedex.apps.m1.calendar.vo.MSimpleCalEvent;
import com.rentedex.apps.m1.calendar.vo.MTimeCalEvent;
import com.rentedex.apps.m1.calendar.vo.sync.MCalendarSyncConfig;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.calendar.MCalendarManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * 日程的 HTTP 实现：每个方法以 managerName（mCalendarManager）、managerMethod 和参数 JSON 数组 arguments
 * 提交表单，再把回复解析为返回类型.
 */
public class MCalendarManagerImpl extends BaseProviderHttpImpl implements MCalendarManager {

	/**
	 * The executor is handed to the base class, and every request in this class goes through it.
	 */
	public MCalendarManagerImpl(IDataRequestExecutor executor) {
		super(executor);
	}

	@Override
	public MList<MSimpleCalEvent> getCalendarListByViewType(Map<String, Object> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mCalendarManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getCalendarListByViewType"));
		// The map is wrapped in a one-element array, so the server receives it as the only
		// argument; a map {"a":1} is sent as [{"a":1}].
		Object[] arguments = new Object[] { params };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// The anonymous TypeReference subclass keeps the generic element type, so Jackson fills
		// the list with MSimpleCalEvent objects rather than plain maps.
		return JSONUtil.parseJSONString(result, new TypeReference<MList<MSimpleCalEvent>>() {
		});
	}

	@Override
	public MPageData<MTimeCalEvent> getCalendarPageDataByTime(Map<String, Object> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mCalendarManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getCalendarPageDataByTime"));
		// Same single-map argument; the reply is read as one page of MTimeCalEvent items through a
		// TypeReference.
		Object[] arguments = new Object[] { params };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(result, new TypeReference<MPageData<MTimeCalEvent>>() {
		});
	}

	@Override
	public MPageData<MTimeCalEvent> searchCalendarPageDataBySubject(Map<String, Object> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mCalendarManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "searchCalendarPageDataBySubject"));
		// The search terms travel inside the map; this method adds nothing to it, it only wraps
		// it.
		Object[] arguments = new Object[] { params };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(result, new TypeReference<MPageData<MTimeCalEvent>>() {
		});
	}

	@Override
	public MCalEvent getCalEventDetailInfo(Map<String, Object> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mCalendarManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getCalEventDetailInfo"));
		Object[] arguments = new Object[] { params };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// A plain class is enough here because MCalEvent has no type parameter to keep.
		return JSONUtil.parseJSONString(result, MCalEvent.class);
	}

	@Override
	public MCalendarSyncConfig getCalendarSynConfig(Map<String, Object> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mCalendarManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getCalendarSynConfig"));
		// Same single-map request, parsed straight into MCalendarSyncConfig.
		Object[] arguments = new Object[] { params };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(result, MCalendarSyncConfig.class);
	}

	@Override
	public MString getSyncCalendarListSize(Map<String, Object> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mCalendarManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getSyncCalendarListSize"));
		Object[] arguments = new Object[] { params };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// The size comes back wrapped as MString, not as a number, so callers must parse it
		// themselves.
		return JSONUtil.parseJSONString(result, MString.class);
	}

	@Override
	public MPageData<MTimeCalEvent> syncCalendarList(Map<String, Object> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mCalendarManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "syncCalendarList"));
		// Same request shape and page type as getCalendarPageDataByTime; only the remote method
		// name differs.
		Object[] arguments = new Object[] { params };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(result, new TypeReference<MPageData<MTimeCalEvent>>() {
		});
	}

	@Override
	public MResultMessage transSaveCalendarSynConfig(MCalendarSyncConfig calendarSynConfig) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mCalendarManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "transSaveCalendarSynConfig"));
		// The config object itself, not a map, is the single argument, so its fields are written
		// to JSON as they stand.
		Object[] arguments = new Object[] { calendarSynConfig };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(result, MResultMessage.class);
	}

	@Override
	public MBoolean transCreateOrModifyCalendar(MCalEventParams calendarParam) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mCalendarManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "transCreateOrModifyCalendar"));
		// The parameter object is the only argument; the reply is read as MBoolean.
		Object[] arguments = new Object[] { calendarParam };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(result, MBoolean.class);
	}

	@Override
	public MBoolean transDeleteCalendar(long eventid, int spanUnit) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mCalendarManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "transDeleteCalendar"));
		// Two arguments are sent in parameter order, e.g. event 42 with span unit 1 gives [42,1];
		// swapping them would send different values.
		Object[] arguments = new Object[] { eventid, spanUnit };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(result, MBoolean.class);
	}

	@Override
	public MPageData<MCalReply> getCalReplyPageDataByEventId(Map<String, Object> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mCalendarManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "getCalReplyPageDataByEventId"));
		// The event id is expected inside the map, not as its own argument as in
		// transDeleteCalendar.
		Object[] arguments = new Object[] { params };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(result, new TypeReference<MPageData<MCalReply>>() {
		});
	}

	@Override
	public MBoolean saveMCalReply(Map<String, Object> params) throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_ManagerName, "mCalendarManager"));
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_MethodName, "saveMCalReply"));
		// Same single-map request as the others; the reply is read as MBoolean.
		Object[] arguments = new Object[] { params };
		formParamList.add(new BasicNameValuePair(C_sAjaxAccess_Arguments, JSONUtil.writeEntityToJSONString(arguments)));

		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		return JSONUtil.parseJSONString(result, MBoolean.class);
	}
}
