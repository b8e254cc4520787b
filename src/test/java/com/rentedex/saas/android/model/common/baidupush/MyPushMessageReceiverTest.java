/*
 * Checks the push path in two tests. The first stores a server id in the ServerId preferences and
 * starts the push service, draining the main looper after each step so queued callbacks run. It
 * then delivers one message tagged with another server and one tagged with the stored id, and only
 * the second may raise Notifier.messageCount. The second test logs in, reaches the main screen and
 * polls the stub server until a pushTokens row for the member holds the app's channelId.
 */
package com.rentedex.saas.android.model.common.baidupush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.common.androidpn.client.Notifier;
import com.rentedex.saas.android.model.common.menu.MenuJobsTest;
import com.rentedex.saas.android.model.main.MainActivity2;
import com.rentedex.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * 推送：绑定后记下 userId；只有本服务器（identifer 与 ServerId.server_id 相同）的透传消息才交给通知。
 */
@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {

	@Test
	public void bindsThenNotifiesOnlyMessagesOfThisServer() {
		Context context = RuntimeEnvironment.getApplication();
		// commit writes the id synchronously before the service starts, so the receiver already
		// sees s1 when the messages arrive.
		context.getSharedPreferences("ServerId", 0).edit().putString("server_id", "s1").commit();

		PushManager.startWork(context, 0, Utils.getMetaValue(context, "api_key"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Utils.hasBind(context));
		assertFalse(M1ApplicationContext.userId == null || M1ApplicationContext.userId.isEmpty());

		// The static count is read here and compared against later, so counts left from earlier
		// work in the same process do not matter.
		int before = Notifier.messageCount;
		PushManager.deliverMessage(context, "{\"title\":\"协同\",\"description\":\"新协同\"}",
				"{\"identifer\":\"other\",\"mtype\":\"1\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, Notifier.messageCount);

		PushManager.deliverMessage(context, "{\"title\":\"协同\",\"description\":\"新协同\"}",
				"{\"identifer\":\"s1\",\"mtype\":\"1\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, Notifier.messageCount);

		// Stopping the service must also clear the bound state that hasBind reports.
		PushManager.stopWork(context);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Utils.hasBind(context));
	}

	// F6: the main screen binds the push service and registers the device's channel at the office server
	@Test
	public void theMainScreenRegistersThePushChannelAtTheServer() throws Exception {
		final Activity main = MenuJobsTest.reach(AppStart.loginToMain("zhangwei", "123456"), MainActivity2.class);
		final long me = ((M1ApplicationContext) main.getApplication()).getCurrMember().getOrgID();
		final Store store = AppStart.server().store();
		assertTrue(AppStart.waitFor(() -> {
			Map<String, Object> token = store.find("pushTokens", "memberId", me);
			return token != null && M1ApplicationContext.channelId.equals(token.get("token"));
		}));
		assertEquals("android", store.find("pushTokens", "memberId", me).get("protocolType"));
	}
}
