/*
 * Shared constants: list page sizes (30 for LBS pages, 20 elsewhere) and the SharedPreferences
 * name and key used for stored privilege data.
 */
package com.rentedex.saas.android.model.common.utils;

/**
 * @Title:常量类
 * @Package
 * @ClassName: M1AndroidContast
 *
 */

public interface M1AndroidContast {

	public static final int C_iLBSPageSize = 30;        //LBS 每页数据
	public static final int C_iPageSize = 20;           //通用每页数据
	
	public static final String C_sSharedPreferencesPrivilege_Data = "M1_Privilege"; // 本地化权限资源
	public static final String C_sSharedPreferencesPrivilege_DKey = "data"; 
}
