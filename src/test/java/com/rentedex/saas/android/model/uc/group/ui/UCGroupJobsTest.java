package com.rentedex.saas.android.model.uc.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;
import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.uc.connection.UCChatJobsTest;
import com.rentedex.saas.android.model.uc.ui.UCChatActivity;
import com.rentedex.stubs.server.Store;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * U3: a group discussion's life as the screens run it: created from the chosen members, listed,
 * chatted in, its members shown, renamed, a member added and removed, destroyed by its master;
 * and a group of a colleague left.
 */
@RunWith(RobolectricTestRunner.class)
public class UCGroupJobsTest {

    @After
    public void tearDown() {
        UCChatJobsTest.closeChat();
    }

    private static Store store() throws Exception {
        return AppStart.server().store();
    }

    @SuppressWarnings("unchecked")
    private static List<String> members(String groupName) throws Exception {
        Map<String, Object> group = store().find("uc_groups", "name", groupName);
        return group == null ? null : new ArrayList<String>((List<String>) group.get("members"));
    }

    /** The selector's list that shows a row with the text, once it does. */
    private static AdapterView<?> listShowing(final Activity selector, final String text) throws Exception {
        final AdapterView<?>[] list = new AdapterView<?>[1];
        assertTrue("no list shows " + text, UCChatJobsTest.waitFor(
                () -> (list[0] = AppStart.listShowing(selector.getWindow().getDecorView(), text)) != null));
        return list[0];
    }

    /**
     * In the selector: the department on the left, then on the right each person, or a
     * sub-department (opened by its arrow) and its person; then 确定.
     */
    private static void pick(Activity selector, String department, String... people) throws Exception {
        AppStart.tapRow(listShowing(selector, department), department);
        for (String person : people) {
            String[] path = person.split("/");
            if (path.length > 1) {
                AdapterView<?> list = listShowing(selector, path[0]);
                AppStart.tap(AppStart.shownRow(list, AppStart.position(list, path[0])).findViewById(R.id.rl_selector_arr));
            }
            String name = path[path.length - 1];
            AppStart.tapRow(listShowing(selector, name), name);
        }
        AppStart.tap(selector.findViewById(R.id.rl_selector_sure));
    }

    /** The shown tile of the member grid at that position, the grid laid out at 480 x 800. */
    private static View tile(AdapterView<?> grid, int at) {
        AppStart.layout(grid);
        return grid.getChildAt(at - grid.getFirstVisiblePosition());
    }

    /** 即时通讯's hover menu: +, then the group list's picture; the group list it opens. */
    private static Activity openGroupList() throws Exception {
        Activity module = UCChatJobsTest.openColleagues();
        AppStart.tap(module.findViewById(R.id.ivMenu));
        AppStart.tap(module.findViewById(R.id.ivTable_res));
        return AppStart.follow(module);
    }

