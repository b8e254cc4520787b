/*
 * Robolectric tests that log in as zhangwei, switch to tab 10002 and drive the settings rows and
 * sub-screens reachable from there, checking what each one shows, starts, stores locally or sends
 * to the stub server. Every test starts from the state openTheMineTab builds, reusing main and
 * app. Sub-screens are reached through open, which taps a row and follows the started activity;
 * results are read from shadows, shared preferences or the server store, whose nested records path
 * walks. Asynchronous loading is handled by polling with AppStart.waitFor rather than by fixed
 * delays.
 */
package com.rentedex.saas.android.model.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.common.selector.service.TelInterceptService;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.gesture.activity.CreateGesturePasswordActivity;
import com.rentedex.saas.android.model.gesture.view.LockPatternView;
import com.rentedex.saas.android.model.login.LoadActivity;
import com.rentedex.saas.android.model.setting.fragment.SettingFragment;
import com.rentedex.m1.utils.file.FilePathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings of the Mine tab and their sub-screens, as the seed member zhangwei. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	/**
	 * The activity returned by the login, kept in place of the launcher so tests can tap its rows
	 * and inspect what it starts.
	 */
	private Activity				main;
	/**
	 * The application behind main, cast so tests can read the current member, user id and login
	 * result the settings change.
	 */
	private M1ApplicationContext	app;

	@Before
	public void openTheMineTab() throws Exception {
		// JUnit runs this before each test, so every test gets a fresh login and none depends on
		// another's changes.
		main = AppStart.loginToMain("zhangwei", "123456");
		app = (M1ApplicationContext) main.getApplication();
		AppStart.tab(main, 10002);
	}

	/** Taps the row of the Mine tab that shows the word (a string resource): the settings screen it opens. */
	private Activity open(int word) throws Exception {
		// The row is found by its displayed text, so the resource is resolved through main's
		// locale before tapping.
		AppStart.tap(main, main.getString(word));
		Activity screen = AppStart.follow(main);
		// Failing here rather than on a later cast makes a wrong row show up as a wrong screen
		// type.
		assertTrue(screen instanceof SettingActivity);
		return screen;
	}

	/**
	 * Each key steps one level down; a missing key yields null and stays null, so the assertion
	 * reports a mismatch instead of throwing NullPointerException. For example, path(saved,
	 * "config", "x") is saved.get("config").get("x"). A non-map value in the middle would still
	 * throw ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private static Object path(Object map, String... keys) {
		for (String key : keys) {
			map = map == null ? null : ((Map<String, Object>) map).get(key);
		}
		return map;
	}

	@Test
	public void pushSettingsAreSavedOnTheServerWhenLeft() throws Exception {
		final Activity push = open(R.string.Setting_Push_Message);
		final CheckBox meeting = (CheckBox) push.findViewById(R.id.cb_setting_pushmsg_meeting);
		// The switch is tapped only once it shows checked, so the tap is known to turn it off
		// rather than racing the screen's own load of the setting.
		assertTrue(AppStart.waitFor(meeting::isChecked));
		AppStart.tap(meeting);
		assertFalse(meeting.isChecked());
		// The change reaches the server only when the screen is left, which is why back and the
		// wait for finishing come before the store is read.
		AppStart.back(push);
		assertTrue(AppStart.waitFor(push::isFinishing));
		// Member 1001 is the id the store keeps this configuration under; the same id holds the
		// logged-in member's icon in the last test.
		Map<String, Object> saved = AppStart.server().store().find("messagePushConfigs", "memberId", 1001);
		assertEquals(Boolean.FALSE, path(saved, "config", "mUserMessagePushConfig", "mMeetingPushConfig",
				"meetingConfigItem", "showHomeScreen"));
	}

	@Test
	public void calendarSyncShowsTheServersSyncSettings() throws Exception {
		// Only the state loaded into the calendar documents switch and the texts on screen are
		// checked; nothing is tapped.
		Activity sync = open(R.string.Setting_Sync);
		assertTrue(((CheckBox) sync.findViewById(R.id.cb_setting_calendar_doc)).isChecked());
		assertTrue(AppStart.texts(sync).contains(sync.getString(R.string.Setting_Sync)));
		// Each item the code binds shows its name (the documents row is hidden where documents are granted).
		assertTrue(AppStart.texts(sync).containsAll(Arrays.asList("任务", "会议", "日程", "协同", "计划")));
	}

	/** Taps the row of that name in a section of the shortcut screen; returns the shortcut the launcher is asked to add. */
	private static Intent shortcut(Activity screen, int section, String name) {
		// The section id narrows the search to one grid, since both the modules grid and the
		// common items grid use the same inner ids.
		ViewGroup rows = (ViewGroup) screen.findViewById(section).findViewById(R.id.gv);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_modle)).getText().toString())) {
				// Clearing first means the loop below sees only broadcasts caused by this tap and
				// its confirmation.
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
				AppStart.tap(rows.getChildAt(i).findViewById(R.id.rl_menu_listitem));
				AppStart.confirm();
				Intent install = null;
				for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
					// The last INSTALL_SHORTCUT broadcast wins, so several broadcasts still give
					// one result, and other actions are ignored.
					install = "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()) ? sent : install;
				}
				assertNotNull("no shortcut built for " + name, install);
				// The inner intent is what the launcher icon would start, not the install
				// broadcast itself.
				return install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			}
		}
		// Reached only when no row in the section shows that name.
		throw new AssertionError("no row " + name);
	}

	// J36: the screen offers the modules granted to me (离线文档 among them) and the common items; each
	// becomes a shortcut that opens the app there, and the 离线文档 one, opened from the launcher, shows
	// the offline documents after the gesture
	@Test
	public void theModulesAndACommonItemArePutOnTheHomeScreen() throws Exception {
		Activity shortcuts = open(R.string.Setting_Shortcut_Desktop);
		// Every row of the modules grid is turned into a shortcut; each must open LoadActivity,
		// and the map keeps them by name for the checks below.
		ViewGroup rows = (ViewGroup) shortcuts.findViewById(R.id.mhv_hide_apps).findViewById(R.id.gv);
		Map<String, Intent> modules = new HashMap<String, Intent>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			String name = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_modle)).getText().toString();
			Intent module = shortcut(shortcuts, R.id.mhv_hide_apps, name);
			assertEquals(LoadActivity.class.getName(), module.getComponent().getClassName());
			modules.put(name, module);
		}
		assertEquals("flow", modules.get("协同").getStringExtra("action"));
		assertEquals("offline", modules.get("离线文档").getStringExtra("action"));
		Intent common = shortcut(shortcuts, R.id.mhv_hide_common, "新建协同");
		assertEquals("kuaijie", common.getStringExtra("action"));
		// The common item is told apart by its action and a type number, both checked as the app
		// sets them.
		assertEquals(104, common.getIntExtra("kuaijieType", 0));

		// Starting LoadActivity with the 离线文档 shortcut stands in for tapping the icon on the
		// launcher.
		LoadActivity load = AppStart.start(LoadActivity.class, modules.get("离线文档"));
		// LoadActivity starts its next screen asynchronously, so the test polls until one has been
		// started before following it.
		assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(load).peekNextStartedActivity() != null));
		Activity unlock = AppStart.follow(load);
		// The pattern drawn is the cell sequence 0, 1, 2, 5, 8 on the unlock view; unlocking hands
		// a result back to LoadActivity.
		AppStart.draw(unlock, (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview), 0, 1, 2, 5, 8);
		AppStart.returnResult(load, unlock);
		Activity home = AppStart.follow(load);
		// An empty dialog text means the route to the offline screen raised no dialog.
		assertEquals("", AppStart.dialogTexts());
		Activity offline = AppStart.follow(home);
		// The offline screen is recognised by its list view; the message prints whatever was
		// started instead.
		assertTrue(String.valueOf(offline), offline != null && offline.findViewById(R.id.refresh_offline_list) != null);
	}

	@Test
	public void feedbackNeedsContentAndIsKeptAsADraftWithoutNetwork() throws Exception {
		// Set before the screen opens, so the feedback screen sees external storage as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity feedback = open(R.string.Setting_Feedback);
		AppStart.tap(feedback, "发送");
		assertTrue(AppStart.notices().contains(feedback.getString(R.string.Setting_Ente_Feedback_Content)));
		// J23: the notice shows in the banner, whose close picture takes it away
		assertTrue(AppStart.texts(feedback).contains(feedback.getString(R.string.Setting_Ente_Feedback_Content)));
		AppStart.tap(feedback.findViewById(R.id.btn_notifacation_close));
		// Idling the main looper for a second lets posted work after the close tap run before the
		// banner text is checked again.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(AppStart.texts(feedback).contains(feedback.getString(R.string.Setting_Ente_Feedback_Content)));

		// A null active network makes the app see no connection, so sending fails with the network
		// notice.
		Shadows.shadowOf((ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		((M1EditText) feedback.findViewById(R.id.cet_setting_feedback_content)).getEditText().setText("附件打不开");
		AppStart.tap(feedback, "发送");
		assertTrue(AppStart.notices().contains(feedback.getString(R.string.Setting_Feedback_Network_Exception)));
		// Opening the screen again and finding the text typed before shows the failed send kept it
		// as a draft.
		Activity again = open(R.string.Setting_Feedback);
		assertEquals("附件打不开", ((M1EditText) again.findViewById(R.id.cet_setting_feedback_content))
				.getEditText().getText().toString());
	}

	@Test
	public void feedbackWithAModuleAndAPictureGoesToTheFeedbackServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity feedback = open(R.string.Setting_Feedback);
		AppStart.tap(feedback.findViewById(R.id.tv_setting_feedback_module));
		// The module choice opens an alert dialog; its first item is taken and remembered to
		// compare with what the server stored.
		ListView modules = ShadowAlertDialog.getLatestAlertDialog().getListView();
		String module = modules.getAdapter().getItem(0).toString();
		modules.performItemClick(null, 0, 0);
		// a picture of the phone's gallery, picked in the picture screen
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, "反馈截图.png");
		// The picture is put into the media store first so the picture screen has a row to show
		// and pick.
		Uri row = feedback.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = feedback.getContentResolver().openOutputStream(row)) {
			// A blank 200 by 150 PNG is enough; only its file name is checked on the server.
			Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AppStart.tap(feedback, "上传");
		Activity pictures = AppStart.follow(feedback);
		AppStart.tap(AppStart.shownRow((AdapterView<?>) pictures.findViewById(R.id.gv_header_image), 0));
		// Picking the row only finishes the picture screen; returnResult delivers its result to
		// the feedback screen.
		AppStart.returnResult(feedback, pictures);
		((M1EditText) feedback.findViewById(R.id.cet_setting_feedback_content)).getEditText().setText("打印审批单时页眉缺失");
		((EditText) feedback.findViewById(R.id.et_setting_feedback_email)).setText("zhangwei@rentedex.cn");
		AppStart.tap(feedback, "发送");
		// The notices are the failure message, so a refused send shows why the screen did not
		// finish.
		assertTrue(String.valueOf(AppStart.notices()), AppStart.waitFor(feedback::isFinishing));
		assertTrue(AppStart.notices().contains(feedback.getString(R.string.Setting_Feedback_Sucessfully)));
		Map<String, Object> sent = AppStart.server().store().find("feedbacks", "content", "打印审批单时页眉缺失");
		assertEquals("张伟", sent.get("name"));
		assertEquals(module, sent.get("m1Module"));
		assertEquals(java.util.Arrays.asList("反馈截图.png"), sent.get("pictures"));
	}

	@Test
	public void aboutCallsTheServiceNumber() throws Exception {
		Activity about = open(R.string.Setting_About);
		// The row is tapped by its whole displayed text, including the number with its dashes.
		AppStart.tap(about, "客服电话：400-000-0000");
		Intent call = Shadows.shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dial URI carries the digits alone, without the dashes shown on screen.
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void changingTheUnitLogsIntoTheOtherUnit() throws Exception {
		// The unit row only becomes clickable once the tab has loaded, so opening it earlier could
		// tap a dead row.
		assertTrue(AppStart.waitFor(() -> main.findViewById(R.id.ll_setting_changedep).isClickable()));
		Activity units = open(R.string.Setting_Change_Account);
		final ListView list = ((RefreshListLayout) units.findViewById(R.id.rl_setting_changedep)).getListView();
		// The unit list loads asynchronously; tapping waits until the other unit's name is among
		// its rows.
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(list).toString().contains("瑞德协同华东分公司")));
		AppStart.tap(units, "瑞德协同华东分公司");
		// Success is judged by the member the application now holds, whose organisation id changes
		// to 2.
		assertTrue(AppStart.waitFor(() -> app.getCurrMember().getAccount().getOrgID() == 2));
	}

	@Test
	public void logOutClearsTheMemberAndUnwindsToTheStart() throws Exception {
		// Logging out needs the confirmation dialog; afterwards main finishes with result code -7
		// and the application holds no member.
		AppStart.tap(main, "注销");
		AppStart.confirm();
		assertTrue(main.isFinishing());
		assertEquals(-7, Shadows.shadowOf(main).getResultCode());
		assertNull(app.getCurrMember());
	}

	// J28, after J26's photo picker was left with 返回: turning the gesture lock on still asks for the password, then a pattern
	@Test
	public void turningTheGestureOnAsksForTheLoginPasswordThenForAPattern() throws Exception {
		// The photo picker is opened and left with 返回 first, so the gesture switch is tested after
		// a returned, empty result.
		AppStart.tap(main.findViewById(R.id.ll_setting_top).findViewById(R.id.iv_flowlist_hander));
		AppStart.tap(Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), "本地图片");
		Activity picker = AppStart.follow(main);
		AppStart.tap(picker, "返回");
		AppStart.returnResult(main, picker);
		AppStart.tap(main.findViewById(R.id.tb_setting_gesture));
		// The password prompt is read by position: child 2 is the password field and child 1 of
		// child 3 is the confirming button.
		ViewGroup prompt = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((EditText) prompt.getChildAt(2)).setText("654321");
		AppStart.tap(((ViewGroup) prompt.getChildAt(3)).getChildAt(1));
		// A wrong password starts nothing; only the login password 123456 leads to the pattern
		// screen.
		assertEquals(null, Shadows.shadowOf(main).peekNextStartedActivity());
		((EditText) prompt.getChildAt(2)).setText("123456");
		AppStart.tap(((ViewGroup) prompt.getChildAt(3)).getChildAt(1));
		assertEquals(CreateGesturePasswordActivity.class.getName(),
				Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The gesture flag is kept per user, under the user id followed by the suffix.
		assertTrue(main.getSharedPreferences("settingShared", Context.MODE_PRIVATE)
				.getBoolean(app.getUserID() + SettingFragment.C_sSetting_Shared_IsGestureSuffix, false));
	}

	@Test
	public void callerIdIsTurnedOffAndOnWithItsSwitch() throws Exception {
		ToggleButton intercept = (ToggleButton) main.findViewById(R.id.tb_setting_intercept);
		assertTrue(intercept.isShown());
		assertTrue(intercept.isChecked());
		SharedPreferences shared = main.getSharedPreferences(SettingFragment.C_sSetting_Shared, Context.MODE_PRIVATE);
		// The intercept flag is kept per organisation, so its key ends with the member's
		// organisation id.
		String key = SettingFragment.C_sSetting_Shared_IsIntercept + app.getCurrMember().getOrgID();
		AppStart.tap(intercept);
		assertFalse(shared.getBoolean(key, true));
		assertEquals(TelInterceptService.class.getName(),
				Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Cleared so the service started by turning the switch back on is the next one reported.
		Shadows.shadowOf(app).clearStartedServices();
		AppStart.tap(intercept);
		assertTrue(shared.getBoolean(key, false));
		assertEquals(TelInterceptService.class.getName(),
				Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void clearingTheCacheDeletesTheAppsFiles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The file is made in the temporary folder the cleaning empties, 2048 bytes long.
		File cached = new File(FilePathUtils.getTempFolder(), "附件缓存.jpg");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[2048]);
		out.close();
		AppStart.tap(main, "清除缓存");
		AppStart.confirm();
		assertFalse(cached.exists());
		// 2048 bytes are reported as 2048 / 1024 = 2, so the notice ends with "2KB".
		assertTrue(AppStart.notices().toString(), AppStart.notices().contains(main.getString(R.string.Setting_Clean_Finished) + "2KB"));
	}

	// J26: the camera's photo, cropped and uploaded, becomes my picture on the Mine tab (as the start draws it)
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoFromTheCameraBecomesMyPicture() throws Exception {
		// Native graphics mode lets the crop screen decode the real JPEG written below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppStart.tap(main.findViewById(R.id.ll_setting_top).findViewById(R.id.iv_flowlist_hander));
		AppStart.tap(Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), "拍照");
		Intent camera = Shadows.shadowOf(main).getNextStartedActivity();
		// The camera is not run; the test writes a 400 by 300 JPEG to the path the app asked the
		// camera to fill, then reports RESULT_OK.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		Shadows.shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		final Activity crop = AppStart.follow(main);
		// Once the photo is loaded, OK starts the upload (a wait dialog shows)
		assertTrue(AppStart.waitFor(() -> {
			Dialog wait = ShadowDialog.getLatestDialog();
			// OK is tapped again on each poll until the wait dialog shows or the crop screen
			// finishes, since a tap before the photo has loaded does nothing.
			if (wait != null && wait.isShowing() || crop.isFinishing()) {
				return true;
			}
			AppStart.tap(crop.findViewById(R.id.btn_ok));
			return false;
		}));
		assertTrue(AppStart.waitFor(crop::isFinishing));
		AppStart.returnResult(main, crop);
		assertTrue(AppStart.notices().contains("头像修改成功"));
		Map<?, ?> icon = (Map<?, ?>) AppStart.server().store().find("members", "id", 1001).get("icon");
		// The uploaded picture must be stored as a non-empty file under the icon path saved on the
		// member record.
		assertTrue(AppStart.server().store().file(String.valueOf(icon.get("iconPath"))).length > 0);
		// The application's login result holds the same icon path as the server, so the Mine tab
		// draws the new picture.
		assertEquals(icon.get("iconPath"), app.getLoginResult().getCurrentUser().getIcon().getIconPath());
	}
}
