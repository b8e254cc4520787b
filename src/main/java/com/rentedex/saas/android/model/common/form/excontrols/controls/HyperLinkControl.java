/*
 * Opens the link stored in a form field in whatever app can view it.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.rentedex.saas.android.model.common.form.entity.AppendTextEntity;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;

import java.util.LinkedHashMap;

public class HyperLinkControl extends ExtendedControlsable {
	private static Controlsable instance ; 
	public static synchronized Controlsable getInstance(){
		if(instance==null){
			instance = new HyperLinkControl();
		}
		 return instance ; 
	}
	AppendTextEntity entity;
	@SuppressWarnings("unchecked")
	@Override
	public void onFormContent(Object o) {
		String url;
		LinkedHashMap<String, Object> c = (LinkedHashMap<String, Object>) o;
		// The value must be a map with a "url" entry; without one, toString throws before any
		// intent is built.
		url = c.get("url").toString();
		Uri uri = Uri.parse(url);    
		// ACTION_VIEW on the parsed URI lets the system choose the app, for example a browser for
		// an http link.
		Intent it  = new Intent(Intent.ACTION_VIEW, uri);  
		try {
			getActivity().startActivity(it);
		} catch (ActivityNotFoundException e) {
			// No installed app can open this link.
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
