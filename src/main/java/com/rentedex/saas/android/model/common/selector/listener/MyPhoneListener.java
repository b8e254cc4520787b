/*
 * Callback interface whose single method receives a phone string on success.
 */
package com.rentedex.saas.android.model.common.selector.listener;

public interface MyPhoneListener {
	public void success(String phone);

}
