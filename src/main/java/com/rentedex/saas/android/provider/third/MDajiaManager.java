package com.rentedex.saas.android.provider.third;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.third.vo.MMobileWebsiteItem;
import com.rentedex.m1.base.error.M1Exception;

import java.util.List;

/**
 * 第三方移动网站（服务器 mDajiaManager）.
 */
public interface MDajiaManager {

	/** 获取移动网站列表. */
	public MList<MMobileWebsiteItem> getListMobileWebsite() throws M1Exception;
}
