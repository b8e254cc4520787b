/*
 * Base class for form controls that keeps the RunJavaScript bridge handed in with each request and
 * delegates to a one-argument onFormContent.
 */
package com.rentedex.saas.android.model.common.form.excontrols.lang;

import android.content.Intent;

import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.common.form.entity.FormJsonable;

public abstract class ExtendedControlsable implements Controlsable {

	/**
	 * Set only by onFormContent, so getActivity and transformEntityToFormstring work only after a
	 * request has arrived.
	 */
	protected RunJavaScript javaScript;

	protected ActionBarBaseActivity getActivity() {
		return javaScript.getActivity();
	}

	/**
	 * Serialises the entity with pasrJsonString and passes that string back to the web view.
	 */
	protected void transformEntityToFormstring(FormJsonable aJsonable) {
		javaScript.sendResult2WebView(aJsonable.pasrJsonString());
	}
	
	@Override
	public void onFormContent(Object aParams,RunJavaScript aRunJavaScript2) {
		// Stored before delegating, so the subclass's onFormContent can already reach the activity
		// and send results.
		this.javaScript = aRunJavaScript2;
		onFormContent(aParams);
	}
	public abstract void onFormContent(Object aParams);
	
	@Override
	public abstract void onActivityResult(int aRequestCode, int aResultCode, Intent aData);

}
