/*
 * Builds and runs the settings screen as a fragment inside an ActionBarBaseActivity. onCreateView
 * reads the current member and login state from the application context, wires the rows and
 * switches in initWidgets, then fetches push settings asynchronously. Switch states are kept in
 * the "settingShared" preferences, mostly under keys suffixed with a user or member id. Sound and
 * vibration are also sent back to the server in the same MessageBiz config object that
 * initPushSetting stored. Most rows open SettingActivity with a type extra, while the avatar,
 * gesture and camera flows return through onActivityResult on request codes 100 and 114.
 */
package com.rentedex.saas.android.model.setting.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.apps.m1.message.vo.pushconfig.MMessageConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MMessagePromptConfig;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.cache.ManageCacheBiz;
import com.rentedex.saas.android.biz.login.LoginService;
import com.rentedex.saas.android.biz.message.MessageBiz;
import com.rentedex.saas.android.biz.organization.OrganizationBiz;
import com.rentedex.saas.android.model.archive.utils.ArchiveUtils;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.service.FunctionLoadControlService;
import com.rentedex.saas.android.model.common.androidpn.client.utils.MessagePushRequest;
import com.rentedex.saas.android.model.common.imageutile.ImageUtile;
import com.rentedex.saas.android.model.common.menu.activity.CropImageActivity;
import com.rentedex.saas.android.model.common.menu.activity.FileUtils;
import com.rentedex.saas.android.model.common.menu.activity.HeaderImageSelectActivity;
import com.rentedex.saas.android.model.common.remotImage.util.GDUtils;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.selector.offline.service.OffContactService;
import com.rentedex.saas.android.model.common.selector.utils.TelInterceptUtils;
import com.rentedex.saas.android.model.common.selector.view.contact.SearchListView;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.contact.ShowContactActivity;
import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.gesture.activity.CreateGesturePasswordActivity;
import com.rentedex.saas.android.model.gesture.utils.MD5Utils;
import com.rentedex.saas.android.model.gesture.view.LockPatternUtils;
import com.rentedex.saas.android.model.lbs.LBSSignInLocActivity;
import com.rentedex.saas.android.model.lbs.fragment.LBSSignInFragment;
import com.rentedex.saas.android.model.notification.service.NotificationService;
import com.rentedex.saas.android.model.setting.SettingActivity;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.common.FileUtil;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;
import com.rentedex.saas.android.provider_local.poptip.PoptipDataBase;
import com.rentedex.saas.android.provider_local.poptip.entity.PopEntity;
import com.rentedex.saas.android.provider_local.utile.M1SharedPreferencesUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 设置
 * 
 */
