/*
 * Holds the offline-file component for requests routed to this manager. The component is created
 * in the constructor and created again on an asynchronous request if the field is null.
 */
package com.rentedex.saas.android.model.cmp_new.component.offlinefile;

import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.component.IComponentManager;
import com.rentedex.cmp.entity.communications.RequestEntity;

public class MOfflineFileComponentManager  extends IComponentManager {
    private MOfflineFileComponent mOfflineFileComponent;

    public MOfflineFileComponentManager(IComponentInterface componentInterfacace) {
        super(componentInterfacace);
        mOfflineFileComponent = new MOfflineFileComponent(componentInterfacace);
    }

    @Override
    public String execute(RequestEntity requestEntity) {
        // The synchronous form always returns null.
        return null;
    }

    @Override
    public void execute(final RequestEntity requestEntity, IRequestCallBackInterface callback) {
    	if(mOfflineFileComponent == null) {
        	mOfflineFileComponent = new MOfflineFileComponent(componentInterfacace);	
        }
        requestEntity.getServiceIdentifier().getManagerMethod();
    }
}
