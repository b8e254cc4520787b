/*
 * Runs a request on an on-device component chosen by the request type. Before the component
 * starts, the host activity's result events are wired to that component, so work that goes through
 * another activity can still finish and reach the callback.
 */
package com.rentedex.saas.android.model.cmp.common;

import android.content.Intent;

import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.listener.OnActivityResultListener;
import com.rentedex.saas.android.model.cmp.component.local.ILocalComponent;
import com.rentedex.saas.android.model.cmp.component.local.LocalComponentFactory;

public class LocalRequestImp implements IRequestInterface {
	
	private BaseActivity activity;
	
	public LocalRequestImp(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void request(String doType, String paramJSON,IRequestCallBackInterface callback) {
		// A null component means the type has no local handler; the method returns without
		// registering a listener, and the callback is never called.
		final ILocalComponent localCom = LocalComponentFactory.getInstens().getLocalComponent(doType, activity);
		if(localCom==null){
			return;
		}
		//获取前需要设置 activity返回监听
		activity.setOnActivityResultListener(new OnActivityResultListener() {
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// The listener removes itself on the first result, so it fires at most once per
				// request.
				activity.removeOnActivityResultListener(this);
				localCom.onResult(requestCode, resultCode, data);
			}
		});
		
		if(localCom!=null){
			// Execute runs only after the listener is registered, so a result from an activity the
			// component starts is not missed.
			localCom.execute(doType, paramJSON, callback);
		}
	}

}
