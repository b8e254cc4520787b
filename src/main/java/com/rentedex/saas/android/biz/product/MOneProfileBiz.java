/*
 * Fetches product profile data from the server. Each method builds a new profile manager over an
 * HTTP executor made from the application context and returns the manager's result unchanged.
 */
package com.rentedex.saas.android.biz.product;

import com.rentedex.apps.m1.product.vo.MMOneProfile;
import com.rentedex.apps.m1.product.vo.MUpdateServerInfo;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.product.MMOneProfileManager;
import com.rentedex.saas.android.provider.product.impl.MMOneProfileManagerImpl;

public class MOneProfileBiz
{

    public MMOneProfile getOAProfile(BaseActivity activity) throws M1Exception
    {
        // The application is taken from the activity, so this call needs a live activity.
        M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
        MMOneProfileManager manager = new MMOneProfileManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        MMOneProfile profile = manager.getOAProfile();

        return profile;
    }
    
    public MUpdateServerInfo getUpdateServerInfo()throws M1Exception
    {
        // This call uses the singleton context instead, so update information can be fetched
        // without any activity at hand.
        M1ApplicationContext app = M1ApplicationContext.getInstance();
        MMOneProfileManager manager = new MMOneProfileManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        MUpdateServerInfo updateServerInfo = manager.getUpdateServerInfo();

        return updateServerInfo;
    }
}
