/*
 * Shows an in-app web page for either a trial application or a password change, chosen by the
 * "urlFlag" intent extra. onCreate reads the extra, then builds the action bar and WebView. It
 * clears the cache, form data, history and session cookies, and loads the chosen address. A custom
 * WebViewClient intercepts links that start with the app's scheme prefix. From their query it
 * takes a user name and password, hands them to LoadActivity and closes this screen.
 */
package com.rentedex.saas.android.model.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.androidpn.client.Constants;

public class WebViewActivity extends ActionBarBaseActivity implements View.OnClickListener {
	private WebView web;
	private String urlFlag;
	public static final String C_sCommonActivity_Entity = "s_entity";
	private String url;
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	private ImageView imgReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reloginweb);

		// getIntentData must run before initM1Bar, which reads urlFlag to pick the title and
		// address.
		getIntentData();
		initM1Bar();

	}

	/**
	 * Accepts cookies and drops session cookies, then syncs; createInstance has to come first so
	 * CookieSyncManager.getInstance() has an instance to return.
	 */
	public void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		CookieSyncManager.getInstance().sync();
	}

	private void getIntentData() {
		 urlFlag = getIntent().getStringExtra("urlFlag");
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initM1Bar() {
		m1Bar = getM1Bar();
		m1Bar.cleanAllView();
		imgReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		imgReturn.setOnClickListener(this);
		web = (WebView) findViewById(R.id.web_login);
		web.getSettings().setJavaScriptEnabled(true);
		web.clearCache(true);
		web.clearFormData();
		web.clearHistory();
		web.setWebViewClient(new WebViewClient() {
			//拦截协议头，用于web端操作后回调到我们的应用
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Prefix match only: any URL beginning with this text is handled here and returns
				// true so the WebView does not load it; other URLs get the default handling.
				if (url.startsWith("saassycmpandroidphone")) {
					String userName = null;
					String password = null;
					
					if (url.toString().contains("?")) {
						String[] param = url.toString().split("\\?");
						
						//只有当字符串是这样的规则的时候，才进行切割获取参数。如下：
						//saassycmpandroidphone://androidsaassycm?username=xxx&password=xxx
						if (param.length > 1) {
							// Values are taken by position, not by key: the first pair is the user
							// name, the second the password. Both stay null when the link has no
							// query and are still passed as extras.
							userName = queryValue(param[1], 0);
							password = queryValue(param[1], 1);
						}
						
					}
					Intent intent = new Intent();

					intent.setClass(WebViewActivity.this,
							LoadActivity.class);
					
					intent.putExtra("username", userName);
					intent.putExtra("password", password);
					startActivity(intent);
					WebViewActivity.this.finish();
					
				}else {
					return super.shouldOverrideUrlLoading(view, url);
				}
				return true;
			}

		});
		
		//urlFlag  = isApply 申请试用
		if ("isApply".equals(urlFlag)) {
			m1Bar.setHeadTextViewContent(getString(R.string.Login_Apply));
			url = Constants.APPLY_TRAIL;
		} else {
			//修改密码
			m1Bar.setHeadTextViewContent(getString(R.string.Login_ForgetPassWord));
			url = Constants.MODIFY_PWD;
		}
	
		synCookies(WebViewActivity.this,url);
		web.loadUrl(url);

	}
	
	/**
	 * Example: for "username=a%40b&password=x+y", index 0 gives "a@b" and index 1 gives "x y". '+'
	 * becomes a space before percent-decoding, and the limit of 2 keeps later '=' characters
	 * inside the value. Returns null when the index is past the last pair or the pair has no '='.
	 */
	static String queryValue(String query, int index) {
		String[] pairs = query.split("&");
		if (pairs.length <= index) {
			return null;
		}
		String[] kv = pairs[index].split("=", 2);
		return kv.length < 2 ? null : Uri.decode(kv[1].replace('+', ' '));
	}

	@Override
	public void onClick(View v) {
		// The return icon is the only view wired to this listener.
		if (v == imgReturn) {
			finish();
		}
		
	}


}
