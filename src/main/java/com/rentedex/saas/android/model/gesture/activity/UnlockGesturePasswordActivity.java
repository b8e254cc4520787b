/*
 * Unlock screen that asks for the saved gesture pattern. On a match it returns RESULT_OK to the
 * activity that started it. Wrong patterns of four or more cells count toward five tries. After
 * the fifth, a 2-second delay is followed by a 30-second countdown during which the pattern view
 * is disabled. The two text links either keep the account and send the user to log in again after
 * the gesture is cleared, or delete the stored local login. Both paths go through forgetPassword,
 * which stops push, signs the user out of UC and logs out before opening the login page.
 */
package com.rentedex.saas.android.model.gesture.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.string.SACryptographyUtils;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.login.LoginService;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.androidpn.client.utils.M1NotifierManager;
import com.rentedex.saas.android.model.common.androidpn.client.utils.MessagePushRequest;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.selector.utils.TelInterceptUtils;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.gesture.view.AlertDialog;
import com.rentedex.saas.android.model.gesture.view.LockPatternView;
import com.rentedex.saas.android.model.gesture.view.LockPatternView.Cell;
import com.rentedex.saas.android.model.gesture.view.LockPatternView.DisplayMode;
import com.rentedex.saas.android.model.lbs.fragment.LBSSignInFragment;
import com.rentedex.saas.android.model.login.LoginMainActivity;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;
import com.rentedex.saas.android.provider_local.login.data.LoginDataBase;

import java.util.List;

/**
 * 解锁页面
 * 
 * 
 */
public class UnlockGesturePasswordActivity extends BaseActivity implements OnClickListener {

	/**
	 * 手势密码显示
	 */
	private LockPatternView	mLockPatternView;
	/**
	 * 解锁提示文字.
	 */
	private TextView		mHeadTextView;

	/**
	 * 头像昵称
	 */
	private TextView		mNickNameTextView;
	// 忘记手势密码
	private TextView	tvUnlockForget;
	// 重新登录
	private TextView	tvResetLogin;

	/**
	 * 错误手势提示动画效果.
	 */
	private Animation		mShakeAnim;

	/**
	 * Counts only wrong patterns of at least four cells. It is reset to 0 only in the lockout
	 * countdown's onFinish.
	 */
	private int				mFailedPatternAttemptsSinceLastTimeout	= 0;

	/**
	 * 显示提示语.
	 */
	private Toast			mToast;

