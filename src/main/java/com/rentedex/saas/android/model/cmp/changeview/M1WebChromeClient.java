/*
 * Passes each page title the WebView reports to the action bar given at construction.
 */
package com.rentedex.saas.android.model.cmp.changeview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.rentedex.saas.android.model.base.ActionBarBaseActivity;

/**
 * CMP页面的WebChromeClient：有导航栏时，页面标题显示在导航栏上
 */
public class M1WebChromeClient extends WebChromeClient {

	private ActionBarBaseActivity.M1ActionBar actionBar;

	/**
	 * Without an action bar, onReceivedTitle only runs the default handling.
	 */
	public M1WebChromeClient() {
	}

	public M1WebChromeClient(ActionBarBaseActivity.M1ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// Null, empty or blank titles are skipped, so the bar keeps its previous heading.
		if (actionBar != null && title != null && !"".equals(title.trim())) {
			actionBar.setHeadTextViewContent(title);
		}
	}
}
