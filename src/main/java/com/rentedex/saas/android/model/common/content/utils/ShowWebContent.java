/*
 * Builds and drives the WebViews that show server content inside a host activity. The content can
 * be an HTML body, an attachment notice, a document ("wendan") body or a form. Each public show or
 * switch call first sets up the view. That view is either a cached M1WebView placed in a
 * LinearLayout under an index, or a fresh one placed in a caller's ViewGroup. setWebViewSetting
 * then configures that view and attaches a RunJavaScript bridge named "m1". A type switch wraps
 * the body in a head of asset scripts and loads it with the asset base URL. Every render method
 * writes into the shared webView field, so setup must precede rendering, and script file names are
 * fixed per server version in the constructor.
 */
package com.rentedex.saas.android.model.common.content.utils;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.content.view.M1WebView;
import com.rentedex.saas.android.model.common.form.BaseRunJavaScript;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.workflow.utils.WorkflowUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps one current webView that all rendering targets, plus a per-index cache of views for the
 * list layout.
 */
@SuppressLint("NewApi")
public class ShowWebContent {
	/**
	 * Current render target. It is reassigned by addWebViewToListView, the ViewGroup overload of
	 * showContent and showEdocContent, so later loads always go to the most recently assigned
	 * view.
	 */
	private M1WebView webView = null;
	/**
	 * Container found by configeWebView. addWebViewToListView clears it and adds the selected
	 * view, so configeWebView must run before switchContent.
	 */
	private LinearLayout ll;
	private BaseActivity activity;
	private M1WebView.OnDropListener onDropListener = null;
	private M1WebView.FullScreenListener fullScreenListener;
	/**
	 * True when addWebViewToListView reused a cached view, false when it had to create one.
	 */
	private boolean isHasInit;
	/**
	 * Modify button built by configeWebViewForAtt for attachments with a suffix. It is attached
	 * only later, by addModifyButton.
	 */
	private Button btn1;
	/**
	 * Written into every generated page as the script variable summaryID and used to lock the
	 * workflow. Set it before showing content, or pages get 0.
	 */
	private long summeryID;
	private long affairId;
	private WebViewLoadListener webViewLoadListener;
	private LightFormStyleListener lightFormStyleListener;
	/**
	 * Root view passed to configeWebView. Cached views look up the web_pb progress bar in it when
	 * loading ends.
	 */
	private View view;

	/**
	 * Picks the script file variants once, from the server version. The 5.0.3 test runs first, so
	 * a version for which both tests are positive gets the _501 files; a version for which neither
	 * test is positive gets the unsuffixed names.
	 */
	public ShowWebContent(BaseActivity activity, M1WebView.OnDropListener onDropListener, M1WebView.FullScreenListener fullScreenListener) {
		this.activity = activity;
		this.onDropListener = onDropListener;
		this.fullScreenListener = fullScreenListener;
		mJSString = new JSString();

		if (HttpConfigration.compareVersion("5.0.3", HttpConfigration.getC_sServerversion()) > 0) {
			mJSString.setM1CommonDebug("<script type='text/javascript' src='m1-common-debug_501.js'></script>");
			mJSString.setM1ContentDebug("<script type='text/javascript' src='m1-content-debug_501.js'></script>");
			mJSString.setM1FormDebug("<script type='text/javascript' src='m1-form-debug_501.js'></script>");
			mJSString.setM1GlobalDebug("<script type='text/javascript' src='m1-global-debug_501.js'></script>");
			mJSString.setM1HtmlcompDebug("<script type='text/javascript' src='m1-htmlcomp-debug_501.js'></script>");
			mJSString.setSeeyonuicheckformDebug("<script type='text/javascript' src='rentedex.ui.checkform-debug_501.js'></script>");
			mJSString.setV3xDebug("<script type='text/javascript' src='v3x-debug_501.js'></script>");
			mJSString.setJquerycompdebug("<script type='text/javascript' src='jquery.comp-debug_501.js'></script>");
		} else if (HttpConfigration.compareVersion("5.1.0", HttpConfigration.getC_sServerversion()) > 0) {
			mJSString.setM1CommonDebug("<script type='text/javascript' src='m1-common-debug_504.js'></script>");
			mJSString.setM1ContentDebug("<script type='text/javascript' src='m1-content-debug_504.js'></script>");
			mJSString.setM1FormDebug("<script type='text/javascript' src='m1-form-debug_504.js'></script>");
			mJSString.setM1GlobalDebug("<script type='text/javascript' src='m1-global-debug_504.js'></script>");
			mJSString.setM1HtmlcompDebug("<script type='text/javascript' src='m1-htmlcomp-debug_504.js'></script>");
			mJSString.setSeeyonuicheckformDebug("<script type='text/javascript' src='rentedex.ui.checkform-debug_504.js'></script>");
			mJSString.setV3xDebug("<script type='text/javascript' src='v3x-debug_504.js'></script>");
			mJSString.setJquerycompdebug("<script type='text/javascript' src='jquery.comp-debug_504.js'></script>");
		} else {
			mJSString.setM1CommonDebug("<script type='text/javascript' src='m1-common-debug.js'></script>");
			mJSString.setM1ContentDebug("<script type='text/javascript' src='m1-content-debug.js'></script>");
			mJSString.setM1FormDebug("<script type='text/javascript' src='m1-form-debug.js'></script>");
			mJSString.setM1GlobalDebug("<script type='text/javascript' src='m1-global-debug.js'></script>");
			mJSString.setM1HtmlcompDebug("<script type='text/javascript' src='m1-htmlcomp-debug.js'></script>");
			mJSString.setSeeyonuicheckformDebug("<script type='text/javascript' src='rentedex.ui.checkform-debug.js'></script>");
			mJSString.setV3xDebug("<script type='text/javascript' src='v3x-debug.js'></script>");
			mJSString.setJquerycompdebug("<script type='text/javascript' src='jquery.comp-debug.js'></script>");
		}
	}

