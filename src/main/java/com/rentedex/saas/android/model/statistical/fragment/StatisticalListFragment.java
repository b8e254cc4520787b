/*
 * Hosts a web report page inside the activity: onCreateView picks the report URL by server
 * version, and initView sets up the WebView, copies the app's HTTP session into the WebView cookie
 * store, then loads the page. Page callbacks clear the cache, form data and history when a page
 * starts, finishes or reaches full progress, and hide the progress view. Page scripts call back
 * through the JavaScript object "m1". A message with command "2001" is posted to the main thread
 * and fires the action bar's center click handler. The host activity is cast to
 * ActionBarBaseActivity throughout, so the fragment must be placed in one.
 */
package com.rentedex.saas.android.model.statistical.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.LinkedHashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class StatisticalListFragment extends BaseFragment{
    private View view;
    private View vh;
    private View rl_head;
    
    /**
     * Shared by every bridge call to parse the JSON strings the page sends.
     */
    private ObjectMapper mapper = new ObjectMapper();
    /**
     * Built on the thread that creates the fragment, normally the main thread, so runnables posted
     * from the JavaScript bridge thread run there.
     */
    private Handler handler = new Handler();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params come from the container; the view is
        // kept because initView and the web callbacks look up child views in it.
        view = inflater.inflate(R.layout.fragment_statistical_list,null);
        // The activity's menu bar and head view are stored so onResume can hide them each time the
        // fragment returns.
        vh = ((ActionBarBaseActivity)getActivity()).getMenuH();
        rl_head = ((ActionBarBaseActivity)getActivity()).getHead();
        String url = ((M1ApplicationContext) ((ActionBarBaseActivity) getActivity()).getApplicationContext()).getBaseUrl();
        
        // Versions are compared part by part as numbers, not as plain strings. A
        // server version below "5.1.0" (e.g. "5.0.5") gets the older report page.
        if (HttpConfigration.compareVersion("5.1.0", HttpConfigration.C_sServerversion) > 0) {
            initView(url + "/rentedex/report/index.html");
        }else{
            initView(url + "/rentedex/cmp/apps/formReport/index.html");
        }
       
        return view;
    }

    @Override
     public void onResume() {
          super.onResume();
          // Hidden on every resume, not only on first creation, because the host activity may show
          // them again meanwhile.
          vh.setVisibility(View.GONE);
          rl_head.setVisibility(View.GONE);
     }
    @Override
    public void onPause() {
        super.onPause();
    }
   
    private void initView(String url) {
        final WebView web = (WebView) view.findViewById(R.id.web_statistical);
        // JavaScript must be on for the page to reach the "m1" bridge registered next.
        web.getSettings().setJavaScriptEnabled(true);
        // Exposes RunJavaScript to page scripts as window.m1; only its @JavascriptInterface
        // methods are callable from the page.
        web.addJavascriptInterface(new RunJavaScript(), "m1");
        web.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The progress view is hidden only at full progress; the null check allows layouts
                // that have no web_pb view.
                if (newProgress == 100) {
                    web.clearCache(true);
                    web.clearFormData();
                    web.clearHistory();
                    if (StatisticalListFragment.this.view.findViewById(R.id.web_pb) != null) {
                        StatisticalListFragment.this.view.findViewById(R.id.web_pb).setVisibility(View.GONE);
                    }
                }
            }
        });
        web.setWebViewClient(new WebViewClient(){
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
                // Cancelling makes the WebView stop the load on any SSL error instead of
                // continuing.
                handler.cancel() ;  
            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                web.clearCache(true);
                web.clearFormData();
                web.clearHistory();
            }
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                web.clearCache(true);
                web.clearFormData();
                web.clearHistory();
                if (StatisticalListFragment.this.view.findViewById(R.id.web_pb) != null) {
                    StatisticalListFragment.this.view.findViewById(R.id.web_pb).setVisibility(View.GONE);
                }
            }
        });
        
        // Cookies are set before loadUrl so the first request already carries the session.
        synCookies(baseActivity, url);
        try{
            web.loadUrl(url);
        }catch (Exception e) {
        }
    }
 
    /**
     * Takes the session string from the app's HTTP session handler and stores it as the cookie for
     * url. Old session cookies are removed first so a previous login does not remain, and sync
     * writes the change out on platforms that still use CookieSyncManager. The context argument is
     * used only for createInstance; the session is read through baseActivity.
     */
    public void synCookies(Context context, String url) {
        M1ApplicationContext m1application = (M1ApplicationContext) baseActivity.getApplicationContext();
        String session = m1application.getHttpSessionHandler().getSession();
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, session);
        CookieSyncManager.getInstance().sync();
    }
    
    public class RunJavaScript {
        @JavascriptInterface
        public String runOnAndroidJavaScript(String jsonarr) {
            try {
                LinkedHashMap<String, Object> map = mapper.readValue(jsonarr, LinkedHashMap.class);
                LogM.i("javascript+++" + map.toString());
                if (map.get("command").toString().equals("2001")) {
                    // UI work must not run on the bridge thread, so it is posted to the handler
                    // made with the fragment.
                    handler.post(run);
                }
            } catch (Exception e) {
                LogM.i("statitiscal");
            }
            return null;
        }
        
        /**
         * Runs on the main thread and triggers the action bar's center action as if the user had
         * tapped it.
         */
        private Runnable run = new Runnable() {
            @Override
            public void run() {
                ((ActionBarBaseActivity)StatisticalListFragment.this.getActivity()).getM1Bar().rlCenterOnclickEvent();
            }
        };
    }
}
