/*
 * Builds the report screen: it retitles the shared action bar, shows the progress dialog, and sets
 * up the layout's M1WebView with JavaScript, DOM storage, databases, file access, the custom
 * clients and a JavaScript bridge. It then loads the report list page from the application's base
 * URL. synCookies puts the application's session string into the WebView cookie store for a URL,
 * and each loader calls it just before loadUrl so the first request already carries the session.
 * initView does the same for a second WebView (web_statistical), whose clients clear cache, form
 * data and history at page start, page finish and full progress, and hide the web_pb view.
 */
package com.rentedex.saas.android.model.cmp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.cmp.changeview.M1WebChromeClient;
import com.rentedex.saas.android.model.cmp.changeview.M1WebView;
import com.rentedex.saas.android.model.cmp.changeview.M1WebViewClient;
import com.rentedex.saas.android.model.cmp.common.RentedexMobileJS;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class CMPRportFragment extends BaseFragment {
	private M1WebView wv;
	private RentedexMobileJS rentedexMobileJS;
	private View view;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the view is not attached here; it is kept in the field
		// because initView later looks up its children.
		view = inflater.inflate(R.layout.activity_cmp, null);
		((ActionBarBaseActivity) getActivity()).getMenuH();
		ActionBarBaseActivity.M1ActionBar m1Bar = ((ActionBarBaseActivity) getActivity()).getM1Bar();
		// The action bar belongs to the hosting activity, so items left on its right side by a
		// previous screen are removed before the title is set.
		m1Bar.cleanRight();
		m1Bar.setHeadTextViewContent(getString(R.string.Report));
		ActionBarBaseActivity activity = (ActionBarBaseActivity)getActivity();
		activity.ShowHTML5ProgressDialog();
		wv = (M1WebView) view.findViewById(R.id.cmp_wv_mainview);
		//初始化webView，设置各项属性
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setDatabaseEnabled(true);
		wv.setWebChromeClient(new M1WebChromeClient());
		wv.setWebViewClient(new M1WebViewClient((ActionBarBaseActivity) getActivity()));
		wv.getSettings().setAllowFileAccess(true);
		//添加javaScript标识
		rentedexMobileJS = new RentedexMobileJS(wv,(ActionBarBaseActivity)getActivity());
		// Page scripts reach the RentedexMobileJS object under the global name rentedexMobile;
		// renaming it breaks every page that calls it.
		wv.addJavascriptInterface(rentedexMobileJS, "rentedexMobile");
		//联网加载地址
		String url = M1ApplicationContext.getInstance().getBaseUrl()+"/rentedex/cmp/apps/report/phone/"+"reportList.jsp";
		//同步cookies
		synCookies(baseActivity, url);
		wv.loadUrl(url);
		return view;
	}
	@SuppressLint("SetJavaScriptEnabled")
	protected void initView(String url){
		// 初始化 网页的加载
		final WebView web = (WebView) view.findViewById(R.id.web_statistical);

		WebSettings webSetting = web.getSettings();

		webSetting.setJavaScriptEnabled(true);// 允许加载js
		webSetting.setAllowFileAccess(true);// 允许加载本地文件

		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding, so such a page
				// shows nothing.
				handler.cancel();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				//清除网页访问留下的缓存
				//由于内核缓存是全局的因此这个方法不仅仅针对webView而是针对整个应用程序.
				web.clearCache(true);

				//清除表单自动填充数据

				web.clearFormData();

				//清除当前webview的历史记录

				web.clearHistory();

			}
			
			@Override
			public void onPageFinished(WebView viewe, String url) {
				
				super.onPageFinished(viewe, url);
				//清除网页访问留下的缓存
				//由于内核缓存是全局的因此这个方法不仅仅针对webView而是针对整个应用程序.
				web.clearCache(true);

				//清除表单自动填充数据

				web.clearFormData();

				//清除当前webview的历史记录

				web.clearHistory();

				// The callback's parameter is named viewe, so view here is the fragment's inflated
				// layout, where web_pb is looked up.
				if(view.findViewById(R.id.web_pb)!=null){
					view.findViewById(R.id.web_pb).setVisibility(View.GONE);
				}

			}
		});

		web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100){
					//清除网页访问留下的缓存
					//由于内核缓存是全局的因此这个方法不仅仅针对webView而是针对整个应用程序.
					web.clearCache(true);

					//清除表单自动填充数据

					web.clearFormData();

					//清除当前webview的历史记录

					web.clearHistory();
					// Here the parameter view shadows the field, so the fragment is named
					// explicitly to reach the inflated layout.
					if(CMPRportFragment.this.view.findViewById(R.id.web_pb)!=null){
						CMPRportFragment.this.view.findViewById(R.id.web_pb).setVisibility(View.GONE);
					}
				}

			}
		});

		synCookies(baseActivity, url);
		// Any exception thrown by loadUrl is caught and ignored, so initView returns normally.
		try {
			web.loadUrl(url);
		} catch (Exception e) {

		}
	}
	//同步cookie
	public void synCookies(Context context, String url) {
		// The session string is later passed to setCookie as the whole cookie, so it must already
		// be in name=value cookie form.
		String session=((M1ApplicationContext)baseActivity.getApplicationContext()).getHttpSessionHandler().getSession();
		// createInstance must come before CookieSyncManager.getInstance below, which throws
		// IllegalStateException if no instance exists.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Clears all cookies without an expiry first, so an older session cookie cannot be sent
		// alongside the new one.
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(url, session);
		CookieSyncManager.getInstance().sync();
	}
}