	/**
	 * Same as the main constructor, with no full-screen listener.
	 */
	public ShowWebContent(BaseActivity activity, M1WebView.OnDropListener onDropListener) {
		this(activity, onDropListener, null);
	}

	/**
	 * Views cached by list index. Index 0 is created by configeWebView, and a reused view keeps
	 * its loaded page, clients and settings.
	 */
	private Map<Integer, M1WebView> webMap = new HashMap<Integer, M1WebView>();

	// 初始化配置界面
	/**
	 *
	 * @param mContent
	 *            内容数据
	 * @param v
	 *            展示的布局
	 * @param isHasList
	 *            是否有附件和相关文档
	 * @return RunJavaScript 返回javascript示例
	 */
	public RunJavaScript showContent(MContent mContent, View v, boolean isHasList) {
		// configeWebView must run first because it assigns webView, which setWebViewSetting reads.
		configeWebView(v, isHasList);
		RunJavaScript javascript = null;
		// With null content the bridge wraps the new view, but JavaScript is not enabled and the
		// bridge is not registered as "m1".
		if (mContent == null) {
			javascript = new RunJavaScript(webView);
		} else {
			javascript = setWebViewSetting(mContent);
			// Kept so duoshitu can call into the page later.
			javsScript = javascript;
			showContent(mContent);
		}
		return javascript;
	}

	public RunJavaScript showContent(MContent mContent, View v, boolean isHasList, String relationInitParam) {
		configeWebView(v, isHasList);
		RunJavaScript javascript = null;
		if (mContent == null) {
			javascript = new RunJavaScript(webView);
		} else {
			javascript = setWebViewSetting(mContent);
			javsScript = javascript;
			showContent(mContent, relationInitParam);
		}
		return javascript;
	}

	/**
	 * Bridge from the latest showContent call with non-null content. It stays null until one
	 * happens.
	 */
	private RunJavaScript javsScript;

	/**
	 * Does nothing until content has been shown through a showContent overload, because javsScript
	 * is still null.
	 */
	public void duoshitu(BaseRunJavaScript.JSCallBack comTodo) {
		if(javsScript!=null){
			javsScript.setJSCallBack(comTodo);
			javsScript.verifyFormDUOSHITU();
		}
	}

