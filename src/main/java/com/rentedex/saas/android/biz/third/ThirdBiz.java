/*
 * Fetches two kinds of third-party data from the server: a list of mobile-website items through
 * MDajiaManager and a config string through MDidicarManager. Each method builds a new HTTP
 * executor from the activity's application with CreateRequestExecutorFactory, so an empty biz URL
 * or any request failure reaches the caller as M1Exception.
 */
package com.rentedex.saas.android.biz.third;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.third.vo.MMobileWebsiteItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.third.MDajiaManager;
import com.rentedex.saas.android.provider.third.MDidicarManager;
import com.rentedex.saas.android.provider.third.impl.MDajiaManagerImpl;
import com.rentedex.saas.android.provider.third.impl.MDidicarManagerImpl;

public class ThirdBiz {
	public MList<MMobileWebsiteItem> getListMobileWebsite(BaseActivity activity)throws M1Exception{
			MList<MMobileWebsiteItem> chooser=null;
	        // The activity's Application must be an M1ApplicationContext, or this cast throws.
	        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
	        MDajiaManager dajiaManager=new MDajiaManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
	        chooser = dajiaManager.getListMobileWebsite();
	        return chooser;
	    }
	public MString getdidiCarConfig(Long params,BaseActivity activity)throws M1Exception{
		MString chooser=null;
        M1ApplicationContext app = (M1ApplicationContext)activity.getApplication();
        MDidicarManager didimanager=new MDidicarManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
        // The params value is passed through unchanged, and because it is a boxed Long it may be
        // null here.
        chooser = didimanager.getdidiCarConfig(params);
        return chooser;
    }
}
