/*
 * Routes one form command to the control that handles it. setFormConmandContent parses the
 * "command" entry, asks ControlsFactory for the matching Controlsable and passes it the "value"
 * entry and the RunJavaScript bridge. For any command other than 2, it first registers itself with
 * the activity, so the next activity result is forwarded to that control.
 */
package com.rentedex.saas.android.model.common.form.excontrols;

import android.content.Intent;

import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.listener.OnActivityResultListener;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.common.form.excontrols.factory.ControlsFactory;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;

import java.util.LinkedHashMap;

public class FormExtendedControls implements OnActivityResultListener{


	private Controlsable controlsable ;
	
	private ActionBarBaseActivity activity;
	
	private RunJavaScript javaScript ; 
	
	public FormExtendedControls(RunJavaScript javaScript){
		this.javaScript = javaScript ; 
		this.activity = javaScript.getActivity();
	}
	
	
	public void setFormConmandContent(LinkedHashMap<String,Object> data){
			// Both reads parse the string form of "command", so a missing key or non-numeric text
			// throws before anything is registered.
			if(Integer.valueOf(data.get("command").toString())!=2)
				activity.setOnActivityResultListener(this);
			setControlsable(Integer.valueOf(data.get("command").toString()),data.get("value"));
	}
	
	
	/**
	 * 设置处理业务类
	 */
	private void setControlsable(int command,Object value){
		controlsable = ControlsFactory.creator(command);
		if(controlsable!=null){
			controlsable.onFormContent(value,javaScript);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(controlsable!=null){
			controlsable.onActivityResult(requestCode, resultCode, data);
		}
		// Unregistering after each result keeps the listener for a single round trip; the next
		// command registers it again.
		activity.removeOnActivityResultListener(this);
	}

	
}
