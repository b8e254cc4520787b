/*
 * Posts status-bar notifications for pushed messages while the app is not marked active, and
 * cancels them. notify counts every call, lazily loads the settingShared preferences, and builds a
 * notification only when setIsActive last got false and the receive setting is on; sound and
 * vibration follow per-user flags. Tapping opens LoadActivity with the message fields as extras. A
 * notificationId of "0" posts under a random id, while every other id reuses one fixed id, so
 * those replace each other and cancelNotifier removes them.
 */
package com.rentedex.saas.android.model.common.androidpn.client;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.login.LoadActivity;

import java.util.Random;

/**
 * 消息推送的notification触发类。
 * 
 */
public class Notifier {
	private static final String LOGTAG = LogUtil.makeLogTag(Notifier.class);

	/**
	 * Seeded once per class load; gives notification ids and PendingIntent request codes in the
	 * range 0 to 9999.
	 */
	private static final Random random = new Random(System.currentTimeMillis());
	/**
	 * False until setIsActive runs; while true, notify only counts and shows nothing.
	 */
	private static boolean isActive;
	/**
	 * Loaded by notify on first use; the enabled checks below treat every setting as on while this
	 * is still null.
	 */
	private static SharedPreferences sharedPrefs;
	/**
	 * Incremented on every notify call, shown or not, and never reset within this class.
	 */
	public static int messageCount=0;//app未启动情况下，显示的推送消息的次数
	/**
	 * Shared by every notification whose id is not "0" and by the background notice, so each post
	 * replaces the previous one.
	 */
	private static final int C_iNotification_ID=11128;

