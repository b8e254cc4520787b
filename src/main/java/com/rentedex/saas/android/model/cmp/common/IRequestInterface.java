/*
 * Single entry point that runs a typed request with JSON parameters and answers through a
 * callback.
 */
package com.rentedex.saas.android.model.cmp.common;

public interface IRequestInterface {
	
	public void request(String doType, String paramJSON,IRequestCallBackInterface callback);

}
