/*
 * Tests the chat jobs end to end under Robolectric against a stub XMPP server: the business login
 * stores the chat JID in the "mobile" preferences, the test finds the UCNotificationService intent
 * the login started, builds that service itself, and waits until the app's XMPP manager is
 * authenticated. Colleagues are separate Smack connections to the same server that send and
 * collect messages. The static service and main fields hold the state of the last loginWithChat
 * and are shared with other test classes, so closeChat must run after every test that logs in.
 * Tests cover unread counts, offline delivery, sending text, sharing to WeChat and the offline
 * push switch.
 */
package com.rentedex.saas.android.model.uc.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.setting.SettingActivity;
import com.rentedex.saas.android.model.uc.bean.ChatMessage;
import com.rentedex.saas.android.model.uc.bean.UcMessage;
import com.rentedex.saas.android.model.uc.ui.UCChatActivity;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;
import com.rentedex.saas.android.wxapi.M1ShareActivity;
import com.rentedex.stubs.xmpp.XmppServer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The chat jobs as the program joins them: the business login fetches the chat login info
 * (mUcManager), starts the background service, whose manager logs in to the chat server; a
 * colleague's message then reaches the member.
 */
@RunWith(RobolectricTestRunner.class)
public class UCChatJobsTest {
    /**
     * Callers invoke this before any colleague connects; colleague reads the server's port from
     * it.
     */
    static XmppServer chatServer() throws Exception {
        return AppStart.chat();
    }

    /** A colleague's own chat client (the same Smack as the app's). */
    public static XMPPConnection colleague(String user, String password) throws Exception {
        // The service name localhost makes the JIDs user@localhost, the form the tests address
        // messages to.
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", chatServer().port(), "localhost");
        // TLS, SASL and the roster load are switched off, so Smack logs in with non-SASL
        // authentication and no roster request.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSASLAuthenticationEnabled(false);
        config.setRosterLoadedAtLogin(false);
        XMPPConnection c = new XMPPConnection(config);
        c.connect();
        c.login(user, password, "mobile");
        return c;
    }

    /**
     * Waits like AppStart.waitFor, with the main looper's clock moving on as the time passes, so
     * the screens' delayed requests run.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // 150 rounds of 100 ms allow up to about 15 s: each round first advances the main looper
        // by 100 ms so delayed posts up to that time run, checks the condition, then sleeps 100 ms
        // of wall time for background threads.
        for (int i = 0; i < 150; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * Holds the controller of the service built by the last loginWithChat; null when none is
     * running.
     */
    private static ServiceController<UCNotificationService> service;

