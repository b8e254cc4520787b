/*
 * Fetches the current profile from the server through a profile manager built on an HTTP executor
 * from the activity's application.
 */
package com.rentedex.saas.android.biz.profile;

import com.rentedex.apps.m1.profile.vo.MProfile;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.profile.MProfileManager;
import com.rentedex.saas.android.provider.profile.impl.MProfileManagerImpl;

public class ProfileBiz
{
    public MProfile getProfile( BaseActivity activity ) throws M1Exception
    {
        M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
        // A new manager and executor are made on every call, so nothing is cached between calls
        // and any M1Exception passes straight to the caller.
        MProfileManager provider = new MProfileManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        MProfile profile = provider.getProfile();

        return profile;
    }
}