    @Test
    public void aGroupIsCreatedListedChattedInEditedAndDestroyedAndAColleaguesGroupLeft() throws Exception {
        UCChatJobsTest.loginWithChat();
        XMPPConnection lina = UCChatJobsTest.colleague("lina", "uc-lina");
        PacketCollector linaInbox = lina.createPacketCollector(new PacketTypeFilter(Message.class));

        // create: the group list's 新建, the colleagues picked in the selector, the name
        Activity start = openGroupList();
        AppStart.tap(start, "新建");
        Activity selector = AppStart.follow(start);
        pick(selector, "研发部", "李娜", "移动开发组/王强");
        final Activity naming = AppStart.follow(selector);
        assertTrue(naming instanceof UCAddGroupActivity);
        ((EditText) naming.findViewById(R.id.et_group_name)).setText("季度计划组");
        AppStart.tap(naming, "保存");
        assertTrue("group created", UCChatJobsTest.waitFor(naming::isFinishing));
        assertEquals(Arrays.asList("zhangwei@localhost", "lina@localhost", "wangqiang@localhost"), members("季度计划组"));

        // list: the new group is on the communication tab; tapping it opens its chat
        final Activity groups = AppStart.follow(naming);
        assertTrue(groups instanceof UCGroupListActivity);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.listShowing(groups.getWindow().getDecorView(), "季度计划组") != null));
        // the tabs show their words; a tap turns the pager to its page
        AppStart.tap(groups, "项目组");
        assertEquals(2, ((ViewPager) groups.findViewById(R.id.vp_uc_group_list)).getCurrentItem());
        AppStart.tap(groups, "讨论组");
        AppStart.tap(groups, "季度计划组");
        final UCChatActivity chat = (UCChatActivity) AppStart.follow(groups);
        assertNotNull(chat);

        // chat: a text reaches a member, and a member's reply shows in the chat
        ((EditText) chat.findViewById(R.id.text_editor)).setText("本周五前交计划");
        AppStart.tap(chat, "发送");
        Message got = (Message) linaInbox.nextResult(5000);
        assertNotNull("group message reached lina", got);
        assertEquals(Message.Type.groupchat, got.getType());
        assertEquals("本周五前交计划", got.getBody());
        String groupJid = (String) store().find("uc_groups", "name", "季度计划组").get("jid");
        lina.sendPacket(UCChatJobsTest.text(groupJid, "李娜", "好的"));
        final AdapterView<?> history = (AdapterView<?>) chat.findViewById(R.id.chatting_history_lv);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.rowTexts(history).toString().contains("好的")));

        // the recent list names the group, and its picture opens the group's details under that name
        final Activity module = UCChatJobsTest.openColleagues();
        final AdapterView<?> recent = (AdapterView<?>) module.findViewById(R.id.lv_all_user);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.rowTexts(recent).toString().contains("季度计划组(讨论组)")));
        AppStart.tap(AppStart.shownRow(recent, AppStart.position(recent, "季度计划组(讨论组)")).findViewById(R.id.iv_user_icon));
        final Activity details = AppStart.follow(module);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.texts(details).contains("季度计划组(3)")));
        AppStart.tap(details.findViewById(R.id.ll_m1bar_left).findViewById(R.id.iv_menu));
        assertTrue(details.isFinishing());
        new Instrumentation().callActivityOnDestroy(details);

        // members: the member-list button opens the group's settings with its members
        AppStart.tap(chat.findViewById(R.id.iv_menu_search));
        final Activity edit = AppStart.follow(chat);
        final AdapterView<?> grid = (AdapterView<?>) edit.findViewById(R.id.gv_group_member);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.rowTexts(grid).toString().contains("王强")));
        assertTrue(AppStart.rowTexts(grid).toString().contains("李娜"));

        // rename
        AppStart.tap(edit.findViewById(R.id.iv_group_name_modify));
        ((EditText) edit.findViewById(R.id.et_group_name)).setText("年度计划组");
        AppStart.tap(edit, "保存");
        assertTrue(UCChatJobsTest.waitFor(() -> "年度计划组".equals(
                ((TextView) edit.findViewById(R.id.tv_group_name)).getText().toString())));
        assertNotNull(members("年度计划组"));

        // add: the add tile opens the member picker, whose choice (刘洋) joins the group
        AppStart.tap(tile(grid, grid.getAdapter().getCount() - 2).findViewById(R.id.uc_group_item_add));
        Activity picker = AppStart.follow(edit);
        assertTrue(picker instanceof SelectorActivity);
        pick(picker, "财务部", "刘洋");
        AppStart.returnResult(edit, picker);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.rowTexts(grid).toString().contains("刘洋")));
        assertTrue(members("年度计划组").contains("liuyang@localhost"));

        // remove: the subtract tile marks the members, the mark on 刘洋 takes him out
        AppStart.tap(tile(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.uc_group_item_subtract));
        AppStart.tap(tile(grid, AppStart.position(grid, "刘洋")).findViewById(R.id.delete_markView));
        assertTrue(UCChatJobsTest.waitFor(() -> !AppStart.rowTexts(grid).toString().contains("刘洋")));
        assertFalse(members("年度计划组").contains("liuyang@localhost"));

        // destroy (the master)
        AppStart.tap(edit, "解散讨论组");
        AppStart.confirm();
        assertTrue(UCChatJobsTest.waitFor(edit::isFinishing));
        assertEquals(null, members("年度计划组"));

        // exit: a group lina made with zhangwei in it, opened from the group list
        IQ made = new IQ() {
            @Override
            public String getChildElementXML() {
                return "<query xmlns=\"rentedex:group:create\"><group_info><group_name>周会</group_name>"
                        + "<group_type>4</group_type><group_members><group_member>zhangwei@localhost</group_member>"
                        + "</group_members></group_info></query>";
            }
        };
        made.setTo("group.localhost");
        PacketCollector reply = lina.createPacketCollector(new PacketIDFilter(made.getPacketID()));
        lina.sendPacket(made);
        assertNotNull(reply.nextResult(5000));
        final Activity list = openGroupList();
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.listShowing(list.getWindow().getDecorView(), "周会") != null));
        AppStart.tap(list, "周会");
        Activity weekly = AppStart.follow(list);
        AppStart.tap(weekly.findViewById(R.id.iv_menu_search));
        final Activity other = AppStart.follow(weekly);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.texts(other).contains("退出讨论组")));
        AppStart.tap(other, "退出讨论组");
        AppStart.confirm();
        assertTrue(UCChatJobsTest.waitFor(other::isFinishing));
        assertEquals(Arrays.asList("lina@localhost"), members("周会"));
        lina.disconnect();
    }

    // remove: two members marked out one after the other, before the first removal's reply, both leave the grid
    @Test
    public void twoMembersMarkedOutBeforeTheFirstReplyBothLeave() throws Exception {
        UCChatJobsTest.loginWithChat();
        Activity start = openGroupList();
        AppStart.tap(start, "新建");
        Activity selector = AppStart.follow(start);
        pick(selector, "研发部", "李娜", "移动开发组/王强");
        Activity naming = AppStart.follow(selector);
        ((EditText) naming.findViewById(R.id.et_group_name)).setText("评审组");
        AppStart.tap(naming, "保存");
        assertTrue(UCChatJobsTest.waitFor(naming::isFinishing));
        final Activity groups = AppStart.follow(naming);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.listShowing(groups.getWindow().getDecorView(), "评审组") != null));
        AppStart.tap(groups, "评审组");
        Activity chat = AppStart.follow(groups);
        AppStart.tap(chat.findViewById(R.id.iv_menu_search));
        Activity edit = AppStart.follow(chat);
        final AdapterView<?> grid = (AdapterView<?>) edit.findViewById(R.id.gv_group_member);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.rowTexts(grid).toString().contains("王强")));

        AppStart.tap(tile(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.uc_group_item_subtract));
        // the two marks tapped at once: neither reply is taken before the second tap
        tile(grid, AppStart.position(grid, "李娜")).findViewById(R.id.delete_markView).performClick();
        tile(grid, AppStart.position(grid, "王强")).findViewById(R.id.delete_markView).performClick();
        assertTrue(UCChatJobsTest.waitFor(() -> Arrays.asList("zhangwei@localhost").equals(members("评审组"))));
        assertTrue(AppStart.rowTexts(grid).toString(), UCChatJobsTest.waitFor(
                () -> !AppStart.rowTexts(grid).toString().contains("李娜") && !AppStart.rowTexts(grid).toString().contains("王强")));
    }

    // the group list, once closed, no longer listens to the chat connection
    @Test
    public void theClosedGroupListLeavesTheChatsListener() throws Exception {
        App app = UCChatJobsTest.loginWithChat();
        Activity module = UCChatJobsTest.openColleagues();
        int listening = app.packetListener.countObservers();
        AppStart.tap(module.findViewById(R.id.ivMenu));
        AppStart.tap(module.findViewById(R.id.ivTable_res));
        Activity groups = AppStart.follow(module);
        assertEquals(listening + 1, app.packetListener.countObservers());
        AppStart.back(groups);
        assertTrue(groups.isFinishing());
        new Instrumentation().callActivityOnDestroy(groups);
        assertEquals(listening, app.packetListener.countObservers());
    }
}
