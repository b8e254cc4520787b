/*
 * Callback a fragment uses to pass an event object to its main activity.
 */
package com.rentedex.saas.android.model.base;

public interface BaseNotifaMainActivityInterface
{
	
	/**
	 *<p>功能介绍：MainActivity对外提供控制接口，用于接收一些事件</p>
	*/
	public void notifaMainActivity(Object notifacationObject);
	
}
