/*
 * Plays the default notification sound and a short vibration while the app is in the foreground,
 * each gated by a per-user switch in the "settingShared" preferences. The context, preferences and
 * last reminder time are static, so every caller shares one throttle through remind(long).
 */
package com.rentedex.saas.android.model.base.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.rentedex.saas.android.model.gesture.App;

import java.util.List;

public class RemindService {
	private static Context mContext;
	private Ringtone mRingtone;
	private Vibrator mVibrator;
	private static long lastRemindTime = 0;

	private static RemindService remindService;
	private static SharedPreferences sharedPrefs;

	public static RemindService getInstance(Context context) {
		if (remindService == null) {
			remindService = new RemindService(context);
		}
		if (sharedPrefs == null) {
			sharedPrefs = context.getSharedPreferences("settingShared", Context.MODE_PRIVATE);
		}
		return remindService;
	}

	/**
	 * Keys end with the current user ID from App, so each login has its own setting; a missing key
	 * or missing preferences means enabled.
	 */
	private static boolean isNotificationSoundEnabled() {
		long currentLogin = ((App)mContext.getApplicationContext()).getUserID();
		
		if (sharedPrefs == null) {
			return true;
		}
		
		if (sharedPrefs.contains("isVoice_"+currentLogin)) {
			return sharedPrefs.getBoolean("isVoice_"+currentLogin, false);
		}
		return true;
	}

	private static boolean isNotificationVibrateEnabled() {
		long currentLogin = ((App)mContext.getApplicationContext()).getUserID();
		
		if (sharedPrefs == null) {
			return true;
		}

		if (sharedPrefs.contains("isVibration_"+currentLogin)) {
			return sharedPrefs.getBoolean("isVibration_"+currentLogin, false);
		}

		return true;
	}

	public RemindService(Context context) {
		RemindService.mContext = context;
	}

	public void remind() {
		if (!isAppOnForeground()) {
			return;
		}
		
		if (isNotificationSoundEnabled()) {
			// 铃声，正在播放时不重复播放
			if (mRingtone == null) {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				mRingtone = RingtoneManager.getRingtone(mContext, notification);
			} else if (mRingtone.isPlaying()) {
				return;
			}

			// getRingtone can return null, and then nothing is played or vibrated and the time is
			// not recorded.
			if (mRingtone == null) {
				return;
			}
			mRingtone.play();
		}

		if (isNotificationVibrateEnabled()) {
			// 震动
			if (mVibrator == null) {
				mVibrator = (Vibrator) mContext
						.getSystemService(Context.VIBRATOR_SERVICE);
			}
			mVibrator.vibrate(500);
		}
		// Recorded only when a reminder gets past the foreground and ringtone checks; remind(long)
		// measures its interval from this value.
		lastRemindTime = System.currentTimeMillis();
		return;
	}

	/**
	 * 大于给定的间隔 提醒
	 * @param mms
	 */
	public void remind(long mms) {
		long nowmms = System.currentTimeMillis();
		// A reminder fires only when at least mms milliseconds have passed: with lastRemindTime
		// 10000, now 12500 and mms 3000, the gap of 2500 is too short. Because the value starts at
		// 0, the first call fires.
		if (nowmms - lastRemindTime >= mms) {
			remind();
		}
	}

	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = mContext.getApplicationContext().getPackageName();
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    if (appProcesses == null)
	        return false;

	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	        //本应用进程处于前台
	        if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true;
	        }
	    }
	    return false;
	}
}
