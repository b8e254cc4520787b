/*
 * Drives a received contact card through the app: lina's own Smack connection sends a card message
 * to zhangwei, the test opens the recent conversations, her chat and the card screen, checks that
 * tapping the number starts a call intent, then forwards the card through the 更多 menu and reads it
 * from lina's inbox. Login, the chat service, the colleague's connection and the polling wait all
 * come from UCChatJobsTest, whose static state this class shares.
 */
package com.rentedex.saas.android.model.uc.card.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.AdapterView;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.uc.bean.VCardInfo;
import com.rentedex.saas.android.model.uc.bean.VCardMessage;
import com.rentedex.saas.android.model.uc.connection.UCChatJobsTest;
import com.rentedex.saas.android.model.uc.ui.UCChatActivity;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** U8: a received contact card acted on (a call to its number) and forwarded to a colleague's chat. */
@RunWith(RobolectricTestRunner.class)
public class UCCardJobsTest {

    /**
     * loginWithChat keeps its service controller in a static field of UCChatJobsTest, so this
     * class must end that service itself after each test, or the next login would find the old one
     * still running.
     */
    @After
    public void tearDown() {
        UCChatJobsTest.closeChat();
    }

    /**
     * Only the name and mobile number are set; the card screen is checked for the name and the
     * call for the number.
     */
    private static VCardInfo card(String name, String mobile) {
        VCardInfo card = new VCardInfo();
        card.setCardName(name);
        card.setMobilePhone(mobile);
        return card;
    }

    @Test
    public void aReceivedCardCallsItsNumberAndIsForwardedToAColleague() throws Exception {
        App app = UCChatJobsTest.loginWithChat();
        XMPPConnection lina = UCChatJobsTest.colleague("lina", "uc-lina");
        // The collector is created before anything is sent, because a Smack collector only gathers
        // packets that arrive after its creation; created later, it could miss the forwarded card.
        PacketCollector inbox = lina.createPacketCollector(new PacketTypeFilter(Message.class));

        // The card is addressed to zhangwei@localhost, the bare JID the chat service logs in as,
        // with both display names set so the recent list can show 李娜 as the sender.
        VCardMessage back = new VCardMessage();
        back.setInfo(card("赵主管", "13900002222"));
        back.setPacketID("chat");
        back.setTo("zhangwei@localhost");
        back.setName("李娜");
        back.setToName("张伟");
        lina.sendPacket(back);
        // The module is opened after the card is sent, and the wait below polls with the main
        // looper's clock moving until lina's row appears in the recent list.
        final Activity module = UCChatJobsTest.openColleagues();
        final AdapterView<?> recent = (AdapterView<?>) module.findViewById(R.id.lv_all_user);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.rowTexts(recent).toString().contains("李娜")));
        AppStart.tapRow(recent, "李娜");
        final UCChatActivity chat = (UCChatActivity) AppStart.follow(module);
        final AdapterView<?> history = (AdapterView<?>) chat.findViewById(R.id.chatting_history_lv);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.rowTexts(history).toString().contains("赵主管")));
        // The card row is found by the text 赵主管, and its more icon is tapped on the row view
        // actually shown at that position, not on an adapter copy.
        AppStart.tap(AppStart.shownRow(history, AppStart.position(history, "赵主管")).findViewById(R.id.iv_card_more));
        Activity cardScreen = AppStart.follow(chat);
        assertTrue(cardScreen instanceof UCCardActivity);
        assertTrue(AppStart.texts(cardScreen).contains("赵主管"));

        // Robolectric's package manager resolves only intents registered with it, so a dialer is
        // registered for this exact ACTION_CALL intent with the tel: number, letting a resolve of
        // the call in the card screen find an activity.
        Intent dial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:13900002222"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.phone";
        dialer.activityInfo.name = "com.android.phone.Dialer";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        AppStart.tap(cardScreen, "13900002222");
        // The next started activity is the intent the number tap produced; its action and data
        // must match the call registered above.
        Intent started = Shadows.shadowOf(cardScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:13900002222", started.getDataString());

        // 更多 → 发送名片: the colleague picked in the selector gets the card in her chat
        AppStart.tap(cardScreen, "更多");
        // Item index 2, the third entry of the latest alert dialog, is taken as 发送名片 here.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        final Activity selector = AppStart.follow(cardScreen);
        // The department row 研发部 is tapped to expand it, then the wait polls until a list showing
        // 李娜 exists before she is picked.
        AppStart.tapRow(AppStart.listShowing(selector.getWindow().getDecorView(), "研发部"), "研发部");
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.listShowing(selector.getWindow().getDecorView(), "李娜") != null));
        AppStart.tapRow(AppStart.listShowing(selector.getWindow().getDecorView(), "李娜"), "李娜");
        AppStart.confirm();
        // The selector starts the chat only after the confirmed send is processed, so the test
        // waits for a started activity before following it.
        assertTrue(UCChatJobsTest.waitFor(() -> Shadows.shadowOf(selector).peekNextStartedActivity() != null));
        assertTrue(AppStart.follow(selector) instanceof UCChatActivity);
        // Waits up to 10 s for a message in lina's collector; a null result means the card never
        // reached her connection.
        Packet forwarded = inbox.nextResult(10000);
        assertNotNull("card reached the colleague", forwarded);
        assertTrue(forwarded.toXML(), forwarded.toXML().contains("13900002222"));
        lina.disconnect();
    }
}
