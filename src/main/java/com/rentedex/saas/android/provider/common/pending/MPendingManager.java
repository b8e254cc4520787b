/*
 * Declares the queries for pending and done items. One returns the statistic columns, and the
 * other returns a page of list items chosen by a map of conditions.
 */
package com.rentedex.saas.android.provider.common.pending;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.pending.MPendingColumn;
import com.rentedex.apps.m1.common.vo.pending.MPendingListItem;
import com.rentedex.m1.base.error.M1Exception;

import java.util.Map;

public interface MPendingManager {

	/**
	 * 获取待办事项/已办事项 的统计项
	 */
    public MPageData<MPendingColumn> getPendingConditionList() throws M1Exception;

    /**
     * 根据条件获取待办列表
     */
    public MPageData<MPendingListItem> getMPendingList(Map<String,Object> paramMap)
            throws M1Exception;

}
