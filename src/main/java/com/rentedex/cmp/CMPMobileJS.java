/*
 * Bridge object exposed to a WebView's JavaScript. reqeustNative takes a JSON request string and
 * either gives it to an optional interceptor or parses it into a RequestEntity and routes it by
 * request type. Type 2 runs synchronously through IRequestInterface and its JSON is returned
 * directly; other types run through the same interface with a RequestCallBack that later posts the
 * response, an error or a script to InternalHandler. The handler runs these messages on its own
 * thread, pushes results into the page with loadUrl and notifies IComponentInterface;
 * requestInterface is created on first use and shared by all request paths.
 */
package com.rentedex.cmp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.entity.communications.RequestEntity;
import com.rentedex.cmp.entity.communications.RequestWebviewEntity;
import com.rentedex.cmp.entity.communications.ResponseEntity;
import com.rentedex.cmp.entity.error.ErrorObj;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.utils.json.JSONUtil;

/**
 * 处理来自js的请求类
 * 
 *
 */
public final class CMPMobileJS {
	/**
	 * Each code selects one branch of InternalHandler.handleMessage: 1 is posted by
	 * RequestCallBack.callback, 2 by onError, 4 by reqeustWebview and 5 by excwebviewMethod.
	 */
	private static final int C_iMessageWhat_SetResult = 1;//设置请求结果
	private static final int C_iMessageWhat_ShowErrorDiloag = 2;
	private static final int C_iMessageWhat_ShowWaitDiloag = 3;
	private static final int C_iMessageWhat_RequestWebview = 4;
	private static final int C_iMessageWhat_RequestWebview2 = 5;
	
	/**
	 * Overwritten on every reqeustNative call, so it only reflects the latest request; the helper
	 * methods get the entity as an argument instead.
	 */
	private RequestEntity requestEntity = null;
	private WebView wv = null;	
	private IComponentInterface componentInterface;
	private IRequestInterface requestInterface;//从这里发起请求
	/**
	 * Built with Handler's no-argument constructor, so it binds to the Looper of the thread that
	 * creates this object; that thread must have a Looper, and all messages are handled on it.
	 */
	private final InternalHandler sHandler = new InternalHandler();
	
	private Activity activity;
	//拦截js请求，只提供服务端js请求
	private RequestInterceptedInterface requestIntercepte;
	
	/**
	 * Gets the raw JSON string from JavaScript and returns the JSON that reqeustNative hands back
	 * unchanged; when set, the parsing and local/remote routing are skipped.
	 */
	public interface RequestInterceptedInterface{
		String interceptedRequest(String json);
	}

	
	/**
	 * 构造方法
	 * @param wv WebView对象
	 * @param componentInterface IComponentInterface对象
	 */
	public CMPMobileJS(WebView wv,IComponentInterface componentInterface) {
		this.componentInterface = componentInterface;
		this.wv = wv;
		// The Activity is captured once and used later as the dialog context, so
		// componentInterface must be non-null here.
		activity = componentInterface.getActivity();		
	}
	
	/**
	 * Same as the first constructor but also installs the interceptor, which then takes every
	 * reqeustNative call.
	 */
	public CMPMobileJS(WebView wv,IComponentInterface componentInterface, RequestInterceptedInterface requestIntercepte) {
		this.componentInterface = componentInterface;
		this.wv = wv;
		this.requestIntercepte = requestIntercepte;
		activity = componentInterface.getActivity();		
	}
	
