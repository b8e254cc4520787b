/*
 * Fetches one page of mobile app entries by forwarding the caller's params to an
 * MCmpAppInfoManager built on a new HTTP request executor for each call; nothing is cached and
 * M1Exception passes straight through.
 */
package com.rentedex.saas.android.biz.cmp;

import com.rentedex.apps.m1.cmp.ai.vo.MCmpAppInfoListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.cmp.ai.MCmpAppInfoManager;
import com.rentedex.saas.android.provider.cmp.ai.impl.MCmpAppInfoManagerImpl;

import java.util.Map;

/**
 * 移动轻应用   Biz
 */
public class MCmpAppInfoBiz {

    public MPageData<MCmpAppInfoListItem> getAppInfoList(BaseActivity context,
                                                         Map<String, Object> params) throws M1Exception {

        // The activity's Application must be an M1ApplicationContext or this cast throws
        // ClassCastException.
        M1ApplicationContext ctx = (M1ApplicationContext) context.getApplication();
        MCmpAppInfoManager archiveManager = new MCmpAppInfoManagerImpl(
                CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
        // The params map reaches getAppInfoList unchanged, so paging and filters must already be
        // in it.
        MPageData<MCmpAppInfoListItem> list = archiveManager
                .getAppInfoList(params);
        return list;

    }
}
