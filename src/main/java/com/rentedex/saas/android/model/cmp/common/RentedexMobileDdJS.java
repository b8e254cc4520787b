/*
 * JavaScript bridge for a web view. Page scripts call these methods on the WebView's background
 * thread, and most of them hand their UI work to a Handler. For request types 2001 and 2002 it
 * shows a progress dialog, runs the request through a local component, and answers the page by
 * calling RentedexDD.callback with the callback id and the result. It keeps the latest progress
 * text for each id in a shared JSON object.
 */
package com.rentedex.saas.android.model.cmp.common;

import android.webkit.JavascriptInterface;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;

import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.cmp.changeview.M1WebView;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.utils.LogM;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供WebView中JS调用的方法，处理请求，并把请求结果通过UI线程更新UI.
 * 
 */
public class RentedexMobileDdJS {

	private Class<?> activityClass = null;
	private M1WebView wv;
	private ActionBarBaseActivity activity;
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	private ImageView btn_view;
	private Button btn;
	private JSONObject json = new JSONObject();

	/**
	 * The no-argument constructor binds to the looper of the thread that creates this object, so
	 * posted runnables run there and not on the bridge thread.
	 */
	private Handler handler = new Handler();
	private WaitDialog test;
	private IRequestInterface requestInterface;

	public RentedexMobileDdJS(M1WebView wv, ActionBarBaseActivity activity) {
		this.wv = wv;
		this.activity = activity;
		m1Bar = activity.getM1Bar();
	}

	/**
	 * 
	 * @param doType
	 *            请求的类型
	 * @param paramJson
	 *            请求的参数,JSON数据
	 * @param callbackId
	 *            回调标识
	 */
	@JavascriptInterface
	public void smRequest(final String doType, final String paramJson,
			final String callbackId) {
		LogM.i("taggg", "请求" + doType + "paramJSON:" + paramJson + " callbackId:"
				+ callbackId);
		// Only these two types take the local component path below.
		if ("2001".equals(doType) || "2002".equals(doType)) {
			activity.ShowHTML5ProgressDialog();
			IRequestCallBackInterface callback = new IRequestCallBackInterface() {
				@Override
				public void callback(String returnValue) {
					LogM.i("tagxx", returnValue);
					// An empty result skips the page call but still closes the dialog.
					if (!"".equals(returnValue)) {
						// quote wraps each value in double quotes and escapes it, so both reach
						// the script as JavaScript string literals.
						wv.loadUrl("javascript:RentedexDD.callback("
								+ JSONObject.quote(callbackId)/* 回调标识 */+ "," + JSONObject.quote(returnValue)/* 回调值 */
								+ ")");
						LogM.i("taggg", "设置结果" + returnValue);
					}
					activity.HideHTML5ProgressDialog();
				}

				@Override
				public void updateProgress(final String returnValue) {
					try {
						// Each update replaces the previous value for this callbackId, so the
						// object holds only the latest progress per id; on a JSON error the update
						// is logged and dropped.
						if (json.has(callbackId)) {
							json.remove(callbackId);
						}
						json.put(callbackId, returnValue);
					} catch (JSONException e) {
						LogM.i("taggg", "JSON异常!");
						e.printStackTrace();
					}
				}
			};
			// The local request runs on the handler's thread because it registers an
			// activity-result listener on the activity.
			handler.post(new Runnable() {

				@Override
				public void run() {
					localRequest(doType, paramJson, callback);
				}
			});
		} else {
			activity.ShowHTML5ProgressDialog();
			IRequestCallBackInterface callback = new IRequestCallBackInterface() {
				@Override
				public void callback(String returnValue) {
					activity.HideHTML5ProgressDialog();
					wv.loadUrl("javascript:smResponse(" + JSONObject.quote(callbackId)/* 回调标识 */
							+ "," + JSONObject.quote(returnValue)/* 回调值 */+ ")");
					LogM.i("taggg", "请求结果" + returnValue);
				}

				@Override
				public void updateProgress(String returnValue) {
				}
			};
			handler.post(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	}

	private void localRequest(String doType, String paramJSON,
			IRequestCallBackInterface callback) {
		// A new LocalRequestImp is built on every call, and the field keeps only the most recent
		// one.
		requestInterface = new LocalRequestImp(activity);
		requestInterface.request(doType, paramJSON, callback);
	}

	@JavascriptInterface
	public void closeTestLoading() {
		if (test != null) {
			test.dismiss();
		}
	}

	/**
	 * 关闭当前rootH5webView,退回到根WebView
	 */
	@JavascriptInterface
	public void backMainPage() {
		// The action bar click handler is called through the handler rather than directly on the
		// bridge thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.getM1Bar().rlCenterOnclickEvent();
			}
		});
	}
	
	/**
	 * 打开Loading
	 */
	@JavascriptInterface
	public void openLoading() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.ShowHTML5ProgressDialog();
				LogM.i("TestTag", "测试OpenLoading");
			}
		});
	}

	/**
	 * 关闭Loading
	 */
	@JavascriptInterface
	public void colseLoading() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.HideHTML5ProgressDialog();
				LogM.i("Loading", "进入JS取消Loading");
			}
		});
	}

}
