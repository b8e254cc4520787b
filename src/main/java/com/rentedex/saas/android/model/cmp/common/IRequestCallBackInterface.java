/*
 * Callback contract through which a request hands back its final result and reports progress text
 * along the way.
 */
package com.rentedex.saas.android.model.cmp.common;

public interface IRequestCallBackInterface {
	
	public void callback(String returnValue);
	
	public void updateProgress(String cProgress);

}
