/*
 * Reads organization data for the current user from the server, updates the user's avatar, and
 * fetches the data used to build and refresh the offline contact book. Every server call builds a
 * fresh manager over an HTTP request executor taken from the application context, so calls share
 * no state and need no order. Only account lookup can be served from the local offline contact
 * store instead of the network. The offline-download methods accept a Context but require it to be
 * a Service, because they cast it before reaching the application.
 */
package com.rentedex.saas.android.biz.organization;

import android.app.Service;
import android.content.Context;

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
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.selector.offline.dao.OffContactManager;
import com.rentedex.saas.android.model.common.selector.offline.utile.OffContactUtile;
import com.rentedex.saas.android.provider.organization.MOrganizationManager;
import com.rentedex.saas.android.provider.organization.impl.MOrganizationManagerImpl;

import java.util.List;
import java.util.Map;

/**
 * 组织信息接口。
 */
public class OrganizationBiz{

    /**
     * 获取岗位信息对象。
     * 
     * @param postID
     *            岗位信息对象ID
     * @return 岗位信息对象
     * @throws M1Exception
     *             M1 SDK的异常基类
     */
    public MOrgPost getPost(long postID, BaseActivity baseActivity) throws M1Exception {
    	// Each activity-based method starts with this cast, which needs the application to be an
    	// M1ApplicationContext and throws ClassCastException otherwise.
    	M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
    	MOrganizationManager orgManager = new MOrganizationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
        // The post is returned as the manager produced it, with no caching or null handling here.
        MOrgPost result = orgManager.getPost(postID);
        return result;
    }

    /**
     * 按登录名获取人员资料。<br/>
     * 
     * @param loginName
     *            登录名
     * @return 组织成员信息对象[M1] MOrgMember
     * @throws M1Exception
     *             M1 SDK的异常基类
     */
    public MOrgMember getMemberByLoginName(String loginName, BaseActivity baseActivity) throws M1Exception {
    	M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
    	MOrganizationManager orgManager = new MOrganizationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
    	// The login name is forwarded unchanged, with no trimming or validation here.
    	MOrgMember result = orgManager.getMemberByLoginName(loginName);
        return result;
    }

    /**
     * 获取组织机构单位信息对象。
     * 
     * @param accountID
     *            单位id[M1] Long
     * @return 组织机构单位信息对象[M1] MOrgAccount
     * @throws M1Exception
     *             M1全局异常基类。
     */
    public MOrgAccount getAccountByID(long accountID, BaseActivity baseActivity) throws M1Exception {
    	// 使用离线通讯录时从本地获取
    	MOrgAccount result;
    	// The offline flag is checked per account id, so one account can be served locally while
    	// another still goes to the server. On the local path no network executor is built.
    	if(OffContactUtile.getIsUseOff(accountID)){
    		result = getAccountByIDM(accountID, baseActivity);
    	}else{
    		M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
        	MOrganizationManager orgManager = new MOrganizationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
    		result = orgManager.getAccountByID(accountID);
    	}
        return result;
    }
    /**
     * 获取组织机构单位信息对象(无网络状态使用)。
     * 
     * @param accountID
     *            单位id[M1] Long
     * @return 组织机构单位信息对象[M1] MOrgAccount
     * @throws M1Exception
     *             M1全局异常基类。
     */
    public MOrgAccount getAccountByIDM(long accountID, BaseActivity baseActivity) throws M1Exception {
    	// The lookup goes to the offline contact manager for this activity instead of a request
    	// executor, so no HTTP request is built here.
    	MOrgAccount result = OffContactManager.getInstance(baseActivity).getAccountByIDM(accountID);
        return result;
    }

    /**
     * 获取部门信息对象。
     * 
     * @param depID
     *            部门id[M1] Long
     * @return 部门信息对象[M1] MOrgDepartment
     * @throws M1Exception
     *             自定义异常。
     */
    public MOrgDepartment getDepartmentByID(long depID, BaseActivity baseActivity) throws M1Exception {
    	M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
    	MOrganizationManager orgManager = new MOrganizationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
        // Departments are fetched with the same fresh-manager pattern. There is no offline branch
        // here, even when the account uses the offline contact book.
        MOrgDepartment result = orgManager.getDepartmentByID(depID );
        return result;
    }