	public Notifier() {		  
	}
	@SuppressLint("NewApi")
	public static void notify(Context context,String notificationId,String apiKey,String title,String message,String uri) {	
		// Counted before any check, so suppressed messages still raise the number shown later.
		messageCount++;
		if(Notifier.sharedPrefs==null){//如果为空，需要重新初始化
			Notifier.sharedPrefs=context.getSharedPreferences("settingShared", Context.MODE_PRIVATE);
		}
		if(!isActive && Notifier.isNotificationEnabled()){//application不运行的情况显示消息推送
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);	
			Notification notification =  new Notification();
			notification.icon = getNotificationIcon();
            notification.defaults = Notification.DEFAULT_LIGHTS;//默认通知消息灯
            // The cast requires the application object to be App; the user id it yields forms the
            // per-user setting keys.
            App application=(App) context.getApplicationContext();//为了获取User
            long userId=application.getUserID();//按用户取对应的设置
            if(Notifier.isNotificationSoundEnabled(userId)){
            	 notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;//默认消息声音
            }
            if(Notifier.isNotificationVibrateEnabled(userId)){
            	notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;//默认消息震动
            }
            // Auto-cancel removes the entry once the user taps it.
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            notification.when = System.currentTimeMillis();
            notification.tickerText = message;// Text in status bar
            Intent notificationIntent = new Intent(context, LoadActivity.class);
            notificationIntent.putExtra("action", "notification");
            notificationIntent.putExtra("NOTIFICATION_ID", notificationId);
            notificationIntent.putExtra("NOTIFICATION_API_KEY", apiKey);
            notificationIntent.putExtra("NOTIFICATION_TITLE", title);
            notificationIntent.putExtra("NOTIFICATION_MESSAGE", message);
            notificationIntent.putExtra("NOTIFICATION_URI", uri);
            notificationIntent.putExtra("messageCount", messageCount);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // No NO_HISTORY (LoadActivity waits for the results of the login and main screens)
            // and no EXCLUDE_FROM_RECENTS (the app's task would leave the recents list).
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            // A random request code makes it unlikely that an earlier PendingIntent is matched and
            // reused, since extras are ignored when PendingIntents are compared; FLAG_ONE_SHOT
            // allows each to be sent once.
            PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(10000), notificationIntent,
            		PendingIntent.FLAG_ONE_SHOT);
            // Example: the third call with id "1" shows a count of 3 in place of the text; the
            // first call, or any other id, keeps the message.
            if(messageCount!=1 && "1".equals(notificationId)){//当通知栏消息条数超过一条的情况下修改通知栏显示
            	message="你有"+messageCount+"条新消息。";	            	
            }
            if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.HONEYCOMB){//版本不高于11的情况下用这个方法
	            notification.setLatestEventInfo(context, title, message, contentIntent);	            
	            // Id "0" gets a random id so each message stays as its own entry; other ids
	            // overwrite the single fixed entry.
	            if("0".equals(notificationId)){
	            	notificationManager.notify(random.nextInt(10000), notification);//发送通知
	            }else{
	            	notificationManager.notify(Notifier.C_iNotification_ID, notification);//发送通知
	            }
            }else{//高于11的情况下用这个方法
            	// From API 12 the Builder takes the defaults computed above, so the light, sound
            	// and vibration choices carry over.
            	Notification.Builder builder = new Notification.Builder(context);
            	builder.setContentText(message);
            	builder.setContentIntent(contentIntent);
            	builder.setWhen(System.currentTimeMillis());
            	// Updating the fixed-id entry then does not sound or vibrate again if the entry is
            	// still shown.
            	builder.setOnlyAlertOnce(true);
            	builder.setContentTitle(title);
            	builder.setContentText(message);
            	builder.setSmallIcon(getNotificationIcon());
            	builder.setDefaults(notification.defaults);
            	builder.setAutoCancel(true);
            	Notification noti ;
            	// getNotification covers API 12 to 15; build() exists only from JELLY_BEAN (API
            	// 16).
            	if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
            		noti= builder.getNotification();
            	}else{
            		noti= builder.build();
            	}
            	
				if ("0".equals(notificationId))  {
					notificationManager.notify(random.nextInt(10000), noti);
				}else {
					notificationManager.notify(Notifier.C_iNotification_ID, noti);// 发送应用状态的通知
				}
			}
		}
		
	}
	/**
	 * @param context
	 * 默认的通知软件切入后台的样子
	 */
	private static void defaultNotifier(Context context){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);	
		Notification notification =  new Notification();
		notification.icon = getNotificationIcon();
        notification.defaults = Notification.DEFAULT_LIGHTS;//默认通知消息灯
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
        notification.when = System.currentTimeMillis();
        Intent notificationIntent = new Intent(context,context.getClass());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, "温馨提示：", "M1正运行在后台", contentIntent);
        notificationManager.notify(Notifier.C_iNotification_ID, notification);
	}
	/**
	 * Removes only the fixed-id entry; those posted under random ids for id "0" remain.
	 */
	public static void cancelNotifier(Context context){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);	
		notificationManager.cancel(Notifier.C_iNotification_ID);
	}

	/**
	 * Get the notification icon.
	 * 获得通知栏的logo图标
	 */
	private static int getNotificationIcon() {
		return R.drawable.logo;
	}
	/**
	 * @return
	 * 从配置文件里面中获取消息推送是否打开
	 */
	@SuppressWarnings("static-access")
	private static boolean isNotificationEnabled(){
		// True both while preferences are not loaded and when the isRecive key is absent.
		boolean isRecive=true;
		if(sharedPrefs!=null){
			LogM.i("C_sSetting_Shared_IsReceive"+sharedPrefs.getBoolean("isRecive", true));
			isRecive=sharedPrefs.getBoolean("isRecive", true);
		}
		return isRecive;		
	}
	/**
	 * @return
	 * 从配置文件里面中获取消息推送是否播放声音
	 */
	@SuppressWarnings("static-access")
	private static boolean isNotificationSoundEnabled(long userId){
		// The key carries the user id, e.g. isVoice_42 for user 42, so each user on the device has
		// their own setting; a missing key means on.
		boolean isNotificationSoundEnabled=true;
		if(sharedPrefs!=null){
			isNotificationSoundEnabled=sharedPrefs.getBoolean("isVoice_"+userId, true);
		}
		return isNotificationSoundEnabled;	
	}
	/**
	 * @return
	 * 从配置文件里面中获取消息推送是否震动
	 */
	@SuppressWarnings("static-access")
	private static boolean isNotificationVibrateEnabled(long userId){
		// Same scheme with the isVibration_ prefix, also on by default.
		boolean isNotificationVibrate=true;
		if(sharedPrefs!=null){
			isNotificationVibrate=sharedPrefs.getBoolean("isVibration_"+userId, true);
		}
		return isNotificationVibrate;			
	}
	
	/**
	 * Stores the flag notify checks; with true, notify still counts messages but shows none.
	 */
	public static void setIsActive(boolean is,Context context){
		isActive=is;
	}
}
