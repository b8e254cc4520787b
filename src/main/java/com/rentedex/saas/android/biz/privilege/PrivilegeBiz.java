/*
 * Returns a member's privilege resources, choosing the source by connectivity. When the activity
 * reports no active network, it reads the list held by the service registered under "rbac".
 * Otherwise it asks the server through a privilege manager built for this call.
 */
package com.rentedex.saas.android.biz.privilege;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.net.NetworkUtiles;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.provider.privilege.MPrivilegeManager;
import com.rentedex.saas.android.provider.privilege.impl.MPrivilegeManagerImpl;

public class PrivilegeBiz
{
    public MList<MPrivilegeResource> getMemberResourcesById(Long memberID, Long accountID, BaseActivity activity) throws M1Exception
    {
        //无网络时读取缓存的权限资源，有网络时向服务器请求
        MList<MPrivilegeResource> privilegeResourceMList;
        // When offline, memberID and accountID are ignored, so the result is whatever list the
        // rbac service holds rather than one fetched for these ids.
        if (!NetworkUtiles.checkNetActive(activity))
        {
            RBACControlService controlService = (RBACControlService)M1ApplicationContext.getInstance().getM1Service("rbac");
            privilegeResourceMList = controlService.getPrivilegeResourceMList();
        }
        else
        {
            // The online branch builds a new request executor from the activity's application on
            // every call, and the declared M1Exception is not caught here.
            M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
            MPrivilegeManager provider = new MPrivilegeManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
            privilegeResourceMList = provider.getMemberResourcesById(memberID, accountID);

        }

        return privilegeResourceMList;
    }
}
