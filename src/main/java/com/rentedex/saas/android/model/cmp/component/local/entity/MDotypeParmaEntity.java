/*
 * Generic holder for a local component's incoming parameters: an integer operation type, a
 * callback identifier and an array of selected items of type T.
 */
package com.rentedex.saas.android.model.cmp.component.local.entity;

/**
 * 本地化组件中接收参数的实体
 *
 */
public class MDotypeParmaEntity<T> {

	private int doType;
	private String callbackId;
	private T[] selected;
	public int getDoType() {
		return doType;
	}
	public void setDoType(int doType) {
		this.doType = doType;
	}
	public String getCallbackId() {
		return callbackId;
	}
	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}
	public T[] getSelected() {
		return selected;
	}
	public void setSelected(T[] selected) {
		this.selected = selected;
	}
	
}
