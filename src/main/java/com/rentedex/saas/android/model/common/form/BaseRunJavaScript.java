/*
 * Bridges native code and a form page shown in a WebView. Native-to-page calls load javascript:
 * URLs naming page functions such as verifyForm, calCallbck or sendResult2WebView. Server work
 * (pre-submit, calculation, signature lookup) runs FormAjaxBiz methods resolved by
 * MultiVersionController through ExecuteAsy, and the results go back to the page or to the
 * ComplieTodo and JSCallBack listeners. The sentType set by sendForm later decides, in
 * perSubmitData, whether a result goes to comTodo or back to the page. A main-looper Handler shows
 * and cancels a shared ProgressDialog around calculate.
 */
package com.rentedex.saas.android.model.common.form;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.form.FormAjaxBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.content.view.M1WebView;
import com.rentedex.saas.android.model.common.form.excontrols.controls.InitSingnatureContorl;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Class BaseRunJavaScript.
 */
public class BaseRunJavaScript {

	/**
	 * Receives the parameters and result of a finished step; both sendForm and perSubmitData pass
	 * null parameters.
	 */
	public interface ComplieTodo {
		public void todo(LinkedHashMap<String, Object> params, Object result);
	}

	public interface ComplieOthersTodo {
		public void todo(LinkedHashMap<String, Object> params);
	}

	/** 流程 */
	public static int C_iModelType_flow = 0;

	/** 应用 */
	public static int C_iModelType_doc = 1;

	/**
	 * Default sentType. sendForm also treats the value 11 specially, which is neither this
	 * constant nor C_iFormType_Save.
	 */
	public final static int C_iFormType_Send = 1;

	/** 表单保存 */
	public final static int C_iFormType_Save = 2;
	protected boolean isDuoshitu;
	public interface JSCallBack {
		public void onSuccess();
	}
 
	private JSCallBack jsb;
	protected boolean isGetResultForYu;
	/**
	 * getActivity must return non-null here, so the webview's context has to be an
	 * ActionBarBaseActivity when this object is constructed.
	 */
	public BaseRunJavaScript(WebView webview) {
		this.webview = webview;
		handler = new Handler(getActivity().getMainLooper()) {
			@Override
			public void dispatchMessage(Message msg) {
				// Messages arriving after the activity starts finishing are dropped, so the
				// progress dialog is neither shown nor cancelled for a closing window.
				if (getActivity().isFinishing()) {
					return;
				}
				switch (msg.what) {
				// what 1 lazily creates and shows the shared ProgressDialog and what 2 cancels it;
				// calculate sends these two around its server call.
				case 1:
					if (dialog == null) {
						dialog = new ProgressDialog(BaseRunJavaScript.this.getActivity());
					}
					dialog.show();
					break;
				case 2:
					dialog.cancel();
					break;

				default:
					break;
				}
			}
		};

	}

	/**
	 * Selects the sendForm branch: 1 or 2 call comTodo directly, 3 or 4 fetch the form result, 5
	 * validates through verifyForm, and any other value does nothing.
	 */
	private int contentType;

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getContentType() {
		return contentType;
	}

	protected int sentType = C_iFormType_Send;

	protected ComplieTodo comTodo = null;

	/**
	 * 这个发送有可能是表单发送和提交
	 * 
	 * @param sentType
	 */
	public void sendForm(int sentType, String templateID) {
		this.sentType = sentType;
		// 11 bypasses contentType and asks the page for its result with isGetResultForYu = true.
		// For example, sendForm(2) with contentType 5 runs verifyForm(2, templateID).
		if (sentType == 11) {
			getFormResultFromWebView(true);
		} else
			switch (this.contentType) {
			case 1:
			case 2:
				if (comTodo != null) {
					comTodo.todo(null, null);
				}
				break;
			case 3:// SUMMARY_sumary
				getFormResultFromWebView(false);
				break;
			case 4:// SUMMARY_TEMPLATE
				getFormResultFromWebView(false);
				break;
			case 5:// SUMMARY_FORM

				this.verifyForm(sentType, templateID);

				break;
			default:
				break;
			}
	}

	public void sendForm(int sentType) {
		// The default templateID is the text undefined, which toJsString turns into the quoted
		// string 'undefined', not the JavaScript undefined value.
		sendForm(sentType, "undefined");
	}

	/**
	 * 获取webview的结果
	 * 
	 * @param isGetResultForYu
	 */
	protected void getFormResultFromWebView(boolean isGetResultForYu) {
		// The page function is always called with false; the argument only updates this field.
		this.isGetResultForYu = isGetResultForYu;
		// Posting to a main-looper Handler makes loadUrl run on the main thread; the Thread is
		// used only as a Runnable, so its run executes VerifyRunnable in place.
		Handler handler = new Handler(getActivity().getMainLooper());
		class VerifyRunnable implements Runnable {
			@Override
			public void run() {

				if (webview != null)
					webview.loadUrl("javascript:" + "getFormResultFromWebView(false)");
			}
		}

		handler.post(new Thread(new VerifyRunnable()));
	}

