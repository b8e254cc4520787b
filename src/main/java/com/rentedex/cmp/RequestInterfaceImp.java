/*
 * Routes a request from page script to the component manager the host returns for it. The
 * asynchronous path reports a missing manager through the callback, otherwise runs the host's
 * pre-execution hook and the manager on the main thread; the synchronous path runs the manager on
 * the calling thread.
 */
package com.rentedex.cmp;

import android.app.Activity;

import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.component.IComponentManager;
import com.rentedex.cmp.entity.communications.RequestEntity;
import com.rentedex.cmp.entity.error.ErrorObj;
import com.rentedex.cmp.utils.log.CMPLog;

/**
 * 按serviceIdentifier.managerName找到组件管理类，把请求交给它
 */
public class RequestInterfaceImp implements IRequestInterface {

	private IComponentInterface componentInterface;

	public RequestInterfaceImp(IComponentInterface componentInterface) {
		this.componentInterface = componentInterface;
	}

	@Override
	public void request(final RequestEntity requestEntity, final IRequestCallBackInterface callback) {
		final IComponentManager manager = componentInterface.getComponent(requestEntity);
		if (manager == null) {
			// Raised on the calling thread before any hop to the main thread; with a null
			// serviceIdentifier the message ends in the text null, and callback must not be null
			// here.
			callback.onError(new ErrorObj("没有找到组件：" + managerName(requestEntity), "404", ""));
			return;
		}
		// js请求在js线程上到达，组件在主线程上执行
		Activity activity = componentInterface.getActivity();
		// runOnUiThread runs the task at once if already on the main thread, otherwise queues it;
		// inside it onExecCmdBefore always precedes execute.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				componentInterface.onExecCmdBefore();
				manager.execute(requestEntity, callback);
			}
		});
	}

	@Override
	public String request(RequestEntity requestEntity) {
		IComponentManager manager = componentInterface.getComponent(requestEntity);
		if (manager == null) {
			CMPLog.d("没有找到组件：" + managerName(requestEntity));
			// Null here means no manager was found; unlike the asynchronous path, no error object
			// reaches the caller.
			return null;
		}
		return manager.execute(requestEntity);
	}

	private static String managerName(RequestEntity requestEntity) {
		return requestEntity.getServiceIdentifier() == null ? null
				: requestEntity.getServiceIdentifier().getManagerName();
	}
}
