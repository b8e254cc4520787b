/*
 * Hosts a WebView that shows a statistics page under the app's base URL and hides the host
 * activity's head and menu views. The page path switches to another one when the login result's
 * extended attributes map mReportPath to "V5SP1_03". Before loading, the HTTP session is copied
 * into the WebView cookie store, and each resume calls the page's webViewResume script.
 */
package com.rentedex.saas.android.model.cmp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.cmp.changeview.M1WebChromeClient;
import com.rentedex.saas.android.model.cmp.changeview.M1WebView;
import com.rentedex.saas.android.model.cmp.changeview.M1WebViewClient;
import com.rentedex.saas.android.model.cmp.common.RentedexMobileJS;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.Map;

/**
 * 统计模块
 */
@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class CMPCartogramFragment extends BaseFragment {
	private M1WebView wv;
	private RentedexMobileJS rentedexMobileJS;
	private View view;
	// Taken from the host activity in onCreateView and hidden again in every onResume, so they
	// stay hidden when the fragment returns.
	private View vh;
	private View rl_head;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_cmp, null);
		// The host activity must be an ActionBarBaseActivity, or these casts throw
		// ClassCastException.
		vh=((ActionBarBaseActivity)getActivity()).getMenuH();
		rl_head=((ActionBarBaseActivity)getActivity()).getHead();
		rl_head.setVisibility(View.GONE);
		((ActionBarBaseActivity)getActivity()).ShowHTML5ProgressDialog();
		wv = (M1WebView) view.findViewById(R.id.cmp_wv_mainview);
		// 设置webview属性
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setDatabaseEnabled(true);

		wv.setWebChromeClient(new M1WebChromeClient());
		wv.setWebViewClient(new M1WebViewClient((ActionBarBaseActivity)getActivity()));
		wv.getSettings().setAllowFileAccess(true);
		rentedexMobileJS = new RentedexMobileJS(wv, (ActionBarBaseActivity) getActivity());
		// Page scripts reach the bridge object through this global name, so renaming it breaks
		// calls made from the page.
		wv.addJavascriptInterface(rentedexMobileJS, "rentedexMobile");
		String url = M1ApplicationContext.getInstance().getBaseUrl() + "/rentedex/cmp/apps/statistical/phone/"+"index.html";
		Map<String,Object> extAttrs= M1ApplicationContext.getInstance().getLoginResult().getExtAttrs();
		// Only an exact match on "V5SP1_03" changes the path; a missing map, missing key or other
		// value keeps the default page.
		if(extAttrs!=null&&extAttrs.containsKey("mReportPath")){
			String mAppId=extAttrs.get("mReportPath").toString();
			if("V5SP1_03".equals(mAppId)){
				url = M1ApplicationContext.getInstance().getBaseUrl() + "/rentedex/cmp/apps/statistical_v5.6/phone/"+"index.html";	
			}
		}
		// Cookies are set before loadUrl so the first request already carries the session.
		synCookies(baseActivity, url);
		LogM.i("===>>>", url);
		wv.setVerticalScrollBarEnabled(false);
		wv.loadUrl(url);
		return view;
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	public void synCookies(Context context, String url) {
		String session = ((M1ApplicationContext) baseActivity
				.getApplicationContext()).getHttpSessionHandler().getSession();
		// A null or empty session skips all cookie work and leaves existing cookies as they are.
		if(session!=null&&!"".equals(session)){
		// getInstance below throws IllegalStateException unless createInstance has been called
		// first.
		CookieSyncManager.createInstance(context);
		CookieManager mCm = CookieManager.getInstance();
		mCm.setAcceptCookie(true);
		mCm.removeSessionCookie();
		mCm.setCookie(url, session);
		CookieSyncManager.getInstance().sync();	
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreateView.
		wv.loadUrl("javascript:webViewResume();");  
		vh.setVisibility(View.GONE);
		rl_head.setVisibility(View.GONE);
	} 
}
