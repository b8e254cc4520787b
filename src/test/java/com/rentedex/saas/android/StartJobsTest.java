package com.rentedex.saas.android;

import android.app.Activity;
import android.widget.ListView;

import com.rentedex.m1.base.connection.HttpRequestExecutor;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.biz.setting.SettingBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.edoc.EdocShowActivity;
import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.gesture.activity.CreateGesturePasswordActivity;
import com.rentedex.saas.android.model.gesture.activity.UnlockGesturePasswordActivity;
import com.rentedex.saas.android.model.gesture.view.LockPatternView;
import com.rentedex.saas.android.model.login.LoadActivity;
import com.rentedex.saas.android.model.login.LoginMainActivity;
import com.rentedex.saas.android.model.login.ServieceSettingActivity;
import com.rentedex.saas.android.model.login.WebViewActivity;
import com.rentedex.saas.android.model.login.vpn.VPNSettingsActivity;
import com.rentedex.saas.android.model.main.MainActivity2;
import com.rentedex.saas.android.model.notification.ShowNotificationActivity;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;
import com.rentedex.saas.android.model.notification.service.NotificationService;
import com.rentedex.saas.android.provider_local.setting.entity.MConnectionInfo;
import com.rentedex.stubs.server.Store;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The jobs of the start, login, gesture and main screens, each from the launcher against the
 * server stand-in (seed member zhangwei / 123456).
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * The seed member used by most tests; PASSWORD also resets lina's password after the
	 * forgotten-password test.
	 */
	private static final String	USER		= "zhangwei";
	private static final String	PASSWORD	= "123456";

	@Test
	public void startShowsTheLoginScreen() throws Exception {
		// launch gives the LoadActivity, and follow gives the screen it started, which with no
		// session is the login screen.
		Activity login = AppStart.follow(AppStart.launch());
		assertTrue(login instanceof LoginMainActivity);
		assertTrue(AppStart.texts(login).contains("登录"));
	}

	@Test
	public void loginWithNameAndPasswordOpensTheMainScreenWithItsTabs() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		assertTrue(main instanceof MainActivity2);
		assertTrue(AppStart.texts(main).contains("我的"));
		// A logged-in member is set on the application, not only shown on screen.
		assertNotNull(((App) main.getApplication()).getCurrMember());
	}

	@Test
	public void aWrongPasswordIsAnsweredAndTheLoginScreenStays() throws Exception {
		LoadActivity load = AppStart.launch();
		final Activity login = AppStart.follow(load);
		AppStart.typeLogin(login, USER, "wrong");
		assertTrue(AppStart.waitFor(() -> AppStart.dialogTexts().contains("用户名或密码错误")));
		assertFalse(login.isFinishing());
	}

	@Test
	public void anUnboundPhoneAsksTheAdministratorToBindIt() throws Exception {
		// chenjing logs in only from a bound phone (seed: bindDevice, boundDevices): -3010.
		Activity login = AppStart.follow(AppStart.launch());
		AppStart.typeLogin(login, "chenjing", PASSWORD);
		assertTrue(AppStart.waitFor(() -> AppStart.dialogTexts().contains("本机尚未绑定")));
		// The dialog's confirm button sends the bind request, and a second dialog answers it.
		AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_waitdialog_sure));
		assertTrue(AppStart.waitFor(() -> AppStart.dialogTexts().contains("绑定申请")));
		assertNotNull(AppStart.server().store().find("bindApplies", "loginName", "chenjing"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldsSendNothing() throws Exception {
		Activity login = AppStart.follow(AppStart.launch());
		AppStart.typeLogin(login, USER, "");
		// settle lets pending work run, so a request, had one been sent, would have shown its
		// dialog before the checks.
		AppStart.settle();
		assertFalse(login.isFinishing());
		assertEquals("", AppStart.dialogTexts());
	}

	/**
	 * Opens the login screen's page (the button showing that word), gets it and posts the form as its browser would, and
	 * hands the page's link back into the app to the WebView; returns the account then logged in.
	 */
	private static String webPageLogsIn(String button, String form) throws Exception {
		Activity login = AppStart.follow(AppStart.launch());
		AppStart.tap(login, button);
		Activity web = AppStart.follow(login);
		assertTrue(web instanceof WebViewActivity);
		WebView view = (WebView) web.findViewById(R.id.web_login);
		// The page the WebView was told to load is fetched directly; the first connection only
		// checks it answers 200.
		URL url = new URL(Shadows.shadowOf(view).getLastLoadedUrl());
		assertEquals(200, ((HttpURLConnection) url.openConnection()).getResponseCode());
		HttpURLConnection post = (HttpURLConnection) url.openConnection();
		// Setting output on the connection makes it send the form as a POST body, encoded as
		// UTF-8.
		post.setDoOutput(true);
		post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		String page = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The reply page carries a link in the app's own scheme; the first such href is taken.
		Matcher back = Pattern.compile("href=\"(saassycmpandroidphone:[^\"]+)\"").matcher(page);
		assertTrue(page, back.find());
		// The link is HTML-escaped in the page, so "&amp;" is turned back into "&" before the
		// WebView client sees it, as in "a=1&amp;b=2" becoming "a=1&b=2".
		Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back.group(1).replace("&amp;", "&"));
		assertTrue(web.isFinishing());
		final Activity load = AppStart.follow(web);
		// the main screen opens (a first login also asks for a gesture)
		assertTrue(AppStart.waitFor(() -> {
			// getNextStartedActivity takes each started intent off the queue, so a gesture screen
			// started first is passed over until the main screen's intent comes.
			Intent next = Shadows.shadowOf(load).getNextStartedActivity();
			return next != null && MainActivity2.class.getName().equals(next.getComponent().getClassName());
		}));
		// Returns the organisation name of the member now logged in, which the callers compare
		// with the account's name.
		return ((App) load.getApplication()).getCurrMember().getOrgName();
	}

	@Test
	public void theTrialPageOpensAnAccountThatIsLoggedIn() throws Exception {
		Store store = AppStart.server().store();
		try {
			assertEquals("赵试用", webPageLogsIn("申请试用",
					"name=" + URLEncoder.encode("赵试用", "UTF-8") + "&mobile=13900009999&password=trial1"));
			assertEquals("trial1", store.find("members", "loginName", "13900009999").get("password"));
		} finally {
			// The added member is removed while holding the store's lock, so later tests see the
			// seeded members only.
			synchronized (store) {
				store.table("members").removeIf(m -> "13900009999".equals(m.get("loginName")));
			}
		}
	}

	@Test
	public void theForgottenPasswordPageSetsANewPasswordThatLogsIn() throws Exception {
		// The live row from the store, so the password the page sets shows in it directly.
		Map<String, Object> lina = AppStart.server().store().find("members", "loginName", "lina");
		try {
			assertEquals("李娜", webPageLogsIn("忘记密码", "loginName=lina&mobile=13800001002&password=654321"));
			assertEquals("654321", lina.get("password"));
		} finally {
			// Puts PASSWORD back, so later tests can log in as lina again.
			lina.put("password", PASSWORD);
		}
	}

	@Test
	public void vpnSettingsOpenFromTheLoginScreen() throws Exception {
		Activity login = AppStart.follow(AppStart.launch());
		AppStart.tap(login, "VPN设置");
		Activity vpn = AppStart.follow(login);
		assertTrue(vpn instanceof VPNSettingsActivity);
	}

	@Test
	public void firstLoginAsksForAGestureThatTheNextStartUnlocksWith() throws Exception {
		final LoadActivity load = AppStart.launch();
		final Activity login = AppStart.follow(load);
		AppStart.typeLogin(login, USER, PASSWORD);
		// The login screen finishes once the server accepts the member, and its result is then
		// handed to the LoadActivity.
		assertTrue(AppStart.waitFor(() -> login.isFinishing()));
		AppStart.returnResult(load, login);
		// The LoadActivity starts its next screens only after handling that result, so the test
		// waits for one to be queued.
		assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(load).peekNextStartedActivity() != null));
		// A member's first login opens the gesture screen over the main screen.
		Activity gesture = AppStart.follow(load);
		assertTrue(gesture instanceof CreateGesturePasswordActivity);
		// The gesture screen and the main screen are both queued, gesture first.
		assertTrue(AppStart.follow(load) instanceof MainActivity2);
		App app = (App) gesture.getApplication();
		// No pattern exists before drawing, so the one saved below comes from this screen.
		assertFalse(app.getLockPatternUtils().savedPatternExists());
		LockPatternView view = (LockPatternView) gesture.findViewById(R.id.gesturepwd_create_lockview);
		AppStart.draw(gesture, view, 0, 1, 2, 5, 8);
		// The same five cells are drawn twice, to set the pattern and then to confirm it; only
		// then does the screen finish and a pattern exist.
		AppStart.draw(gesture, view, 0, 1, 2, 5, 8);
		assertTrue(gesture.isFinishing());
		assertTrue(app.getLockPatternUtils().savedPatternExists());

		// The next start has the session: it unlocks with the gesture before the main screen.
		LoadActivity again = AppStart.launch();
		assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(again).peekNextStartedActivity() != null));
		Activity unlock = AppStart.follow(again);
		assertTrue(unlock instanceof UnlockGesturePasswordActivity);
		// The same cells in reverse order, 8, 5, 2, 1, 0, are a different pattern, so the screen
		// stays open.
		AppStart.draw(unlock, (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview), 8, 5, 2, 1, 0);
		assertFalse(unlock.isFinishing());
		AppStart.draw(unlock, (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview), 0, 1, 2, 5, 8);
		// The pattern drawn at creation unlocks and finishes the screen.
		assertTrue(unlock.isFinishing());
		AppStart.returnResult(again, unlock);
		assertTrue(AppStart.follow(again) instanceof MainActivity2);
	}

	// J22: the poll stores a document message (action 200); tapping it opens the document
	@Test
	public void theMessageIconOpensTheMessagesThePollStored() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		// A new message for the member on the server (its own row: another test may have taken the seed's).
		Store store = AppStart.server().store();
		// A copy of seed message 8003, so the seed row is left unchanged.
		Map<String, Object> message = new LinkedHashMap<String, Object>(store.find("messages", "id", 8003));
		// A fresh id from the store serves as both id and messageID, and is appended to the
		// content so the tap below finds this message only.
		long id = store.nextId();
		message.put("id", id);
		message.put("messageID", id);
		message.put("messageContent", "请办理签报" + id);
		// The copy drops the seed's delivered field.
		message.remove("delivered");
		store.table("messages").add(message);
		// Creating the service and sending it one start command runs the poll; it is destroyed in
		// finally so it does not run on.
		ServiceController<NotificationService> poll = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		try {
			assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(main.getApplication()).getBroadcastIntents().stream().anyMatch(
							i -> i.getIntExtra(NotifacationBroadReciever.C_iNotifacationBroad_Type, 0) == 2)));
		} finally {
			poll.destroy();
		}
		AppStart.tap(main.findViewById(R.id.iv_menu_message));
		Activity messages = AppStart.follow(main);
		assertTrue(messages instanceof ShowNotificationActivity);
		ListView list = ((RefreshListLayout) messages.findViewById(R.id.lv_notification_list)).getListView();
		// The row is found by the unique content set above.
		AppStart.tap(list, "请办理签报" + id);
		final Activity document = AppStart.follow(messages);
		assertTrue(document instanceof EdocShowActivity);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(document).contains("关于2027年度预算编制工作的通知")));
	}

	@Test
	public void anotherAppsNameAndPasswordLogInWithoutTheLoginScreen() throws Exception {
		AppStart.app();
		// The name and password arrive as extras under LoadActivity's own keys instead of being
		// typed.
		Intent intent = new Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(), LoadActivity.class.getName())
				.putExtra(LoadActivity.C_sLoadActivity_IntentKey_Username, USER).putExtra(LoadActivity.C_sLoadActivity_IntentKey_Password, PASSWORD);
		LoadActivity load = AppStart.start(LoadActivity.class, intent);
		assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(load).peekNextStartedActivity() != null));
		// No login screen is opened: the LoadActivity goes straight to the gesture screen, then
		// the main screen.
		assertTrue(AppStart.follow(load) instanceof CreateGesturePasswordActivity);
		assertTrue(AppStart.follow(load) instanceof MainActivity2);
		// The member logged in is the one whose name came in the extras.
		assertEquals(USER, ((App) load.getApplication()).getCurrMember().getLoginName());
	}

	@Test
	public void anotherUserFromTheUnlockScreenGetsAnEmptyLoginScreen() throws Exception {
		App app = (App) AppStart.loginToMain(USER, PASSWORD).getApplication();
		LoadActivity again = AppStart.launch();
		// The session from the login makes this start go to the unlock screen.
		assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(again).peekNextStartedActivity() != null));
		Activity unlock = AppStart.follow(again);
		assertTrue(unlock instanceof UnlockGesturePasswordActivity);
		AppStart.tap(unlock, "切换账号登录");
		assertTrue(unlock.isFinishing());
		// Switching accounts clears the current member as well as closing the unlock screen.
		assertNull(app.getCurrMember());
		// Two steps lead from the unlock screen to the login screen, whose name field is empty
		// rather than filled with the last member.
		Activity login = AppStart.follow(AppStart.follow(unlock));
		assertTrue(login instanceof LoginMainActivity);
		assertEquals("", ((EditText) login.findViewById(R.id.et_login_loginName)).getText().toString());
	}

	// J10: when the server no longer knows the session (closed there, as a timeout does), the next
	// call tells the member so and the screens unwind to the login
	@Test
	public void aSessionTheServerDroppedSendsTheMemberBackToLogin() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		App app = (App) main.getApplication();
		List<NameValuePair> logout = new ArrayList<NameValuePair>();
		logout.add(new BasicNameValuePair("managerName", "mLoginManager"));
		logout.add(new BasicNameValuePair("managerMethod", "transLogout"));
		// The logout is sent directly through the application's own session handler, so the server
		// drops the session while the app still holds it.
		new HttpRequestExecutor(app.getBizUrl(), app.getHttpSessionHandler()).execute(logout, new StringHttpResponseHandler());
		// Switching tabs makes the app's next call to the server, which finds the session gone.
		AppStart.tab(main, 10003);
		assertTrue(AppStart.waitFor(() -> AppStart.dialogTexts().contains("会话已失效，请重新登录")));
		// The dialog's negative button is the one that leads back to the login.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppStart.settle();
		assertTrue(main.isFinishing());
		// The result code tells the screens beneath to close back to the LoadActivity.
		assertEquals(BaseActivity.C_iBaseActivity_ColseActivity_Code_LoadActivity, Shadows.shadowOf(main).getResultCode());
	}

	// The server address setting (SettingBiz, as the address screen calls it): a server that takes
	// only the normal mode refuses the safe one, and its id and the changed-server mark are not kept
	@Test
	public void aServerThatRefusesTheChosenModeIsNotKept() throws Exception {
		// The live profile row, copied first so finally can put every seeded value back.
		Map<String, Object> profile = AppStart.server().store().table("profile").get(0);
		Map<String, Object> seeded = new LinkedHashMap<String, Object>(profile);
		profile.put("connectType", 1);
		// The profile now takes only connect type 1 and reports a different server id, so a kept
		// id would read "another-server".
		profile.put("serverIdentifier", "another-server");
		try {
			BaseActivity setting = AppStart.start(ServieceSettingActivity.class, new Intent(AppStart.app(), ServieceSettingActivity.class));
			MConnectionInfo info = new MConnectionInfo();
			// The safe mode is asked for, which this profile refuses.
			info.setConnectType(MConnectionInfo.C_iConnectionType_Safa);
			info.setUrl(System.getProperty("rentedex.server.ip"));
			info.setPort(System.getProperty("rentedex.server.port"));
			try {
				new SettingBiz().setConnectionInfo(info, setting);
				fail("the server's mode was taken");
			} catch (M1Exception e) {
				// The refusal surfaces as an M1Exception with error code 10001.
				assertEquals(10001, e.getErrorCode());
			}
			// Neither the new server id nor the changed-server mark is written to preferences.
			assertFalse("another-server".equals(setting.getSharedPreferences("ServerId", Context.MODE_PRIVATE).getString("server_id", "")));
			assertFalse(setting.getSharedPreferences("ChangeServer", Context.MODE_PRIVATE).getBoolean("changeDb", false));
		} finally {
			profile.putAll(seeded);
		}
	}
}
