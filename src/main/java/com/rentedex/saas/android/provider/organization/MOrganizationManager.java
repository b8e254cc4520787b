package com.rentedex.saas.android.provider.organization;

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

import java.util.List;
import java.util.Map;

/**
 * Contract for organization lookups and the offline address book. Some methods share the same
 * argument type and return type, such as getMemberByLoginName and getMemberNotNeedCount, or
 * getMemberByID and getMemberByIdNotNeedCount. The compiler will not catch a swap between them.
 * Map and list parameters pass through whole, so the keys and ID formats they hold are not defined
 * here. Every method may throw M1Exception.
 */
public interface MOrganizationManager {

	/** 
	 * jobID 职务id
	 * @param jobID
	 * @return MOrgPost
	 * @throws M1Exception
	 */
	public MOrgPost getPost(long jobID) throws M1Exception;

	/** 
	 * 根据登录名查找用户
	 * @param loginName
	 * @return MOrgMember
	 * @throws M1Exception
	 */
	public MOrgMember getMemberByLoginName(String loginName)
			throws M1Exception;

	/** 
	 * 根据登录名获取人员，此人不需要身份验证
	 * @param loginName
	 * @return MOrgMember
	 * @throws M1Exception
	 */
	public MOrgMember getMemberNotNeedCount(String loginName)
			throws M1Exception;

	/** 
	 * 根据userId获取人员，此人不需要身份验证
	 * @param userId
	 * @return MOrgMember
	 * @throws M1Exception
	 */
	public MOrgMember getMemberByIdNotNeedCount(long userId)
			throws M1Exception;

	/** 
	 * 根据账户ID请求获取账户信息
	 * @param accountId
	 * @return MOrgAccount
	 * @throws M1Exception
	 */
	public MOrgAccount getAccountByID(long accountId) throws M1Exception;

	/** 
	 * 根据部门ID请求获取部门信息
	 * @param depId
	 * @return MOrgDepartment
	 * @throws M1Exception
	 */
	public MOrgDepartment getDepartmentByID(long depId) throws M1Exception;

	/** 
	 * 根据用户ID获取用户信息
	 * @param memberID
	 * @return MOrgMember
	 * @throws M1Exception
	 */
	public MOrgMember getMemberByID(long memberID) throws M1Exception;

	/** 
	 * 校验手机端安全接口： 获取有权限查看单位通讯录
	 * @return MList
	 * @throws M1Exception
	 */
	public MList<MOrgAccount> getConcurrentAccounts() throws M1Exception;

	/** 
	 * 修改、更新人员照片
	 * @param fileId
	 * @param createDate
	 * @return MPersonInfoResult
	 * @throws M1Exception
	 */
	public MPersonInfoResult updatePersonImage(long fileId,
			String createDate) throws M1Exception;

	/** 
	 * 离线通讯录，获取离线企业通讯录
	 * @param maxID
	 * @return MOfflineOrgList
	 * @throws M1Exception
	 */
	public MOfflineOrgList getOfflineOrgEntitesList(
			Map<String, Object> maxID) throws M1Exception;

	/** 
	 * 获取可以浏览的单位通讯录
	 * @param accountIds
	 * @return MList
	 * @throws M1Exception
	 */
	public MList<MAddressBookSetting> getAddressBookSetting(
			List<String> accountIds) throws M1Exception;

	/** 
	 * 需要更新的单位
	 * @param lastAccess
	 * @return MList
	 * @throws M1Exception
	 */
	public MList<MOfflineAccountUpdateStatus> getOfflineNeedUpdateAccountList(
			Map<String, String> lastAccess) throws M1Exception;

	/**
	 * 获取用户所在的组
	 * @return MOrgGroup
	 * @throws M1Exception
	 */
	public MOrgGroup getGroup()throws M1Exception;
	
}
