package com.rentedex.saas.android.provider.product;

import com.rentedex.apps.m1.product.vo.MMOneProfile;
import com.rentedex.apps.m1.product.vo.MUpdateServerInfo;
import com.rentedex.m1.base.error.M1Exception;

/**
 * M1 产品信息（服务器 mMOneProfileManager）.
 */
public interface MMOneProfileManager {

	/** 获取服务器（OA）的产品信息. */
	public MMOneProfile getOAProfile() throws M1Exception;

	/** 获取版本更新服务器信息. */
	public MUpdateServerInfo getUpdateServerInfo() throws M1Exception;
}
