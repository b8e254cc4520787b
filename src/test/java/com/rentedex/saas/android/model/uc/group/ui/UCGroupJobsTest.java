package com.rentedex.saas.android.model.uc.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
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
import org.robolectric.Shadows;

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

    private static MListNode chosen(long... ids) {
        List<NodeEntity> list = new ArrayList<NodeEntity>();
        for (long id : ids) {
            NodeEntity node = new NodeEntity();
            node.setId(id);
            list.add(node);
        }
        MListNode nodes = new MListNode();
        nodes.setNodeList(list);
        return nodes;
    }

    /** The first shown TextView of the tree with that text. */
    private static TextView shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tile of a member grid that shows the member's name (a fresh view with its listeners). */
    private static View tile(AdapterView<?> grid, String name) {
        return AppStart.rows(grid).get(AppStart.position(grid, name));
    }

    @Test
    public void aGroupIsCreatedListedChattedInEditedAndDestroyedAndAColleaguesGroupLeft() throws Exception {
        App app = UCChatJobsTest.loginWithChat();
        XMPPConnection lina = UCChatJobsTest.colleague("lina", "uc-lina");
        PacketCollector linaInbox = lina.createPacketCollector(new PacketTypeFilter(Message.class));

        // create: the selector hands the chosen colleagues to the naming screen
        Intent create = new Intent(app, UCAddGroupActivity.class).putExtra("type", UCAddGroupActivity.ADD_GROUP)
                .putExtra("UC_JID", "zhangwei@localhost")
                .putExtra("list", JSONUtil.writeEntityToJSONString(chosen(1002, 1003)));
        final UCAddGroupActivity naming = AppStart.start(UCAddGroupActivity.class, create);
        ((EditText) naming.findViewById(R.id.et_group_name)).setText("季度计划组");
        shown(naming.getWindow().getDecorView(), "保存").performClick();
        assertTrue("group created", UCChatJobsTest.waitFor(naming::isFinishing));
        assertEquals(Arrays.asList("zhangwei@localhost", "lina@localhost", "wangqiang@localhost"), members("季度计划组"));

        // list: the new group is on the communication tab; tapping it opens its chat
        final Activity groups = AppStart.follow(naming);
        assertTrue(groups instanceof UCGroupListActivity);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.listShowing(groups.getWindow().getDecorView(), "季度计划组") != null));
        // the tabs show their words; a tap turns the pager to its page
        assertTrue(AppStart.texts(groups).containsAll(Arrays.asList("讨论组", "系统组", "项目组")));
        shown(groups.getWindow().getDecorView(), "项目组").performClick();
        assertEquals(2, ((ViewPager) groups.findViewById(R.id.vp_uc_group_list)).getCurrentItem());
        shown(groups.getWindow().getDecorView(), "讨论组").performClick();
        AdapterView<?> list = AppStart.listShowing(groups.getWindow().getDecorView(), "季度计划组");
        AppStart.rows(list).get(AppStart.position(list, "季度计划组")).findViewById(R.id.rl).performClick();
        final UCChatActivity chat = (UCChatActivity) AppStart.follow(groups);
        assertNotNull(chat);

        // chat: a text reaches a member, and a member's reply shows in the chat
        ((EditText) chat.findViewById(R.id.text_editor)).setText("本周五前交计划");
        shown(chat.getWindow().getDecorView(), "发送").performClick();
        Message got = (Message) linaInbox.nextResult(5000);
        assertNotNull("group message reached lina", got);
        assertEquals(Message.Type.groupchat, got.getType());
        assertEquals("本周五前交计划", got.getBody());
        String groupJid = (String) store().find("uc_groups", "name", "季度计划组").get("jid");
        lina.sendPacket(UCChatJobsTest.text(groupJid, "李娜", "好的"));
        final AdapterView<?> history = (AdapterView<?>) chat.findViewById(R.id.chatting_history_lv);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.rowTexts(history).toString().contains("好的")));

        // members: the member-list button opens the group's settings with its members
        chat.findViewById(R.id.iv_menu_search).performClick();
        final Activity edit = AppStart.follow(chat);
        final AdapterView<?> grid = (AdapterView<?>) edit.findViewById(R.id.gv_group_member);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.rowTexts(grid).toString().contains("王强")));
        assertTrue(AppStart.rowTexts(grid).toString().contains("李娜"));
        assertEquals("解散讨论组", ((TextView) edit.findViewById(R.id.tv_exit_or_destroy_group)).getText().toString());

        // rename
        edit.findViewById(R.id.iv_group_name_modify).performClick();
        ((EditText) edit.findViewById(R.id.et_group_name)).setText("年度计划组");
        shown(edit.getWindow().getDecorView(), "保存").performClick();
        assertTrue(UCChatJobsTest.waitFor(() -> "年度计划组".equals(
                ((TextView) edit.findViewById(R.id.tv_group_name)).getText().toString())));
        assertNotNull(members("年度计划组"));

        // add: the add tile opens the member picker, whose choice (刘洋) joins the group
        int rows = grid.getAdapter().getCount();
        AppStart.rows(grid).get(rows - 2).findViewById(R.id.uc_group_item_add).performClick();
        AppStart.settle();
        Intent picker = Shadows.shadowOf(edit).getNextStartedActivity();
        assertEquals(SelectorActivity.class.getName(), picker.getComponent().getClassName());
        Intent picked = new Intent(picker).putStringArrayListExtra("addList", new ArrayList<String>(Arrays.asList("1004")));
        Shadows.shadowOf(edit).receiveResult(picker, UCGroupEditFragment.ADD_GROUP_MEMBER_RESULT_CODE, picked);
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.rowTexts(grid).toString().contains("刘洋")));
        assertTrue(members("年度计划组").contains("liuyang@localhost"));

        // remove: the subtract tile marks the members, the mark on 刘洋 takes him out
        rows = grid.getAdapter().getCount();
        AppStart.rows(grid).get(rows - 1).findViewById(R.id.uc_group_item_subtract).performClick();
        tile(grid, "刘洋").findViewById(R.id.delete_markView).performClick();
        assertTrue(UCChatJobsTest.waitFor(() -> !AppStart.rowTexts(grid).toString().contains("刘洋")));
        assertFalse(members("年度计划组").contains("liuyang@localhost"));

        // destroy (the master)
        edit.findViewById(R.id.rl_exit_or_destroy_group).performClick();
        AppStart.confirm();
        assertTrue(UCChatJobsTest.waitFor(edit::isFinishing));
        assertEquals(null, members("年度计划组"));

        // exit: a group lina made with zhangwei in it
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
        String weekly = (String) store().find("uc_groups", "name", "周会").get("jid");
        Intent settings = new Intent(app, UCAddGroupActivity.class).putExtra("type", UCAddGroupActivity.GROUP_EDIT)
                .putExtra("UC_JID", "zhangwei@localhost").putExtra("groupJid", weekly)
                .putExtra("groupName", "周会").putExtra("myName", "张伟");
        final Activity other = AppStart.start(UCAddGroupActivity.class, settings);
        assertTrue(UCChatJobsTest.waitFor(() -> "退出讨论组".equals(
                ((TextView) other.findViewById(R.id.tv_exit_or_destroy_group)).getText().toString())));
        other.findViewById(R.id.rl_exit_or_destroy_group).performClick();
        AppStart.confirm();
        assertTrue(UCChatJobsTest.waitFor(other::isFinishing));
        assertEquals(Arrays.asList("lina@localhost"), members("周会"));
        lina.disconnect();
    }
}
