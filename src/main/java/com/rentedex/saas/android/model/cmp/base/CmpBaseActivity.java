package com.rentedex.saas.android.model.cmp.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.cmp.changeview.M1WebChromeClient;
import com.rentedex.saas.android.model.cmp.changeview.M1WebView;
import com.rentedex.saas.android.model.cmp.changeview.M1WebViewClient;
import com.rentedex.saas.android.model.cmp.common.RentedexMobileJS;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.StringUtils;

@SuppressLint("SetJavaScriptEnabled")
public  class CmpBaseActivity extends ActionBarBaseActivity {
	protected M1WebView wv;
	private static final String HTML_PREFIX = "file:///android_asset/";// 本地页面url前缀
	private static final String HTML_SUFFIX = ".html";// 本地页面url后缀
	/**
	 * The initializer only matters before onCreate, which replaces it with the intent extra and
	 * defaults to false.
	 */
	private boolean isLocal = Boolean.TRUE;// 本地页面标识
	private String url ="";
	private String titleText ="";
	private RentedexMobileJS rentedexJS;
	private Activity context =  null;
	private ImageView	btn_view;
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		context = this;
		setContentView(R.layout.activity_cmp);
		//添加webView
		wv = (M1WebView) findViewById(R.id.cmp_wv_mainview);
		//初始化actionbar
		m1Bar = getM1Bar();
		m1Bar.cleanAllView();
		//获取本地页面标识
		isLocal = getIntent().getBooleanExtra("isLocal", false);
		//获取联网跳转地址
		url = getIntent().getStringExtra("url");
		if(url == null){
			url="";
		}
		//获取导航栏标题
		titleText = getIntent().getStringExtra("titleText");
		// Without a titleText extra the bar keeps no title, because cleanAllView has already
		// cleared it.
		if(!StringUtils.isEmpty(titleText)){
			m1Bar.setHeadTextViewContent(titleText);
		}
        //初始化webView
		wv.getSettings().setJavaScriptEnabled(true);//设置支持javaScript
		wv.getSettings().setDomStorageEnabled(true);  
		wv.getSettings().setDatabaseEnabled(true);  
		wv.setWebChromeClient(new M1WebChromeClient());
		//设置屏幕适合
		wv.getSettings().setUseWideViewPort(true);
		 //聚焦
        wv.requestFocusFromTouch();
        
		wv.setWebViewClient(new M1WebViewClient((ActionBarBaseActivity) context));
		wv.getSettings().setAllowFileAccess(true);
		//添加javaScript标识
		rentedexJS = new RentedexMobileJS(wv,this);
		wv.addJavascriptInterface(rentedexJS, "rentedexMobile");
		//返回按钮
		if(url.contains("backBtn=1")){
			btn_view = getM1Bar().addLaftIconButton(R.drawable.ic_banner_return);
			btn_view.setOnClickListener(back_onclickListener);
		}
		
		wv.setVerticalScrollBarEnabled(false);

		//同步cookies
		if(isAllowedUrl(isLocal, url)){
			synCookies(this, isLocal ? HTML_PREFIX+url+HTML_SUFFIX : M1ApplicationContext.getInstance().getBaseUrl()+url);
		}
		//跳转
		loadUrl(isLocal,url);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, and only has an
		// effect if the loaded page defines webViewResume.
		wv.loadUrl("javascript:webViewResume();");
	}
	
	//返回按钮点击事件
	private View.OnClickListener back_onclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			context.finish();

		}
	};
	//按本地或联网方式加载页面地址
	protected void loadUrl(boolean locat, String url) {
    	if(url == null){
    		url="";
    	}
    	// A rejected url is only logged and the current page stays; callers get no other signal.
    	if(!isAllowedUrl(locat, url)){
    		LogM.i("CMPActivity跳转地址", url);
    		return;
    	}
    	if(locat){
            wv.loadUrl(HTML_PREFIX+url+HTML_SUFFIX);
    	}else{
			wv.loadUrl(M1ApplicationContext.getInstance().getBaseUrl()+url);
			LogM.i("CMPActivity跳转地址", M1ApplicationContext.getInstance().getBaseUrl()+url);
    	}
	}
	//本地页面须位于assets目录内，联网页面须与服务器地址同源
	private boolean isAllowedUrl(boolean locat, String url) {
		String path = url == null ? "" : url;
		if(locat){
			// Uri.parse does not normalize paths: url "../x" gives segments android_asset, ..,
			// x.html, and the check rejects it.
			return !Uri.parse(HTML_PREFIX+path+HTML_SUFFIX).getPathSegments().contains("..");
		}
		String baseUrl = M1ApplicationContext.getInstance().getBaseUrl();
		Uri base = Uri.parse(baseUrl);
		Uri target = Uri.parse(baseUrl+path);
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getPort() == target.getPort();
	}
	//返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key finishes the activity, not auto-repeats; the event
		// still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			context.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	//加载cookies
	public void synCookies(Context context, String url) {
		// Unlike the fragment's version, the session is read through the context argument.
		String session=((M1ApplicationContext)context.getApplicationContext()).getHttpSessionHandler().getSession();
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(url, session);
		CookieSyncManager.getInstance().sync();
	}
}