	/**
	 * 供js调用的接口方法，js请求调用最终转发完成操作
	 * @param reqeustObjStr JSON描述的RequestEntity对象
	 * @return 返回的json结果
	 */
	@JavascriptInterface
	public String reqeustNative(String reqeustObjStr){
		
		// Stays null for remote requests and for parse failures; a remote result reaches the page
		// later through nativeWebBridge.responseFromNative.
		String returnValueJSon = null;
		
		CMPLog.v("请求"+ reqeustObjStr);
		if(requestIntercepte != null){
			returnValueJSon = requestIntercepte.interceptedRequest(reqeustObjStr);
		}else{		
			//解析成RequestEntity对象
			requestEntity = null;
			try {
				// On a parse failure the code logs the error, shows a short toast and returns
				// null; no callback or handler message follows.
				requestEntity = JSONUtil.parseJSONString(reqeustObjStr,RequestEntity.class);
			} catch (Exception e) {
				CMPLog.v("转化请求参数出错："+e.toString());
				Toast.makeText(componentInterface.getActivity(), "转化请求参数出错", Toast.LENGTH_SHORT).show();
				return returnValueJSon;
			}
			
			// Built before the type check, but only the remote branch uses it; it tags each
			// response with this request's ID.
			RequestCallBack callBack = new RequestCallBack(requestEntity.getRequestID(),sHandler);
			
			//收到请求，如果请求类型为本地请求(2)，则直接从这里发起
			if(2 == requestEntity.getRequestType()){
				// Type 2 runs on the calling thread and blocks until IRequestInterface returns its
				// JSON string.
				returnValueJSon = localRequest(requestEntity);
				CMPLog.v(returnValueJSon);
			}else{
				//从这里发起，请求发送到服务端
				remoteRequest(requestEntity, callBack);
			}			
		}
		 
		return returnValueJSon;
		
	}
	
	public  void	reqeustWebview(RequestWebviewEntity entity){
		
		Message message = sHandler.obtainMessage(C_iMessageWhat_RequestWebview, entity);
        message.sendToTarget();
	}

	/***********************************************************************
	 * 
	 * 											以下为内部工具方法
	 * 
	 ***********************************************************************/
	
	
	/**
	 * 远程请求
	 * @param requestEntity RequestEntity对象
	 * @param callback IRequestCallBackInterface
	 */
	private void remoteRequest(RequestEntity requestEntity,IRequestCallBackInterface callback){
		// Created on first use; remoteRequest, localRequest_asy and localRequest all share the one
		// instance.
		if (requestInterface == null){
			requestInterface = new RequestInterfaceImp(componentInterface);
		}
		requestInterface.request(requestEntity, callback);
	}
	
	private void localRequest_asy(RequestEntity requestEntity,IRequestCallBackInterface callBackInterface){
		if (requestInterface == null){
			requestInterface = new RequestInterfaceImp(componentInterface);
		}
		requestInterface.request(requestEntity, callBackInterface);		
	}

	/**
	 * 本地请求
	 * @param requestEntity RequestEntity对象
	 * @return json返回结果
	 */
	private String localRequest(RequestEntity requestEntity){
		if (requestInterface == null){
			requestInterface = new RequestInterfaceImp(componentInterface);
		}
		// Uses the single-argument request overload, which returns the result string instead of
		// reporting through a callback.
		return requestInterface.request(requestEntity);
	}
	
	//在主线程处理请求结果并回调到WebView
	private class InternalHandler extends Handler {
    	
