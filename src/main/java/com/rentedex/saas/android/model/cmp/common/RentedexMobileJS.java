/*
 * JavaScript bridge that lets a web page drive the activity hosting it. It routes page requests
 * either to a local component or to the remote service, and writes results back into the page by
 * calling page functions. It also lets the page open other screens, rebuild the action bar, show
 * or hide the loading dialog and close the activity. Local requests store progress in a JSON
 * object keyed by callback id, which the page can poll through getAttProgress. Bridge calls arrive
 * off the UI thread, so most view work is posted to the handler or run with runOnUiThread.
 */
package com.rentedex.saas.android.model.cmp.common;

import android.webkit.JavascriptInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.cmp.base.CmpBaseActivity;
import com.rentedex.saas.android.model.cmp.changeview.CommonActivity;
import com.rentedex.saas.android.model.cmp.changeview.CustomBtn;
import com.rentedex.saas.android.model.cmp.changeview.M1WebView;
import com.rentedex.saas.android.model.cmp.common.entity.JSParamEntity;
import com.rentedex.saas.android.model.cmp.common.entity.JSSetTitleBarParamEntity;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.notification.ShowNotificationActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供WebView中JS调用的方法，处理本地和远程请求，并把请求结果通过UI线程更新UI.
 * 
 */
public final class RentedexMobileJS {

	private Class<?> activityClass = null;
	private M1WebView wv;
	private ActionBarBaseActivity activity;
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	private ImageView btn_view;
	private Button btn;
	/**
	 * Holds the latest progress text for each callbackId; local-request callbacks write it and
	 * getAttProgress reads it.
	 */
	private JSONObject json = new JSONObject();

	/**
	 * The no-argument constructor binds to the looper of the thread that creates this object, and
	 * posted runnables run there.
	 */
	private Handler handler = new Handler();
	/**
	 * Reassigned on each request, so it points only to the most recent executor.
	 */
	private IRequestInterface requestInterface;

