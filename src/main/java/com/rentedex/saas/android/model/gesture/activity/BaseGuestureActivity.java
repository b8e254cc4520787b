/*
 * Base activity that locks the app with the gesture screen after it has been in the background for
 * five minutes or more. onStop saves a start time in the "timeoutcheck" preferences when the app
 * is no longer in the foreground. The next onResume of any subclass compares the elapsed time with
 * the limit. isLeave and pref are static, so every subclass shares one leave flag and one
 * preference store. pref is assigned in onCreate, so the time helpers are only usable after
 * onCreate has run.
 */
package com.rentedex.saas.android.model.gesture.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.login.LoadActivity;
import com.rentedex.saas.android.model.login.LoginMainActivity;

import java.util.List;

public class BaseGuestureActivity extends FragmentActivity {
	// 设置5分钟超时时间
	private static final long	TIME_OUT_LOCK	= 5 * 60 * 1000;
	/**
	 * Set by onStop of whichever screen was last visible and consumed by the next onResume, so
	 * only the first screen resumed after returning runs the timeout check.
	 */
	private static boolean		isLeave			= false;
	private static SharedPreferences pref;
	private static final String TAG = "BaseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = getSharedPreferences("timeoutcheck", MODE_PRIVATE);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag before checking means later resumes of other screens in the same
		// session do not repeat the check.
		if (isLeave) {
			isLeave = false;
			timeOutCheck();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When the process list is unavailable this also counts as leaving, because
		// isAppOnForeground returns false in that case.
		if (!isAppOnForeground()) {
			isLeave = true;
			saveStartTime();
		}
	}

	/**
	 * 超时验证
	 */
	public void timeOutCheck() {
		//当前时间
		long endtime = System.currentTimeMillis();
		//startTime时间
		long startTime = getStartTime();
		// Example: left at 10:00:00 and resumed at 10:06:00 gives 360000 ms, which is at least
		// 300000, so the unlock screen is shown. At 10:04:00 the elapsed time is 240000 ms, so the
		// stored time is cleared instead. A stored value of 0 means no leave was recorded, so it
		// never triggers the lock.
		boolean isOut = endtime - getStartTime() >= TIME_OUT_LOCK;
		if (isOut && startTime != 0) {
			showUnlockGesture(true);
		} else {
			clearStartTime();
		}
	}

	/**
	 * 保存startTime时间
	 */
	public void saveStartTime() {
		pref.edit().putLong("starttime", System.currentTimeMillis()).commit();
	}

	/**
	 * 清除startTime时间
	 */
	public void clearStartTime() {
		pref.edit().putLong("starttime", 0).commit();
	}

	/**
	 * 取出startTime时间
	 */
	public long getStartTime() {
		return pref.getLong("starttime", 0);
	}

	/**
	 * 超时验证部分页面不跳转到验证手势密码页面
	 * @param isTimeOut
	 */
	private final void showUnlockGesture(boolean isTimeOut) {
		// The start time is cleared first so the same stored leave time cannot trigger a second
		// unlock screen.
		clearStartTime();
		// The login, load, create-gesture and unlock screens are skipped. Other screens open the
		// unlock page only when a gesture pattern has been saved.
		if (((this instanceof LoginMainActivity)
				|| (this instanceof LoadActivity)
				|| (this instanceof CreateGesturePasswordActivity) || (this instanceof UnlockGesturePasswordActivity))
				&& isTimeOut) {
			// 这些页面超时不跳转
		} else if (App.getInstance_2().getLockPatternUtils().savedPatternExists()) {
			UnlockGesturePasswordActivity.startActionForResult(this);
		}
	}

	/**
	 * 判断非系统层运行
	 * @return
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		boolean foreground = false;
		// Scans the running processes for one that has this package's name and foreground
		// importance. A null list is reported as background.
		if (appProcesses == null)
			return foreground;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				foreground = true;
				break;
			}
		}
		return foreground;
	}
}
