package com.rentedex.saas.android.model.gesture;

import com.rentedex.saas.android.model.gesture.view.LockPatternUtils;
import com.rentedex.saas.android.model.uc.AppContext;

/**
 * The application class named in the manifest. On top of the chat and base application state it
 * holds the gesture lock of the logged-in member.
 */
public class App extends AppContext {

	private static App			instance_2;

	private LockPatternUtils	mLockPatternUtils;

	public static App getInstance_2() {
		return instance_2;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance_2 = this;
	}

	/**
	 * The lock of the member logged in when it is first asked for; clearLockPatternUtils lets the
	 * next call bind to the member logged in then.
	 */
	public LockPatternUtils getLockPatternUtils() {
		if (mLockPatternUtils == null) {
			mLockPatternUtils = new LockPatternUtils(this);
		}
		return mLockPatternUtils;
	}

	public void clearLockPatternUtils() {
		mLockPatternUtils = null;
	}
}
