package com.rentedex.saas.android;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.gesture.activity.CreateGesturePasswordActivity;
import com.rentedex.saas.android.model.gesture.activity.UnlockGesturePasswordActivity;
import com.rentedex.saas.android.model.gesture.view.LockPatternView;
import com.rentedex.saas.android.model.login.LoadActivity;
import com.rentedex.saas.android.model.login.LoginMainActivity;
import com.rentedex.saas.android.model.login.WebViewActivity;
import com.rentedex.saas.android.model.login.vpn.VPNSettingsActivity;
import com.rentedex.saas.android.model.main.MainActivity2;
import com.rentedex.saas.android.model.notification.ShowNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of the start, login, gesture and main screens, each from the launcher against the
 * server stand-in (seed member zhangwei / 123456).
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	private static final String	USER		= "zhangwei";
	private static final String	PASSWORD	= "123456";

	/** Draws a pattern (cell indexes row * 3 + column) on a lock view laid out at 480 x 800. */
	static void draw(Activity screen, LockPatternView view, int... cells) {
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		float cw = view.getWidth() / 3f;
		float ch = view.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			float x = (cells[i] % 3) * cw + cw / 2;
			float y = (cells[i] / 3) * ch + ch / 2;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
			if (i == cells.length - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		AppStart.settle();
	}

	@Test
	public void startShowsTheLoginScreen() throws Exception {
		Activity login = AppStart.follow(AppStart.launch());
		assertTrue(login instanceof LoginMainActivity);
		assertTrue(AppStart.texts(login).contains("登录"));
	}

	@Test
	public void loginWithNameAndPasswordOpensTheMainScreenWithItsTabs() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		assertTrue(main instanceof MainActivity2);
		assertTrue(AppStart.texts(main).contains("我的"));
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
	public void emptyFieldsSendNothing() throws Exception {
		Activity login = AppStart.follow(AppStart.launch());
		AppStart.typeLogin(login, USER, "");
		AppStart.settle();
		assertFalse(login.isFinishing());
		assertEquals("", AppStart.dialogTexts());
	}

	@Test
	public void applyAndForgottenPasswordOpenTheirPages() throws Exception {
		Activity login = AppStart.follow(AppStart.launch());
		login.findViewById(R.id.btn_login_setting).performClick();
		assertEquals(WebViewActivity.class.getName(),
				Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.btn_login_forgetpwd).performClick();
		assertEquals(WebViewActivity.class.getName(),
				Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void vpnSettingsOpenFromTheLoginScreen() throws Exception {
		Activity login = AppStart.follow(AppStart.launch());
		login.findViewById(R.id.tv_login_vpn_settings).performClick();
		Activity vpn = AppStart.follow(login);
		assertTrue(vpn instanceof VPNSettingsActivity);
	}

	@Test
	public void firstLoginAsksForAGestureThatTheNextStartUnlocksWith() throws Exception {
		final LoadActivity load = AppStart.launch();
		final Activity login = AppStart.follow(load);
		AppStart.typeLogin(login, USER, PASSWORD);
		assertTrue(AppStart.waitFor(() -> login.isFinishing()));
		AppStart.returnResult(load, login);
		assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(load).peekNextStartedActivity() != null));
		Activity main = AppStart.follow(load);
		assertTrue(main instanceof MainActivity2);
		// After the main screen, a member's first login opens the gesture screen.
		Activity gesture = AppStart.follow(load);
		assertTrue(gesture instanceof CreateGesturePasswordActivity);
		App app = (App) main.getApplication();
		assertFalse(app.getLockPatternUtils().savedPatternExists());
		LockPatternView view = (LockPatternView) gesture.findViewById(R.id.gesturepwd_create_lockview);
		draw(gesture, view, 0, 1, 2, 5, 8);
		draw(gesture, view, 0, 1, 2, 5, 8);
		assertTrue(gesture.isFinishing());
		assertTrue(app.getLockPatternUtils().savedPatternExists());

		// The next start has the session: it unlocks with the gesture before the main screen.
		LoadActivity again = AppStart.launch();
		assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(again).peekNextStartedActivity() != null));
		Activity unlock = AppStart.follow(again);
		assertTrue(unlock instanceof UnlockGesturePasswordActivity);
		draw(unlock, (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview), 8, 5, 2, 1, 0);
		assertFalse(unlock.isFinishing());
		draw(unlock, (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview), 0, 1, 2, 5, 8);
		assertTrue(unlock.isFinishing());
		AppStart.returnResult(again, unlock);
		assertTrue(AppStart.follow(again) instanceof MainActivity2);
	}

	@Test
	public void theMessageIconOpensTheMessagesThePollStored() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		org.robolectric.Robolectric.buildService(
				com.rentedex.saas.android.model.notification.service.NotificationService.class).create().startCommand(0, 1);
		Thread.sleep(3000);
		main.findViewById(R.id.iv_menu_message).performClick();
		Activity messages = AppStart.follow(main);
		assertTrue(messages instanceof ShowNotificationActivity);
		assertTrue(AppStart.texts(messages).size() > 0);
	}
}
