package com.rentedex.saas.android.provider.cmp.ai;

import com.rentedex.apps.m1.cmp.ai.vo.MCmpAppInfoListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.m1.base.error.M1Exception;

import java.util.Map;

/**
 * CMP 应用信息（服务器 mCmpAppInfoManager）.
 */
public interface MCmpAppInfoManager {

	/** 获取 CMP 应用信息列表. */
	public MPageData<MCmpAppInfoListItem> getAppInfoList(Map<String, Object> params) throws M1Exception;
}
