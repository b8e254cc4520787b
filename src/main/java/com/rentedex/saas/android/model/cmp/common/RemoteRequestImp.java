/*
 * Sends a request to the remote service through the application object, which must act as the
 * request executor.
 */
package com.rentedex.saas.android.model.cmp.common;

import android.app.Activity;

import com.rentedex.saas.android.biz.utile.IDataRequstExecutorUtileInterface;
import com.rentedex.saas.android.model.cmp.component.remote.CMPRemotRequestUtile;

/**
 * 远程调用接口实现类
 * 
 */
public class RemoteRequestImp implements IRequestInterface {
	private Activity activity;
	private IDataRequstExecutorUtileInterface app;

	public RemoteRequestImp(Activity baseActivity) {
		this.activity = baseActivity;
		// The cast throws ClassCastException at construction if the application does not implement
		// the executor interface.
		app = (IDataRequstExecutorUtileInterface) activity.getApplication();
	}

	@Override
	public void request(String doType, String paramJSON,
			IRequestCallBackInterface callback) {
		// A fresh helper is built for each request.
		CMPRemotRequestUtile tUtile = new CMPRemotRequestUtile();
		tUtile.submitRequest(app, doType, paramJSON, callback);
	}
}