        @Override
        public void handleMessage(Message msg) {
            int what =  msg.what;
            switch(what) {
            	case C_iMessageWhat_SetResult:
            		//远程请求成功，callback
            	{
            		// toJson output is spliced unquoted into a javascript: URL, so it must form a
            		// valid JS expression; if it returned {"requestID":"7"}, the URL would be
            		// javascript:nativeWebBridge.responseFromNative({"requestID":"7"}).
            		ResponseEntity responseEntity = (ResponseEntity)msg.obj;
            		String str = responseEntity.toJson();
            		CMPLog.v("设置结果"+str); 
            		 wv.loadUrl("javascript:nativeWebBridge.responseFromNative("+ str +")");
            		 // Tells the component the command has finished once the result has been
            		 // handed to the page.
            		 if(componentInterface!=null) componentInterface.onExecCmdAfterward();
              	}
            	break;
            	case C_iMessageWhat_ShowErrorDiloag :
            	{
            		if(componentInterface!=null){
            			ErrorObj errorObj  = (ErrorObj)msg.obj;
            			// Uses the Activity captured at construction; the single button only
            			// dismisses the dialog.
            			new AlertDialog.Builder(activity)
                		.setTitle("错误")
                		.setMessage(errorObj.getErrormsg())
                		.setPositiveButton("是", new DialogInterface.OnClickListener(){
                			@Override
                			public void onClick(DialogInterface dialog, int which) {
                				dialog.dismiss();                				
                			}
                		})
                		.show();
            			if(componentInterface!=null) componentInterface.onExecCmdAfterward();
            		}
            	}
            	
            	break;
            	case C_iMessageWhat_ShowWaitDiloag :
            	{
            		// Only tells the component a command is starting; no dialog is built in this
            		// branch.
            		if(componentInterface!=null) componentInterface.onExecCmdBefore();
            	}
             	
             	break;
            	case C_iMessageWhat_RequestWebview :
           		{
           			RequestWebviewEntity requestWebview  = (RequestWebviewEntity)msg.obj;
             		// Builds manager.method(args) and writes empty parentheses when args is null;
             		// for example manager cmp, method refresh and args 1 give
             		// javascript:cmp.refresh(1).
             		String jsMthod ="javascript:"+requestWebview.getManagerName()+"."+requestWebview.getManagerMethod()+"("+(requestWebview.getArgs() == null ? "":requestWebview.getArgs()) +")";
             		 CMPLog.v("执行webviewJs方法 :"+jsMthod); 
             		 wv.loadUrl(jsMthod);
             	}
            	
             	break;
            	case C_iMessageWhat_RequestWebview2 :
           		{
           			// Unlike code 4, the object is already a full script; only the javascript:
           			// prefix is added before loading.
           			String argsStr  = msg.obj.toString();
           			argsStr = "javascript:"+argsStr;
             		CMPLog.v("执行webviewJs方法 :"+argsStr);
             		wv.loadUrl(argsStr);
           		}           		
            	break;            	
            	
            }
        }
    }
	
	
	
	/**
	 * Holds the request ID and the handler so calls arriving on another thread reach
	 * InternalHandler; callback, onError and excwebviewMethod only post messages.
	 */
	public class RequestCallBack implements IRequestCallBackInterface{
			//切换到主线程需要	和用到的东东
			private String 			requestID;
			private InternalHandler sHandlernull;
		
		public RequestCallBack(String requestID,InternalHandler sHandlernull){
			 this.requestID = requestID;
			 this.sHandlernull = sHandlernull;
			 
		}
		
		@Override
		public void callback(ResponseEntity returnValue) {

			// Stamps this request's ID on the response so the page can match it to the call that
			// sent it.
			returnValue.setRequestID(requestID);
			// 切换到主线程
        	Message message = sHandlernull.obtainMessage(C_iMessageWhat_SetResult, returnValue);
            message.sendToTarget(); 
		}

		/**
		 * Progress updates are dropped here; nothing is posted and the page receives nothing.
		 */
		@Override
		public void updateProgress(String returnValue) {

			
			
		}
		
		@Override
		public void onError(ErrorObj errObj) {

			// The error object travels in the message; the dialog is built later on the handler's
			// thread.
			Message message = sHandlernull.obtainMessage(C_iMessageWhat_ShowErrorDiloag, errObj);
            message.sendToTarget(); 
			
		}

		@Override
		public void excwebviewMethod(String cmd) {
			
			// The command string is posted as-is and run by the code 5 branch with a javascript:
			// prefix.
			Message message = sHandlernull.obtainMessage(C_iMessageWhat_RequestWebview2, cmd);
            message.sendToTarget(); 
			
		}
		
	}
	
	/**
	 * Builds and shows the dialog at once rather than through InternalHandler, so it must be
	 * called on the UI thread; when getMessage is null it falls back to toString, e.g. for a bare
	 * NullPointerException.
	 */
	public void showErrorDialog( Exception e){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setTitle("提示");	    
	    builder.setMessage(e.getMessage() != null ? e.getMessage() : e.toString()); 	    
	    builder.setCancelable(false);            // 是否可取消
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
	    AlertDialog alert = builder.create();  // create AlertDialog object
	    alert.show();            // show
		
	}
	
	
}