	protected void getVerifyResult() {
		if (webview != null)
			webview.loadUrl("javascript:" + "getVerifyResult()");
	}

	/**
	 * The argument is spliced in unquoted, so it must already be a valid JavaScript expression
	 * such as JSON text.
	 */
	public void sendResult2WebView(String object) {
		LogM.i("sendResult2WebView=" + object);

		if (webview != null)
			webview.loadUrl("javascript:" + "sendResult2WebView(" + object + ")");

	}

	/** 提交数据 */
	private void verifyForm(int sentType, String templateID) {

		if (webview != null) {
			LogM.i("web", webview.hashCode() + "");

			// Builds a JavaScript object literal; for example, sentType 2 and templateID abc give
			// {'type':'2','templateID':'abc'}.
			String param2 = "{'type':'" + sentType + "'," + "'templateID':" + toJsString(templateID) + "}";
			webview.loadUrl("javascript:" + "verifyForm(" + param2 + ")");
		}

	}

	/**
	 * 预提交
	 * 
	 * @param params
	 */
	protected void perSubmitData(Map<String, Object> params) {
		LogM.i("预提交");
		// preSubmitFormData is looked up by name on FormAjaxBiz and run through ExecuteAsy with
		// the activity and params; only the sucess callback is overridden.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FormAjaxBiz.class, "preSubmitFormData", null);
		Object[] arguments = { getActivity(), params };
		ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MString>(getActivity()) {
			@Override
			public void sucess(MString object) {
				// 保存状态 最后交给callback执行
				if (sentType == 11) {
					if (comTodo != null) {
						comTodo.todo(null, object);
					}
				} else {
					// 不是保存状态（那就是提交状态）
					LogM.i("预提交获取结果");
					verifyCallbck(object.getValue());
				}
			}
		});
	}

	private void verifyCallbck(String object) {
		LogM.i("verifyCallbck=" + object);

		if (webview != null) {
			webview.loadUrl("javascript:" + "verifyCallbck(" + object + ")");
		}

	}

	/**
	 * 获取签名列表
	 * 
	 * @param values
	 */
	protected void getSignatureList(final LinkedHashMap<String, Object> values) {
		// The cast requires this object to be a RunJavaScript. The signature control is notified
		// first, and the server is queried only while hasLoadCache is false.
		InitSingnatureContorl.getInstance().onFormContent(null, (RunJavaScript) this);
		if (!InitSingnatureContorl.hasLoadCache) {
			// values must hold a non-null value entry, or toString throws before any request is
			// made.
			String value = values.get("value").toString();
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FormAjaxBiz.class, "getSignatureList", null);
			Object[] arguments = { getActivity(), value };
			ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MString>(getActivity()) {
				@Override
				public void sucess(MString object) {
					// The request value is replaced by the server reply and the whole map goes to
					// the page as JSON; a serialization failure is only printed.
					values.put("value", object.getValue());
					try {
						// 这个只有第一次会走进来 之后是缓存
						BaseRunJavaScript.this.sendResult2WebView(JSONUtil.writeEntityToJSONString(values));
					} catch (M1Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	private Handler handler;
	private ProgressDialog dialog;

	/**
	 * 计算
	 * 
	 * @param params
	 */
	protected void calculate(Map<String, Object> params) {
		// Shows the progress dialog before the request; sucess cancels it just before passing the
		// result to calCallbck.
		handler.sendEmptyMessage(1);
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FormAjaxBiz.class, "calculate", null);
		Object[] arguments = { getActivity(), params };
		ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MString>(getActivity()) {
			@Override
			public void sucess(MString object) {
				LogM.i("计算交获取结果");
				handler.sendEmptyMessage(2);
				calCallbck(object.getValue());
			}
		});
	}

	private void calCallbck(String object) {
		if (webview != null) {
			webview.loadUrl("javascript:" + "calCallbck(" + object + ")");
		}
	}

	/**
	 * 调用页面验证是否通过，投递到主线程执行
	 */
	protected void verifyOK() {

		// Because run executes on the main looper, the 200 ms sleep holds the main thread before
		// isVerifyOK() is called.
		Handler handler = new Handler(getActivity().getMainLooper());
		class VerifyRunnable implements Runnable {
			@Override
			public void run() {
				try {
					/* 等待200毫秒后再调用 */
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (webview != null)
					webview.loadUrl("javascript:" + "isVerifyOK()");
			}
		}

		handler.post(new Thread(new VerifyRunnable()));

	}

	public void getRelationResult(long id) {
		// id is inserted as a number literal, for example getRelationResult(42).
		if (webview != null)
			webview.loadUrl("javascript:" + "getRelationResult(" + id + ")");
	}

	/** 显示手签按钮 */
	public void showSignatureButton() {
		if (webview != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			// The key userId carries the org ID of the current user taken from the login result.
			params.put("userId", ((M1ApplicationContext) getActivity().getApplicationContext()).getLoginResult().getCurrentUser().getOrgID());

			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FormAjaxBiz.class, "getMemberIsignaturKey", null);
			Object[] arguments = { getActivity(), params };
			ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MString>(getActivity()) {
				@Override
				public void sucess(MString object) {
					// A null reply sends a notification broadcast instead; otherwise the reply
					// goes through toJsString and the current model ID is passed as a second
					// quoted argument.
					if (object.getValue() == null) {
						BaseRunJavaScript.this.getActivity().sendNotifacationBroad("无法签章");
					} else
						BaseRunJavaScript.this.webview.loadUrl("javascript:" + "showSignatureButton(" + toJsString(object.getValue()) + ",'"
								+ BaseRunJavaScript.this.getCurrentModelID() + "')");
				}
			});
		}
	}

	/** 移除手签数据 */
	public void showRemoveSignatureButton() {
		if (webview != null) {
			webview.loadUrl("javascript:" + "showRemoveSignatureButton()");
		}
	}

	public void dismissBuiltInZoomControls() {
		if (webview != null) {
			if (M1WebView.class.isInstance(webview)) {
				((M1WebView) webview).dismissBuiltInZoomControls();

			}
		}
	}

	public void setJavaScriptEnabled(boolean enabled) {
		if (webview != null) {
			webview.getSettings().setJavaScriptEnabled(enabled);

		}
	}

	public void setWebViewHeight(int height, int dic) {
		if (webview != null) {

			// The new height is the current height plus height * dic; for example, 500 with height
			// 40 and dic -1 gives 460.
			webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, webview.getHeight() + height * dic));
			webview.invalidate();
		}

	}

	public void setComTodo(ComplieTodo comTodo) {
		this.comTodo = comTodo;
	}

	public void setComOthersTodo(ComplieOthersTodo comTodo) {
		this.comOtherTodo = comTodo;
	}

	/**
	 * Returns null unless the webview's context is itself an ActionBarBaseActivity, so a wrapping
	 * context also yields null; webview must be non-null.
	 */
	public ActionBarBaseActivity getActivity() {
		Context c = webview.getContext();
		if (c instanceof ActionBarBaseActivity) {
			c = (ActionBarBaseActivity) c;
		} else {
			c = null;
		}
		return (ActionBarBaseActivity) c;
	}

	protected WebView webview;

	/**
	 * @return the webview
	 */
	public WebView getWebView() {
		return webview;
	}

	private int modelType;

	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	public int getModelType() {
		return modelType;
	}

	protected ComplieOthersTodo comOtherTodo = null;

	public long currentModelID;

	/**
	 * @return the currentModelID
	 */
	public long getCurrentModelID() {
		return currentModelID;
	}

	/**
	 * @param currentModelID
	 *            the currentModelID to set
	 */
	public void setCurrentModelID(long currentModelID) {
		this.currentModelID = currentModelID;
	}

	/**
	 * Unlike getFormResultFromWebView, this calls the page function with no argument and records
	 * the multi-view path in isDuoshitu.
	 */
	public void verifyFormDUOSHITU() {
		isDuoshitu = true;
		Handler handler = new Handler(getActivity().getMainLooper());
		class VerifyRunnable implements Runnable {
			@Override
			public void run() {

				if (webview != null)
					webview.loadUrl("javascript:" + "getFormResultFromWebView()");
			}
		}

		handler.post(new Thread(new VerifyRunnable()));

	}
	protected void perSubmitDataDUOSHITU(Map<String, Object> params) {
		LogM.i("预提交");
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FormAjaxBiz.class, "preSubmitFormData", null);
		Object[] arguments = { getActivity(), params };
		ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MString>(getActivity()) {
			@Override
			public void sucess(MString object) {
				LogM.i("预提交获取结果");
				// The server reply is ignored; success only notifies jsb, if one was set.
				if(jsb!=null){
					jsb.onSuccess();
				}
			}
		});
	}

	public void setJSCallBack(JSCallBack jsb) {
		this.jsb=jsb;
	}

	private static String toJsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 2);
		sb.append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c < 128 && Character.isLetterOrDigit(c)) || c == '-' || c == '_' || c == '.') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				// Left-pads the hex digits to four, so 20 becomes 0020; a char never needs more
				// than four.
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		sb.append('\'');
		return sb.toString();
	}
}
