/*
 * Drives the colleagues chat screen under Robolectric. Each test logs member zhangwei in through
 * UCChatJobsTest, opens XMPP connections for colleagues who message him, then checks the unread
 * JID list kept by UCJumpUtils, the recent-conversations rows and the device's reaction.
 */
package com.rentedex.saas.android.model.uc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.uc.connection.UCChatJobsTest;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** U1: the recent conversations of the colleagues module, with their unread marks; deleting one. */
@RunWith(RobolectricTestRunner.class)
public class UCRecentContactsJobsTest {

    /**
     * Runs after every test, including one whose assertion failed, so the chat set up by
     * loginWithChat is closed before the next test logs in again.
     */
    @After
    public void tearDown() {
        UCChatJobsTest.closeChat();
    }

    /** 全部应用 → 即时通讯: the list of recent conversations. */
    private static AdapterView<?> openRecent() throws Exception {
        return (AdapterView<?>) UCChatJobsTest.openColleagues().findViewById(R.id.lv_all_user);
    }

    /** The row of the list, as the screen laid out at 480 x 800 shows it. */
    private static View row(AdapterView<?> list, String text) {
        // Finds the row in two steps: AppStart.position gives the adapter index of the row holding
        // the text, and AppStart.shownRow gives the view laid out at that index.
        return AppStart.shownRow(list, AppStart.position(list, text));
    }

    @Test
    public void recentConversationsShowUnreadMarksAndADeletedOneStaysGone() throws Exception {
        final App app = UCChatJobsTest.loginWithChat();
        // Both colleagues connect only after zhangwei is logged in, and each addresses the packet
        // to zhangwei@localhost, the logged-in member's JID.
        XMPPConnection lina = UCChatJobsTest.colleague("lina", "uc-lina");
        XMPPConnection wang = UCChatJobsTest.colleague("wangqiang", "uc-wangqiang");
        lina.sendPacket(UCChatJobsTest.text("zhangwei@localhost", "李娜", "周报请查收"));
        wang.sendPacket(UCChatJobsTest.text("zhangwei@localhost", "王强", "明天出差"));
        // Delivery is asynchronous, so this polls until both senders' JIDs are in the unread list;
        // the screen is opened only then, so its list can show both conversations.
        assertTrue(UCChatJobsTest.waitFor(() -> UCJumpUtils.getInstance().getUnReadCountJidList(app).contains("lina@localhost")
                && UCJumpUtils.getInstance().getUnReadCountJidList(app).contains("wangqiang@localhost")));

        final AdapterView<?> list = openRecent();
        // The rows fill in after the screen opens, so their texts are polled rather than read
        // once.
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.rowTexts(list).toString().contains("周报请查收")
                && AppStart.rowTexts(list).toString().contains("明天出差")));
        View linaRow = row(list, "李娜");
        // Lina's message is still unread at this point, so her row shows the unread mark.
        assertEquals(View.VISIBLE, linaRow.findViewById(R.id.iv_unread).getVisibility());

        AppStart.tap(AppStart.withText(linaRow, "删除"));
        // These checks run right after the tap with no waitFor, so deleting must remove the row
        // and lina's unread entry during the tap itself, while wang's unread entry stays.
        assertFalse(AppStart.rowTexts(list).toString().contains("周报请查收"));
        assertFalse(UCJumpUtils.getInstance().getUnReadCountJidList(app).contains("lina@localhost"));
        assertTrue(UCJumpUtils.getInstance().getUnReadCountJidList(app).contains("wangqiang@localhost"));

        // Opening the screen again shows that the deleted conversation stays gone when the list is
        // rebuilt, and is not merely hidden in the old view.
        final AdapterView<?> again = openRecent();
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.rowTexts(again).toString().contains("明天出差")));
        assertFalse(AppStart.rowTexts(again).toString().contains("周报请查收"));
        lina.disconnect();
        wang.disconnect();
    }

    // J24: a colleague's message, while the conversations are open, plays the notification sound and vibrates
    @Test
    public void aNewMessageRingsAndVibrates() throws Exception {
        final App app = UCChatJobsTest.loginWithChat();
        // The conversations are opened before the message is sent, so it arrives while they are on
        // screen.
        openRecent();
        XMPPConnection lina = UCChatJobsTest.colleague("lina", "uc-lina");
        lina.sendPacket(UCChatJobsTest.text("zhangwei@localhost", "李娜", "下午三点开会"));
        final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The Robolectric shadow of the system Vibrator records the length of the last vibration;
        // the test polls until that length is 500 ms.
        assertTrue(UCChatJobsTest.waitFor(() -> Shadows.shadowOf(vibrator).getMilliseconds() == 500));
        lina.disconnect();
    }
}