	/**
	 * Places a fresh, uncached view as the only child of v. Unlike the list views, it gets no drop
	 * or full-screen listener but reports to webViewLoadListener. Both reaching progress 100 and
	 * onPageFinished hide web_pb and call onFinished, so a listener can hear onFinished more than
	 * once per load.
	 */
	public RunJavaScript showContent(MContent mContent, final ViewGroup v, String relationInitParam) {
		// 初始化webview
		webView = new M1WebView(activity);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					if (v.findViewById(R.id.web_pb) != null) {
						v.findViewById(R.id.web_pb).setVisibility(View.GONE);
					}
					if (webViewLoadListener != null) {
						webViewLoadListener.onFinished();
					}
				}
			}
		});
		// Any certificate error cancels the load instead of proceeding.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogM.i("url=" + url);
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				if ("tel".equalsIgnoreCase(scheme)) {
					Intent intent = new Intent(Intent.ACTION_CALL, uri);
					view.getContext().startActivity(intent);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (webViewLoadListener != null) {
					webViewLoadListener.onStart();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (v.findViewById(R.id.web_pb) != null) {
					v.findViewById(R.id.web_pb).setVisibility(View.GONE);
				}
				if (webViewLoadListener != null) {
					webViewLoadListener.onFinished();
				}
			}
		});
		// Clearing first leaves this WebView as the container's only child.
		v.removeAllViews();
		v.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		RunJavaScript javascript = null;
		if (mContent == null) {
			javascript = new RunJavaScript(webView);
		} else {
			javascript = setWebViewSetting(mContent);
			javsScript = javascript;
			showContent(mContent, relationInitParam);
		}

		return javascript;
	}
	// 切换系统界面
	/**
	 *
	 * @param mContent
	 *            内容数据
	 * @param index
	 *            系统所在的位置
	 */
	public void switchContent(MContent mContent, int index) {
		// Index 0 skips setWebViewSetting, because configeWebView already prepared that view and
		// showContent configured it. For other indices, settings and the bridge are applied on
		// every call, even to a cached view. The new bridge is neither returned nor stored in
		// javsScript.
		addWebViewToListView(index);
		if (index != 0) {// 位置0不重新设置webview
			setWebViewSetting(mContent);
		}
		showContent(mContent);
	}

	/**
	 * Adds a new view without removing the container's existing children. Passing isEdoc makes
	 * type 4 count as an attachment in configeWebViewForAtt, which swaps its HTML for a notice.
	 * Types 3 and 4 then render through showHtmlContent; other types get settings only and load
	 * nothing.
	 */
	public WebView showEdocContent(MContent content, ViewGroup cdocContent) {
		webView = new M1WebView(activity);
		cdocContent.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setWebViewSetting(content, true);
		switch (content.getType()) {
		case 3:
		case 4:
			showHtmlContent(content.getHtmlContent());
			break;
		default:
			break;
		}
		return webView;
	}
	/**
	 * Dispatches by type: 1 is an HTML body, 2 is the attachment notice, 3 and 4 are document
	 * bodies, and 5 is a form. Any other type loads nothing and leaves the previous page.
	 */
	private void showContent(MContent mContent) {

		// 根据类型显示相关内容
		switch (mContent.getType()) {
		case 1:
			showHtmlContent(mContent.getHtmlContent());
			break;
		case 2:
			showAttContent(mContent.getHtmlContent());
			break;
		case 3:
			showEdocWenDan(mContent.getFormContent());
			break;
		case 4:
			showEdocWenDan(mContent.getFormContent());
			break;
		case 5:
			// The extras may carry "style" and "phoneView", which showFromContent reads.
			Map<String, Object> extrasA = mContent.getExtrasAttrs();
			showFromContent(mContent.getFormContent(), extrasA);
			break;

		}
	}

	/**
	 * Same dispatch as above, except that forms also receive relationInitParam.
	 */
	private void showContent(MContent mContent, String relationInitParam) {
		// 根据类型显示相关内容
		switch (mContent.getType()) {
		case 1:
			showHtmlContent(mContent.getHtmlContent());
			break;
		case 2:
			showAttContent(mContent.getHtmlContent());
			break;
		case 3:
			showEdocWenDan(mContent.getFormContent());
			break;
		case 4:
			showEdocWenDan(mContent.getFormContent());
			break;
		case 5:
			Map<String, Object> extrasA = mContent.getExtrasAttrs();
			showFromContent(mContent.getFormContent(), relationInitParam,extrasA);
			break;
		}
	}

	/**
	 * Builds a head with signature scripts, the version-chosen global script, version, locale,
	 * summaryID, proxy address and m_documentType '2', then loads it ahead of the body.
	 */
	private void showEdocWenDan(MFormContent fromContent) {
		// 把内容替换到模板上
		String bodyHtml = fromContent.getFormContent(); // 正文内容
		String modulCode = new StringBuilder()
				.append("<html><head><meta http-equiv='content-type' content='text/html; charset=UTF-8'>")
				.append("<link rel=stylesheet type='text/css' href='signaturePhone/dialog/skins/twitter.css'>")
				.append("<script type='text/javascript' src='jquery-debug.js'></script>")
				.append("<script type='text/javascript' src=' signaturePhone/base64.js'></script>")
				.append("<script type='text/javascript' src='signaturePhone/iSignaturePhone.js'></script>")
				.append("<script type='text/javascript' src='signaturePhone/iSignaturePhone.template.hd.js'></script>")
				.append("<script type='text/javascript' src='signaturePhone/dialog/dialog.js'></script>")
				.append("<script type='text/javascript' src='signaturePhone/dialog/dialog.plugin.js'></script>")
				.append("<script type='text/javascript' src='jquery.json-debug.js'></script><script type='text/javascript' src='clientfunc_doc.js'></script>")
				.append(mJSString.getM1GlobalDebug())
				.append("<script type='text/javascript'>var version='")
				.append(HttpConfigration.C_sServerversion).append("';</script>")
				.append("<script type='text/javascript'>_locale='")
				.append(getLanguage())
				.append("';</script>")
				.append("<script type='text/javascript'>var summaryID='")
				.append(summeryID)
				.append("';</script>")
				.append("<script type='text/javascript'> proxyServerAddr = '")
				.append(getProxyServerAddr()).append("';</script>")
				.append("<script type='text/javascript'>var m_documentType='2';</script>")
				.append("</head>").toString();

		// When this check is positive, the whole head above is replaced by a shorter one. The
		// shorter head uses clientfunc_doc1.js and the unsuffixed global script, with no locale or
		// proxy.
		if (HttpConfigration.compareVersion("5.0.4", HttpConfigration.getC_sServerversion()) > 0) {
			modulCode = new StringBuilder()
					.append("<html><head><meta http-equiv='content-type' content='text/html; charset=UTF-8'>")
					.append("<script type='text/javascript' src='jquery-debug.js'></script>")
					.append("<script type='text/javascript' src='jquery.json-debug.js'></script><script type='text/javascript' src='clientfunc_doc1.js'></script>")
					.append("<script type='text/javascript' src='m1-global-debug.js'></script>")
					.append("<script type='text/javascript'>var version='")
					.append(HttpConfigration.C_sServerversion).append("';</script>")
					.append("<script type='text/javascript'>var summaryID='")
					.append(summeryID)
					.append("';</script>")
					.append("</head>").toString();
		}

		// The body loads only if its text is non-blank after tags and newlines are stripped. For
		// example, "<p> </p>" reduces to " ", trims to empty, and the previous page stays.
		String js = null;
		if (bodyHtml != null)
			js = Html.fromHtml(bodyHtml).toString().replaceAll("\\n", "");// 标签去除后剩下的内容
		if (js != null && !js.trim().equals("")) {
			// Blanking first discards the old page before the new data loads.
			webView.loadUrl("about:blank");// 清除缓存内容
			// The asset base URL makes the relative script and stylesheet names resolve to files
			// in the app's assets. MIME type and encoding come from string resources.
			webView.loadDataWithBaseURL("file:///android_asset/", modulCode + bodyHtml, activity.getString(R.string.html_text_type),
					activity.getString(R.string.html_encoding), null);
		}
	}

	/**
	 * Wraps an HTML body in the full script set: common CSS, signature scripts, version-chosen
	 * library scripts and the language bundle. It adds the client type, proxy address, summaryID,
	 * canSignatuer, version and m_documentType '3', and uses the same blank check as the other
	 * render methods.
	 */
	private void showHtmlContent(MHTMLContent mContest) {

		String bodyHtml = mContest.getHtmlText(); // 正文内容

		String modulCode = new StringBuilder().append("<html><head><meta http-equiv='content-type' content='text/html; charset=UTF-8'>")
				.append("<link rel=stylesheet type='text/css' href='m1-common.css'/>")
				.append("<link rel=stylesheet type='text/css' href='signaturePhone/dialog/skins/twitter.css'>")
				.append("<script type='text/javascript' src='jquery-debug.js'></script>")
				.append("<script type='text/javascript' src=' signaturePhone/base64.js'></script>")
				.append("<script type='text/javascript' src='signaturePhone/iSignaturePhone.js'></script>")
				.append("<script type='text/javascript' src='signaturePhone/iSignaturePhone.template.hd.js'></script>")
				.append("<script type='text/javascript' src='signaturePhone/dialog/dialog.js'></script>")
				.append("<script type='text/javascript' src='signaturePhone/dialog/dialog.plugin.js'></script>")
				.append(mJSString.getM1GlobalDebug())
				.append("<script type='text/javascript' src='jquery.json-debug.js'></script><script type='text/javascript' src='Moo-debug.js'></script>")
				.append("<script type='text/javascript' src='jsonGateway-debug.js'></script>").append(mJSString.getV3xDebug()).append(mJSString.getJquerycompdebug())
				.append("<script type='text/javascript' src='jquery.jsonsubmit-debug.js'></script>")
				.append("<script type='text/javascript' src='common-debug.js'></script>")
				.append("<script type='text/javascript' src='jquery.code-debug.js'></script>")
				.append("<script type='text/javascript' src='jquery.fillform-debug.js'></script>")
				.append("<script type='text/javascript' src='rentedex.ui.calendar-debug.js'></script>").append(mJSString.getSeeyonuicheckformDebug())
				.append(mJSString.getM1ContentDebug()).append(mJSString.getM1CommonDebug()).append(mJSString.getM1FormDebug()).append(getjsLanguageEnv())
				.append(mJSString.getM1HtmlcompDebug())
				.append("<script type='text/javascript'>var clientType='androidphone';</script>")
				.append("<script type='text/javascript'> proxyServerAddr = '")
				.append(getProxyServerAddr()).append("';</script>")
				.append("<script type='text/javascript'>var summaryID='")
				.append(summeryID)
				.append("';</script>")
				.append("<script type='text/javascript'> canSignatuer=true;</script>")
				.append("<script type='text/javascript'>var version='")
				.append(HttpConfigration.C_sServerversion)
				.append("';</script>")
				.append("<script type='text/javascript'>var m_documentType='3';</script>")
				.append("</head>").toString();
		String js = null;
		if (bodyHtml != null)
			js = Html.fromHtml(bodyHtml).toString().replaceAll("\\n", "");// 标签去除后剩下的内容
		if (js != null && !js.trim().equals("")) {
			webView.loadUrl("about:blank");// 清除缓存内容
			webView.loadDataWithBaseURL("file:///android_asset/", modulCode + bodyHtml, activity.getString(R.string.html_text_type),
					activity.getString(R.string.html_encoding), null);
		}
	}

	/**
	 * Loads whatever text configeWebViewForAtt placed in the content, with an empty base URL and
	 * no asset scripts. JavaScript stays unset here because setWebViewSetting skips type 2.
	 */
	private void showAttContent(MHTMLContent mhtmlContent) {
		String bodyHtml = mhtmlContent.getHtmlText(); // 正文内容

		String js = null;
		if (bodyHtml != null)
			js = Html.fromHtml(bodyHtml).toString().replaceAll("\\n", "");// 标签去除后剩下的内容
		if (js != null && js.trim().equals("")) {
		}

		// Unlike the other render methods, this load has no blank check and always happens.
		webView.loadUrl("about:blank");// 清除缓存内容

		webView.loadDataWithBaseURL("", bodyHtml, activity.getString(R.string.html_text_type), activity.getString(R.string.html_encoding), null);
	}

	/**
	 * Passes null for relationInitParam, so the page gets no relationInitParam variable.
	 */
	private void showFromContent(MFormContent mFormContent, Map<String, Object> mapS) {
		this.showFromContent(mFormContent, null, mapS);
	}

	/**
	 * Script tags chosen by server version in the constructor and reused by every page head.
	 */
	private JSString mJSString;

	/**
	 * Holder for eight script tag strings. They are written only in the constructor and read when
	 * heads are built.
	 */
	class JSString {
		private String m1CommonDebug;
		private String m1ContentDebug;
		private String m1FormDebug;
		private String m1GlobalDebug;
		private String m1HtmlcompDebug;
		private String seeyonuicheckformDebug;
		private String v3xDebug;
		private String jquerycompdebug;

		public String getM1CommonDebug() {
			return m1CommonDebug;
		}

		public void setM1CommonDebug(String m1CommonDebug) {
			this.m1CommonDebug = m1CommonDebug;
		}

		public String getM1ContentDebug() {
			return m1ContentDebug;
		}

		public void setM1ContentDebug(String m1ContentDebug) {
			this.m1ContentDebug = m1ContentDebug;
		}

		public String getM1FormDebug() {
			return m1FormDebug;
		}

		public void setM1FormDebug(String m1FormDebug) {
			this.m1FormDebug = m1FormDebug;
		}

		public String getM1GlobalDebug() {
			return m1GlobalDebug;
		}

		public void setM1GlobalDebug(String m1GlobalDebug) {
			this.m1GlobalDebug = m1GlobalDebug;
		}

		public String getM1HtmlcompDebug() {
			return m1HtmlcompDebug;
		}

		public void setM1HtmlcompDebug(String m1HtmlcompDebug) {
			this.m1HtmlcompDebug = m1HtmlcompDebug;
		}

		public String getSeeyonuicheckformDebug() {
			return seeyonuicheckformDebug;
		}

		public void setSeeyonuicheckformDebug(String seeyonuicheckformDebug) {
			this.seeyonuicheckformDebug = seeyonuicheckformDebug;
		}

		public String getV3xDebug() {
			return v3xDebug;
		}

		public void setV3xDebug(String v3xDebug) {
			this.v3xDebug = v3xDebug;
		}

		public String getJquerycompdebug() {
			return jquerycompdebug;
		}

		public void setJquerycompdebug(String jquerycompdebug) {
			this.jquerycompdebug = jquerycompdebug;
		}

	}

	/**
	 * Returns "en" unchanged and otherwise joins language and country. For example, zh with TW
	 * gives "zh_TW", en_US gives "en", and a locale with no country such as fr gives "fr_".
	 */
	private String getLanguage() {
		String language = Locale.getDefault().getLanguage();// 返回当前的语言编码
		String nationCode = Locale.getDefault().getCountry();// 返回当前的国家/地区编码
		if (!"en".equals(language)) {
			language = language + "_" + nationCode;
		}
		return language;
	}

	/**
	 * Maps the locale to one of three bundles: "%1$s" takes the file name and "%2$s" the locale.
	 * Anything other than "en" or "zh_TW" falls to zh_CN, so "ja_JP" loads i18n_zh_CN.js with
	 * _locale 'zh_CN'.
	 */
	private String getjsLanguageEnv() {
		String language = getLanguage();
		String jsI18n = "<script type='text/javascript' src='%1$s'></script> <script type='text/javascript'>_locale='%2$s';</script>";// 第一个填充语言文件，第二个填充语言环境

		if ("en".equals(language)) {// 如果是en读取i18n_en.js
			jsI18n = String.format(jsI18n, "i18n_en.js", "en");
		} else if ("zh_TW".equals(language)) {
			jsI18n = String.format(jsI18n, "i18n_zh_TW.js", "zh_TW");
		} else {
			jsI18n = String.format(jsI18n, "i18n_zh_CN.js", "zh_CN");
		}
		return jsI18n;
	}

	/**
	 * Base URL from the application context. Pages receive it as proxyServerAddr.
	 */
	private String getProxyServerAddr() {
		return M1ApplicationContext.getInstance().getBaseUrl();
	}

	public long getSummeryID() {
		return summeryID;
	}

	public void setSummeryID(long summeryID) {
		this.summeryID = summeryID;
	}

	/**
	 * Sent along with summeryID when the modify button locks the workflow, and stored with it in
	 * the ModifyInfo preferences.
	 */
	public void setAffairId(long affairId) {
		this.affairId = affairId;
	}

	/**
	 * Reads the form style (default "1") and phoneView (default false) from the extras and
	 * notifies lightFormStyleListener. It adds light-form assets for style "4" and always adds the
	 * new_style assets. The head ends with m_documentType '1' and the style, plus
	 * relationInitParam when given.
	 */
	private void showFromContent(MFormContent mFormContent, String relationInitParam, Map<String, Object> mapS) {

		String light = "1";
		boolean phoneView = false;
		String lightFormHandle = ""; // 轻表单特殊处理
		if (mapS != null && mapS.containsKey("style") && mapS.get("style") != null) {// 获取表单种类
			light = mapS.get("style").toString();
		}
		if (mapS != null && mapS.containsKey("phoneView") && mapS.get("phoneView") != null) {
			// Boolean.valueOf yields true only for the text "true", ignoring case; any other
			// value, such as "1", gives false.
			phoneView = Boolean.valueOf(mapS.get("phoneView").toString());
		}

		// The listener is told the style even when the body turns out blank and nothing loads.
		if (lightFormStyleListener != null) {
			lightFormStyleListener.lightFormStyle(light, phoneView);
		}
		// The style is compared as text, so an extras value of Integer 4 becomes "4" and matches.
		if (light.equals("4")) {
			// 轻表单参数
			lightFormHandle = "<meta charset='UTF-8'/>" + "<meta http-equiv='X-UA-Compatible' content='IE=edge,chrome=1'>"
					+ "<meta name='apple-touch-fullscreen' content='yes'/>" + "<meta name='apple-mobile-web-app-capable' content='yes'/>"
					+ "<meta name='viewport' content='width=device-width,initial-scale=1,user-scalable=no,minimum-scale=1.0, maximum-scale=1.0'/>"
					+ "<link rel=stylesheet type='text/css' href='mui.css'/>"
					+ "<link href='dev/css/mobiscroll.core-2.5.2.css' rel='stylesheet' type='text/css' />"
					+ "<link href='dev/css/mobiscroll.animation-2.5.2.css' rel='stylesheet' type='text/css' />"
					+ "<link href='dev/css/mobiscroll.android-ics-2.5.2.css' rel='stylesheet' type='text/css' />"
					+ "<link rel=stylesheet type='text/css' href='css/light-form.css'/>";
		}

		// 页面渲染
		lightFormHandle += "<link rel=stylesheet type='text/css' href='dev/new_style/m1-newCalendar.css'/>"
				+ "<script type='text/javascript' src='dev/new_style/m1-form-style.js' ></script>"
				+ "<script type='text/javascript' src='dev/new_style/m1-newCalendar.js' ></script>"
				+ "<script type='text/javascript' src='dev/new_style/iScroll.js' ></script>"
				+ "<link rel=stylesheet type='text/css' href='css/font/iconfont.css'/>";

		String bodyHtml = mFormContent.getFormContent(); // 正文内容
		String modulCode = new StringBuilder().append("<!DOCTYPE html><html><head><meta http-equiv='content-type' content='text/html; charset=UTF-8'>")
				.append("<link rel=stylesheet type='text/css' href='m1-common.css'/>")
				.append("<link rel=stylesheet type='text/css' href='signaturePhone/dialog/skins/twitter.css'>")
				.append("<script type='text/javascript' src='jquery-debug.js'></script>")
				.append(lightFormHandle)
				.append("<script type='text/javascript' src=' signaturePhone/base64.js'></script>")
				.append("<script type='text/javascript' src='signaturePhone/iSignaturePhone.js'></script>")
				.append("<script type='text/javascript' src='signaturePhone/iSignaturePhone.template.hd.js'></script>")
				.append("<script type='text/javascript' src='signaturePhone/dialog/dialog.js'></script>")
				.append("<script type='text/javascript' src='signaturePhone/dialog/dialog.plugin.js'></script>")
				.append(mJSString.getM1GlobalDebug())
				.append("<script type='text/javascript' src='jquery.json-debug.js'></script><script type='text/javascript' src='Moo-debug.js'></script>")
				.append("<script type='text/javascript' src='jsonGateway-debug.js'></script>").append(mJSString.getV3xDebug()).append(mJSString.getJquerycompdebug())
				.append("<script type='text/javascript' src='jquery.jsonsubmit-debug.js'></script>")
				.append("<script type='text/javascript' src='common-debug.js'></script>")
				.append("<script type='text/javascript' src='jquery.code-debug.js'></script>")
				.append("<script type='text/javascript' src='jquery.fillform-debug.js'></script>")
				.append("<script type='text/javascript' src='rentedex.ui.calendar-debug.js'></script>").append(mJSString.getSeeyonuicheckformDebug())
				.append(mJSString.getM1ContentDebug()).append("<script type='text/javascript'> proxyServerAddr = '").append(getProxyServerAddr()).append("';</script>")
				.append(mJSString.getM1CommonDebug()).append(mJSString.getM1FormDebug()).append(getjsLanguageEnv())
				.append("<script type='text/javascript'>var clientType='androidphone';</script>")
				.append("<script type='text/javascript'> canSignatuer=true;</script>")
				.append("<script type='text/javascript'>var version='")
				.append(HttpConfigration.C_sServerversion)
				.append("';</script>")
				.append("<script type='text/javascript'>var summaryID='")
				.append(summeryID)
				.append("';</script>")
				.append("<script type='text/javascript'>var m_documentType='1';</script>")
				.append("<script type='text/javascript'>var style='")
				.append(light)
				.append("';</script>")
				.toString();

		// The parameter is inserted as-is between single quotes, as a page variable.
		if (relationInitParam != null) {
			modulCode = new StringBuilder(modulCode).append("<script type='text/javascript'>var relationInitParam='").append(relationInitParam).append("';</script>")
					.toString();
		}
		// The head is closed only after the optional parameter, so that script stays inside the
		// head.
		modulCode = new StringBuilder(modulCode).append("</head>").toString();


		String js = null;
		if (bodyHtml != null)
			js = Html.fromHtml(bodyHtml).toString().replaceAll("\\n", "");// 标签去除后剩下的内容
		if (js != null && !js.trim().equals("")) {
			CMPLog.i("\u9354\u72ba\u6d47\u741b\u3125\u5d1f\u59dd\uff46\u6783===");
			webView.loadUrl("about:blank");// 清除缓存内容
			webView.loadDataWithBaseURL("file:///android_asset/", modulCode + bodyHtml, activity.getString(R.string.html_text_type),
					activity.getString(R.string.html_encoding), null);
		}
	}

	/**
	 * Non-edoc path, so type 4 is not treated as an attachment.
	 */
	private RunJavaScript setWebViewSetting(MContent mContent) {
		return setWebViewSetting(mContent, false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private RunJavaScript setWebViewSetting(MContent mContent, boolean isEdoc) {

		RunJavaScript javascript = null;
		if (webView != null) {
			WebSettings setting = webView.getSettings();
			configeWebViewForAtt(mContent, setting, isEdoc);
			javascript = new RunJavaScript(webView);
			javascript.setContentType(mContent.getType());
			if (mContent.getType() != 2) {// 附件不启用javascript
				setting.setJavaScriptEnabled(true);
				webView.addJavascriptInterface(javascript, "m1");
			}
		}
		return javascript;
	}

	/**
	 * Attachments (type 2, or type 4 in edoc mode) with a suffix get a localized notice, an open
	 * button added at once, and btn1, which is built but not added. Without a suffix they get a
	 * fixed notice. All other types get font and zoom settings, plus wide-viewport fitting except
	 * for type 1.
	 */
	private void configeWebViewForAtt(final MContent mContent, WebSettings setting, boolean isEdoc) {
		if ((2 == mContent.getType()) || ((4 == mContent.getType() && isEdoc))) {// 附件
			if (mContent.getAttContent() != null && mContent.getAttContent().getSuffix() != null && !"".equals(mContent.getAttContent().getSuffix())) {
				MMHTMLContent mHTMLContent = new MMHTMLContent();
				String suf = mContent.getAttContent().getSuffix().toLowerCase();

				// Records whether the suffix is editable; addModifyButton checks this later.
				needAddModify(suf);

				String countryCode = activity.getResources().getConfiguration().locale.getCountry();
				// Only GB and US locales get spaces around the suffix. For example, suffix "pdf"
				// becomes content_is + " pdf " + content_useOthersApp.
				if (countryCode.equals("GB") || countryCode.equals("US")) {
					mHTMLContent.setHtmlText(activity.getString(R.string.content_is) + " " + suf + " " + activity.getString(R.string.content_useOthersApp));
				} else {
					mHTMLContent.setHtmlText(activity.getString(R.string.content_is) + suf + activity.getString(R.string.content_useOthersApp));
				}
				// Replaces the content's HTML, so showAttContent renders this notice instead of
				// the body.
				mContent.setHtmlContent(mHTMLContent);
				Button btn = new Button(activity);
				btn.setBackgroundResource(R.drawable.btn_all_default_blue);
				btn.setText(R.string.content_content);
				btn.setTextColor(Color.WHITE);
				btn.setTextSize(16);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the attachment through the manager chosen for its attachment data,
						// passing "-1".
						AttDocInterface manager = AttDocManager.getManager(mContent.getAttContent());
						manager.showContent(activity, "-1", mContent.getAttContent());
					}
				});

				btn1 = new Button(activity);
				btn1.setBackgroundResource(R.drawable.btn_all_default_blue);
				btn1.setText(R.string.tv_flownew_standard_modify);
				btn1.setTextColor(Color.WHITE);
				btn1.setTextSize(16);

				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// When this comparison is negative, the document opens directly with
						// "1010". Otherwise the workflow is locked first and the document opens
						// only if the lock succeeds.
						if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") < 0) {
							AttDocInterface manager = AttDocManager.getManager(mContent.getAttContent());
							manager.showContent(activity, "1010", mContent.getAttContent());
						} else {
							// 锁定流程后再打开修改
							WorkflowUtils.lockWorkflowProcess(summeryID, affairId, 15, activity,
									new WorkflowUtils.IWorkflowLock() {
										@Override
										public void lockResult(MResultMessage result) {
											if (result.isSuccess()) {
												// On a successful lock, the ModifyInfo preferences
												// are cleared and the summaryID and affairId are
												// stored with a synchronous commit before the editor
												// opens. On failure, the message is broadcast and
												// the activity finishes; lockError does nothing.
												SharedPreferences shared = activity.getSharedPreferences("ModifyInfo", Context.MODE_PRIVATE);
												SharedPreferences.Editor editor = shared.edit();
												editor.clear();
												editor.putLong("ModifyInfo_summeryID", summeryID).putLong("ModifyInfo_affairId", affairId).commit();
												AttDocInterface manager = AttDocManager.getManager(mContent.getAttContent());
												manager.showContent(activity, "1010", mContent.getAttContent());
											} else {
												activity.sendNotifacationBroad(result.getMessage());
												activity.finish();
											}
										}

										@Override
										public void lockError() {
										}
									});
						}
					}

				});
				// Centers the button horizontally: x = screenWidth/2 - btnWidth/2. For example,
				// 1080 and 400 give 540 - 200 = 340. The y offset is content_height*3/2 with
				// integer division, so 101 gives 151. btn1 later sits at 5/2, one button height
				// lower. WebView is an AbsoluteLayout, so these params place children by x and y.
				WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				int btnWidth = (int) activity.getResources().getDimension(R.dimen.content_width);
				width = width / 2 - btnWidth / 2;
				AbsoluteLayout.LayoutParams lap = new AbsoluteLayout.LayoutParams(btnWidth,
						(int) activity.getResources().getDimension(R.dimen.content_height), width, (int) activity.getResources()
								.getDimension(R.dimen.content_height) * 3 / 2);
				webView.addView(btn, lap);
			} else {
				MMHTMLContent mHTMLContent = new MMHTMLContent();
				mHTMLContent.setHtmlText("\u93c8\u5d85\u59df\u9363\u3128\u7e51\u9365\u70b4\ue11c\u93c2\u56e8\u7278\u5bee\u5fdb\u654a\u7487\ufffd");
				mContent.setHtmlContent(mHTMLContent);
			}
		} else {
			// Types other than plain HTML fit the page to the view width; type 1 keeps its normal
			// layout.
			if (mContent.getType() != 1) {
				setting.setUseWideViewPort(true); // 将图片调整到适合webview的大小
				setting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

			}
			setting.setDefaultFontSize(16);// 设置默认字体大小
			setting.setBuiltInZoomControls(true);// 设置显示缩放按钮
			setting.setSupportZoom(true);
		}
	}

	/**
	 * Adds btn1 only when configeWebViewForAtt built it, the server passes the 5.1.0 check, the
	 * login result reports the office plugin and the suffix was editable. It targets the current
	 * webView. Call it once per built button, because adding a view that already has a parent
	 * throws.
	 */
	public void addModifyButton() {
		Log.i("WU", "\u7481\u5267\u7586\u6dc7\ue1bd\u657c\u59dd\uff46\u6783\u93b8\u5910\u6333" + btn1);
		if (btn1 != null && HttpConfigration.compareVersion("5.1.0", HttpConfigration.C_sServerversion) <= 0
				&& ((M1ApplicationContext) activity.getApplicationContext()).getLoginResult().isHasOfficePlugin() && isHasAddModify) {
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int btnWidth = (int) activity.getResources().getDimension(R.dimen.content_width);
			width = width / 2 - btnWidth / 2;
			AbsoluteLayout.LayoutParams lap1 = new AbsoluteLayout.LayoutParams(btnWidth,
					(int) activity.getResources().getDimension(R.dimen.content_height), width,
					(int) activity.getResources().getDimension(R.dimen.content_height) * 5 / 2);
			webView.addView(btn1, lap1);
		}
	}

	/**
	 * Set on each attachment configured with a suffix; it stays from the last such call.
	 */
	private boolean isHasAddModify;

	/**
	 * The suffix was lower-cased by the caller, so "DOCX" arrives as "docx" and matches, while
	 * "pdf" does not. Six suffixes enable the modify button.
	 */
	private void needAddModify(String suf) {
		if (suf.equals("doc") || suf.equals("docx") || suf.equals("xls") || suf.equals("xlsx") || suf.equals("et") || suf.equals("wps")) {
			isHasAddModify = true;
		} else {
			isHasAddModify = false;
		}
	}

	/**
	 * Every text set through this class is wrapped in a grey size-4 font tag, so notices render in
	 * that style.
	 */
	class MMHTMLContent extends MHTMLContent {

		@Override
		public void setHtmlText(String htmlText) {
			super.setHtmlText("<font size='4' color='#9d9d9d'>" + htmlText + "</font>");
		}
	}

	/**
	 * 配置基本设置
	 *
	 * @param v
	 * @param isHasList
	 */
	private void configeWebView(View v, boolean isHasList) {
		view = v;
		// 显示底部布局
		v.findViewById(R.id.rl_wel).setVisibility(View.VISIBLE);
		// 获取布局id记住
		ll = (LinearLayout) v.findViewById(R.id.ll_content_webviews);
		// 增加布局动画
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			LayoutTransition transitioner = new LayoutTransition();
			ll.setLayoutTransition(transitioner);
		}
		ll.setOrientation(LinearLayout.VERTICAL);// 上下
		addWebViewToListView(0);
	}

	/**
	 * 向LinearLayout中动态添加M1WebView
	 *
	 * @param i
	 *            方便于切换webview，表示addView的位置
	 */
	private void addWebViewToListView(int i) {
		// Reuses the cached view for the index, or creates one with listeners and clients and
		// caches it. Either way the container is cleared and only that view is added, so switching
		// replaces what is shown rather than stacking views.
		M1WebView oldWebView = webMap.get(i);
		if (oldWebView != null) {
			isHasInit = true;
			webView = webMap.get(i);
		} else {
			isHasInit = false;
			webView = new M1WebView(activity);
			webView.setOnDropListener(onDropListener);
			webView.setFullScreenListener(fullScreenListener);
			webMap.put(i, webView);
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView v, int newProgress) {
					super.onProgressChanged(v, newProgress);
					if (newProgress == 100) {
						// This is the field holding the root layout, not the WebView parameter.
						// Cached views therefore always look up the progress bar in the latest
						// root.
						View vvv = view.findViewById(R.id.web_pb);
						if (vvv != null)
							vvv.setVisibility(View.GONE);
					}
				};
			});

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					handler.cancel();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					LogM.i("url=" + url);
					Uri uri = Uri.parse(url);
					String scheme = uri.getScheme();
					if ("tel".equalsIgnoreCase(scheme)) {
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						view.getContext().startActivity(intent);
					}
					return true;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					View vvv = ShowWebContent.this.view.findViewById(R.id.web_pb);

					if (vvv != null) {
						vvv.setVisibility(View.GONE);
					}
				}
			});
		}
		ll.removeAllViews();
		// 将浏览器View添加到LinearLayout
		ll.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public int getWhichD() {
		return whichD;
	}

	public void setWhichD(int whichD) {

		this.whichD = whichD;
	}

	private int whichD;

	public WebViewLoadListener getWebViewLoadListener() {
		return webViewLoadListener;
	}

	public void setWebViewLoadListener(WebViewLoadListener webViewLoadListener) {
		this.webViewLoadListener = webViewLoadListener;
	}

	private int duoshituHeight;

	public LightFormStyleListener getLightFormStyleListener() {
		return lightFormStyleListener;
	}

	public void setLightFormStyleListener(LightFormStyleListener lightFormStyleListener) {
		this.lightFormStyleListener = lightFormStyleListener;
	}
	/**
	 * Receives the form style and phoneView from showFromContent before the page loads.
	 */
	public interface LightFormStyleListener {
		public void lightFormStyle(String style, boolean phoneView);
	}

	/**
	 * Only the views made by the ViewGroup overload of showContent report to this listener. Its
	 * onStart comes from onPageStarted, and onFinished can arrive more than once per load.
	 */
	public interface WebViewLoadListener {
		public void onStart();
		public void onFinished();

	}
}
