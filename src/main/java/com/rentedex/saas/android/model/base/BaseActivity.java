/*
 * Base screen for the app: each activity registers the sign-out and version-update broadcast
 * receivers, tracks whether the app is in the foreground to start or stop the notification polling
 * service, and runs business calls through the multi-version executor, either inline or on a
 * background MAsyncTask. Every launch goes through startActivityForResult with code 19, so the
 * close codes (-7, -8, -9) set by a child come back through onActivityResult and can pass down the
 * back stack. isExcuExit is true only between onResume and onPause, and it gates the sign-out and
 * update dialogs so that only the visible screen shows them. Fragments register as
 * IAsyRequestListener to collect the tasks they start.
 */
package com.rentedex.saas.android.model.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.MAsyncTask;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.biz.IBizExecutor;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.IntentInfo;
import com.rentedex.m1.multiversion.controller.entity.LayoutInfo;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.m1.multiversion.factory.MultiVersionControllerFactory;
import com.rentedex.m1.multiversion.view.IViewGenerator;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.m1.utils.net.NetworkUtiles;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.broad.CanceledBroadReciever;
import com.rentedex.saas.android.model.base.broad.UpdataVersionBroadReciver;
import com.rentedex.saas.android.model.base.listener.IAsyRequestListener;
import com.rentedex.saas.android.model.base.listener.OnActivityResultListener;
import com.rentedex.saas.android.model.common.androidpn.client.utils.M1NotifierManager;
import com.rentedex.saas.android.model.common.selector.utils.TelInterceptUtils;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.M1MobclickAgent;
import com.rentedex.saas.android.model.gesture.activity.BaseGuestureActivity;
import com.rentedex.saas.android.model.gesture.activity.UnlockGesturePasswordActivity;
import com.rentedex.saas.android.model.login.LoadActivity;
import com.rentedex.saas.android.model.login.LoginMainActivity;
import com.rentedex.saas.android.model.login.ServieceSettingActivity;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;
import com.rentedex.saas.android.model.notification.service.NotificationService;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * <p>文件介绍：所有页面的基类</p>
 */
public class BaseActivity extends BaseGuestureActivity implements CanceledBroadReciever.CanceledBroadLisener, UpdataVersionBroadReciver.UpdataVersionBroadLisener
{
	/**
	 * Filled lazily in onCreate from the factory; the getView and getLayoutId methods fetch their
	 * own generator instead of using this field.
	 */
	protected IViewGenerator viewGenerator = null;
	/**
	 * True while the app is treated as in the foreground: set on the first onResume after going to
	 * the background, cleared in onStop once no foreground process remains.
	 */
	private boolean isActive = false;
	/**
	 * True only between onResume and onPause; excued and promptTip ignore broadcasts while it is
	 * false.
	 */
	private boolean isExcuExit = false;
	/**
	 * Stops a second sign-out dialog from stacking while one is already showing; it is cleared
	 * again when that dialog is dismissed.
	 */
	private boolean hasShowDialog = false;
	
	public static final int C_iBaseActivity_StartActivity_Code = 19; //启动跳转后的请求码
	/**
	 * Sent by toLoad; each receiving activity that is not LoadActivity calls toLoadLogin, sets the
	 * same code and finishes, so the stack unwinds down to LoadActivity.
	 */
	public static final int C_iBaseActivity_ColseActivity_Code_LoadActivity = -7;  //关闭页面回退至LoadActivity请求
	/**
	 * Handled by closePreActivity, which sets this same code and finishes, so the receiving
	 * activity also closes and passes it on.
	 */
	public static final int C_iBaseActivity_ColseActivity_Code_Close = -8;   //关闭当前页面请求
	public static final int C_iBaseActivity_ColseActivity_Code_Refresh = -9;  //关闭并刷新前一个页面请求
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(viewGenerator==null)
			viewGenerator = MultiVersionControllerFactory.getViewGenerator();
		
		//注册取消登录及版本更新广播
		canceledBroadReciever = new CanceledBroadReciever(this);
		// These receivers call back into excued and promptTip; they are unregistered in onDestroy.
		updataVersionBroadReciever = new UpdataVersionBroadReciver(this);
		filter1 = new IntentFilter("com.rentedex.saas.android.model.base.broad.CanceledBroadReciever");
		filter2 = new IntentFilter("com.rentedex.saas.android.model.base.broad.UpdataVersionBroadReciver");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(canceledBroadReciever,filter1,Context.RECEIVER_NOT_EXPORTED);
			registerReceiver(updataVersionBroadReciever,filter2,Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(canceledBroadReciever,filter1);
			registerReceiver(updataVersionBroadReciever,filter2);
		}
		
