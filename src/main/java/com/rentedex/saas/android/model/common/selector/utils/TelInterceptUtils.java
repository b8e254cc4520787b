/*
 * Starts and stops two background services: the call interception service and a contact list
 * download service. The start methods only act when isShowInterceptButton finds both client and
 * server versions at least 5.1. Whether interception runs is read per member from the
 * "settingShared" preferences. stopInterceptService stops both services.
 */
package com.rentedex.saas.android.model.common.selector.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.common.selector.service.DownloadContactListService;
import com.rentedex.saas.android.model.common.selector.service.TelInterceptService;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;

public class TelInterceptUtils {
	
	private static final String TAG = TelInterceptUtils.class.getSimpleName();
	/**
	 * Starts the contact download, then applies the member's stored intercept switch.
	 */
	public static void startTelInterCeptUtils(Context baseActivity){
		if(isShowInterceptButton()){
			Intent durationIntent=new Intent(baseActivity, DownloadContactListService.class);
			baseActivity.startService(durationIntent);
			startOnlyTelInterCept(baseActivity);
		}
		
	}
	public static void startOnlyTelInterCept(Context baseActivity){
		if(isShowInterceptButton()){
		    SharedPreferences shared = baseActivity.getSharedPreferences("settingShared", Context.MODE_PRIVATE);
		    
		    MOrgMember orgMember = ((M1ApplicationContext)baseActivity.getApplicationContext())
		    		.getCurrMember();
		    // With no current member the ID stays 0, so the key read is "isIntercept0"; a member
		    // with org ID 77 reads "isIntercept77".
		    Long id = 0L;
		    if(orgMember != null){
		    	id = orgMember.getOrgID();
		    }
		    
		    // A missing key counts as on.
		    boolean flag = shared.getBoolean("isIntercept"+id, true);
		    Intent intent=new Intent(baseActivity, TelInterceptService.class);
		    if(flag){
		    	baseActivity.startService(intent);
		    }else{
		    	baseActivity.stopService(intent);
		    }
		}
	}
	/**
	 * 启动停止电话拦截服务的开关
	 */
	public static void ToggleTelInterCept(Context context,boolean checked){
		// Turning on starts only the intercept service; turning off also stops the download
		// service. No version check is made here.
		Intent intent=new Intent(context, TelInterceptService.class);
	    if(checked){
		   context.startService(intent);
	    }else{
		   context.stopService(intent);
		   Intent durationIntent=new Intent(context, DownloadContactListService.class);
		   context.stopService(durationIntent);
	   }
	}
	/**
	 * 注销、登出则停止拦截服务
	 */
	public static void stopInterceptService(Context context){
		LogM.i(TAG, "注销则停止拦截服务。");
		// Stopping a service that is not running has no effect, so both stops can be issued
		// unconditionally.
		Intent durationIntent=new Intent(context, DownloadContactListService.class);
		Intent interceptIntent=new Intent(context, TelInterceptService.class);
	    context.stopService(durationIntent);
	    context.stopService(interceptIntent);
	}
	/**
	 * 是否显示拦截开关
	 */
	public static boolean isShowInterceptButton(){
		String clientVersion=HttpConfigration.getC_sClientversion();
		String serverVersion=HttpConfigration.getC_sServerversion();
		boolean flag=false;
		try {
			if(!TextUtils.isEmpty(clientVersion)&&!TextUtils.isEmpty(serverVersion)){
				
				// Versions are compared part by part as numbers. Both client and server must reach
				// 5.1. An empty version gives false.
				if(HttpConfigration.compareVersion(clientVersion, "5.1")>=0&&HttpConfigration.compareVersion(serverVersion, "5.1")>=0){
					flag=true;
				}else{
					flag=false;
				}
			}
		} catch (NumberFormatException e) {
			// A version part that isn't a number lands here, and the result stays false.
			LogM.e("test", "isShowInterceptButton "+e.getMessage());
			e.printStackTrace();
		}
		return flag;
	}

}
