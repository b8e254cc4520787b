package com.rentedex.saas.android.provider.profile;

import com.rentedex.apps.m1.profile.vo.MProfile;
import com.rentedex.m1.base.error.M1Exception;

/**
 * 配置信息（服务器 mProfileManager）.
 */
public interface MProfileManager {

	/** 获取配置信息. */
	public MProfile getProfile() throws M1Exception;
}