		// 删除头像截图的临时复制目录
		boolean isDelelt = getIntent().getBooleanExtra("isDelelt", true);
		// The extra defaults to true, so the temporary copy directory is cleared unless the caller
		// passes false.
		if(isDelelt){
			File copyDir =  FilePathUtils.getDownloadFile("pain","copy");
			FilePathUtils.deleteTopFile(copyDir);	
		}
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(canceledBroadReciever!=null)
			unregisterReceiver(canceledBroadReciever);
		if(updataVersionBroadReciever!=null)
			unregisterReceiver(updataVersionBroadReciever);
	}
	
	/**
	 *<p>功能介绍：设置异步请求监听器</p>
	*/
	public void setOnAsyRequestListener(IAsyRequestListener lis){
		// Only one listener is kept; a later fragment attaching replaces the earlier one.
		this.asyRequestListener = lis;
	}
	
	public IAsyRequestListener asyRequestListener ;
	
	
	public <T> void execute(final MethodInvokeInfo info, final Object[] paramArray, final BizExecuteListener<T> callBack)
	{
		IBizExecutor controller = null;
		if (controller == null)
		{
			controller = MultiVersionControllerFactory.getBizExecutor();
		}
		try
		{
			// Runs on the calling thread. sucess is skipped for a null result, but onPostExecute
			// still runs after either success or an M1Exception.
			T t = controller.execute(info, paramArray);
			if (callBack != null)
			{
				if (t != null)
					callBack.sucess(t);
			}
		}
		catch (M1Exception e)
		{
			if(callBack!=null)
				callBack.error(e);
		}
		if(callBack!=null)
			callBack.onPostExecute();
	}
	
	
	/**
	 *<p>功能介绍：启动异步请求数据</p>
	*/
	public <T> MAsyncTask<Void, Integer, T> execute_asy(final MethodInvokeInfo info, final Object[] paramArray, final BizExecuteListener<T> callBack)
	{
		
		// The callback's onPreExecute, sucess, error and onPostExecute are invoked from the task's
		// hooks; the callback's progress hook gets only the first progress value.
		MAsyncTask<Void, Integer, T> task = new MAsyncTask<Void, Integer, T>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				if(callBack!=null)
					callBack.onPreExecute();
			}
			
			@Override
			protected T doInBackground(Void... params)
			{
				IBizExecutor controller = null;
				if (controller == null)
				{
					controller = MultiVersionControllerFactory.getBizExecutor();
				}
				T result = null;
				try
				{
					// On M1Exception the result stays null; error code -1000 has its message
					// replaced with the network-error or server-error string, depending on whether
					// a network is active.
					result = controller.execute(info, paramArray);
				}
				catch (M1Exception e)
				{	
					LogM.i("***************************"+e.getMessage());
					if(e.getErrorCode() == -1000){
						//判断网络
						if(!NetworkUtiles.checkNetActive(BaseActivity.this)){
							e.setMessage(BaseActivity.this.getString(R.string.common_NetworkError));
						}else{
							e.setMessage(BaseActivity.this.getString(R.string.common_ServerError));
						}
						
					}
					pulicError(e);
				}
				return result;
			}
			
			@Override
			protected void onCancelled()
			{
				super.onCancelled();
			}
			
			@Override
			protected void onProgressUpdate(Integer... values)
			{
				super.onProgressUpdate(values);
				if(callBack!=null)
					callBack.onProgressUpdate(values[0]);
			}
			
			@Override
			protected void onPostExecute(T result)
			{
				super.onPostExecute(result);
				// A cancelled task or a finishing activity gets no callbacks, so a result arriving
				// late never touches a closing screen.
				if(this.isCancelled() || BaseActivity.this.isFinishing())
					return ;
				if(callBack!=null)
				{
					if(result!=null)
						callBack.sucess(result);
				}
				
				if(callBack!=null)
					callBack.onPostExecute();
			}
			
			@Override
			public void onError(M1Exception e) {
				super.onError(e);
				String msg = e.getMessage();
				String msgHtml = "error";
				if(msg!=null&&!"".equals(msg)){
					// The message may hold HTML and is reduced to plain text; a null or empty
					// message becomes "error" before the callback sees it.
					msgHtml = Html.fromHtml(msg).toString();
				}
				e.setMessage(msgHtml);
				if(this.isCancelled() || BaseActivity.this.isFinishing())
					return ;
				if(callBack != null)
					callBack.error(e);
			}
			
		};
		// A new cached thread pool is created on every call, so requests on API 11 and above run
		// in parallel rather than on the shared serial executor.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 11)
		{
			task.executeOnExecutor(Executors.newCachedThreadPool());
		}
		else
			task.execute();
		
		// Lets an attached BaseFragment record the task so it can cancel it in onDestroyView.
		if(asyRequestListener!=null)
			asyRequestListener.exquestAsyRequest(task);
		return task;
	}
	
	
	public Object getView(String pluginName,Object[] args,Class<?>[] argsTypes){
		// Resolves a ViewInfo for the named plugin with the given arguments and their types, and
		// the factory's view generator builds the view from it.
		ViewInfo viewInfo = MultiVersionController.getViewInfo(pluginName,args,argsTypes,null);
		IViewGenerator viewGenerator = MultiVersionControllerFactory.getViewGenerator();
		return viewGenerator.getView(viewInfo);
	}
	
	public Object getView(String pluginName, Object arg, Class<?> argsType)
	{
		ViewInfo viewInfo = MultiVersionController.getViewInfo(pluginName,arg,argsType,null);
		IViewGenerator viewGenerator = MultiVersionControllerFactory.getViewGenerator();
		return viewGenerator.getView(viewInfo);
	}
	
	
	/**
	 * Looks up the layout resource id for the named plugin through the multi-version controller.
	 */
	public int getLayoutId(String pluginName){
		IViewGenerator viewGenerator = MultiVersionControllerFactory.getViewGenerator();
		LayoutInfo layoutInfo = MultiVersionController.getLayoutInfo(pluginName,null);
		return viewGenerator.getLayoutId(layoutInfo);
	}
	
	public Intent getIntent(IntentInfo intentInfo){
		return null;
	}
	
	
	/***************************异常信息处理****************************/
	private CanceledBroadReciever canceledBroadReciever;
	private UpdataVersionBroadReciver updataVersionBroadReciever;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;
	private IntentFilter filter1;
	private IntentFilter filter2;
	
	/**
	 * Sends the given key as an extra on the notification broadcast action, for a
	 * NotifacationBroadReciever to handle.
	 */
	public void sendNotifacationBroad(String notifacationKey){
		Intent intent = new Intent();
		intent.setAction("com.rentedex.mobile.notifacation");
		intent.putExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content, notifacationKey);
		sendBroadcast(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//统计功能
		M1MobclickAgent.onPageStart(this.getClass().toString(),this);
		M1MobclickAgent.onResume(this);
		isExcuExit = true;
		// Only the first resume after coming back from the background changes notification state;
		// login screens do not start the polling service.
		if(!isActive){
			LogM.i("进入前台");
			isActive = true;
			if(this instanceof LoadActivity || this instanceof LoginMainActivity){
				M1NotifierManager.setNotificationState(true,true,getApplicationContext());
			}else{
				M1NotifierManager.setNotificationState(true,false,getApplicationContext());
				// 启动轮询Service，检测通知消息
				Intent updateIntent =new Intent(BaseActivity.this,NotificationService.class);
				startService(updateIntent);
			}
		}
	}

	@Override
	protected void onPause() {
		isExcuExit = false;
		super.onPause();
		M1MobclickAgent.onPageEnd(this.getClass().toString(),this);
		M1MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Checked in onStop rather than onPause, so moving between this app's own activities
		// leaves isActive and the polling service unchanged.
		if(!isAppOnForeground()){
			LogM.i("进入后台");
			isActive = false;
			M1NotifierManager.setNotificationState(false,true,getApplicationContext());
			// 禁用轮询Service，不检测通知消息
			Intent updateIntent =new Intent(BaseActivity.this,NotificationService.class);
			stopService(updateIntent);
		}
	}
	
	@Override
	public boolean isAppOnForeground() {  
		  
		// Walks the running processes for one whose name equals this package and whose importance
		// is foreground; a null list counts as background.
		ActivityManager activityManager = (ActivityManager) getApplicationContext()  
		        .getSystemService(Context.ACTIVITY_SERVICE);  
		String packageName = getApplicationContext().getPackageName();  
		
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager  
		        .getRunningAppProcesses(); 
		boolean isFinaly = false;
		if (appProcesses == null)  {
			isFinaly = false;
		}else{ 
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
			        // The name of the process that this object is associated with.  
			        if (appProcess.processName.equals(packageName)  
			                && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
			        	isFinaly = true;
			        }  
			}
		}
        return isFinaly;
	}  

	@Override
	public void startActivity(Intent intent) {
		// A true "toLoad" extra returns to the login chain instead of launching the intent; every
		// other intent, including the ACTION_VIEW download links, is started for result with code
		// 19.
		if(intent.getBooleanExtra("toLoad", false)){
			toLoadLogin();
		}else{
			startActivityForResult(intent, C_iBaseActivity_StartActivity_Code);
		}
	}
	
	public void toLoadLogin(){
		// LoadActivity is the bottom of the unwinding chain: it stops the intercept service,
		// closes UC and stops push instead of finishing.
		if(this instanceof LoadActivity){
			TelInterceptUtils.stopInterceptService(this);
			//取消uc
			canceledUc();
			M1NotifierManager.stopPushMessageService(this);
		}else{
			toLoad();
		}
	}
	
	
	private void toLoad(){
		setResult(C_iBaseActivity_ColseActivity_Code_LoadActivity);
		finish();
	}
	
	
	public void closePreActivity(){
		setResult(C_iBaseActivity_ColseActivity_Code_Close);
		finish();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refresh reaches only this activity's onRefresh; close and back-to-load are passed
		// further down by setting the same code again.
		if(resultCode == C_iBaseActivity_ColseActivity_Code_Refresh){
			onRefresh(requestCode);
		}else if(resultCode == C_iBaseActivity_ColseActivity_Code_Close){
			closePreActivity();
		}else if(resultCode == C_iBaseActivity_ColseActivity_Code_LoadActivity){
			toLoadLogin();
		}else{
			if(onResultListenerList != null)
			{
				// Iterates over a copy so a listener can remove itself inside its callback without
				// breaking the loop.
				List<OnActivityResultListener> onResultListenerCopyList = new ArrayList<OnActivityResultListener>();
				for(OnActivityResultListener item : onResultListenerList)
				{
					onResultListenerCopyList.add(item);
				}
				for(OnActivityResultListener item : onResultListenerCopyList)
				{
					item.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
	
	
	/**
	 *<p>功能介绍：刷新上一个页面</p>
	*/
	public void refreshPrePage(boolean isRefresh){
		// Only sets the result; the caller must still finish for the previous page to receive the
		// refresh code.
		if(isRefresh){
			this.setResult(C_iBaseActivity_ColseActivity_Code_Refresh);
		}
	}
	
	/**
	 * 关闭activity，返回result
	 * requestCode前个请求的编号（方便判断是从哪个页面返回的）
	 */
	public void onRefresh(int requestCode){}
	
	/***************************结束********************************/
	
	/***************************UC操作**********************************/
	
	/**
	 * 注销UC
	 */
	protected void canceledUc(){
		try {
			// Any exception from closing the UC connection is swallowed, so sign-out carries on.
			UCJumpUtils.getInstance().closeUCConnection(this,(AppContext)this.getApplication());
		} catch (Exception e) {
		}
	}
	/***************************结束**********************************/

	@SuppressLint("NewApi")
	@Override
	public void excued( int type,String content) {
		// Login-related screens ignore the sign-out broadcast, since they are already where the
		// user would be sent.
		if(this instanceof LoadActivity || this instanceof LoginMainActivity
				|| this instanceof ServieceSettingActivity || this instanceof UnlockGesturePasswordActivity){
			return;
		}
		LogM.i(this.toString()+"       "+isExcuExit);
		// Type 2 is acted on only by the resumed activity; the member info is cleared before the
		// dialog appears, and dismissing it calls toLoadLogin.
		if(isExcuExit && type == 2){
			if(!hasShowDialog){
				//清理缓存数据
				((M1ApplicationContext)this.getApplication()).clearCurrMemberInfo();
				hasShowDialog = true;
				AlertDialog d = new AlertDialog.Builder(this).setTitle(getString(R.string.common_tip)).setMessage(content)
				.setCancelable(false).setNegativeButton(getString(R.string.common_sure), null).create();
				d.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						toLoadLogin();
				        hasShowDialog = false;
					}
				});
				// isDestroyed exists only from API 17, so older devices show the dialog without
				// that check.
				if (Build.VERSION.SDK_INT < 17) {
					 d.show();
			 	}else{
			 		if(!isDestroyed()){
			 			d.show();
			 		}
			 	}
			}
		}
		
	}
	
	protected void popPrompt(int layoutID){
		// Builds a full-screen translucent overlay at the window origin, added straight to the
		// WindowManager so it sits above the activity content.
		mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity =  Gravity.LEFT|Gravity.TOP;
		mWindowParams.x = 0;
		mWindowParams.y = 0;
		mWindowParams.dimAmount = 0.5f;
		mWindowParams.height =  WindowManager.LayoutParams.MATCH_PARENT;
		mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mWindowParams.flags = 4482;
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.windowAnimations = 0; // 设置隐藏动画	
		LayoutInflater inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
		final View promptView = inflater.inflate(layoutID, null, false);
		// Tapping anywhere on the overlay removes it; mWindowManager is assigned below, before the
		// view is added, so it is set by the time a click arrives.
		promptView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindowManager.removeView(promptView);
			}
		});
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		mWindowManager.addView(promptView, mWindowParams);
	}
	
	@Override
	public void promptTip(int type, String content, String downloadurl, String lastversion) {
		// Type 1 is a forced update and type 2 an optional one; other types and any non-resumed
		// activity do nothing.
		if(this.isExcuExit){
			if(type == 1){
				showMustUpdateDialog(downloadurl,lastversion);
			}else if( type == 2){
				showUpdateDialog(downloadurl);
			}
		}
	}
	
	
	/**
	 *更新 	
	*/
	private void showUpdateDialog(final String downloadurl){
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.common_update_tip)).setMessage(getResources().getString(R.string.common_availableUpdate))
		 .setPositiveButton(getResources().getString(R.string.common_update_download), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton)
					    {
					    	dialog.cancel();
					    	Uri uri = Uri.parse(downloadurl);
					    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					    	startActivity(intent);
					    }
				}).setNeutralButton(getResources().getString(R.string.common_update_later),
			         new DialogInterface.OnClickListener() {
			             public void onClick(DialogInterface dialog, int whichButton) {
				           dialog.cancel();
				         }
		         }).show();
	}
	
	/**
	 *强制更新
	*/
	private void showMustUpdateDialog(final String downloadurl,String lastversion){
		// The dialog cannot be dismissed by back or outside touch, but the update button's
		// dialog.cancel fires onCancel, so choosing update opens the link and then closes this
		// activity with code -8.
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.common_updateVersion)).setMessage(getResources().getString(R.string.common_forceUpdate) + lastversion)
		 .setPositiveButton(getResources().getString(R.string.common_update), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton)
					    {
					    	dialog.cancel();
					    	Uri uri = Uri.parse(downloadurl);
					    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					    	startActivity(intent);
					    }
				}).setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface arg0) {
						closePreActivity();
					}
				}).show();
	}
	
	/**
	 * 监听器 跳转后被销毁的界面得数据  重新返回界面刷新数据
	 */
	private List<OnActivityResultListener> onResultListenerList;
	
	/**
	 * The list is created lazily; null listeners and ones already present (by equals) are ignored.
	 */
	public void setOnActivityResultListener(OnActivityResultListener l)
	{
		if(null != l)
		{
			if(null == onResultListenerList)
			{
				onResultListenerList = new ArrayList<OnActivityResultListener>();
			}
			if(!(onResultListenerList.contains(l)))
			{
				onResultListenerList.add(l);
			}
		}
	}
	
	public boolean removeOnActivityResultListener(OnActivityResultListener l)
	{
		// Returns false when no listener was ever added.
		return null == onResultListenerList?false:onResultListenerList.remove(l);
	}
	
	public void removeAllOnActivityResultListener()
	{
		if(null != onResultListenerList)
		{
			onResultListenerList.clear();
		}
	}
	
}
