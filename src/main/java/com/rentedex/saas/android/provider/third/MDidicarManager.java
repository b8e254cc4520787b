package com.rentedex.saas.android.provider.third;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.error.M1Exception;

/**
 * 用车（服务器 mDidicarManager）.
 */
public interface MDidicarManager {

	/** 获取用车配置. */
	public MString getdidiCarConfig(Long params) throws M1Exception;
}