public class SettingFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Root of the inflated fragment_setting layout. Later lookups such as the gesture separator
	 * image go through it, so it must be set before initWidgets, onResume or onActivityResult run.
	 */
	private View mainView;
	/** 记录用户声音设置 */
	public static boolean isVoice = false;
	/** 记录用户震动设置 */
	public static boolean isVibration = false;
	public static String isReceiveMsg = "";
	private M1ApplicationContext m1Context;
	private String orgName;
	/**
	 * True when the login result reports a group version; only then is the current-unit row shown
	 * and refreshed in onResume.
	 */
	private boolean isGroup = false;
	private LinearLayout llChangeDep,llIntercept;
	private ToggleButton voice, vibration, intercept;
	private ToggleButton autoClear,showNewFunction;
	private TextView changeResult, pushTip, mClear;
	/**
	 * Opened in onCreateView on the "settingShared" file. It holds the gesture, intercept,
	 * auto-clear, sound and vibration entries as well as the stored password value.
	 */
	private SharedPreferences shared;
	
	
	/**
	 * Created once per fragment instance, on the first initWidgets call. The new-function switch
	 * reads and writes its entity for the current user with pop type 5.
	 */
	private PoptipDataBase popDataBase = null;
	/**
	 * Null until a row exists for this user; the switch listener inserts it on the first change
	 * and updates it afterwards.
	 */
	private PopEntity popEntity = null;

	/**
	 * Last push config received from the server; submitPushSetting only posts to the server while
	 * this is non-null.
	 */
	private MMessageConfig msgConfig;
	private MMessagePromptConfig promptConfig;
	private AlertDialog d2;
	/**
	 * Exit confirmation dialog, built on the first exit tap and shown again on later taps instead
	 * of being rebuilt.
	 */
	private Dialog dialog;
	private ActionBarBaseActivity baseActivity;
	private ActionBarBaseActivity.M1ActionBar actionBar;
	private AsyncImageView asyncView;
	/**
	 * Full path of the camera output file, kept so that the request-114 result can hand it to
	 * CropImageActivity.
	 */
	private String imgPath;
	private PopupWindow pw;
	/**
	 * Set when gesture creation comes back cancelled, so the next gesture-switch change clears the
	 * lock directly instead of asking for the login password.
	 */
	boolean IS_GESTRUE_BACK = false;

	private ToggleButton guesture;
	private LinearLayout llSettingGestureModify;
	private com.rentedex.saas.android.model.gesture.view.AlertDialog promptDialog = null;
	/**
	 * Per-user preference key made of the user id followed by "isGesture", e.g. 42isGesture for
	 * user 42. It is recomputed in onResume.
	 */
	private String isGestureKey;
	private App app;
	private String loginName;
	/**
	 * Value of server_id from the "ServerId" preferences, or empty if absent. At logout it is
	 * joined with the user id to unregister the push token.
	 */
	private String clientid;

	/**
	 * 用于区分开关存储的key
	 */
	public static final String C_sSetting_Shared = "settingShared";
	/**
	 * 用于区分开关存储的key
	 */
	public static final String C_sSetting_Shared_IsVoice = "isVoice";
	/**
	 * 用于区分开关存储的key
	 */
	public static final String C_sSetting_Shared_IsVibration = "isVibration";

	/**
	 * 用于区分开关存储的key
	 */
	public static final String C_sSetting_Shared_LoginName = "loginName";

	/**
	 * 用于区分开关存储的key
	 */
	public static final String C_sSetting_Shared_IsAutoClearCache = "isAutoClearCache";

	/**
	 * 用于区分开关存储的key
	 */
	public static final String C_sSetting_Shared_IsIntercept = "isIntercept";

	/**
	 * 用于区分开关存储的key
	 */
	public static final String C_sSetting_Shared_IsGestureSuffix = "isGesture";
	/**
	 * 用于存储登录密码
	 */
	public static final String C_sSetting_Shared_IsPassword = "isPassword";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Order matters here. The action bar is reset and given a back button, and the context fields
	 * (org name, group flag, gesture key, preferences, login name) are filled before initWidgets
	 * reads them. The push config request starts last, so its callback finds the widgets ready.
	 * The back button finishes the host activity with a push-down exit animation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		SharedPreferences sharedPreferencesClient = getActivity()
				.getSharedPreferences("ServerId", Context.MODE_PRIVATE);
		clientid = sharedPreferencesClient.getString("server_id", "");
		mainView = inflater.inflate(R.layout.fragment_setting, null);
		// The host must be an ActionBarBaseActivity; any other host makes this cast throw.
		baseActivity = (ActionBarBaseActivity) getActivity();

		actionBar = baseActivity.getM1Bar();
		actionBar.cleanAllView();
		
		baseActivity.getM1Bar().addLaftIconButton(R.drawable.ic_banner_return)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						baseActivity.finish();
						baseActivity.overridePendingTransition(0, R.anim.push_down_out);
					}
				});
		actionBar.setHeadTextViewContent(baseActivity.getString(R.string.Login_Setting));
		m1Context = (M1ApplicationContext) baseActivity.getApplicationContext();
		orgName = m1Context.getCurrMember().getAccount().getOrgName();
		isGroup = m1Context.getLoginResult().isGroupVer();
		this.app = (App) baseActivity.getApplication();
		isGestureKey = app.getUserID() + C_sSetting_Shared_IsGestureSuffix;
		shared = baseActivity.getSharedPreferences(
				C_sSetting_Shared, Context.MODE_PRIVATE);
		loginName = ((M1ApplicationContext) baseActivity.getApplicationContext())
				.getCurrMember().getLoginName();
		initWidgets();
		getPushConfig();//获取推送设置数据
		
		// The new-function row is hidden when the device locale's country is GB or US.
		String country = getResources().getConfiguration().locale.getCountry();
		if(country.equals("GB") || country.equals("US")){
			mainView.findViewById(R.id.ll_settings_function).setVisibility(View.GONE);
		}
		// Applies the settings title and left-view state; this is also rerun whenever the fragment
		// becomes visible to the user.
		setPortalActionBar();
		return mainView;
	}

	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		// top布局
		MOrgMember currentUser = this.app.getLoginResult().getCurrentUser();

		// Reads the current user from the App login result, so a logged-in session is required.
		// The header image is given the user's org id and icon, and both the image and the top row
		// are handled in onClick.
		asyncView = (AsyncImageView) mainView
				.findViewById(R.id.iv_flowlist_hander);
		asyncView.setHandlerInfo(currentUser.getOrgID() + "", currentUser.getIcon());
		asyncView.setOnClickListener(this);
		LinearLayout llTop = (LinearLayout) mainView
				.findViewById(R.id.ll_setting_top);
		llTop.setOnClickListener(this);
		TextView tvName = (TextView) mainView
				.findViewById(R.id.tv_setting_top_username);
		tvName.setText(currentUser.getOrgName());
		TextView tvPost = (TextView) mainView
				.findViewById(R.id.tv_setting_top_position);
		// Department and post names share one line, separated by five spaces.
		tvPost.setText(currentUser.getDepartment().getOrgName() + "     "
				+ currentUser.getPost().getOrgName());

		// 当前单位布局
		llChangeDep = (LinearLayout) mainView
				.findViewById(R.id.ll_setting_changedep);
		// Starts unclickable; getCurrentOrg enables it only once the server returns at least one
		// concurrent account.
		llChangeDep.setClickable(false);
		if (!isGroup) {
			llChangeDep.setVisibility(View.GONE);
		} else {
			changeResult = (TextView) mainView
					.findViewById(R.id.tv_setting_currentdep);
			changeResult.setText(orgName);
			getCurrentOrg();
		}

		// 推送设置布局
		LinearLayout llPush = (LinearLayout) mainView
				.findViewById(R.id.ll_setting_pushmsg);
		llPush.setOnClickListener(this);
		// 意见反馈布局
		TextView tvFeedback = (TextView) mainView
				.findViewById(R.id.tv_setting_feedback);
		tvFeedback.setOnClickListener(this);

		// 手机同步
		LinearLayout llSycn = (LinearLayout) mainView
				.findViewById(R.id.ll_setting_calendar);
		// The calendar sync row is shown and clickable only when the function control service
		// reports calendar support.
		FunctionLoadControlService controlService = (FunctionLoadControlService) M1ApplicationContext
				.getInstance().getM1Service("functionControl");
		boolean hasCalender = controlService.hasCalendar();
		if (hasCalender) {
			llSycn.setOnClickListener(this);
			llSycn.setVisibility(View.VISIBLE);
		} else {
			llSycn.setVisibility(View.GONE);
		}

		// 关于布局
		LinearLayout llAbount = (LinearLayout) mainView
				.findViewById(R.id.ll_setting_about);
		llAbount.setOnClickListener(this);

		// 反馈意见布局
		LinearLayout llYijian = (LinearLayout) mainView
				.findViewById(R.id.ll_setting_yijian);
		llYijian.setOnClickListener(this);

		// 退出按钮
		TextView btnExit = (TextView) mainView
				.findViewById(R.id.btn_setting_exit);
		btnExit.setOnClickListener(this);

		pushTip = (TextView) mainView.findViewById(R.id.tv_setting_push_tip);
		voice = (ToggleButton) mainView.findViewById(R.id.tb_setting_sound);
		voice.setOnClickListener(this);
		vibration = (ToggleButton) mainView
				.findViewById(R.id.tb_setting_vibration);
		vibration.setOnClickListener(this);

		/** 设置的时候拦截电话 */
		llIntercept = (LinearLayout) mainView
				.findViewById(R.id.ll_setting_intercept);
		intercept = (ToggleButton) mainView
				.findViewById(R.id.tb_setting_intercept);
		// The intercept switch appears only when isShowInterceptButton passes. Its saved state is
		// keyed per member as isIntercept plus the member id, e.g. isIntercept42, and defaults to
		// on when nothing is stored. Without a current member, the id 0 is used.
		if (isShowInterceptButton()) {
			llIntercept.setVisibility(View.VISIBLE);
			intercept.setOnClickListener(this);
			Long memberId = 0L;
			MOrgMember member = ((M1ApplicationContext) baseActivity.getApplicationContext()).getCurrMember();
			if(member != null) {
				memberId = member.getOrgID();
			}
			intercept.setChecked(shared.getBoolean(C_sSetting_Shared_IsIntercept + memberId, true));
		} else {
			llIntercept.setVisibility(View.GONE);
		}
		guesture = (ToggleButton) mainView.findViewById(R.id.tb_setting_gesture);// 手势登录密码按钮
		llSettingGestureModify = (LinearLayout) mainView.findViewById(R.id.ll_setting_gesture_modify);// 手势密码修改布局
		llSettingGestureModify.setOnClickListener(this);
		showNewFunction = (ToggleButton) mainView.findViewById(R.id.tb_setting_showfunction);//新功能介绍
		// Captured as a final so the switch listener below can use it for inserts.
		final long currUserID = ((M1ApplicationContext) baseActivity
				.getApplication()).getUserID();
		// Runs only on the first view build of this fragment instance. The switch shows the stored
		// state (1 means on) only if an entity exists and compareVersion of 5.6.0 against the
		// server version is not positive; otherwise it starts off.
		if (popDataBase == null) {
			popDataBase = new PoptipDataBase(baseActivity);
			popEntity = popDataBase.getSignEntityByUserIDAndPopType(new String[]{currUserID+"","5"});
			if(popEntity!=null && HttpConfigration.compareVersion("5.6.0", HttpConfigration.C_sServerversion) <= 0){
				showNewFunction.setChecked(popEntity.hasState == 1);
			}else{
				showNewFunction.setChecked(false);
			}
		}
		// Stores 1 for on and 2 for off. Turning it on against a server version that
		// compareVersion ranks below 5.6.0 shows a notice, reverts the switch and returns before
		// anything is stored.
		showNewFunction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				int state = 2;
				if(isChecked){
					state = 1;
					// 服务器版本低于5.6.0时不支持
					if(HttpConfigration.compareVersion("5.6.0", HttpConfigration.C_sServerversion) > 0){
						baseActivity.sendNotifacationBroad(getString(R.string.Setting_jianrongFunction));
						buttonView.setChecked(false);
						return;
					}
				}
				if(popEntity==null){
					popEntity = new PopEntity();
					popEntity.userId = currUserID+"";
					popEntity.popType = 5;
					popEntity.hasState = state;
					popDataBase.insert(popEntity);
				}else{
					popEntity.hasState = state;
					popDataBase.update(popEntity);
				}
			}
		});
		
		autoClear = (ToggleButton) mainView
				.findViewById(R.id.tb_setting_clear_atuo);

		// Auto-clear shows as on only if the flag is set and the name saved with it equals the
		// current login name, so a flag saved under another login reads as off. The listener is
		// attached after setChecked, so this initial state is not written back.
		if (shared != null && shared.getBoolean(C_sSetting_Shared_IsAutoClearCache, false)
				&& shared.getString("name", "").equals(loginName)) {
			autoClear.setChecked(true);
		} else {
			autoClear.setChecked(false);
		}
		autoClear
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						savaAutoClearCache();
					}
				});

		mClear = (TextView) mainView.findViewById(R.id.btn_setting_clear_m);
		mClear.setOnClickListener(this);
		

	}

	/**
	 * 初始化推送设置
	 * 
	 * @param msgConfig
	 *            推送配置
	 */
	private void initPushSetting(MMessageConfig msgConfig) {
		// Keeps the config for later submission. Receive-message values 0 and 1 pick the prompt
		// text, and any other value leaves the text unchanged. A null config, which the error
		// callback passes, makes the sound and vibration switches unclickable so no submission can
		// start from them.
		this.msgConfig = msgConfig;

		if (msgConfig != null) {
			this.promptConfig = msgConfig.getPromptConfig();
			// 接受消息设置
			switch (promptConfig.getRecevieMessage()) {
			case 0:
				pushTip.setText(getString(R.string.Setting_Leave_App_Not_Receive_Messages));
				break;

			case 1:
				pushTip.setText(getString(R.string.Setting_Leave_App_Can_Receive_Messages));
				break;
			default:
				break;
			}

			// 声音提醒设置
			setToggleState(voice, promptConfig.getVoiceReminder());
			// 震动提醒设置
			setToggleState(vibration, promptConfig.getVibrateReminder());
		} else {

			voice.setClickable(false);
			vibration.setClickable(false);
		}
	}

	/**
	 * 设置开关状态
	 * 
	 * @param toggle
	 *            开关
	 * @param state
	 *            类型 0关闭 1开启
	 */
	private void setToggleState(ToggleButton toggle, int state) {
		// Only 0 and 1 change the switch; any other value leaves its current state as it is.
		switch (state) {
		case 0:
			toggle.setChecked(false);
			break;
		case 1:
			toggle.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Has two paths. If IS_GESTRUE_BACK is set, the flag is reset, the saved lock pattern is
	 * cleared, and the modify row and separator are synced to the switch without a prompt.
	 * Otherwise a non-cancelable prompt asks for the login password, whose MD5 must equal the
	 * stored isPassword value. With a real switch, the new state is saved; turning on then starts
	 * CreateGesturePasswordActivity for request 100, and turning off clears the lock. With a null
	 * switch, as the modify row passes, it only starts gesture creation.
	 */
	private void toggleGuesture(final CompoundButton buttonView, final boolean isChecked) {
		if (IS_GESTRUE_BACK) {
			IS_GESTRUE_BACK = false;
			LockPatternUtils lpu = new LockPatternUtils(SettingFragment.this.getActivity());
			lpu.clearLock();
			llSettingGestureModify.setVisibility(guesture.isChecked() ? View.VISIBLE : View.GONE);
			ImageView ivGestureSep = (ImageView) mainView.findViewById(R.id.iv_setting_gesture_sep);
			if (guesture.isChecked()) {
				ivGestureSep.setVisibility(View.GONE);
			} else {
				ivGestureSep.setVisibility(View.VISIBLE);
			}
		} else {
			promptDialog = new com.rentedex.saas.android.model.gesture.view.AlertDialog(SettingFragment.this.getActivity())
					.builderPrompt()
					.setTitle(getString(R.string.gesture_login_password_input))
					.setPositiveButtonForPromt(getString(android.R.string.ok),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String message = promptDialog.getEditTextMessage();
									// An empty entry does nothing and leaves the prompt open.
									if (!TextUtils.isEmpty(message)) {
										String oldPassword = shared.getString(C_sSetting_Shared_IsPassword, "");
										String newPassword = MD5Utils.toMd5(message);
										if (oldPassword.equals(newPassword)) {
											if (buttonView != null) {
												SharedPreferences.Editor editor = shared.edit();
												editor.putBoolean(isGestureKey, guesture.isChecked());
												editor.commit();
												if (isChecked) {
													Intent intent = new Intent(SettingFragment.this.getActivity(),
															CreateGesturePasswordActivity.class);
													// FLAG_ACTIVITY_NO_HISTORY keeps the creation screen
													// out of the back stack once the user leaves it.
													intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
													SettingFragment.this.getActivity().startActivityForResult(intent, 100);
												} else {
													LockPatternUtils lpu = new LockPatternUtils(SettingFragment.this.getActivity());
													lpu.clearLock();
												}
												llSettingGestureModify.setVisibility(guesture.isChecked() ? View.VISIBLE : View.GONE);
												ImageView ivGestureSep = (ImageView) mainView.findViewById(R.id.iv_setting_gesture_sep);
												if (guesture.isChecked()) {
													ivGestureSep.setVisibility(View.GONE);
												} else {
													ivGestureSep.setVisibility(View.VISIBLE);
												}
											} else {
												CreateGesturePasswordActivity.startActionForResult(SettingFragment.this.getActivity());
											}
											promptDialog.dismiss();
										} else {
											// A wrong password keeps the dialog open and shows the
											// retry text.
											promptDialog.resetEditTextMessage(getString(R.string.gesture_login_password_retry));
										}
									}
								}
							}).
					setNegativeButton(getString(android.R.string.cancel), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel sets the switch back to its state before the change. When
							// called from the modify row there is no switch, so only the dialog
							// closes.
							if (buttonView != null) {
								buttonView.setChecked(!isChecked);
							}
							promptDialog.dismiss();
						}
					}).setCancelable(false);
			promptDialog.show();
		}
	}

	/***********************************************************************
	 * 推送配置
	 ***********************************************************************/

	private void getPushConfig() {

		// Requests the current member's push config through MessageBiz.getMessagePushConfig on the
		// host's async executor. Success passes the config to initPushSetting, and an error passes
		// null so the sound and vibration switches are disabled. This runs from both onCreateView
		// and onResume.
		Long userId = m1Context.getCurrMember().getOrgID();
		Object[] params = { userId, baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController
				.getMethodInvokeInfo(MessageBiz.class, "getMessagePushConfig",
						null);
		baseActivity.execute_asy(methodInfo, params,
				new BizExecuteListener<MMessageConfig>(baseActivity) {
					@Override
					public void error(M1Exception e) {
						 initPushSetting(null);
					}

					@Override
					public void sucess(
							MMessageConfig result) {
						initPushSetting(result); // 初始化操作控件
					}
				});

	}

	@Override
	public void onClick(View v) {
		
		
		// Single handler for every view registered with this fragment; ids not listed fall through
		// to default and do nothing.
		switch (v.getId()) {

			case R.id.iv_flowlist_hander:
				imageSetting(v);
				break;
			// --------------当前单位---------------
			case R.id.ll_setting_changedep:
				Intent intentChangedep = new Intent();
				intentChangedep.setClass(baseActivity, SettingActivity.class);
				intentChangedep.putExtra("type", SettingActivity.C_iSetting_ChangeDep);
				// Started for result with request code 1000 through the host activity.
				baseActivity.startActivityForResult(intentChangedep, 1000);
				break;
			// -------------推送设置--------------
			case R.id.ll_setting_pushmsg:
				Intent intentPush = new Intent();
				intentPush.setClass(baseActivity, SettingActivity.class);
				intentPush.putExtra("type", SettingActivity.C_iSetting_Push);
				baseActivity.startActivity(intentPush);
	
				// The current switch states are copied into the static fields when leaving for the
				// push page.
				isVoice = voice.isChecked();
				isVibration = vibration.isChecked();
	
				break;
	
			case R.id.ll_setting_calendar:
				Intent intentC = new Intent();
				intentC.setClass(baseActivity, SettingActivity.class);
				intentC.putExtra("type", SettingActivity.C_iSetting_Calendar);
				baseActivity.startActivity(intentC);
	
				isVoice = voice.isChecked();
				isVibration = vibration.isChecked();
	
				break;
			// --------------推送开关--------------
			case R.id.tb_setting_sound:
			case R.id.tb_setting_vibration:// ---震动开关---
				// 提交推送
				submitPushSetting();
				break;
			case R.id.ll_setting_yijian:// 反馈意见
				Intent yijian = new Intent();
				yijian.setClass(baseActivity, SettingActivity.class);
				yijian.putExtra("type", SettingActivity.C_iSetting_Yijian);
				baseActivity.startActivity(yijian);
				break;
			case R.id.btn_setting_clear_m:// 清理离线缓存
				showClearDialog();
				break;
				/**拦截电话按钮事件*/
			case R.id.tb_setting_intercept:
				// Saves the new state under the same member-keyed entry that initWidgets reads,
				// then applies it through TelInterceptUtils.
				SharedPreferences.Editor editor = shared.edit();
				Long id = 0L;
				MOrgMember orgMember = ((M1ApplicationContext) baseActivity.getApplicationContext()).getCurrMember();
				if(orgMember != null) {
					id = orgMember.getOrgID();
				}
				editor.putBoolean(C_sSetting_Shared_IsIntercept + id, intercept.isChecked());
				editor.commit();
				TelInterceptUtils.ToggleTelInterCept(getActivity(), intercept.isChecked());
				break;

			case R.id.ll_setting_gesture_modify:
				// Passing a null switch makes toggleGuesture only check the password and reopen
				// gesture creation.
				toggleGuesture(null, true);
				break;
			// -------------关于-----------------
			case R.id.ll_setting_about:
				Intent intentAbout = new Intent();
				intentAbout.setClass(baseActivity, SettingActivity.class);
				intentAbout.putExtra("type", SettingActivity.C_iSetting_About);
				baseActivity.startActivity(intentAbout);
				break;
			// -------------意见反馈-----------------
			case R.id.tv_setting_feedback:
				Intent intentFeedback = new Intent();
				intentFeedback.setClass(baseActivity, SettingActivity.class);
				intentFeedback.putExtra("type", SettingActivity.C_iSetting_Feedback);
				baseActivity.startActivity(intentFeedback);
				break;

			case R.id.btn_setting_exit:
	
				if (dialog == null) {
					showExitDialog();
				} else {
					dialog.show();
				}
	
				break;
			case R.id.ll_setting_top:
				MOrgMember currentUser = this.app.getLoginResult().getCurrentUser();
				Intent intent = new Intent();
				intent.setClass(baseActivity, ShowContactActivity.class);
				// If the member cannot be written to JSON, the stack trace is printed and no
				// contact screen opens.
				try {
					intent.putExtra("member", JSONUtil.writeEntityToJSONString(getMember4Contact(currentUser)));
					intent.putExtra("isPrivate", false);
					intent.putExtra("isContact", false);
					intent.putExtra("accountName", currentUser.getAccount().getOrgName());
					// The accountFullName extra carries the account short name.
					intent.putExtra("accountFullName", currentUser.getAccount().getAccountShortname());
					baseActivity.startActivity(intent);
				} catch (M1Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Copies the current member into the contact view model. Mobile and office phone both take
	 * getTelNum, and the external account name is always empty.
	 */
	private MChooseMember getMember4Contact(MOrgMember currentUser) {
		MChooseMember member = new MChooseMember();
		member.setAccessable(currentUser.isAccessable());
		member.setDepartmentName(currentUser.getDepartment().getOrgName());
		member.setEmail(currentUser.getEmail());
		member.setExtAccountName("");
		member.setGender(currentUser.getGender());
		member.setIcon(currentUser.getIcon());
		member.setInternalFlag(currentUser.isInternal());
		member.setLevelName(currentUser.getLevel().getOrgName());
		member.setMemberID(currentUser.getOrgID());
		member.setMobilePhone(currentUser.getTelNum());
		member.setName(currentUser.getOrgName());
		member.setOfficePhone(currentUser.getTelNum());
		member.setPostName(currentUser.getPost().getOrgName());
		return member;
	}

	/**
	 * Three independent checks run in order. A cancelled request 100 switches the gesture setting
	 * off, saves it under the gesture key and shows the separator. Result code 106 refreshes the
	 * avatar from header.jpg, and a successful request 114 forwards the camera file to cropping.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
			// Set before unchecking, so if the checked-change listener from onResume is still
			// attached, toggleGuesture takes the path without a prompt.
			IS_GESTRUE_BACK = true;
			guesture.setChecked(false);
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean(isGestureKey, guesture.isChecked());
			editor.commit();
			ImageView ivGestureSep = (ImageView) mainView.findViewById(R.id.iv_setting_gesture_sep);
			if (guesture.isChecked()) {
				ivGestureSep.setVisibility(View.GONE);
			} else {
				ivGestureSep.setVisibility(View.VISIBLE);
			}
		}
		if (resultCode == 106) {
			Bitmap bitmap = new FileUtils(baseActivity).getBitmap("header.jpg");
			if (bitmap != null) {
				// The bitmap is scaled to 300 by 300 and rounded with a corner radius of 360, then
				// shown, and the image cache is flushed.
				bitmap = ImageUtile.getRoundedCornerBitmap(ImageUtile.resizeImage(bitmap, 300, 
						300),360.0F);
				asyncView.setImageBitmap(bitmap);
				GDUtils.getImageCache(baseActivity).flush();
				MLoginResult loginR = M1ApplicationContext.getInstance().getLoginResult();
				// Without a login result, the avatar is shown but the member's icon record is not
				// updated.
				if(loginR == null){
					return;
				}
				MOrgMember me = loginR.getCurrentUser();
				MMemberIcon icon = me.getIcon();
				// The icon record takes its path from FileUtils.attID and its modify date from
				// FileUtils.createTime, and the login result is then saved with them.
				icon.setIconPath(FileUtils.attID+"");
				icon.setLastModifyDate(FileUtils.createTime);
				M1SharedPreferencesUtil.saveCurrMemberForPhoto(loginR,baseActivity);
			}
		}
		if(requestCode == 114 && resultCode == Activity.RESULT_OK) {
			Intent cropIntent = new Intent(baseActivity, CropImageActivity.class);
			cropIntent.putExtra("path", imgPath);
			baseActivity.startActivityForResult(cropIntent, 100);
		}
	}

	/**
	 * Shows a full-screen popup menu over the given view with gallery, camera and cancel buttons.
	 * An animation slides the menu in and makes it visible when it starts. Gallery opens
	 * HeaderImageSelectActivity with source 1 for request 100; camera writes to a timestamped file
	 * and starts the capture intent for request 114.
	 */
	private void imageSetting(View view) {
		View mainview = ((LayoutInflater) baseActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_window_menu, null);
		pw = new PopupWindow(mainview);
		final LinearLayout ll = (LinearLayout) mainview.findViewById(R.id.ll_menu);

		Animation annimation = AnimationUtils.loadAnimation(baseActivity,
				R.anim.header_icon_menu_push_bottom_in);
		annimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				ll.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		ll.setAnimation(annimation);

		pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		pw.setFocusable(true);
		// A background drawable on a focusable PopupWindow lets outside touches and the back key
		// dismiss it.
		pw.setBackgroundDrawable(new ColorDrawable());
		pw.showAtLocation(view, Gravity.TOP, 0, 0);

		Button btn_local_picture = (Button) mainview
				.findViewById(R.id.btn_local_picture);// 相册按钮
		Button btn_take_photo = (Button) mainview
				.findViewById(R.id.btn_take_photo);// 拍照按钮
		Button btn_cancel = (Button) mainview.findViewById(R.id.btn_cancel);

		// ---------相册---------
		btn_local_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(baseActivity,HeaderImageSelectActivity.class);
				intent.putExtra("source", 1);
				baseActivity.startActivityForResult(intent,100);
				pw.dismiss();
			}

		});

		// ---------拍照---------
		btn_take_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				pw.dismiss();
				
				Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
					String strImgPath = FileUtil.getImagePath(baseActivity);


				// The file name is the current time as a 14-digit yyyyMMddHHmmss stamp plus .jpg,
				// and the folder is created when missing.
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				String fileName = df.format(new Date()) + ".jpg";
				File out = new File(strImgPath);
				if (!out.exists()) {
					out.mkdirs();
				}

				File out1 = new File(strImgPath, fileName);
				imgPath = strImgPath+fileName;
				Uri uri = Uri.fromFile(out1);
				i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				baseActivity.startActivityForResult(i, 114);

			}
		});

		// ---------取消---------
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pw.dismiss();
			}
		});
	}

	// 退出提示框
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setMessage(
				getString(R.string.Setting_Not_Receive_Message_Logout))
				.setPositiveButton(getString(R.string.Setting_Logout),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Resets static state used by the notification and location
								// screens before the session ends.
								NotificationService.notiCount = -2;

								// 退出登录
								NotificationService.IS_LOGIN_OUT = true;

								LBSSignInLocActivity.IS_SHOW_OPEN_GPS_DIALOG = true;
									// Push unregistration happens only when compareVersion ranks
									// the server version above 5.1.2. The token sent is the user
									// id, a bar and clientid, and this step is skipped when the
									// user id is empty.
									if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.2") > 0) {
									// 新版推送方式,unregister
									PushManager.stopWork(getActivity());

									if (!"".equals(M1ApplicationContext.userId)) {
										MessagePushRequest
												.unregisterPushServiceByToken(
														M1ApplicationContext.userId
																+ "|" + clientid,
														baseActivity);
									}
								}
								// The cache is cleared only if auto-clear is on; clearCache(true)
								// reports the result in a toast.
								if (autoClear.isChecked()) {
									clearCache(true);
								}
								AppContext app = ((AppContext) getActivity()
										.getApplication());
								UCJumpUtils.getInstance().closeUCConnection(
										getActivity(), app);
								UCJumpUtils.getInstance()
										.clearInitUCLoginInfo(getActivity());

								// The lock pattern is cleared and the logout request started
								// asynchronously. Member info is then cleared and the login screen
								// opened without waiting for that request.
								App.getInstance_2().clearLockPatternUtils();
								logout();
								((M1ApplicationContext) baseActivity
										.getApplication()).clearCurrMemberInfo();
								redirect2Login();
								// Resets the first-sign-in flag and clears the shared red-dot map.
								LBSSignInFragment.C_iLBS_FirstSignin = 1;
								ActionBarBaseActivity.redMap.clear();
							}
						})
				.setNegativeButton(getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		dialog = builder.create();
		dialog.show();
	}

	// 清理提示框
	private void showClearDialog() {
		// Manual cache clear: confirming calls clearCache(false), so the result appears as a
		// notification broadcast.
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setMessage(
				getString(R.string.Setting_Handle_Clean_Message))
				.setPositiveButton(getString(R.string.Setting_Clean),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								clearCache(false);

							}
						})
				.setNegativeButton(getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		d2 = builder.create();
		d2.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Recomputes the gesture key in case the user changed. The listener is removed before
		// setChecked, so restoring the saved state does not open the password prompt, then
		// reattached for user changes.
		this.isGestureKey = app.getUserID() + C_sSetting_Shared_IsGestureSuffix;
		boolean isGesture = shared.getBoolean(isGestureKey, false);
		this.guesture.setOnCheckedChangeListener(null);
		this.guesture.setChecked(isGesture);
		this.llSettingGestureModify.setVisibility(isGesture ? View.VISIBLE : View.GONE);
		ImageView ivGestureSep = (ImageView) mainView.findViewById(R.id.iv_setting_gesture_sep);
		if (isGesture) {
			ivGestureSep.setVisibility(View.GONE);
		} else {
			ivGestureSep.setVisibility(View.VISIBLE);
		}
		guesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toggleGuesture(buttonView, isChecked);
			}
		});
		// For group versions the unit name is read again, picking up a change made on the
		// change-unit page.
		if (isGroup) {
			//先从M1ApplicationContext里面取到新的orgName，更新下TextView
			String newOrgName = m1Context.getCurrMember().getAccount()
					.getOrgName();
			if (changeResult == null) {
				changeResult = (TextView) mainView
						.findViewById(R.id.tv_setting_currentdep);
			}
			changeResult.setText(newOrgName);
		}
		// Push settings are fetched again on each resume.
		getPushConfig();
	}

	// 获取当前单位
	private void getCurrentOrg() {
		// Fetches concurrent accounts. A non-empty list adds a right arrow and makes the unit row
		// open the change-unit page. An empty list keeps the row unclickable and pads the text by
		// 10 on the right, and a null list changes nothing.
		MethodInvokeInfo methodInfo = MultiVersionController
				.getMethodInvokeInfo(OrganizationBiz.class,
						"getConcurrentAccounts", null);
		Object[] params = { baseActivity };
		baseActivity.execute_asy(methodInfo, params,
				new BizExecuteListener<MList<MOrgAccount>>(baseActivity) {
					@Override
					public void sucess(MList<MOrgAccount> result) {
						List<MOrgAccount> accountList = result.getValue();
						if (accountList != null) {
							if (accountList.size() > 0) {

								changeResult.setCompoundDrawablesWithIntrinsicBounds(
										0,
										0,
										R.drawable.ic_progressive_r,
										0);
								llChangeDep.setClickable(true);
								llChangeDep.setOnClickListener(SettingFragment.this);
							} else if (accountList.size() == 0) {
									llChangeDep.setClickable(false);
									changeResult.setPadding(0, 0, 10, 0);
							}
						}
					}
				});
	}

	// 退出登录
	private void logout() {
		// Calls LoginService.loginLogout with an empty first argument. Only on success are the
		// offline-contact version preferences and the MainEntity preferences wiped.
		Object[] params = { "", baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController
				.getMethodInvokeInfo(LoginService.class, "loginLogout", null);
		baseActivity.execute_asy(methodInfo, params,
				new BizExecuteListener<MBoolean>(baseActivity) {

					@Override
					public void sucess(MBoolean result) {
						SharedPreferences shared = baseActivity.getSharedPreferences(
								OffContactService.C_sOffContact_Share_Version, Context.MODE_PRIVATE);
						shared.edit().clear().commit();

						SharedPreferences share4Main = baseActivity.getSharedPreferences(
								"MainEntity", Context.MODE_PRIVATE);
						share4Main.edit().clear().commit();

					}
				});
	}

	/**
	 * 清理所有缓存
	 * 
	 */
	private void clearCache(final boolean isAtuo) {
		// Search history is cleared at once, while ManageCacheBiz.clearAllFile clears files in the
		// background. Its Long result is passed through ArchiveUtils.handleSize and appended to
		// the finished message. With isAtuo true the message is a long toast; with false it goes
		// out as a notification broadcast through the host.
		SearchListView.clearSearchHistory(baseActivity);
		MethodInvokeInfo methodInfo = MultiVersionController
				.getMethodInvokeInfo(ManageCacheBiz.class, "clearAllFile", null);

		baseActivity.execute_asy(methodInfo, null,
				new BizExecuteListener<Long>(baseActivity) {

					@Override
					public void sucess(Long result) {
						if (isAtuo) {
							Toast.makeText(
									baseActivity,
									getString(R.string.Setting_Clean_Finished)
											+ ArchiveUtils.handleSize(result.longValue()),
									Toast.LENGTH_LONG).show();
						} else {
							baseActivity
									.sendNotifacationBroad(getString(R.string.Setting_Clean_Finished)
											+ ArchiveUtils.handleSize(result.longValue()));
						}

					}
				});

	}

	/**
	 * 重定向到登录页面
	 */
	private void redirect2Login() {
		baseActivity.toLoadLogin();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Replaces msgConfig with one parsed from JSON. If parsing throws, the old config stays and
	 * the trace is printed.
	 */
	public void updateMsgConfig(String jsonStr) {
		try {
			msgConfig = JSONUtil.parseJSONString(jsonStr,
					MMessageConfig.class);
		} catch (M1Exception e) {
			e.printStackTrace();
		}
	}

	// 提交推送设置
	private void submitPushSetting() {
		// Sound and vibration are always saved locally under isVoice_ and isVibration_ plus the
		// user id, e.g. isVoice_42. The server copy is updated only when a config was loaded:
		// promptConfig takes 1 or 0 from each switch, and the whole config is posted through
		// transSaveMessagePushConfig, with success only logged.
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(C_sSetting_Shared_IsVoice+"_" + app.getUserID(), voice.isChecked());
		editor.putBoolean(C_sSetting_Shared_IsVibration+"_" + app.getUserID(), vibration.isChecked());
		editor.commit();
		if (msgConfig != null) {
			promptConfig.setVibrateReminder(getToggleState(vibration));
			promptConfig.setVoiceReminder(getToggleState(voice));
			msgConfig.setPromptConfig(promptConfig);
			Object[] params = { msgConfig, baseActivity };
			MethodInvokeInfo methodInfo = MultiVersionController
					.getMethodInvokeInfo(MessageBiz.class,
							"transSaveMessagePushConfig", null);
			baseActivity.execute_asy(methodInfo, params,
					new BizExecuteListener<MResultMessage>(baseActivity) {

						@Override
						public void sucess(MResultMessage result) {
							LogM.i("sucess");
						}
					});
		}
	}

	// 保存自动清理缓存的设置
	private void savaAutoClearCache() {

		// Saves the flag together with the current login name, which initWidgets compares before
		// showing the switch as on.
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(C_sSetting_Shared_IsAutoClearCache, autoClear.isChecked());
		editor.putString("name", loginName);
		editor.commit();
	}

	// 获取按钮开关状态
	private int getToggleState(ToggleButton button) {
		// Inverse of setToggleState: checked gives 1 and unchecked gives 0.
		return button.isChecked() ? 1 : 0;
	}

	/**
	 * True only when both client and server versions are non-empty and compareVersion ranks each
	 * at or above 5.1. Empty versions, or a NumberFormatException from the comparison, give false.
	 */
	private boolean isShowInterceptButton() {
		String clientVersion = HttpConfigration.getC_sClientversion();
		String serverVersion = HttpConfigration.getC_sServerversion();
		boolean flag = false;

		try {
			if (!TextUtils.isEmpty(clientVersion)
					&& !TextUtils.isEmpty(serverVersion)) {
				if (HttpConfigration.compareVersion(clientVersion, "5.1") >= 0
						&& HttpConfigration.compareVersion(serverVersion, "5.1") >= 0) {
					flag = true;
				} else {
					flag = false;
				}
			}
		} catch (NumberFormatException e) {
			LogM.e("test", "isShowInterceptButton " + e.getMessage());
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * Reapplies the action bar state each time the fragment becomes visible to the user.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			setPortalActionBar();
		}
	}
	/**
	 * Does nothing until onCreateView has set baseActivity, which covers visibility callbacks that
	 * arrive before the view exists. It fetches the bar if not yet cached, clears its left side,
	 * hides the main left view and sets the settings title.
	 */
	public void setPortalActionBar(){
		if (null != baseActivity) {
			if(actionBar==null) actionBar = baseActivity.getM1Bar();
			actionBar.cleanLeftView();
			actionBar.getMainLeftView().setVisibility(View.GONE);

			actionBar.setHeadTextViewContent(baseActivity.getString(R.string.Login_Setting));
		}
	}
}
