/*
 * Ties a native Button to page JavaScript: each click makes the WebView evaluate the stored
 * callback text, in parentheses, as a javascript: URL.
 */
package com.rentedex.saas.android.model.cmp.changeview;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

//生成自定义button类
public class CustomBtn {
	
	private String callbackName;
	private Button button;
	private WebView wv;
	
	public CustomBtn(String cbn, Button btn, WebView wv) {
		super();
		this.callbackName = cbn;
		this.button = btn;
		this.wv = wv;
		// Field initializers run before the constructor body, so the listener already exists here;
		// setButton later does not move it to the new button.
		button.setOnClickListener(btn_onclickListener);
	}
	
	/**
	 * callbackName is read at click time, so setCallbackName changes the next click; "f()" runs
	 * javascript:(f());.
	 */
	private android.view.View.OnClickListener btn_onclickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 回调javaScript中指定方法名
						wv.loadUrl("javascript:(" + callbackName+ ");");
					}
				};
				
	public String getCallbackName() {
		return callbackName;
	}
	public void setCallbackName(String callbackName) {
		this.callbackName = callbackName;
	}
	public Button getButton() {
		return button;
	}
	public void setButton(Button button) {
		this.button = button;
	}
}
