/*
 * Lists what a hosting Activity gives components and the request router: the Activity itself,
 * result routing, a thread pool, a session handler, hooks around each request, manager lookup and
 * a message channel.
 */
package com.rentedex.cmp.component;

import android.app.Activity;
import android.content.Intent;

import com.rentedex.cmp.entity.communications.RequestEntity;
import com.rentedex.m1.base.connection.IHttpSessionHandler;

import java.util.concurrent.ExecutorService;

/**
 * 承载组件的界面（Activity）提供给组件的接口
 */
public interface IComponentInterface {

	/**
	 * RequestInterfaceImp uses this Activity to move asynchronous requests onto the main thread,
	 * so it must not be null there.
	 */
	Activity getActivity();

	/** 为组件启动界面，结果回到该组件的onActivityResult */
	void startActivityForResult(IComponent command, Intent intent, int requestCode);

	ExecutorService getThreadPool();

	void setActivityResultCallback(IComponent plugin);

	IHttpSessionHandler getHandlerSession();

	/** 执行请求前 */
	void onExecCmdBefore();

	/** 请求结果返回后 */
	void onExecCmdAfterward();

	/** 按请求的managerName给出组件管理类，没有则为null */
	IComponentManager getComponent(RequestEntity requestEntity);

	Object onMessage(String id, Object data);
}
