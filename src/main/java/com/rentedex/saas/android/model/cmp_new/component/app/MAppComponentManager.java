/*
 * Routes CMP requests for app information to one MAppComponent, created lazily on the first call
 * of either execute and reused afterwards. The asynchronous form handles only getMAppInfo. The
 * synchronous form maps seven getter names to the component's matching methods.
 */
package com.rentedex.saas.android.model.cmp_new.component.app;

import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.component.IComponentManager;
import com.rentedex.cmp.entity.communications.RequestEntity;

public class MAppComponentManager extends IComponentManager {
    private MAppComponent mAppComponent;

    public MAppComponentManager(IComponentInterface componentInterfacace) {
        super(componentInterfacace);
    }

    @Override
    public void execute(RequestEntity requestEntity, IRequestCallBackInterface callback) {

        if (mAppComponent == null) {
            mAppComponent = new MAppComponent(componentInterfacace);
        }
        String methodName = requestEntity.getServiceIdentifier().getManagerMethod();
        // Any other method name is ignored and callback is never called, so a page waiting on it
        // receives no response.
        if ("getMAppInfo".equals(methodName)) {
            mAppComponent.getMAppInfo(callback);
        }
    }

    @Override
    public String execute(RequestEntity requestEntity) {
        if (mAppComponent == null) {
            mAppComponent = new MAppComponent(componentInterfacace);
        }
        String methodName = requestEntity.getServiceIdentifier().getManagerMethod();
        // Dispatch is by exact, case-sensitive string match on the manager method name.
        if ("getSessionID".equals(methodName)) {
            return mAppComponent.getSessionID();
        } else if ("getCurrentUser".equals(methodName)) {
            return mAppComponent.getCurrentUser();
        } else if ("getCurrentAccount".equals(methodName)) {
            return mAppComponent.getCurrentAccount();
        } else if ("getDefaultBizService".equals(methodName)) {
            return mAppComponent.getDefaultBizService();
        } else if ("getDefaultFileUploadService".equals(methodName)) {
            return mAppComponent.getDefaultFileUploadService();
        } else if ("getDefaultFileDownloadService".equals(methodName)) {
            return mAppComponent.getDefaultFileDownloadService();
        } else if ("getCurrentLanguage".equals(methodName)) {
            return mAppComponent.getCurrentLanguage();
        } else {
            // Unknown names, including getMAppInfo and getBaseUrl, yield null. Callers cannot tell
            // this apart from a getter that itself returned null, such as getCurrentUser with no
            // logged-in member.
            return null;
        }

    }
}
