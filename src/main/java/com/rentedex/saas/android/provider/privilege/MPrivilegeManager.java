package com.rentedex.saas.android.provider.privilege;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.error.M1Exception;

import java.util.List;

/**
 * 权限（服务器 mPrivilegeManager）.
 */
public interface MPrivilegeManager {

	/** 获取人员在单位中的权限资源. */
	public MList<MPrivilegeResource> getMemberResourcesById(Long memberID, Long accountID) throws M1Exception;
}
