/*
 * Loads a local HTML page from the app's portal plugin directory into a JavaScript-enabled WebView
 * that exposes a native bridge, shown inside the CmpBaseActivity content frame. The page path
 * comes from the jumpPath intent extra. The page is shown only when the resolved file exists and
 * lies under plugins/portal/phone; otherwise a toast names the path and no content view is set.
 */
package com.rentedex.saas.android.model.cmp_new.component.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rentedex.cmp.CMPMobileJS;
import com.rentedex.saas.android.model.cmp.changeview.M1WebChromeClient;

import java.io.File;
import java.io.IOException;

/**
 * <p>说　　明: JS访问移动办公使用的公用Activity类</p>
 */
@SuppressLint("SetJavaScriptEnabled")
public class CmpCommonActivity extends CmpBaseActivity{
    public static final String C_iCMPJumpType = "jumpType";
    public static final int C_iCMPJumpType_Native = 1;// 跳本地Activity
    public static final int C_iCMPJumpType_NativeWeb = 2;// 跳H5混合Activity
    public static final int C_iCMPJumpType_Web = 3;// 跳纯H5Activity
    
    public static final String C_iCMPJumpPath = "jumpPath";
    
    
    private CMPMobileJS cmpMobilesJs;

    private WebView webView;
    
    private String jumpPath;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpPath = this.getIntent().getStringExtra(C_iCMPJumpPath);
        
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        // 处理Title
        webView.setWebChromeClient(new M1WebChromeClient());
        // 处理页面Load事件
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("file://")) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    CmpCommonActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // 无可处理该地址的应用
                }
                return true;
            }
        });

        this.cmpMobilesJs = new CMPMobileJS(webView, this);
        // Page scripts reach CMPMobileJS under the global name cmp_android_bridge.
        webView.addJavascriptInterface(this.cmpMobilesJs, "cmp_android_bridge");

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        File fileApp = getActivity().getDir("app", Context.MODE_PRIVATE);
        File basePortal = new File(fileApp, "plugins/portal/phone");
        // A missing extra leaves jumpPath null, which concatenates into a file named "null" under
        // the portal directory.
        File fileIndex = new File(fileApp, "plugins/portal/phone/" + jumpPath);
        
        if (!fileIndex.exists() || !isWithin(basePortal, fileIndex)) {
          Toast.makeText(this,"改文件不存在："+ fileIndex.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } else {
            webView.loadUrl("file://" + fileIndex.getAbsolutePath());
            // This is the base class override of setContentView, so the WebView is added into the
            // shared content frame below the header.
            this.setContentView(webView);
        }
    }

    private static boolean isWithin(File base, File file) {
        try {
            // Canonical paths resolve ".." segments and symlinks, and the appended separator means
            // only entries inside the directory match. A jumpPath of "../x.html" resolves to
            // plugins/portal/x.html and is rejected, and so is a sibling such as
            // plugins/portal/phone2. An I/O failure while resolving counts as outside.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
