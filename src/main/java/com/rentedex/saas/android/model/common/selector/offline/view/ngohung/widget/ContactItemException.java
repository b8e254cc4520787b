/*
 * Checked exception for contact item errors, with or without a detail message.
 */
package com.rentedex.saas.android.model.common.selector.offline.view.ngohung.widget;

/**
 * 这是一个异常类
 * 
 */
public class ContactItemException extends Exception {

	public ContactItemException() {
		super();

	}

	public ContactItemException(String detailMessage) {
		super(detailMessage);

	}

}
