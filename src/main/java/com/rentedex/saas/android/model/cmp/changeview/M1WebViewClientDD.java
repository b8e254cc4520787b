/*
 * Drives the action bar's return button and back handling for a single-page web app. The
 * constructor adds the return icon. Each finished page pushes its view and URL onto two stacks,
 * and the route after the last "#/" decides whether it is a first page (callCar.html or
 * phone.html). The return button and onKeyBack go back in WebView history only on a page that is
 * not a first page and has history; otherwise they finish the activity. tel: links start a call,
 * and other links load in the same view.
 */
package com.rentedex.saas.android.model.cmp.changeview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.Stack;

public class M1WebViewClientDD extends WebViewClient {
	private ActionBarBaseActivity baseActivity;
	private ImageView	ivReturn;
	private ActionBarBaseActivity.M1ActionBar	actionBar;
	/**
	 * These two stacks are pushed together in onPageFinished and popped together in onKeyBack, so
	 * they stay the same size.
	 */
	private Stack<WebView> viewStack = new Stack<WebView>();
	private Stack<String>  urlStack = new Stack<String>();
	private boolean isFirst = true;
	public M1WebViewClientDD(ActionBarBaseActivity baseActivity) {
		this.baseActivity = baseActivity;
		actionBar = this.baseActivity.getM1Bar();
		ivReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel();
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		LogM.i("WebViewChromClient",url);
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// ACTION_CALL dials at once and needs the CALL_PHONE permission, or startActivity throws
		// SecurityException.
		if (("tel").equalsIgnoreCase(scheme)) {
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			view.getContext().startActivity(intent);
		}
		else
		{
			view.requestFocus();
			view.loadUrl(url);
		}
		// Both branches handle the URL themselves, so the WebView is always told not to load it.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		LogM.i("WebViewChromClient",url);
		baseActivity.ShowHTML5ProgressDialog();
		super.onPageStarted(view, url, favicon);
		
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		viewStack.push(view);
		urlStack.push(url);
		if(null != url && !url.equals("")){
			// "x#/callCar.html" gives route callCar.html; with no "#/", lastIndexOf is -1 and the
			// route is the URL from index 1.
			String route = url.substring(url.lastIndexOf("#/") + 2, url.length());
			if( route.contains("callCar.html") || route.contains("phone.html") ){
				isFirst = true;
			}else{
				isFirst = false;
			}
		}
		// With a null or empty url, isFirst keeps its value from the previous page.
		if (view.canGoBack()&&!isFirst) {
				ivReturn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						view.goBack();
					}
				});
				if (actionBar.isShowMenu()) {
					actionBar.showRightMenu();
				}
				actionBar.setHeadTextViewContent("企业用车");
		} else {
			ivReturn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					baseActivity.finish();
				}
			});
			actionBar.setHeadTextViewContent("企业用车");
		}		
		// Only a URL containing index.html hides the dialog shown in onPageStarted.
		if(url.contains("index.html")){
			baseActivity.HideHTML5ProgressDialog();
		}
		super.onPageFinished(view, url);
	}
	
	public void onKeyBack(){
		// With both stacks empty, as before the first page finishes, the back key does nothing at
		// all.
		if(!viewStack.isEmpty() && !urlStack.isEmpty()){

			WebView view = viewStack.peek();
			String url = urlStack.peek();
			boolean isFirstPage = false;
			if(null != url && !url.equals("")){
				String route = url.substring(url.lastIndexOf("#/") + 2, url.length());
				if( route.contains("callCar.html") || route.contains("phone.html") ){
					isFirstPage = true;
				}else{
					isFirstPage = false;
				}
			}
			if (view != null && view.canGoBack()&&!isFirstPage) {
				view.goBack();
				viewStack.pop();
				urlStack.pop();
				if (actionBar.isShowMenu()) {
					actionBar.showRightMenu();
					// The title is reset only when the menu is shown.
					actionBar.setHeadTextViewContent("企业用车");
				}
			}
			else{
				baseActivity.finish();
			}
		}
	}

}
