/*
 * Implements the organization provider as thin remote calls. Each method sends the manager name
 * mOrganizationManager, its own method name and its parameters as a JSON array through the
 * executor held by the base class, then parses the string reply. The three list results use a
 * TypeReference so that their element type survives erasure, while every other result is parsed
 * with a class literal. There are no fields here, and no call depends on another having run first,
 * because each request builds its own form list and response handler.
 */
package com.rentedex.saas.android.provider.organization.impl;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.organization.vo.MAddressBookSetting;
import com.rentedex.apps.m1.organization.vo.MOfflineAccountUpdateStatus;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgList;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.apps.m1.organization.vo.MOrgDepartment;
import com.rentedex.apps.m1.organization.vo.MOrgGroup;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.apps.m1.organization.vo.MOrgPost;
import com.rentedex.apps.m1.organization.vo.MPersonInfoResult;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.organization.MOrganizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class MOrganizationManagerImpl extends BaseProviderHttpImpl implements
		MOrganizationManager {

	/**
	 * Stores nothing itself: the executor is passed to the base class, and every method reads it
	 * back as this.executor.
	 */
	public MOrganizationManagerImpl(IDataRequestExecutor executor){
		super(executor);
	}
	
	@Override
	public MOrgPost getPost(long jobID) throws M1Exception {
		List<NameValuePair> formParamList=new ArrayList<NameValuePair>();
		// The managerName value is the same in every method of this class and selects the remote
		// manager. managerMethod then names the operation and must match the remote name exactly.
		formParamList.add(new BasicNameValuePair("managerName", "mOrganizationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getPost"));
		// Even a single id is wrapped in a one-element array; for example, jobID 42 is sent as
		// [42], because the arguments field carries a positional array.
		Object[] arguments={jobID};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		// Nothing is caught, so an M1Exception raised while executing the request or parsing the
		// reply reaches the caller.
		String result=this.executor.execute(formParamList, new StringHttpResponseHandler());		
		MOrgPost info = JSONUtil.parseJSONString(result, MOrgPost.class);
		return info;	
	}

	@Override
	public MOrgMember getMemberByLoginName(String loginName)
			throws M1Exception {
		List<NameValuePair> formParamList=new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mOrganizationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMemberByLoginName"));
		// loginName is placed in the array without any check, so a null or empty name is not
		// rejected on this side.
		Object[] arguments={loginName};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result=this.executor.execute(formParamList, new StringHttpResponseHandler());		
		MOrgMember info = JSONUtil.parseJSONString(result, MOrgMember.class);
		return info;		
	}

	@Override
	public MOrgMember getMemberNotNeedCount(String loginName)
			throws M1Exception {
		List<NameValuePair> formParamList=new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mOrganizationManager"));
		// Sends the same single loginName argument as getMemberByLoginName. Only the managerMethod
		// value differs, so that name alone tells the two calls apart.
		formParamList.add(new BasicNameValuePair("managerMethod", "getMemberNotNeedCount"));
		Object[] arguments={loginName};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result=this.executor.execute(formParamList, new StringHttpResponseHandler());		
		MOrgMember info = JSONUtil.parseJSONString(result, MOrgMember.class);
		return info;
	}

	@Override
	public MOrgMember getMemberByIdNotNeedCount(long userId)
			throws M1Exception {
		List<NameValuePair> formParamList=new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mOrganizationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMemberByIdNotNeedCount"));
		// Same request shape as getMemberByID, but it is routed to the remote
		// getMemberByIdNotNeedCount method.
		Object[] arguments={userId};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result=this.executor.execute(formParamList, new StringHttpResponseHandler());		
		MOrgMember info = JSONUtil.parseJSONString(result, MOrgMember.class);
		return info;	
	}

	@Override
	public MOrgAccount getAccountByID(long accountId) throws M1Exception {
		List<NameValuePair> formParamList=new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mOrganizationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getAccountByID"));
		Object[] arguments={accountId};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result=this.executor.execute(formParamList, new StringHttpResponseHandler());		
		MOrgAccount info = JSONUtil.parseJSONString(result, MOrgAccount.class);
		return info;	
	}

	@Override
	public MOrgDepartment getDepartmentByID(long depId) throws M1Exception {
		List<NameValuePair> formParamList=new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mOrganizationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getDepartmentByID"));
		Object[] arguments={depId};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result=this.executor.execute(formParamList, new StringHttpResponseHandler());		
		MOrgDepartment info = JSONUtil.parseJSONString(result, MOrgDepartment.class);
		return info;
	}

	@Override
	public MOrgMember getMemberByID(long memberID) throws M1Exception {
		List<NameValuePair> formParamList=new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mOrganizationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getMemberByID"));
		Object[] arguments={memberID};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result=this.executor.execute(formParamList, new StringHttpResponseHandler());		
		MOrgMember info = JSONUtil.parseJSONString(result, MOrgMember.class);
		return info;
	}

	@Override
	public MList<MOrgAccount> getConcurrentAccounts()
			throws M1Exception {
		List<NameValuePair> formParamList=new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mOrganizationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getConcurrentAccounts"));
		// With no parameters, an empty array is still serialized and sent, so the request keeps
		// the same three fields as every other call.
		Object[] arguments={};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result=this.executor.execute(formParamList, new StringHttpResponseHandler());		
		// The anonymous TypeReference subclass records MList<MOrgAccount>, a generic type a class
		// literal cannot express, so the parser learns the list's element type.
		MList<MOrgAccount> info = JSONUtil.parseJSONString(result,new TypeReference<MList<MOrgAccount>>(){});
		return info;
	}

	@Override
	public MPersonInfoResult updatePersonImage(long fileId,
			String createDate) throws M1Exception {
		List<NameValuePair> formParamList=new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mOrganizationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "updatePersonImage"));
		// Two positions, fileId first and then createDate as a string. Their order is the only
		// thing that ties each value to its remote parameter.
		Object[] arguments={fileId,createDate};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result=this.executor.execute(formParamList, new StringHttpResponseHandler());		
		MPersonInfoResult info = JSONUtil.parseJSONString(result, MPersonInfoResult.class);
		return info;
	}

	@Override
	public MOfflineOrgList getOfflineOrgEntitesList(
			Map<String, Object> maxID) throws M1Exception {
		List<NameValuePair> formParamList=new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mOrganizationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getOfflineOrgEntitesList"));
		// The map named maxID is sent whole as the single argument, and its entries are neither
		// read nor checked here.
		Object[] arguments={maxID};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result=this.executor.execute(formParamList, new StringHttpResponseHandler());		
		MOfflineOrgList info = JSONUtil.parseJSONString(result, MOfflineOrgList.class);
		return info;
	}

	@Override
	public MList<MAddressBookSetting> getAddressBookSetting(
			List<String> accountIds) throws M1Exception {
		List<NameValuePair> formParamList=new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mOrganizationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getAddressBookSetting"));
		// The list of account ids travels as one element, so the JSON array nests a second array;
		// for example, ids "1" and "2" give [["1","2"]].
		Object[] arguments={accountIds};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result=this.executor.execute(formParamList, new StringHttpResponseHandler());		
		// Parsed through a TypeReference into MList<MAddressBookSetting>, for the same erasure
		// reason as getConcurrentAccounts.
		MList<MAddressBookSetting> info = JSONUtil.parseJSONString(result,new TypeReference<MList<MAddressBookSetting>>(){});
		return info;
	}

	@Override
	public MList<MOfflineAccountUpdateStatus> getOfflineNeedUpdateAccountList(
			Map<String, String> lastAccess) throws M1Exception {
		List<NameValuePair> formParamList=new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mOrganizationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getOfflineNeedUpdateAccountList"));
		// lastAccess maps strings to strings and is forwarded as one element without being
		// inspected.
		Object[] arguments={lastAccess};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result=this.executor.execute(formParamList, new StringHttpResponseHandler());		
		// The result is a generic list of MOfflineAccountUpdateStatus, so a TypeReference is used
		// here too.
		MList<MOfflineAccountUpdateStatus> info = JSONUtil.parseJSONString(result,new TypeReference<MList<MOfflineAccountUpdateStatus>>(){});
		return info;
	}

	@Override
	public MOrgGroup getGroup() throws M1Exception {
		List<NameValuePair> formParamList=new ArrayList<NameValuePair>();
		formParamList.add(new BasicNameValuePair("managerName", "mOrganizationManager"));
		formParamList.add(new BasicNameValuePair("managerMethod", "getGroup"));
		// Like getConcurrentAccounts, this call takes no parameters, and the empty array is still
		// sent.
		Object[] arguments={};
		formParamList.add(new BasicNameValuePair("arguments", JSONUtil.writeEntityToJSONString(arguments)));
		String result=this.executor.execute(formParamList, new StringHttpResponseHandler());		
		// MOrgGroup is not generic, so a class literal is enough to parse the reply.
		MOrgGroup info = JSONUtil.parseJSONString(result, MOrgGroup.class);
		return info;
	}

}
