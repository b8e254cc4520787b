/*
 * Looks up a privilege resource in the tree held by the "rbac" service, following a path of
 * resource types from the top level down. Null is returned for an empty tree, for an empty or null
 * path, or for a path that does not match.
 */
package com.rentedex.saas.android.model.common.utils;

import android.app.Activity;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.base.service.RBACControlService;

import java.util.Iterator;
import java.util.List;

/**
 * @Title: 权限查询使用类
 * @Package
 * @ClassName: PrivilegeUtile
 *
 */

public class PrivilegeUtile {

	/**
	 * 权限查询方法
	 * @param operID  int... operID 表示长度可变
	 * @return
	 */
	public static MPrivilegeResource checkHasOper(Activity context,int... operID){
		
		RBACControlService mlService = (RBACControlService) M1ApplicationContext.getInstance().getM1Service("rbac");
		MList <MPrivilegeResource> mPrivileges = mlService.getPrivilegeResourceMList();
		if (mPrivileges==null||mPrivileges.getValue()==null||mPrivileges.getValue().size()==0) {
			return null;
		}else {
			if (operID==null||operID.length==0) {
				return null;
			}else {
				List<MPrivilegeResource> mPrivilegesM = mPrivileges.getValue();
				// A single ID is matched against top-level resources only.
				if (operID.length==1) {
					for (MPrivilegeResource mPrivilegeResource : mPrivilegesM) {
						if (mPrivilegeResource.getResourceType()==operID[0]) {
							return mPrivilegeResource;
						}
					}
				}else {
					int type=0;
					// Every ID but the last selects a child list. For {5, 7, 9}, type 5 is found
					// at the top, then 7 among its children, and then 9 is searched for in 7's
					// children.
					for (int i = 0;i<operID.length-1;i++) {
						type=operID[i];
						mPrivilegesM = findChild(mPrivilegesM,type);
					}
					if (mPrivilegesM!=null&&mPrivilegesM.size()!=0) {
						for (MPrivilegeResource mPrivilegeResource : mPrivilegesM) {
							if (mPrivilegeResource.getResourceType()==operID[operID.length-1]) {
								return mPrivilegeResource;
							}
						}
					}else {
						return null;
					}
				}
				return null;
			}
			
		}
	}

	private static List<MPrivilegeResource> findChild(
			List<MPrivilegeResource> mPrivilegesM, int type) {
		// The first resource of the given type wins. No match, or a null list, yields null, which
		// ends the walk.
		if (mPrivilegesM!=null) {
			for (MPrivilegeResource mPrivilegeResource : mPrivilegesM) {
				if (mPrivilegeResource.getResourceType()==type) {
					return mPrivilegeResource.getChildMPrivilegeResource();
				}
			}
		return null;
		}else {
			return null;
		}
		
		
	}
}