    /**
     * 按成员ID获取成员信息对象。<br/>
     * 
     * @param memberID
     *            成员ID
     * @return 成员信息对象[M1] MOrgMember
     * @throws M1Exception
     *             自定义异常。
     */
    public MOrgMember getMemberByID(long memberID, BaseActivity baseActivity) throws M1Exception {
    	M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
    	MOrganizationManager orgManager = new MOrganizationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
        // Members are always fetched from the server by id, unlike accounts, which may come from
        // the offline store.
        MOrgMember result = orgManager.getMemberByID(memberID);
        return result;
    }

    /**
     * 获取集团信息对象。
     * 
     * @return 集团信息对象[M1] MOrgGroup
     * @throws M1Exception
     *             自定义异常。
     */
    public MOrgGroup getGroup(BaseActivity baseActivity) throws M1Exception {
    	M1ApplicationContext ctx = (M1ApplicationContext) baseActivity.getApplication();
    	MOrganizationManager orgManager = new MOrganizationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
        MOrgGroup result = orgManager.getGroup();
        return result;
    }

    /**
     * 当前用户兼职的所有单位信息。
     * 
     * @return 兼职单位信息列表[M1] List<MOrgAccount>
     * @throws M1Exception
     *             自定义异常。
     */
    public MList<MOrgAccount> getConcurrentAccounts(BaseActivity baseActivity) throws M1Exception {
    	M1ApplicationContext ctx = (M1ApplicationContext) baseActivity.getApplication();
    	MOrganizationManager orgManager = new MOrganizationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
        // No member id is passed; the manager call relies only on the executor built from the
        // application context.
        MList<MOrgAccount> result = orgManager.getConcurrentAccounts();
        return result;
    }
    
    
    /**
     * 更新个人头像
     * @param fileId
     * @param createDate
     * @param baseActivity
     * @return
     * @throws M1Exception
     */
    public MPersonInfoResult updatePersonImage(long fileId,String createDate,BaseActivity baseActivity)throws M1Exception{
    	M1ApplicationContext ctx = (M1ApplicationContext) baseActivity.getApplication();
    	MOrganizationManager orgManager = new MOrganizationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
        // The file id and creation date are forwarded as given. The date stays a string, so its
        // format is whatever the caller passes.
        MPersonInfoResult result = orgManager.updatePersonImage(fileId,createDate);
        return result;
    }
    
    /** 
     * 离线下载下来需要下载的成员离线的数据实体包括成员 （主要功能实现）
     * @param param
     * @param baseActivity
     * @return
     * @throws M1Exception
     */
    public MOfflineOrgList getOfflineOrgEntitesList(Map<String, Object> param,Context baseActivity) throws M1Exception{
    	// Passing an Activity or any other non-Service Context here throws ClassCastException
    	// before any request is sent.
    	M1ApplicationContext ctx = (M1ApplicationContext) ((Service)baseActivity).getApplication();
    	MOrganizationManager orgManager = new MOrganizationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
        // The param map is handed to the manager unchanged.
        MOfflineOrgList result = orgManager.getOfflineOrgEntitesList(param);
        return result;
    }
    /**
     * 离线下载下来需要下载的成员离线的数据实体包括成员 （判断是否更新）
     * @param param
     * @param baseActivity
     * @return
     * @throws M1Exception
     */
    public MList<MOfflineAccountUpdateStatus> getOfflineNeedUpdateAccountList(Map<String, String> param,Context baseActivity) throws M1Exception{
    	M1ApplicationContext ctx = (M1ApplicationContext) ((Service)baseActivity).getApplication();
    	MOrganizationManager orgManager = new MOrganizationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
        // This map is String-valued, unlike the Object-valued map of the full download, and the
        // result lists an update status per account.
        MList<MOfflineAccountUpdateStatus> result = orgManager.getOfflineNeedUpdateAccountList(param);
        return result;
    }
    
    /** 
     * 获得单位通讯录管理员对通讯录页签的配置（离线用）
	 * @param accountID
	 * @param baseActivity
	 * @return
	 * @throws M1Exception
	 */
	public MList<MAddressBookSetting> getAddressBookSetting(List<String> accountID,Context baseActivity)throws M1Exception{
		// This method also requires a Service context, and the whole list of account ids goes to
		// the manager in a single call, giving one setting list for all of them.
		M1ApplicationContext ctx = (M1ApplicationContext) ((Service)baseActivity).getApplication();
    	MOrganizationManager orgManager = new MOrganizationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
    	MList<MAddressBookSetting> mAddressBookSetting = orgManager.getAddressBookSetting(accountID);
		return mAddressBookSetting;
	}
	
}
