/*
 * Drives a WebView for an ActionBarBaseActivity: navigation stays in the view, tel: links go to
 * the dialer, and the activity's HTML5 progress dialog is shown when a page starts and hidden when
 * it finishes.
 */
package com.rentedex.saas.android.model.cmp.changeview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.utils.LogM;

/**
 * CMP页面的WebViewClient：链接在本WebView中打开，tel:链接拨号，加载时显示进度框
 */
public class M1WebViewClient extends WebViewClient {
	private ActionBarBaseActivity baseActivity;

	public M1WebViewClient(ActionBarBaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// On any SSL error the load is cancelled instead of continuing.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogM.i("M1WebViewClient", url);
		Uri uri = Uri.parse(url);
		if ("tel".equalsIgnoreCase(uri.getScheme())) {
			view.getContext().startActivity(new Intent(Intent.ACTION_DIAL, uri));
		} else {
			view.loadUrl(url);
		}
		// Returning true for every URL means the WebView never handles navigation itself; URLs
		// that are not tel: links load only through the loadUrl call above.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		baseActivity.ShowHTML5ProgressDialog();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		baseActivity.HideHTML5ProgressDialog();
	}
}
