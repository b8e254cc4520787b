/*
 * Hosts a WebView for an enterprise car page whose base address comes from the login result's
 * extended attributes. It sets the action bar title, hides the right button, copies the HTTP
 * session into the cookie store before loading and forwards back presses to its web view client.
 */
package com.rentedex.saas.android.model.cmp;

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
import com.rentedex.saas.android.model.cmp.changeview.M1WebViewClientDD;
import com.rentedex.saas.android.model.cmp.common.RentedexMobileDdJS;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.Map;

/**
 * 企业用车模块
 */
public class CMPDdFragment extends BaseFragment{
	private M1WebView wv;
	private RentedexMobileDdJS rentedexMobileJS;
	private View view;
	/**
	 * Kept so onKeyBack can reach it; null until onCreateView runs.
	 */
	private M1WebViewClientDD client;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_cmp, null);
		ActionBarBaseActivity.M1ActionBar actionBar=((ActionBarBaseActivity)getActivity()).getM1Bar();
		actionBar.setHeadTextViewContent("企业用车");
		actionBar.getRightBarButton().setVisibility(View.GONE);
		((ActionBarBaseActivity)getActivity()).ShowHTML5ProgressDialog();
		wv = (M1WebView) view.findViewById(R.id.cmp_wv_mainview);
		// 设置webview属性
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setDatabaseEnabled(true);

		// Unlike the other fragments, the chrome client receives the action bar.
		wv.setWebChromeClient(new M1WebChromeClient(actionBar));
		client=new M1WebViewClientDD((ActionBarBaseActivity)getActivity());
		wv.setWebViewClient(client);
		wv.getSettings().setUseWideViewPort(true);
		wv.requestFocusFromTouch();
		wv.getSettings().setAllowFileAccess(true);
		rentedexMobileJS = new RentedexMobileDdJS(wv, (ActionBarBaseActivity) getActivity());
		wv.addJavascriptInterface(rentedexMobileJS, "rentedexMobileDd");
		// The random query value makes each URL different, e.g. "...index.html?date=0.4817", so a
		// cached copy is not reused; an empty base gives the relative path
		// "/didicar_new/index.html?date=...".
		String url = getDidicarUrl() + "/didicar_new/index.html?date="+Math.random();
		synCookies(baseActivity, url);
		LogM.i("===>>>", url);
		wv.setVerticalScrollBarEnabled(false);
		wv.loadUrl(url);
		return view;
	}
	/**
	 * Returns an empty string when the attribute map or key is missing; a value that is not a
	 * String throws ClassCastException at the cast.
	 */
	private String getDidicarUrl(){
		String di_url="";
		Map<String,Object> map= ((M1ApplicationContext) baseActivity
				.getApplicationContext()).getLoginResult().getExtAttrs();
		if(map!=null&&map.containsKey("didicar.cloud.url")){
			di_url=(String)map.get("didicar.cloud.url");
		}
		return di_url;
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
	}
	public void onKeyBack() {
		// Does nothing before onCreateView has created the client.
		if(client!=null){
			client.onKeyBack();
		}
	}
}
