/*
 * Routes requests for this manager to a single MBizCmdComponent, which is created on first use and
 * reused afterwards. The callback form passes the request's args and callback to execuCmd when the
 * method-name check passes. The synchronous form only makes sure the component exists and returns
 * null.
 */
package com.rentedex.saas.android.model.cmp_new.component.biz;

import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.component.IComponentManager;
import com.rentedex.cmp.entity.communications.RequestEntity;

public class MBizCmdComponentManager extends IComponentManager {

    /**
     * Shared by both execute methods and created lazily, so each manager instance builds at most
     * one component, which reads the activity once.
     */
    private MBizCmdComponent bizComponent;

    public MBizCmdComponentManager(IComponentInterface componentInterfacace) {
        super(componentInterfacace);
    }

    @Override
    public void execute(RequestEntity requestEntity,
                        IRequestCallBackInterface callback) {
        if (this.bizComponent == null) {
            bizComponent = new MBizCmdComponent(componentInterfacace);
        }

        String methodName = requestEntity.getServiceIdentifier()
                .getManagerMethod();
        if ("execCmd".endsWith(methodName)) {
            bizComponent.execuCmd(requestEntity.getArgs(), callback);

        }

    }

    @Override
    public String execute(RequestEntity requestEntity) {
        if (this.bizComponent == null) {
            bizComponent = new MBizCmdComponent(componentInterfacace);
        }
        return null;

    }

}
