/*
 * Receives JSON messages from the form page inside a WebView and turns each one into a native
 * action. runOnAndroidJavaScript is called off the main thread, so it posts the raw string to a
 * Handler on the main looper. There, seekDataForJS parses the string into a LinkedHashMap and
 * branches on the string form of its "command" key. Validation errors from command 6 are kept in
 * messageError and merged with form data when command 4 arrives, unless the inherited
 * isGetResultForYu or isDuoshitu flags send the data elsewhere. Results go out through inherited
 * callbacks, dialogs, notification broadcasts or a browser intent, and any command without its own
 * branch goes to FormExtendedControls.
 */
package com.rentedex.saas.android.model.common.form;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.form.entity.CheckFromError;
import com.rentedex.saas.android.model.common.form.entity.ResultFromEntity;
import com.rentedex.saas.android.model.common.form.excontrols.FormExtendedControls;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.workflow.utils.WorkflowUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class RunJavaScript  extends BaseRunJavaScript {
	public static final String C_sJavaScriptKey = "m1";
	/**
	 * Parses each incoming message; reading into a LinkedHashMap keeps the JSON keys in their
	 * original order.
	 */
	private ObjectMapper mapper = new ObjectMapper();
	// 将结果放回到handler线程，实现线程间通讯
	private Handler handler = new Handler(getActivity().getMainLooper());
	// 扩展控件类
	private FormExtendedControls  extendedControls = new FormExtendedControls(this);
	//校验表单错误信息
	private Object messageError ;

	/**
	 * Field initializers run only after super(webview) returns, and that includes the main-looper
	 * Handler that calls getActivity(), so the base class must already have its activity at that
	 * point.
	 */
	public RunJavaScript(WebView webview) {
		super(webview);
	}
	
	/**
	 * Not a thread: the Handler runs it on the main looper, and it passes its one stored message
	 * to seekDataForJS.
	 */
	private class JavaScriptThread implements Runnable{
		private String temp ;
        
		public JavaScriptThread(String temp) {
			this.temp = temp;
		}
		@Override
		public void run() {
			seekDataForJS(temp);
		}
	};
	
	/**
	 * 启动安卓监听
	 * @param data
	 */
	@JavascriptInterface
	public  String runOnAndroidJavaScript(final String data){
		// 由于这个回调不会在主线程中执行，所以这里把Runnable放到主线程中执行
		handler.post(new JavaScriptThread(data));
		// The page always gets null back, because seekDataForJS runs later on the main thread and
		// its return value is discarded.
		return null;
    
	};
	/**
	 * js监听返回结果
	 * @param data
	 * @return
	 */
	private String seekDataForJS(String data) {
		// Only a few branches set this, and the only caller ignores it.
		String result = null;
		try {
			@SuppressWarnings("unchecked")
			LinkedHashMap<String,Object> temp = mapper.readValue(data, LinkedHashMap.class);
			LogM.i("javascript"+temp.toString());
			// A message without a command key is only logged and goes nowhere else.
			if(!temp.containsKey("command")){//json数据中不包含command
				CMPLog.d("网页js命令中没有common值！！");
				result="";
			}
			/* 4:获得所有表单数据 */
			else if(temp.get("command").toString().equals("4")) { 
				// Commands are compared as strings, so a JSON number 4 (read as Integer) and the
				// string "4" both match. isGetResultForYu is checked before isDuoshitu, and
				// isDuoshitu is cleared before use, so it diverts a single command-4 result.
				if(isGetResultForYu){
					
					perSubmitData((LinkedHashMap<String, Object>)temp.get("value"));
					result = "";
				}else if(isDuoshitu){
					isDuoshitu = false;
					perSubmitDataDUOSHITU((LinkedHashMap<String, Object>)temp.get("value"));
					result = "";
				}else{
					// Merges the form data with whatever errors the last command 6 stored.
					// messageError is not reset here, so an earlier error list stays attached
					// until the next command 6 replaces it.
					ResultFromEntity rfe = changeFromResultToEntity(temp, messageError);
					// A null entity means a conversion failed and a broadcast was already sent, so
					// the callback is skipped.
					if( rfe != null && comTodo != null) comTodo.todo(temp, rfe);
				}
			}/* 6：表单校验结果 */
			else if(temp.get("command").toString().equals("6")) { 
				// Store the errors first so that a later command 4 can merge them with the form
				// data.
				messageError = temp.get("value");
				getFormResultFromWebView(false);
			}else if(temp.get("command").toString().equals("7")) { /* 7:表单页面要显示提示框 */
				showHintForJs((LinkedHashMap<String,Object>)temp.get("value"));
			} 
			else if(temp.get("command").toString().equals("10")) { /* 10：所见即所得保存草稿将隐藏控件含有的数据置为null */
				if( comTodo != null) comTodo.todo(temp, temp.get("value"));
			}
			/* 14表单关闭 */
			else if(temp.get("command").toString().equals("14"))
			{
			}/* 17表单内点击已阅 */
			else if(temp.get("command").toString().equals("17")) {
					// The command 14 branch just above matches and does nothing, which keeps that
					// command away from extendedControls.
					if (comOtherTodo != null) {
						comOtherTodo.todo(temp);
					}
			}
			/* 20 表单加载完成 */
			else if(temp.get("command").toString().equals("20")){
				// The value is unboxed as a Boolean, so it must be a JSON true or false; only true
				// fetches the form result.
				if((Boolean)temp.get("value")){
					getFormResultFromWebView(true);
				}
			}/* 21 聚合字段需要进行计算 */ 
			else if(temp.get("command").toString().equals("21")) { 
				calculate((LinkedHashMap<String,Object>)temp.get("value"));
			}/* 22 表单关联文档不可见 */
			else if(temp.get("command").toString().equals("22")) { 
				getActivity().sendNotifacationBroad(getActivity().getString(R.string.content_cannotWatch));
			}/*29 显示隐藏控件提示框*/
			else if(temp.get("command").toString().equals("29")){
				// The value must be a list; only the errorMsg of its first element is shown.
				ShowDifferentTypeDialog.createDialogByType(getActivity(), 1, 
						getActivity().getString(R.string.AddressBook_Ti), 
						((LinkedHashMap<String,Object>)((List<Object>)temp.get("value")).get(0)).get("errorMsg").toString(), null) ;
			}/*30 选择签章,取得签名列表*/
			else if(temp.get("command").toString().equals("30")){
				getSignatureList(temp);
			}/*16:在线签章*/
			else if(temp.get("command").toString().equals("16")){
				// When a saved EdocSummary_edocId equals the message's summaryID, the issuing lock
				// is taken first and the command is forwarded only if the lock succeeds. Example:
				// saved id 1001 with summaryID "1001" takes the lock path, while a missing
				// summaryID leaves edocSid at -1 and the command is forwarded directly, unless the
				// saved id is itself -1.
				SharedPreferences sp = this.getActivity().getSharedPreferences("EdocSummary", android.content.Context.MODE_PRIVATE);
				if(sp!=null && sp.contains("EdocSummary_edocId")){
					final long edocId = sp.getLong("EdocSummary_edocId",-1l);
					String bindOpinion = sp.getString("EdocSummary_bindOpinion", "");
					LinkedHashMap<String,Object> valueTemp = (LinkedHashMap<String,Object>)temp.get("value");
					long edocSid = -1l;
					if(valueTemp!=null){
						if(valueTemp.containsKey("summaryID")){
							edocSid = Long.valueOf(valueTemp.get("summaryID").toString());
						}
					}
					if(edocId == edocSid){
						// A final copy lets the anonymous lock callback capture the message.
						final LinkedHashMap<String,Object> tempFinal = temp;
						WorkflowUtils.lockEdocIssuing(edocId, bindOpinion, getActivity(), new WorkflowUtils.IWorkflowLock() {
							
							@Override
							public void lockResult(MResultMessage result) {
								if(result!=null){
									if(result.isSuccess()){
										extendedControls.setFormConmandContent(tempFinal) ;
									}else{
										// A failed lock reports the returned message and does not
										// forward the command.
										getActivity().sendNotifacationBroad(result.getMessage());
									}
								}
								
							}
							
							// An error from the lock call is ignored, so the command is not
							// forwarded in this case either.
							@Override
							public void lockError() {
								
							}
						});
					}else{
						extendedControls.setFormConmandContent(temp) ;
					}
				}else{
					extendedControls.setFormConmandContent(temp) ;
				}
			}else if(temp.get("command").toString().equals("32")){
				// The value must be a URL string. It is opened with ACTION_VIEW in the browsable
				// category, and clearing the component leaves the choice of app to the system.
				Uri uri = Uri.parse((String)temp.get("value"));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addCategory(Intent.CATEGORY_BROWSABLE);
				it.setComponent(null);
				getActivity().startActivity(it);
			}
			else extendedControls.setFormConmandContent(temp) ;
 
		} catch (IOException e) {
			// Only IOException from readValue reaches this handler; the user sees a short toast
			// and result stays null.
			Toast.makeText(getActivity(),"IO异常",Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/**
	 * 接受到返回的数据 将  校验表单错误数据值 和 表单数据合成一个 返回实体
	 * @param resultForWebViewTemp  转换表单数值
	 * @param messageErrorTemp  校验表单错误
	 * @return 表单返回值实体
	 */
	private ResultFromEntity changeFromResultToEntity(LinkedHashMap<String,Object> resultForWebViewTemp,Object messageErrorTemp ){
		// Builds the entity handed to comTodo for command 4, or returns null if either conversion
		// throws M1Exception.
		ResultFromEntity result = null;
	
		try {
			result = new ResultFromEntity();
			// The errors are written to JSON and parsed back, which turns the raw maps from the
			// page into a typed List<CheckFromError>. A null or empty-string value leaves
			// errorList null.
			if(messageErrorTemp != null && !"".equals(messageErrorTemp)){
				String messages = JSONUtil.writeEntityToJSONString(messageErrorTemp) ;
				List<CheckFromError> errorList = JSONUtil.parseJSONString(messages, new TypeReference<List<CheckFromError>>(){});
				result.setErrorList(errorList);
			}
			// formResult holds the JSON text of the message's value, not the parsed map.
			String formContet = JSONUtil.writeEntityToJSONString(resultForWebViewTemp.get("value"));
			result.setFormResult(formContet);
			
		} catch (M1Exception e) {
			// Discard the partly filled entity so the caller skips its callback.
			getActivity().sendNotifacationBroad("解析表单数据出错");
			result = null;
		}
		return result;
	}
	
	/**
	 * 显示网页传来的提示信息
	 * @param temp
	 */
	private void showHintForJs(LinkedHashMap<String,Object> temp){
		// Both the msg and type keys must be present. Type "1" becomes a notification broadcast,
		// and any other type opens a dialog instead.
		String mes = temp.get("msg").toString();
		if(temp.get("type").toString().equals("1")){
			getActivity().sendNotifacationBroad(mes);
		}else{
			ShowDifferentTypeDialog.createDialogByType(getActivity(), 1, getActivity().getString(R.string.AddressBook_Ti), mes, null);
		}
	}
	
	/**
	 * Javascript日志输出
	 * 
	 * @param mes
	 */
	public void log(String mes) {
		// Puts "JS:" and '#' markers around the message before logging it at info level.
		LogM.i("JS:####"+ mes+ "#########");
	}
	
	
}