	/**
	 * A single Toast is reused, so a new message replaces the text of the visible toast rather
	 * than queuing another one.
	 */
	private void showToast(CharSequence message) {
		if (null == mToast) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

	/*
	 * 页面返回 requestcode
	 */
	public static final int	C_UNLOCK_REQUEST_CODE	= 404;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gesturepassword_unlock);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		mLockPatternView.setGestureMode(2);
		// Every drawn pattern is judged in mChooseNewLockPatternListener, so the success, retry
		// and lockout logic all live there.
		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);

		mHeadTextView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		mNickNameTextView = (TextView) findViewById(R.id.gesturepwd_nickname);
		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		tvUnlockForget = (TextView) findViewById(R.id.gesturepwd_unlock_forget);
		tvResetLogin = (TextView) findViewById(R.id.gesturepwd_reset_login);
		unlockFaceImageView = (AsyncImageView) findViewById(R.id.gesturepwd_unlock_face);
		
		tvUnlockForget.setOnClickListener(this);
		tvResetLogin.setOnClickListener(this);
		
		// Kept in a field because the forget dialog's confirm button later writes the per-user
		// gesture flag into this store.
		shared =  getSharedPreferences("settingShared", Context.MODE_PRIVATE);
		MOrgMember member = ((App) getApplication()).getCurrMember();
		// With no current member, the nickname and face image keep their layout defaults.
		if (null != member) {
			mNickNameTextView.setText(member.getLoginName());
			unlockFaceImageView.setHandlerInfo(member.getOrgID() + "x", member.getIcon());
		}
	}
	private SharedPreferences shared;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
			// Stops the countdown and a pending lockout so they do not touch views after the activity is gone.
			if (mCountdownTimer != null)
				mCountdownTimer.cancel();
			mHandler.removeCallbacks(attemptLockout);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so the activity's default key handling, such as
		// back, does not run on this screen.
		return false;
	}

	/**
	 * The same 2000 ms is used as the delay before a wrong pattern is cleared and as the delay
	 * before the lockout countdown starts.
	 */
	private static final long	C_ATTEMPT_LOCKOUT_MODE_TIME_TIMES	= 2000L;

	private CountDownTimer		mCountdownTimer						= null;
	private Handler				mHandler							= new Handler();

	/**
	 * Posted on the pattern view after a wrong attempt. It is removed when a new drawing starts so
	 * the user's fresh pattern is not wiped.
	 */
	private Runnable			mClearPatternRunnable	= new Runnable() {
													public void run() {
														//清理图案
														mLockPatternView.clearPattern();
													}
												};

	protected LockPatternView.OnPatternListener	mChooseNewLockPatternListener			= new LockPatternView.OnPatternListener() {

																							@Override
																							public void onPatternStart() {
																								// Cancels a clear still pending from the previous
																								// wrong attempt, so the pattern now being drawn is
																								// not erased midway.
																								mLockPatternView.removeCallbacks(mClearPatternRunnable);
																								patternInProgress();
																							}

																							@Override
																							public void onPatternCleared() {
																								mLockPatternView.removeCallbacks(mClearPatternRunnable);
																							}

																							@Override
																							public void onPatternCellAdded(List<Cell> pattern) {
																							}

																							@Override
																							public void onPatternDetected(List<LockPatternView.Cell> pattern) {
																								if (pattern != null) {
																									// Logs the match result. checkPattern is evaluated
																									// again on the next line to choose the branch.
																									LogM.i("pattern", App.getInstance_2().getLockPatternUtils().checkPattern(pattern) + "");
																									if (App.getInstance_2().getLockPatternUtils().checkPattern(pattern)) {
																										// 输入的手势和系统保存的手势匹配，解锁成功
																										mLockPatternView.setDisplayMode(DisplayMode.Correct);
																										showToast(getString(R.string.gesture_unlock_success));
																										// RESULT_OK is what the caller receives with request
																										// code 404 when the pattern matches.
																										setResult(RESULT_OK);
																										finish();
																									} else {
																										// 输入错误，或者输入长度不够
																										mLockPatternView.setDisplayMode(DisplayMode.Wrong);
																										// Patterns shorter than four cells only show a toast
																										// and do not use up a try.
																										if (pattern.size() >= 4) {
																											mFailedPatternAttemptsSinceLastTimeout++;
																											// Example: the 1st counted failure leaves 4 tries
																											// and the 4th leaves 1. The 5th gives 0, which also
																											// shows the error toast.
																											int retry = 5
																													- mFailedPatternAttemptsSinceLastTimeout;
																											// A negative value, such as a 6th failure drawn
																											// during the 2-second wait before the lockout, skips
																											// the header update.
																											if (retry >= 0) {
																												if (retry == 0)
																													showToast(getString(R.string.gesture_password_error));
																												String msg = getString(R.string.gesture_reset_input_password, retry + "");
																												mHeadTextView.setText(msg);
																												mHeadTextView.setTextColor(Color.RED);
																												mHeadTextView.startAnimation(mShakeAnim);
																											}

																										} else { // 输入长度不够
																											showToast(getString(R.string.gesture_input_length_less));
																										}
																										// At five or more failures the lockout is
																										// rescheduled rather than the pattern being cleared.
																										// Removing any pending lockout first keeps only one
																										// queued.
																										if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
																											mHandler.removeCallbacks(attemptLockout);
																											mHandler.postDelayed(attemptLockout, C_ATTEMPT_LOCKOUT_MODE_TIME_TIMES);
																										} else {
																											mLockPatternView.postDelayed(mClearPatternRunnable, C_ATTEMPT_LOCKOUT_MODE_TIME_TIMES);
																										}
																									}
																								}

																							}

																							private void patternInProgress() {
																							}
																						};

	// 连续输错后锁定输入并倒计时
	Runnable					attemptLockout							= new Runnable() {

																			@Override
																			public void run() {
																				// Disabling the view stops new patterns from being
																				// drawn until onFinish re-enables it.
																				mLockPatternView.clearPattern();
																				mLockPatternView.setEnabled(false);
																				// Runs for 30001 ms and ticks every 1000 ms to drive
																				// the countdown text.
																				mCountdownTimer = new CountDownTimer(
																						30001L, 1000)
																				{

																					@Override
																					public void onTick(long millisUntilFinished) {
																						// Example: the first tick at about 30001 ms shows
																						// 29. Once less than 2000 ms remain, the value is 0
																						// or less and the prompt to draw the pattern
																						// returns.
																						int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
																						if (secondsRemaining > 0) {
																							mHeadTextView.setText(secondsRemaining + ""
																									+ getResources().getString(R.string.gesture_retry));
																						} else {
																							mHeadTextView.setText(R.string.gesture_record_password);
																							mHeadTextView.setTextColor(Color.WHITE);
																						}
																					}

																					@Override
																					public void onFinish() {
																						mLockPatternView.setEnabled(true);
																						// Resetting the count here gives the user a full
																						// five tries again after the wait.
																						mFailedPatternAttemptsSinceLastTimeout = 0;
																					}
																				}.start();

																			}
																		};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gesturepwd_unlock_forget: {
				//手势清理
				String username = getSharedPreferences("settingShared", Context.MODE_PRIVATE).getString("loginName", "");
				 SACryptographyUtils crypUtiles= SACryptographyUtils.getInstance();
                 LoginDataBase loginDataBase = new LoginDataBase(getBaseContext());
                 // The record is updated before the dialog appears, so the update stays in place
                 // even if the user cancels.
                 loginDataBase.updateByUsername(crypUtiles.encrypt(username), crypUtiles.encrypt(username),"", "false"); 
				
				new AlertDialog(this).builder().setMsg(getString(R.string.gesture_forget_relogin))
						.setPositiveButton(getString(R.string.gesture_relogin), new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clears the saved pattern and the cached helper, so
								// BaseGuestureActivity stops opening this screen, because no saved
								// pattern will exist.
								App.getInstance_2().getLockPatternUtils().clearLock();
								App.getInstance_2().clearLockPatternUtils();
								Editor editor=shared.edit();
								// The flag key is the user ID followed by "isGesture", so only the
								// current user's gesture setting is turned off.
								editor.putBoolean(((App)UnlockGesturePasswordActivity.this.getApplication()).getUserID()+"isGesture", false);
								editor.commit();
								
								// "forgotten" keeps the current member info, and only "other"
								// clears it in forgetPassword.
								forgetPassword("forgotten");
							}
						}).setNegativeButton(getString(android.R.string.cancel), new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 取消不进行任何操作
							}
						}).show();
			}
				break;
				
			case R.id.gesturepwd_reset_login: {
				//重新登录清理掉本地账号密码
				String username = getSharedPreferences("settingShared", Context.MODE_PRIVATE).getString("loginName", "");
				 SACryptographyUtils crypUtiles= SACryptographyUtils.getInstance();
                 LoginDataBase loginDataBase = new LoginDataBase(getBaseContext());
                 // Unlike the forget path, this deletes the local login record and opens the login
                 // page without a confirmation dialog.
                 loginDataBase.deleteByUsername(crypUtiles.encrypt(username));
                 
				App.getInstance_2().clearLockPatternUtils();//清除保存的锁屏cell的坐标数据
				forgetPassword("other");
			}
			break;
		}

	}

	/**
	 * 清理加密数据，跳转到登录页面
	 */
	private void forgetPassword(String buttonName) {

				// This compares the version parts as numbers. Push shutdown runs only for
				// server versions above "5.1.2", such as "5.1.3".
				if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.2") > 0){
					//停止推送服务
					PushManager.stopWork(this);
					//注销推送token
					if(!"".equals(M1ApplicationContext.userId)){
			        	// The unregister token is the user ID, a "|" separator and the client ID
			        	// saved under "server_id", which defaults to "".
			        	SharedPreferences getpreference =this.getSharedPreferences("ServerId", Context.MODE_PRIVATE);
			    		String clientid = getpreference.getString("server_id", "");
			    		MessagePushRequest.unregisterPushServiceByToken(M1ApplicationContext.userId+"|"+clientid,this);
					}
				}

					//UC 登出 start
					AppContext app = (AppContext) this.getApplication();
					// Closes the UC connection and clears its cached login before the app logout
					// runs.
					UCJumpUtils.getInstance().closeUCConnection(UnlockGesturePasswordActivity.this, app);
					UCJumpUtils.getInstance().clearInitUCLoginInfo(UnlockGesturePasswordActivity.this);
					//UC 登出 end

					//登出用户身份验证
					logout();
					//状态变更
					LBSSignInFragment.C_iLBS_FirstSignin = 1;
					// 关闭电话拦截服务
					TelInterceptUtils.stopInterceptService(UnlockGesturePasswordActivity.this);
					
					//停止推送服务
					M1NotifierManager.stopPushMessageService(this);

		// Only the reset-login path drops the current member info. The forgotten-gesture path
		// keeps it for the login page.
		if ("other".equals(buttonName)) {
			((M1ApplicationContext)getApplication()).clearCurrMemberInfo();
		}
		
		// buttonName is passed on so the login page can tell which of the two links led there.
		LoginMainActivity.toLoginActivty(this, false, buttonName);
		// This finish does not set RESULT_OK, so a caller waiting on request code 404 does not get
		// the success result.
		finish();

	}

	private void logout() {

		// The logout call receives an empty string and this activity as its two arguments.
		Object[] params = new Object[] { "", this };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LoginService.class, "loginLogout", null);
		// Runs asynchronously and ignores the result, so forgetPassword goes on to the login page
		// without waiting for logout to finish.
		execute_asy(methodInfo, params, new BizExecuteListener<MBoolean>(this) {

			@Override
			public void sucess(MBoolean result) {
				// 登出成功
			}
		});
	}

	private void redirect2Login() {
		toLoadLogin();
	}
	
	private AsyncImageView		unlockFaceImageView;
	
	/**
	 * Launched with request code 404. RESULT_OK comes back only after a matching pattern.
	 */
	public static void startActionForResult(Activity activity) {
		Intent intent = new Intent(activity, UnlockGesturePasswordActivity.class);
		activity.startActivityForResult(intent, C_UNLOCK_REQUEST_CODE);
	}

}
