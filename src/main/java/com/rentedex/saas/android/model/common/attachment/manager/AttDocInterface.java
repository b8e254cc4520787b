/*
 * Contract every attachment viewer implements; the second overload adds a download type.
 */
package com.rentedex.saas.android.model.common.attachment.manager;

import android.app.Activity;

public interface AttDocInterface {
	void showContent(Activity activity,String refColSummaryID,Object obj);
	
	void showContent(Activity activity,String refColSummaryID,Object obj,int downLoadType);
}
