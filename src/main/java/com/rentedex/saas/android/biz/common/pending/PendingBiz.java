/*
 * Loads data for the to-do screen: the filter columns and a page of list items. Each method casts
 * the activity's Application to M1ApplicationContext and builds a request executor via
 * CreateRequestExecutorFactory. It then creates a new MPendingManagerImpl around that executor and
 * returns the manager's MPageData directly, with M1Exception passed up.
 */
package com.rentedex.saas.android.biz.common.pending;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.pending.MPendingColumn;
import com.rentedex.apps.m1.common.vo.pending.MPendingListItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.common.pending.MPendingManager;
import com.rentedex.saas.android.provider.common.pending.impl.MPendingManagerImpl;

import java.util.Map;

/**
 * 待办列表
 */
public class PendingBiz {
    
    /**
     * 待办基本条件列表
     * @return
     * @throws M1Exception
     */
    public MPageData<MPendingColumn> getPendingConditionList(BaseActivity activity) throws M1Exception{
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MPendingManager pendingProvider = new MPendingManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // Takes no query arguments; the condition columns come back whole in one MPageData.
        MPageData<MPendingColumn> result = pendingProvider.getPendingConditionList();
        return result;
    }

    /**
     * 获取待办列表
     * @return
     * @throws M1Exception
     */
    public MPageData<MPendingListItem> getMPendingList(Map<String, Object> map, BaseActivity activity) throws M1Exception {
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MPendingManager pendingProvider = new MPendingManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // This method neither checks nor copies the map, so the caller's keys and values reach the
        // manager as given.
        MPageData<MPendingListItem> info = pendingProvider.getMPendingList(map);
        return info;
    }
}
