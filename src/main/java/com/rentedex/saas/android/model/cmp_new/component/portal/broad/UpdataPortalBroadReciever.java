/*
 * Turns an incoming broadcast into a RequestWebviewEntity built from three string extras
 * ("managerName", "managerMethod", "args") and passes it to the listener supplied at construction.
 */
package com.rentedex.saas.android.model.cmp_new.component.portal.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentedex.cmp.entity.communications.RequestWebviewEntity;

public class UpdataPortalBroadReciever extends BroadcastReceiver{
    public static final String C_sCanceledBroad_Intent = "com.rentedex.saas.android.model.cmp_new.component.portal.broad.UpdataPortalBroadReciever";

    private UpdataPortalBroadLisener updataPortalBroadLisener;

    public UpdataPortalBroadReciever(UpdataPortalBroadLisener canceledBroadLisener) {
        this.updataPortalBroadLisener = canceledBroadLisener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored; an absent extra comes back from getStringExtra as null and is
        // stored on the entity as null.
        if (intent != null) {
            String managerName = intent
                    .getStringExtra("managerName");
            String managerMethod = intent
                    .getStringExtra("managerMethod");
            String args = intent
                    .getStringExtra("args");
            RequestWebviewEntity requestWebview = new RequestWebviewEntity();
            requestWebview.setManagerName(managerName);
            requestWebview.setManagerMethod(managerMethod);
            requestWebview.setArgs(args);
            // With no listener the entity is built and then dropped, so the broadcast has no
            // effect.
            if (updataPortalBroadLisener != null){
                updataPortalBroadLisener.updatePortal(requestWebview);
            }
        }
    }

    /**
     * Callback that receives the entity on the thread onReceive runs on.
     */
    public interface UpdataPortalBroadLisener{
        void updatePortal(RequestWebviewEntity requestWebview);
    }
}
