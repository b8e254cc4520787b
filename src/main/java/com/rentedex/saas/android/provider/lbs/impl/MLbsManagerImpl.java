/*
 * Implements the attendance interface as a thin remote client. Each method builds three form
 * fields: the target name "mLbsManager", a method name literal, and the Java arguments written as
 * one JSON array. It sends them through the inherited executor with a string response handler,
 * then parses the reply text into the declared return type. The only shared state is the executor,
 * and no call order is required. Nothing is caught, so any M1Exception raised while executing or
 * parsing reaches the caller unchanged.
 */
package com.rentedex.saas.android.provider.lbs.impl;

import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.apps.lbs.vo.MAttendanceOther;
import com.rentedex.apps.lbs.vo.MLbsScopeOfAuthority;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.lbs.MLbsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * The executor field used by every method is not declared here; it comes from
 * BaseProviderHttpImpl.
 */
public class MLbsManagerImpl extends BaseProviderHttpImpl implements
		MLbsManager {

	/**
	 * Hands the request executor to the base class, which is where the executor used by each call
	 * is held.
	 */
	public MLbsManagerImpl(IDataRequestExecutor dataRequestExecutor) {
		super(dataRequestExecutor);
	}

	/**
	 * Sends the caller's map as the single element of the arguments array and expects a JSON
	 * boolean wrapper in reply.
	 */
	@Override
	public MBoolean transSaveAttendanceInfo(Map<String,Object> MAttendanceBean)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mLbsManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"transSaveAttendanceInfo"));
		// The trailing comma is legal Java and adds no element, so this array has length one.
		Object[] arguments = new Object[] { MAttendanceBean,  };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		// Because a StringHttpResponseHandler is passed, execute yields the reply body as a
		// String, which is then handed to the JSON parser.
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MBoolean info = JSONUtil.parseJSONString(result, MBoolean.class);
		return info;
	}

	/**
	 * Same request shape as transSaveAttendanceInfo, but it names a different remote method and
	 * reads the reply as a string wrapper instead of a boolean.
	 */
	@Override
	public MString transSaveAttendance(Map<String,Object> attendance)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mLbsManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"transSaveAttendance"));
		Object[] arguments = new Object[] { attendance,  };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MString info = JSONUtil.parseJSONString(result, MString.class);
		return info;
	}

	@Override
	public MAttendanceListVO getAttendanceListInfo(Map<String,Object> map)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mLbsManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getAttendanceListInfo"));
		Object[] arguments = new Object[] { map,  };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MAttendanceListVO info = JSONUtil.parseJSONString(result,
				MAttendanceListVO.class);
		return info;
	}

	/**
	 * For AttendanceId 42, the arguments array holds one autoboxed Long 42, so the single id is
	 * sent as the only array element.
	 */
	@Override
	public MBoolean transDeleteAttendanceInfo(long AttendanceId)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mLbsManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"transDeleteAttendanceInfo"));
		Object[] arguments = new Object[] { AttendanceId,  };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MBoolean info = JSONUtil.parseJSONString(result, MBoolean.class);
		return info;
	}

	/**
	 * Takes no input, yet still sends an arguments field holding an empty array rather than
	 * omitting the field.
	 */
	@Override
	public MString getServerDate()
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mLbsManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getServerDate"));
		Object[] arguments = new Object[] {  };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MString info = JSONUtil.parseJSONString(result, MString.class);
		return info;
	}

	/**
	 * Another argument-free request; the reply is parsed into MLbsScopeOfAuthority.
	 */
	@Override
	public MLbsScopeOfAuthority getLbsScopeOfAuthorityInfo() throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mLbsManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getLbsScopeOfAuthorityInfo"));
		Object[] arguments = new Object[] {  };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MLbsScopeOfAuthority info = JSONUtil.parseJSONString(result,
				MLbsScopeOfAuthority.class);
		return info;
	}

	/**
	 * Same single-id pattern as the delete call, with the reply parsed into MAttendanceListItem.
	 */
	@Override
	public MAttendanceListItem getAttendanceInfoById(long id)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mLbsManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getAttendanceInfoById"));
		Object[] arguments = new Object[] { id,  };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MAttendanceListItem info = JSONUtil.parseJSONString(result,
				MAttendanceListItem.class);
		return info;
	}

	/**
	 * Differs from getAttendanceInfoById only in the remote method name and in the type the reply
	 * is parsed into.
	 */
	@Override
	public MAttendanceOther getMAttendanceOtherById(long id)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mLbsManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getMAttendanceOtherById"));
		Object[] arguments = new Object[] { id,  };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MAttendanceOther info = JSONUtil.parseJSONString(result,
				MAttendanceOther.class);
		return info;
	}

	/**
	 * Returns a page of MAttendanceOther records. A generic target type cannot be given as a class
	 * literal, so this method parses with a TypeReference.
	 */
	@Override
	public MPageData<MAttendanceOther> getOtherLbsList(Map<String,String> map)
			throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mLbsManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getOtherLbsList"));
		Object[] arguments = new Object[] { map,  };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		// Due to erasure, a class literal cannot carry the MAttendanceOther element type. The
		// anonymous TypeReference subclass records the full generic type, so the parser can build
		// typed page contents.
		MPageData<MAttendanceOther> info = JSONUtil.parseJSONString(result,
				new TypeReference<MPageData<MAttendanceOther>>() {
				});
		return info;
	}

	/**
	 * Takes no arguments and returns a generic list wrapper, so it uses a TypeReference in the
	 * same way as the paged calls.
	 */
	@Override
	public MList<MAttendanceOther> getDistributeList() throws M1Exception {
		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mLbsManager"));
		formParamList.add(new BasicNameValuePair("managerMethod",
				"getDistributeList"));
		Object[] arguments = new Object[] {  };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MList<MAttendanceOther> info = JSONUtil.parseJSONString(result,
				new TypeReference<MList<MAttendanceOther>>() {
				});
		return info;
	}

	/**
	 * Same request and parsing path as getOtherLbsList, but it accepts Object-valued filters and
	 * names a different remote method.
	 */
	@Override
	public MPageData<MAttendanceOther> searchAllAttendanceList(Map<String, Object> map) throws M1Exception {

		List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mLbsManager"));
		// This literal is sent independently of the Java method name, so renaming the Java method
		// leaves the request unchanged.
		formParamList.add(new BasicNameValuePair("managerMethod", "searchAllAttendanceList"));
		Object[] arguments = new Object[] {map,  };
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil
				.writeEntityToJSONString(arguments)));
		String result = executor.execute(formParamList, new StringHttpResponseHandler());
		MPageData<MAttendanceOther> info = JSONUtil.parseJSONString(result,
				new TypeReference<MPageData<MAttendanceOther>>() {
				});
		return info;
	}

}
