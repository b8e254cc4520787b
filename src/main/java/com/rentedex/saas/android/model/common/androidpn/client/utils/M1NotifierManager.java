/*
 * Switches push delivery on the app side: stopPushMessageService stops NotificationService, and
 * setNotificationState passes the active flag to Notifier and, when asked, turns UC
 * offline-message reception the opposite way. Active suppresses local notifications and stops UC
 * offline reception; inactive restores both.
 */
package com.rentedex.saas.android.model.common.androidpn.client.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.androidpn.client.Notifier;
import com.rentedex.saas.android.model.notification.service.NotificationService;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

/**
 * 消息推送的通知管理类
 * 
 */
public class M1NotifierManager {
	/**
	 * 停止调用推送服务
	 * 
	 * @param activity
	 */
	public static void stopPushMessageService(BaseActivity activity) {	
		Intent intent = new Intent(activity, NotificationService.class);
		activity.stopService(intent);
	}
	/**
	 * 设置为停止消息通知状态
	 * @param isActive 
	 * @param isSendUC
	 * 	是否同步执行向UC推送消息的的标准
	 */
	public static void setNotificationState(boolean isActive,boolean isSendUC,Context context){	
		// Notifier's flag is set first, even when the UC branch below is skipped.
		Notifier.setIsActive(isActive,context);
		SharedPreferences sharedSetting=context.getSharedPreferences("settingShared", Context.MODE_PRIVATE);
		// 有使用ucsdk，并且当前程序并没有在运行时候，则开始/停止接收UC的离线消息
		if (sharedSetting.getBoolean("isRecive", true)&& sharedSetting.getBoolean("isInteraction",true)) {
			if (isSendUC) {
				if (isActive) {
					// 让UC停止接收离线消息
					UCJumpUtils.getInstance().stopReceiveUCOffLineMessage(
							(AppContext) context,context);
				} else {
					// 恢复UC接收离线消息的状态
					UCJumpUtils.getInstance().startReceiveUCOffLineMessage(
							(AppContext) context,context);
				}
			}
		}
	}
}
