/*
 * Shows a URL from the fragment's arguments in a WebView inside an ActionBarBaseActivity, reusing
 * the activity's header and M1ActionBar. onCreateView resets the bar, adds a back button and reads
 * the URL. Each onResume rebuilds the WebView settings, copies the app's HTTP session string into
 * the cookie store for that URL, and loads it. The WebViewClient handles navigation: navbar=hide
 * hides the header, a custom scheme closes the activity, and tel: opens the dialer. Page titles go
 * to the bar header, and RunJavaScript turns a JSON command into a bar click.
 */
package com.rentedex.saas.android.model.common.menu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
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
import android.widget.ImageView;

import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.LinkedHashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class MenuThirdHtmlFragment extends BaseFragment {
	
	/**
	 * Only the url entry is read back, in onCreateView.
	 */
	public static MenuThirdHtmlFragment newInstance(String url,String title){
		Bundle args = new Bundle();
		args.putString(C_sKey_Url, url);
		args.putString(C_sKey_Title, title);
		MenuThirdHtmlFragment contentFragment = new MenuThirdHtmlFragment();
		contentFragment.setArguments(args);
		return contentFragment;
	}
	
	private WebView web;				// 内容页面
	private View view;					// 根视图
	private static final String C_sKey_Url = "url";
	private static final String C_sKey_Title = "title";
	private String url = null;

	private ImageView barLeft; // 左边按钮

	private View rl_head; // 顶部head

	private ActionBarBaseActivity.M1ActionBar m1Bar;
	
	private View menuHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_statistical_list, null);

		// These casts require the host activity to be an ActionBarBaseActivity.
		menuHeader = ((ActionBarBaseActivity) getActivity()).getMenuH();
		rl_head =  ((ActionBarBaseActivity) getActivity()).getHead();
		m1Bar = ((ActionBarBaseActivity) getActivity()).getM1Bar();

		m1Bar.cleanRight();

		m1Bar.setHeadTextViewContent("");

		m1Bar.cleanLeftView();
		barLeft = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		barLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back in WebView history unless the current URL contains point=index, which
				// finishes the activity. For example, with history present on a page ending in
				// ?point=index, the activity closes. web is assigned in initView, which runs from
				// onResume.
				if (web.canGoBack() && !web.getUrl().contains("point=index")) {
					web.goBack();
				} else {
					getActivity().finish();
				}
			}
		});

		menuHeader.setVisibility(View.VISIBLE);
		rl_head.setVisibility(View.VISIBLE);

		Bundle bundle = getArguments(); // 获取参数
		// Without arguments url stays null and onResume loads nothing.
		if (bundle != null) {
			url = bundle.getString(C_sKey_Url);
		}

		return view;
	}

	/**
	 * Once m1Bar is null, the title callbacks stop writing to the header.
	 */
	private void hideM1Bar() {
		if (m1Bar != null) {
			m1Bar = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so the page is reloaded and its history cleared each time the
		// fragment returns.
		if (url != null) {
			initView(url);
		}
	}

	private void initView(String url) {
		web = (WebView) view.findViewById(R.id.web_statistical);
		// Clearing history here resets what canGoBack sees after each reload.
		web.clearCache(true);
		web.clearFormData();
		web.clearHistory();
		
		WebSettings settings = web.getSettings();
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if(m1Bar != null){
					m1Bar.setHeadTextViewContent(title);
				}
			}
		});

		// 设置webview的属性
		settings.setJavaScriptEnabled(true);// 启用JavaScript
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);

		// Below KitKat the WebView database path is set explicitly to the app's databases
		// directory.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			settings.setDatabasePath("/data/data/" + web.getContext().getPackageName() + "/databases/");
		}
		
		// 加载网页过程中添加进度条
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if(m1Bar != null){
					m1Bar.setHeadTextViewContent(title);
				}
			}

			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				 // Hides the progress bar at 100 percent, if the layout contains web_pb.
				 if (progress == 100 && MenuThirdHtmlFragment.this.view.findViewById(R.id.web_pb) != null) {
				 MenuThirdHtmlFragment.this.view.findViewById(R.id.web_pb).setVisibility(View.GONE);
				 }
			}
		});
		// 设置不用系统浏览器打开,直接显示在当前WebView
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops loading any page whose certificate fails.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
				 // Here view is the fragment's root view, because this callback's WebView
				 // parameter is named webView.
				 if (view.findViewById(R.id.web_pb) != null) {
				 view.findViewById(R.id.web_pb).setVisibility(View.GONE);
				 }
			}

			// 让webView在内部打开页面而不是整个系统打开浏览器
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//url带navbar=hide时，隐藏顶部栏
				if(url.contains("navbar=hide")){
					// Navigation continues after hiding the header; this branch does not return.
					menuHeader.setVisibility(View.GONE);
					rl_head.setVisibility(View.GONE);
				}

				// The close url finishes the activity and is not loaded by the WebView.
				if(url.startsWith("sysaasaction://xxx")){
					//关闭当前页面
					getActivity().finish();
					return true;
				}

				// A tel: link opens the dialer with the number, and returning true keeps the
				// WebView from loading it.
				final Uri uri = Uri.parse(url);
				final String scheme = uri.getScheme();
				if ("tel".equalsIgnoreCase(scheme)) {

					final Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

					return true;
				}

				// All other URLs fall through to the default handling, so the WebView loads them
				// itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		// Cookies are set before loadUrl so that the first request can carry the app's session.
		synCookies(baseActivity, url);
		try{
			// Any exception from loadUrl is swallowed, leaving the page blank.
			web.loadUrl(url);
		}catch (Exception e){}
	}

	public void synCookies(Context context, String url) {
		String Cookies=((M1ApplicationContext)baseActivity.
				getApplicationContext()).getHttpSessionHandler().getSession();
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Session cookies are removed before the app's session string is stored for this URL.
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(url, Cookies);
		CookieSyncManager.getInstance().sync();
	}
	/**
	 * 接收网页传过来的参数
	 */
	public class RunJavaScript {
		private Runnable run = new Runnable() {
			@Override
			public void run() {
				ActionBarBaseActivity activity = (ActionBarBaseActivity) getActivity();
				activity.getM1Bar().rlCenterOnclickEvent();
			}
		};

		public String runOnAndroidJavaScript(String string) {
			try {
				// A message with no command key throws a NullPointerException, which the catch
				// below only logs.
				LinkedHashMap<String,Object> LinkedHashMapEvent = mapper.readValue(string, LinkedHashMap.class);
				LogM.i("javascript+++" + LinkedHashMapEvent.toString());
				if ("2001".equals(LinkedHashMapEvent.get("command").toString())) {
					// Command 2001 posts run to the fragment's Handler, which triggers the bar's
					// center click. The method returns null in every case.
					handler.post(run);
				}
			} catch (Exception e) {
				LogM.i("statitiscal");
			}
			return null;
		}
	}
	
	private Handler handler = new Handler();

	private ObjectMapper mapper = new ObjectMapper();
	
	/**
	 * Returns true for every key code, but only the back key is acted on: it goes back in history
	 * or finishes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) { //表示按返回键
        	if(web.canGoBack()){
        		web.goBack();
        	}else{
        		getActivity().finish();
        	}
        }
		return true;
	}
}
