/*
 * Holds a single MBizComponent for this manager, which is created on the first call to either
 * execute method and reused after that. The synchronous execute returns null.
 */
package com.rentedex.saas.android.model.cmp_new.component.biz;

import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.component.IComponentManager;
import com.rentedex.cmp.entity.communications.RequestEntity;

public class MBizComponentManager extends IComponentManager {

    /**
     * Null until the first execute call. Nothing in this class resets or replaces it afterwards.
     */
    private MBizComponent bizComponent;

    public MBizComponentManager(IComponentInterface componentInterfacace) {
        super(componentInterfacace);
    }

    @Override
    public void execute(RequestEntity requestEntity,
                        IRequestCallBackInterface callback) {
        if (this.bizComponent == null) {
            bizComponent = new MBizComponent(componentInterfacace);
        }

        String methodName = requestEntity.getServiceIdentifier()
                .getManagerMethod();
        if ("".endsWith(methodName)) {
        }
    }

    @Override
    public String execute(RequestEntity requestEntity) {
        if (this.bizComponent == null) {
            bizComponent = new MBizComponent(componentInterfacace);
        }
        return null;
    }

}
