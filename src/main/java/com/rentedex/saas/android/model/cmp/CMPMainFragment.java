/*
 * Loads a meeting list page into a WebView, passing the session id and the launching intent's
 * tabShow value in the query string and also setting the session as a cookie. initView sets up a
 * second WebView with its own clients that clear cache, form data and history at page start, at
 * page finish and at full progress, hiding the web_pb progress view when it exists. Any exception
 * from its loadUrl call is caught and ignored.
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

/**
 * 会议模块
 */
@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class CMPMainFragment extends BaseFragment {
	private M1WebView wv;
	private RentedexMobileJS rentedexMobileJS;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_cmp, null);
		((ActionBarBaseActivity)getActivity()).getMenuH();
		ActionBarBaseActivity.M1ActionBar actionBar=((ActionBarBaseActivity)getActivity()).getM1Bar();
		actionBar.setHeadTextViewContent("\u6d7c\u6c33\ue185");
		actionBar.getRightBarButton().setVisibility(View.GONE);
		// Taken from the launching intent; 0 when the extra is absent.
		int tabShow=getActivity().getIntent().getIntExtra("tabShow",0);
		wv = (M1WebView) view.findViewById(R.id.cmp_wv_mainview);
		// 设置webview属性
		wv.getSettings().setJavaScriptEnabled(true);
		
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setDatabaseEnabled(true);

		wv.setWebChromeClient(new M1WebChromeClient());
		wv.getSettings().setUseWideViewPort(true);
		wv.requestFocusFromTouch();
		wv.setWebViewClient(new M1WebViewClient((ActionBarBaseActivity)getActivity()));
		wv.getSettings().setAllowFileAccess(true);
		rentedexMobileJS = new RentedexMobileJS(wv, (ActionBarBaseActivity) getActivity());
		wv.addJavascriptInterface(rentedexMobileJS, "rentedexMobile");
		String sessionID=((M1ApplicationContext) baseActivity
				.getApplicationContext()).getHttpSessionHandler().getSession();

		// The session id travels in the query as well as in the cookie, e.g. base +
		// "/rentedex/cmp/apps/meeting/phone/meeting_list.jsp?jsessionid=ABC&tabShow=2".
		String url = M1ApplicationContext.getInstance().getBaseUrl()
				+ "/rentedex/cmp/apps/meeting/phone/"
				+ "meeting_list.jsp?jsessionid="+sessionID+"&tabShow="+tabShow;
		synCookies(baseActivity, url);
		wv.setVerticalScrollBarEnabled(false);
		wv.loadUrl(url);
		return view;
	}
	// Reads the fragment's root view, so it must run after onCreateView, and the layout must
	// contain web_statistical.
	protected void initView(final String url) {
		final WebView web = (WebView) view.findViewById(R.id.web_statistical);
		WebSettings settings = web.getSettings();  
		settings.setJavaScriptEnabled(true);  
		settings.setAllowFileAccess(true);
		web.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL certificate error cancels the load instead of proceeding.
				handler.cancel();
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Cache, form data and history are cleared at start, at finish and at 100 percent
				// progress, so none carries over between loads.
				web.clearCache(true);
				web.clearFormData();
				web.clearHistory();
			}
			@Override
			public void onPageFinished(WebView view,String url){
				super.onPageFinished(view, url);
				web.clearCache(true);
				web.clearFormData();
				web.clearHistory();
				// The lookup uses the fragment's root view, and the null check lets layouts
				// without web_pb work.
				if(CMPMainFragment.this.view.findViewById(R.id.web_pb)!=null){
					CMPMainFragment.this.view.findViewById(R.id.web_pb).setVisibility(View.GONE);
				}
			}
		});
		web.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Intermediate progress values do nothing; only completion clears data and hides
				// the progress view.
				if(newProgress==100){
					web.clearCache(true);
					web.clearFormData();
					web.clearHistory();
					if(CMPMainFragment.this.view.findViewById(R.id.web_pb)!=null){
						CMPMainFragment.this.view.findViewById(R.id.web_pb).setVisibility(View.GONE);
					}
				}
			}
		});
		
		synCookies(baseActivity, url);
		try{
			web.loadUrl(url);
		}catch(Exception e){
		}
	}
	// Unlike the other fragments, there is no empty-session check, so existing session cookies are
	// always removed before the new value is set.
	public void synCookies(Context context, String url) {
		String session = ((M1ApplicationContext) baseActivity
				.getApplicationContext()).getHttpSessionHandler().getSession();
		CookieSyncManager.createInstance(context);
		CookieManager mCm = CookieManager.getInstance();
		mCm.setAcceptCookie(true);
		mCm.removeSessionCookie();
		mCm.setCookie(url, session);
		CookieSyncManager.getInstance().sync();
	}
}
