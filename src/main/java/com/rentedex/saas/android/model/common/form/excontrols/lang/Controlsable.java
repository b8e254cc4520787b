/*
 * Contract for form controls: a callback when the web form requests the control, and a hook that
 * receives relayed activity results.
 */
package com.rentedex.saas.android.model.common.form.excontrols.lang;

import android.content.Intent;

import com.rentedex.saas.android.model.common.form.RunJavaScript;

public interface Controlsable {

	/**
	 * 请求js时的回调
	 */
	void onFormContent(Object aParams, RunJavaScript aRunJavaScript2);
	
	void onActivityResult(int aRequestCode, int aResultCode, Intent aData);

}
