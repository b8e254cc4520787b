/*
 * Connects the component framework to MWebViewComponent. The callback-taking execute reads the
 * manager method name from the request and calls openView with the request arguments or calls
 * finishView, ignoring any other name. The string-returning execute does no work.
 */
package com.rentedex.saas.android.model.cmp_new.component.portal;

import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.component.IComponentManager;
import com.rentedex.cmp.entity.communications.RequestEntity;

/**
 * 从WebView跳转界面组件的管理类
 */

public class MWebViewComponentManager extends IComponentManager {
    private MWebViewComponent webviewComponent;

    public MWebViewComponentManager(IComponentInterface componentInterfacace) {
        super(componentInterfacace);
        webviewComponent = new MWebViewComponent(componentInterfacace);
    }

    @Override
    public void execute(RequestEntity requestEntity, IRequestCallBackInterface callback) {
        // The component is built in the constructor, and this check rebuilds it only if it has
        // become null.
        if (webviewComponent == null) {
            webviewComponent = new MWebViewComponent(componentInterfacace);
        }
        String methodName = requestEntity.getServiceIdentifier().getManagerMethod();
        if ("openView".equals(methodName)) {
            webviewComponent.openView(requestEntity.getArgs(),callback);
        } else if ("finishView".equals(methodName)) {
            webviewComponent.finishView();
        }
    }

    @Override
    public String execute(RequestEntity requestEntity) {
        // The synchronous variant returns null for every request.
        return null;
    }
}
