/*
 * Fetches the menu item counts for the app home page by building a manager from the activity's
 * application context and returning its MList unchanged. No state is kept between calls.
 */
package com.rentedex.saas.android.biz.common.menu;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.menu.MMenuItemsCount;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.common.menu.MMenuManager;
import com.rentedex.saas.android.provider.common.menu.impl.MMenuManagerImpl;

/**
 * 应用首页
 */
public class MenuBiz {
    
    /**
     * 应用首页-菜单事项数
     * @return
     * @throws M1Exception
     */
    public MList<MMenuItemsCount> getMenusCount(BaseActivity activity) throws M1Exception{
        // Throws ClassCastException if the activity's Application is not an M1ApplicationContext.
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MMenuManager menuProvider = new MMenuManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        MList<MMenuItemsCount> result = menuProvider.getMenusCount();
        return result;
    }
}
