/*
 * Contract for downloading an AttEntity in an activity and showing a path.
 */
package com.rentedex.saas.android.model.common.attachment.third;

import android.app.Activity;

public interface AttDownLoadInterface {
	boolean downloadAtt(Activity activity, AttEntity att);

	public void showAtt(String path);

}