	public RentedexMobileJS(M1WebView wv, ActionBarBaseActivity activity) {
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
		LogM.i("taggg", "请求" + doType);
		JSParamEntity js = null;
		try {
			// The parameters are URL-decoded twice. For example, %2522 becomes %22 and then a
			// double quote. Only this decoded copy is parsed; the raw paramJson is what gets
			// forwarded to the request.
			String json = URLDecoder.decode(
					URLDecoder.decode(paramJson, "utf-8"), "utf-8");
			js = JSONUtil.parseJSONString(json, JSParamEntity.class);
		} catch (UnsupportedEncodingException e2) {
			// There is no return here: js stays null, so the null check below shows a second toast
			// and stops.
			Toast.makeText(activity, "URLDecoder参数错误", Toast.LENGTH_LONG).show();

		} catch (M1Exception e2) {
			Toast.makeText(activity, "转化请求参数错误", Toast.LENGTH_LONG).show();
			return;
		}

		if (js == null) {
			Toast.makeText(activity, "请求参数为空", Toast.LENGTH_LONG).show();
			return;
			// 本地请求
		} else if ("0".endsWith(js.getRequestType())) {
			// The local branch is taken when "0" ends with the request type, as it does for type
			// "0". Unlike the remote branch, it shows no progress dialog.
			IRequestCallBackInterface callback = new IRequestCallBackInterface() {
				@Override
				public void callback(String returnValue) {
					// Empty results are not sent to the page, while any progress for the id stays
					// in json.
					if (!"".equals(returnValue)) {
						wv.loadUrl("javascript:addLocalResponse(" + JSONObject.quote(callbackId)
								+ "," + JSONObject.quote(returnValue) + ")");
						LogM.i("taggg", "设置结果" + returnValue);
					}
				}

				@Override
				public void updateProgress(String returnValue) {
					try {
						// Keeps only the newest progress per id; on a JSON error the update is
						// logged and dropped.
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
			handler.post(new Runnable() {

				@Override
				public void run() {
					localRequest(doType, paramJson, callback);
				}
			});

			// PC跳转
		} else {
			// The remote branch shows the dialog now, and the callback hides it before passing the
			// quoted id and result to smResponse.
			activity.ShowHTML5ProgressDialog();
			IRequestCallBackInterface callback = new IRequestCallBackInterface() {
				@Override
				public void callback(String returnValue) {
					activity.HideHTML5ProgressDialog();
					wv.loadUrl("javascript:smResponse(" + JSONObject.quote(callbackId)
							+ "," + JSONObject.quote(returnValue) + ")");
					LogM.i("taggg", "请求结果" + returnValue);
				}

				@Override
				public void updateProgress(String returnValue) {
				}
			};
			handler.post(new Runnable() {

				@Override
				public void run() {
					pcRequest(doType, paramJson, callback);
				}
			});
		}
	}

	@JavascriptInterface
	public String getAttProgress(String callBackId) {
		String jval = "";
		try {
			// get throws JSONException for an id with no stored progress, and that case reaches
			// the page as an empty string.
			jval = json.get(callBackId).toString();
		} catch (JSONException e) {
			jval = "";
		}
		return jval;
	}

	/**
	 * 本地JS调用执行方法
	 * 
	 * @param parameter
	 * @return
	 */
	@JavascriptInterface
	public String runOnAndroidJavaScript(final String parameter) {
		// Delegates to the helper with model type 13 and returns its string straight back to the
		// calling script.
		RunJavaScript rjs = new RunJavaScript(wv);
		rjs.setModelType(13);// 具体执行方法
		return rjs.runOnAndroidJavaScript(parameter);
	}

	private void pcRequest(String doType, String data,
			IRequestCallBackInterface callback) {
		requestInterface = new RemoteRequestImp(activity);
		requestInterface.request(doType, data, callback);
	}

	/**
	 * 发送本地数据出来
	 * 
	 * @param doType
	 * @param data
	 * @param callBackInterface
	 */
	private void localRequest(String doType, String data,
			IRequestCallBackInterface callBackInterface) {
		requestInterface = new LocalRequestImp(activity);
		requestInterface.request(doType, data, callBackInterface);
	}

	/**
	 * 打开一个WebView,根据activityName判断
	 * 
	 * @param url
	 * @param activityName
	 * @param titleText
	 * @param isLocal
	 */
	@JavascriptInterface
	public void changeWebView(final String url, final String activityName,
			final String titleText, final String isLocal) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (activityName != null && activityName.trim().length() > 0) {
						// Class.forName fails for an unknown name, and asSubclass throws
						// ClassCastException when the class is not a CmpBaseActivity. Both are
						// caught below, and no screen opens.
						activityClass = Class.forName(activityName).asSubclass(CmpBaseActivity.class);
					} else {
						// A null or blank name falls back to CommonActivity.
						activityClass = CommonActivity.class;
					}

					Intent i = new Intent(activity, activityClass);
					// parseBoolean gives true only for "true" in any letter case; any other text,
					// or null, gives false.
					i.putExtra("isLocal", Boolean.parseBoolean(isLocal));
					i.putExtra("titleText", titleText);
					i.putExtra("url", url);
					activity.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 系统的返回按钮，关闭某个 Activity
	 */
	@JavascriptInterface
	public void backWebView() {
		// Runs directly on the bridge thread without posting.
		activity.finish();
	}

	/**
	 * 添加AcitonBar上面的返回按钮
	 */
	@JavascriptInterface
	public void setBackBtn() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each call adds another left button, and btn_view keeps only the newest one.
				btn_view = m1Bar
						.addLaftIconButton(R.drawable.ic_banner_return);
				btn_view.setOnClickListener(back_onclickListener);
			}
		});
	}

	/**
	 * 该方法用于点击actionBar中返回按钮的实现
	 */
	private View.OnClickListener back_onclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			activity.finish();
		}
	};

	/**
	 * 设置标题的内容
	 * 
	 * @param titleText
	 *            标题的内容
	 */
	@JavascriptInterface
	public void setTitleText(final String titleText) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m1Bar.setHeadTextViewContent(titleText);
			}
		});
	}

	/**
	 * webviews通过json字符串设置抬导航的值
	 * 
	 * @param jsonParam
	 *            其string格式为json字符串格式
	 */
	@JavascriptInterface
	public void setTitleBarByTextBtns(final String jsonParam) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// All existing bar views are cleared first, so the array describes the whole
					// new bar.
					m1Bar.cleanAllView();
					JSONArray jsonArray = new JSONArray(jsonParam);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSSetTitleBarParamEntity jsParam = new JSSetTitleBarParamEntity(
								jsonArray.getJSONObject(i));
						// Example: if the first entry has type 0 and the second has a nonzero type
						// and a nonzero point, the bar gets a back button plus one right button,
						// and CustomBtn handles its tap with that entry's callback name. A nonzero
						// type with point 0 adds nothing.
						if (jsParam.getType() == 0) {
							setBackBtn();
						} else {
							if (jsParam.getPoint() != 0) {
								// 标题右边button
								btn = m1Bar.addRightButton(jsParam.getBtnText());

								new CustomBtn(jsParam.getCallbackName(), btn, wv);
							}
						}
					}
				} catch (Exception e) {
					// Any parse error stops the loop, and buttons already added stay on the bar.
					LogM.e("RentedexMoileJS", "JSON异常：" + e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * 打开Loading
	 */
	@JavascriptInterface
	public void openLoading() {
		LogM.i("TestTag", "测试OpenLoading");
		activity.ShowHTML5ProgressDialog();
	}

	/**
	 * 关闭Loading
	 */
	@JavascriptInterface
	public void colseLoading() {
		activity.HideHTML5ProgressDialog();
		LogM.i("Loading", "进入JS取消Loading");
	}

	/**
	 * 设置WebView是否获取焦点
	 * 
	 * @param isF
	 */
	@JavascriptInterface
	public void setViewBackground(final String isF) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				LogM.i("native", "gotFocus");
				// Focus is requested when isF is "0" and dropped for any other value.
				wv.setFouces(isF.equals("0"));
			}
		});
	}

	/**
	 * 获取webview的数据
	 * 
	 * @param data
	 */
	@JavascriptInterface
	public void webViewData(String data) {
		// Null or empty data is ignored.
		if (data == null || data.equals("")) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			// The body is cleared before message is read, so a JSON object without message still
			// has its page emptied before it lands in the catch.
			handler.post(new Runnable() {
				@Override
				public void run() {
					wv.loadUrl("javascript:document.body.innerHTML='';");
				}
			});
			// excued is called directly on the bridge thread, with 2 and the message text.
			activity.excued(2, jsonObject.getString("message"));
		} catch (JSONException e) {
			LogM.i("RentedexMobileJs", "获取webview数据解析JSON数据出错.");
		}
	}

	@JavascriptInterface
	public String getLocalLanguage() {
		// The cast requires the application context to be an M1ApplicationContext; the language
		// string goes straight back to the script.
		M1ApplicationContext mContext = (M1ApplicationContext) activity
				.getApplicationContext();

		return mContext.localLanguage();
	}

	/**
	 * 关闭当前Activity
	 */
	@JavascriptInterface
	public void backMainPage() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}

	/**
	 * 消息中心Action
	 */
	@JavascriptInterface
	public void messageBtnAction() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Opens the notification screen on top of the current activity.
				Intent i = new Intent(activity, ShowNotificationActivity.class);
				activity.startActivity(i);
			}
		});
	}

}