    /** Ends the chat service of the last loginWithChat (its connection logs out), as the system does. */
    public static void closeChat() {
        // Resetting to null makes a second call do nothing, so both this class's and other
        // classes' teardowns can call it.
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    @After
    public void tearDown() {
        closeChat();
    }

    /** The main screen of the last loginWithChat. */
    public static Activity main;

    /** Business login of zhangwei, then the chat service the login starts, until the chat login. */
    public static App loginWithChat() throws Exception {
        // The chat server is reached first so it exists before the login's service connects to it.
        chatServer();
        main = AppStart.loginToMain("zhangwei", "123456");
        final App app = (App) RuntimeEnvironment.getApplication();
        // A non-empty UC_JID in the "mobile" preferences shows the business login has fetched and
        // stored the chat login info.
        assertTrue("chat login info stored", AppStart.waitFor(
                () -> !app.getSharedPreferences("mobile", Context.MODE_PRIVATE).getString(UCConstants.UC_JID, "").isEmpty()));
        Intent started = null;
        // Drains every started-service intent and keeps the last one naming UCNotificationService;
        // draining also empties the queue for later checks.
        for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null;) {
            if (UCNotificationService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertTrue("chat service started", started != null);
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and created here; its manager then logs in, which the next wait
        // checks.
        service = Robolectric.buildService(UCNotificationService.class, started).create();
        assertTrue("chat login", AppStart.waitFor(
                () -> app.getUcXmppManager() != null && app.getUcXmppManager().isAuthenticated()));
        return app;
    }

    /** 全部应用 → 即时通讯 on the main screen of the last loginWithChat: the recent conversations. */
    public static Activity openColleagues() throws Exception {
        return AppStart.openApp(main, "即时通讯");
    }

    public static UcMessage text(String to, String body) {
        // Defaults the sender's display name to 李娜.
        return text(to, "李娜", body);
    }

    /** A text message of a colleague named name to zhangwei (张伟). */
    public static UcMessage text(String to, String name, String body) {
        UcMessage m = new UcMessage();
        m.setTo(to);
        m.setType(Message.Type.chat);
        m.setBody(body);
        m.setName(name);
        m.setToname("张伟");
        return m;
    }

    @Test
    public void aColleaguesMessageReachesTheMemberAsUnread() throws Exception {
        final App app = loginWithChat();
        XMPPConnection lina = colleague("lina", "uc-lina");
        // The unread count is read before sending, so the check is relative and holds whatever
        // earlier counts remain stored.
        int before = UCJumpUtils.getInstance().getUnreadCountFromSP(app);
        lina.sendPacket(text("zhangwei@localhost", "下午三点开会"));
        assertTrue(AppStart.waitFor(() -> UCJumpUtils.getInstance().getUnreadCountFromSP(app) == before + 1));
        // The last message is keyed by the sender's bare JID, without the mobile resource.
        ChatMessage last = app.lastMessageMap.get("lina@localhost");
        assertEquals("下午三点开会", last.getBody());
        assertEquals("李娜", last.getName());
        assertTrue(UCJumpUtils.getInstance().getUnReadCountJidList(app).contains("lina@localhost"));
        // opening her conversation reads it
        Activity module = openColleagues();
        final AdapterView<?> recent = (AdapterView<?>) module.findViewById(R.id.lv_all_user);
        assertTrue(waitFor(() -> AppStart.rowTexts(recent).toString().contains("下午三点开会")));
        AppStart.tapRow(recent, "下午三点开会");
        assertTrue(AppStart.follow(module) instanceof UCChatActivity);
        // Opening the conversation by tapping its row removes lina's JID from the unread list.
        assertFalse(UCJumpUtils.getInstance().getUnReadCountJidList(app).contains("lina@localhost"));
        lina.disconnect();
    }

    @Test
    public void aMessageSentWhileTheMemberIsAwayArrivesAtLogin() throws Exception {
        // lina sends and disconnects before zhangwei logs in, so the message can only arrive if
        // the server holds it and delivers it at login.
        chatServer();
        XMPPConnection lina = colleague("lina", "uc-lina");
        lina.sendPacket(text("zhangwei@localhost", "合同已发邮箱"));
        lina.disconnect();
        final App app = loginWithChat();
        assertTrue(AppStart.waitFor(() -> app.lastMessageMap.get("lina@localhost") != null
                && "合同已发邮箱".equals(app.lastMessageMap.get("lina@localhost").getBody())));
    }

    // U2: a conversation of the recent list opens with its history; a typed text reaches the colleague
    @Test
    public void aConversationOpensWithItsHistoryAndATypedTextReachesTheColleague() throws Exception {
        final App app = loginWithChat();
        XMPPConnection lina = colleague("lina", "uc-lina");
        PacketCollector inbox = lina.createPacketCollector(new PacketTypeFilter(Message.class));
        lina.sendPacket(text("zhangwei@localhost", "报销单已提交"));
        Activity module = openColleagues();
        final AdapterView<?> recent = (AdapterView<?>) module.findViewById(R.id.lv_all_user);
        assertTrue(waitFor(() -> AppStart.rowTexts(recent).toString().contains("报销单已提交")));
        AppStart.tap(module, "报销单已提交");
        Activity chat = AppStart.follow(module);
        assertTrue(chat instanceof UCChatActivity);
        final AdapterView<?> history = (AdapterView<?>) chat.findViewById(R.id.chatting_history_lv);
        assertTrue(waitFor(() -> AppStart.rowTexts(history).toString().contains("报销单已提交")));

        ((EditText) chat.findViewById(R.id.text_editor)).setText("收到，今天审批");
        AppStart.tap(chat, "发送");
        // Waits up to 5 s for lina to receive the typed text; null means it never arrived.
        Message got = (Message) inbox.nextResult(5000);
        assertNotNull("text reached lina", got);
        assertEquals(Message.Type.chat, got.getType());
        assertEquals("收到，今天审批", got.getBody());
        assertTrue(waitFor(() -> AppStart.rowTexts(history).toString().contains("收到，今天审批")));
        lina.disconnect();
    }

    // W1: a long press on a colleague's text bubble shares it to WeChat Moments
    @Test
    public void aChatTextIsSharedToWeChatMoments() throws Exception {
        final App app = loginWithChat();
        XMPPConnection lina = colleague("lina", "uc-lina");
        lina.sendPacket(text("zhangwei@localhost", "年会节目报名截止周五"));
        Activity module = openColleagues();
        final AdapterView<?> recent = (AdapterView<?>) module.findViewById(R.id.lv_all_user);
        assertTrue(waitFor(() -> AppStart.rowTexts(recent).toString().contains("年会节目报名截止周五")));
        AppStart.tap(module, "年会节目报名截止周五");
        Activity chat = AppStart.follow(module);
        final AdapterView<?> history = (AdapterView<?>) chat.findViewById(R.id.chatting_history_lv);
        assertTrue(waitFor(() -> AppStart.rowTexts(history).toString().contains("年会节目报名截止周五")));
        // The long press goes to the text view of the row holding the message, found by its
        // position in the history.
        AppStart.rows(history).get(AppStart.position(history, "年会节目报名截止周五")).findViewById(R.id.chatting_content_itv).performLongClick();
        Activity share = AppStart.follow(chat);
        assertTrue(share instanceof M1ShareActivity);
        AppStart.tap(share.findViewById(R.id.ll_newsshare_wechat_circle));

        // The most recent request recorded by WXAPIFactory is the one the Moments share made.
        SendMessageToWX.Req sent = WXAPIFactory.sent().get(WXAPIFactory.sent().size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
        assertEquals("年会节目报名截止周五", ((WXTextObject) sent.message.mediaObject).text);
        lina.disconnect();
    }

    @Test
    public void offlinePushIsSwitchedOnInTheBackgroundAndOffInTheSettings() throws Exception {
        final App app = loginWithChat();
        final XmppServer chat = chatServer();
        // The process is reported as background before main is stopped, so the app sees itself
        // backgrounded and the server's push status for zhangwei becomes on/on.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        new Instrumentation().callActivityOnStop(main);
        assertTrue(AppStart.waitFor(() -> "on/on".equals(chat.pushStatus("zhangwei@localhost"))));

        // The process is set back to foreground before opening the settings, so the toggle below
        // is tested with the app in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        AppStart.tab(main, 10002);
        AppStart.tap(main, main.getString(R.string.Setting_Push_Message));
        Activity push = AppStart.follow(main);
        assertTrue(push instanceof SettingActivity);
        final ToggleButton receive = (ToggleButton) push.findViewById(R.id.tb_setting_pushmsg_receive);
        // The receive toggle must first show on, matching the server, before the tap switches push
        // off to off/off.
        assertTrue(AppStart.waitFor(receive::isChecked));
        AppStart.tap(receive);
        assertTrue(AppStart.waitFor(() -> "off/off".equals(chat.pushStatus("zhangwei@localhost"))));
    }

}
