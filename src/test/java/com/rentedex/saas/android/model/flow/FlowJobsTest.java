package com.rentedex.saas.android.model.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.webkit.WebView;

import com.rentedex.apps.m1.collaboration.parameters.MCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MGetCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateItemParameter;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.pending.MPendingListItem;
import com.rentedex.apps.m1.common.vo.workflow.MMoreSignSelectMembers;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.pending.PendingBiz;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.biz.workflow.WorkflowManager;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.showNode.DocumentNodeShowForA8;
import com.rentedex.saas.android.model.template.TemplateJobsTest;
import com.rentedex.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The collaboration jobs (A1-A13) from the app's login, through its biz classes and screens,
 * against the server stand-in. Each test sends its own collaboration (titles made unique), so the
 * tests don't depend on each other's changes to the shared server.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowJobsTest {

	private static final long	ZHANGWEI	= 1001;
	private static final long	LINA		= 1002;
	private static final long	CHENJING	= 1005;

	private BaseActivity		main;
	private final FlowBiz		flow		= new FlowBiz();

	@Before
	public void login() throws Exception {
		main = (BaseActivity) AppStart.loginToMain("zhangwei", "123456");
	}

	private static String unique(String title) {
		return title + System.nanoTime();
	}

	/**
	 * Setup: sends a plain collaboration to the handlers, in order (sendType 1 send, 2 save), as
	 * the new-collaboration screen sends it (tapped in aNewCollaborationFromTheHoverMenuReachesThePickedPerson).
	 */
	private void send(String title, int sendType, long... handlers) throws M1Exception {
		MCollaborationParameter col = new MCollaborationParameter();
		col.setTitle(title);
		col.setSendType(sendType);
		MContent content = new MContent();
		content.setType(1);
		MHTMLContent html = new MHTMLContent();
		html.setHtmlText("<p>正文" + title + "</p>");
		content.setHtmlContent(html);
		col.setContent(content);
		List<MFlowNodeOperateItemParameter> nodes = new ArrayList<MFlowNodeOperateItemParameter>();
		for (long id : handlers) {
			MFlowNodeOperateItemParameter node = new MFlowNodeOperateItemParameter();
			node.setEntityID(id);
			nodes.add(node);
		}
		col.setNodeList(nodes);
		assertTrue(flow.createFlow(col, main).isValue());
	}

	/** The member's items of a state whose title is the given one (search by title). */
	private List<MCollaborationListItem> find(int state, String title) throws M1Exception {
		return flow.searchCollaborationList(state, 3, title, 20, 0, main).getDataList();
	}

	private MCollaborationListItem only(int state, String title) throws M1Exception {
		List<MCollaborationListItem> found = find(state, title);
		assertEquals(1, found.size());
		return found.get(0);
	}

	private List<String> pendingTitles() throws M1Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("index", 0);
		map.put("size", 100);
		map.put("condition", "all");
		List<String> titles = new ArrayList<String>();
		for (MPendingListItem item : new PendingBiz().getMPendingList(map, main).getDataList()) {
			titles.add(item.getName());
		}
		return titles;
	}

	/** 我的 → 注销, confirmed; the app started again from the launcher and logged in as the member. */
	private void loginAs(String user) throws Exception {
		AppStart.tab(main, 10002);
		AppStart.tap(main, "注销");
		AppStart.confirm();
		main = (BaseActivity) AppStart.loginToMain(user, "123456");
	}

	/** 全部应用 → 协同: the collaboration lists. */
	private Activity flows() throws Exception {
		AppStart.tab(main, 10003);
		AppStart.tap(main, "协同");
		assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null));
		return AppStart.follow(main);
	}

	/** The list on the screen that shows a row with the text (waits for it). */
	private static ListView listShowing(final Activity screen, final String text) throws Exception {
		final List<ListView> found = new ArrayList<ListView>();
		assertTrue(text, AppStart.waitFor(() -> {
			found.clear();
			lists(screen.getWindow().getDecorView(), found);
			for (int i = found.size() - 1; i >= 0; i--) {
				if (!AppStart.rowTexts(found.get(i)).toString().contains(text)) {
					found.remove(i);
				}
			}
			return !found.isEmpty();
		}));
		return found.get(0);
	}

	private static void lists(View view, List<ListView> out) {
		if (view instanceof ListView) {
			out.add((ListView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			lists(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** In the lists, the tab, then the row of the title: the collaboration screen it opens. */
	private Activity openRow(Activity flows, int tab, String title) throws Exception {
		AppStart.tap(flows.findViewById(tab));
		AppStart.tapRow(listShowing(flows, title), title);
		final Activity show = AppStart.follow(flows);
		assertTrue(AppStart.waitFor(() -> String.join("|", AppStart.texts(show)).contains(title)));
		return show;
	}

	// A2: the search icon of the lists, a title word, the search button: the to-do with that word.
	// By send date, the range the screen sets (today to today, written as the app writes it,
	// "2026-1-5" on such days): the to-do sent today, not the older ones.
	@Test
	public void theListsSearchFindsByTitle() throws Exception {
		Activity flows = flows();
		AppStart.tap(flows.findViewById(R.id.iv_menu_search));
		final Activity search = AppStart.follow(flows);
		((EditText) search.findViewById(R.id.et_flow_search_title)).setText("移动");
		AppStart.tap(search.findViewById(R.id.imbtn_flow_search_search));
		ListView found = listShowing(search, "移动办公客户端需求评审意见征集");
		// Below the list's pull-to-refresh header, the one row.
		assertEquals(2, found.getAdapter().getCount());

		String title = unique("按日期");
		send(title, 1, ZHANGWEI);
		AppStart.tap(search.findViewById(R.id.tv_flow_search_type));
		ListView types = ShadowAlertDialog.getLatestAlertDialog().getListView();
		types.performItemClick(null, AppStart.position(types, search.getString(R.string.coll_search_type_sendtime)), 0);
		AppStart.settle();
		ShadowAlertDialog.getLatestDialog().cancel(); // the start date's picker, left as it is
		AppStart.tap(search.findViewById(R.id.imbtn_flow_search_search));
		assertFalse(AppStart.rowTexts(listShowing(search, title)).toString().contains("移动办公客户端需求评审意见征集"));
	}

	// A4: a to-do opened from its row; the flow tab draws the flow.
	@Test
	public void theFlowTabDrawsTheFlow() throws Exception {
		final Activity show = openRow(flows(), R.id.tv_flowlist_waittodo, "移动办公客户端需求评审意见征集");
		TextView tab = (TextView) show.findViewById(R.id.tv_content_flow);
		assertEquals("流程", tab.getText().toString());
		AppStart.tap(tab);
		final View page = ((ViewFlipper) show.findViewById(R.id.vf_content)).getCurrentView();
		final ViewGroup flow = (ViewGroup) page.findViewById(R.id.ll_flow);
		assertTrue(AppStart.waitFor(() -> flow.getChildCount() == 1));
		assertEquals(View.GONE, page.findViewById(R.id.rl_content_loadflow).getVisibility());
		assertTrue(flow.getChildAt(0) instanceof DocumentNodeShowForA8);
	}

	/**
	 * The flow editor the button opens (HandlerNodeActivity): its person picker, each department
	 * and its person, in sequence (or 确定 where the picker offers only that; or 并发 where that is
	 * the last word given); then the editor's 完成, back to the screen.
	 */
	private void pickInFlow(Activity screen, View button, String... departmentThenPerson) throws Exception {
		AppStart.tap(button);
		Activity nodes = AppStart.follow(screen);
		Activity selector = AppStart.follow(nodes);
		for (int i = 0; i + 1 < departmentThenPerson.length; i += 2) {
			String department = departmentThenPerson[i];
			String person = departmentThenPerson[i + 1];
			ListView departments = listShowing(selector, department);
			AppStart.tap(AppStart.shownRow(departments, AppStart.position(departments, department)).findViewById(R.id.rl_selector_onedep));
			ListView members = listShowing(selector, person);
			AppStart.tap(AppStart.shownRow(members, AppStart.position(members, person)).findViewById(R.id.ll_selector_contentitem));
		}
		View send = selector.findViewById(departmentThenPerson.length % 2 == 1 ? R.id.rl_selector_parallel : R.id.rl_selector_serial);
		AppStart.tap(send.getVisibility() == View.VISIBLE ? send : selector.findViewById(R.id.rl_selector_sure));
		AppStart.returnResult(nodes, selector);
		if (!nodes.isFinishing()) {
			AppStart.tap(nodes.findViewById(R.id.ll_m1bar_right).findViewById(R.id.btn_bar_btnitem));
		}
		AppStart.returnResult(screen, nodes);
	}


	// A13: the lists' hover menu, a new collaboration with a title and a flow of Li Na then Liu
	// Yang, 发送: she gets it to do first, he once she has handled it; the sender has it in sent only.
	@Test
	public void aNewCollaborationFromTheHoverMenuReachesThePickedPerson() throws Exception {
		String title = unique("新建流程");
		sendNew(title, "研发部", "李娜", "财务部", "刘洋");
		only(2, title);
		assertEquals(0, find(3, title).size());
		handledInTurn(title, "lina", "liuyang");
	}

	// A13: a new collaboration whose flow has 研发部's own row (the picker takes units) and Chen
	// Jing, 发送: the department's members have it to do, Wang Qiang of its sub-unit 移动开发组 too.
	@Test
	public void aFlowSentToADepartmentReachesItsMembers() throws Exception {
		String title = unique("部门流程");
		sendNew(title, "研发部", "研发部 | (2)", "市场部", "陈静");
		loginAs("wangqiang");
		agree(title);
	}

	/** The lists' hover menu, a new collaboration with the title and the flow picked (see pickInFlow), 发送. */
	private void sendNew(String title, String... picks) throws Exception {
		Activity flows = flows();
		View hover = flows.findViewById(R.id.hoverMenu);
		AppStart.tap(hover.findViewById(R.id.ivMenu));
		AppStart.tap(hover.findViewById(R.id.ivNote_res));
		final Activity create = AppStart.follow(flows);
		((EditText) create.findViewById(R.id.et_flow_newstandard_title)).setText(title);
		pickInFlow(create, create.findViewById(R.id.ll_flownew_standard_flow), picks);
		AppStart.tap(create, "发送");
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(() -> create.isFinishing()));
	}

	/** Each member in turn has the item to do while the next has not yet, and agrees to it. */
	private void handledInTurn(String title, String... members) throws Exception {
		for (int i = 0; i < members.length; i++) {
			if (i + 1 < members.length) {
				loginAs(members[i + 1]);
				assertEquals(0, find(3, title).size());
			}
			loginAs(members[i]);
			agree(title);
		}
	}

	/** The to-do of the title opened from its row, handled with the attitude as it stands (同意), 提交. */
	private void agree(String title) throws Exception {
		agree(title, null);
	}

	/** The same with the words (if any) as the opinion. */
	private void agree(String title, String words) throws Exception {
		final Activity show = handling(title);
		if (words != null) {
			((M1EditText) show.findViewById(R.id.cet_flow_process_content)).setEtText(words);
		}
		AppStart.tap(show.findViewById(R.id.tv_flow_process_submit));
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(show::isFinishing));
	}

	/** The to-do of the title handled 不同意, then the way picked from the list the screen offers, confirmed. */
	private void disagree(String title, String way) throws Exception {
		final Activity show = handling(title);
		disagree(show, way);
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(show::isFinishing));
	}

	private static void disagree(Activity show, String way) {
		AppStart.tap(show.findViewById(R.id.rb_flow_process_attitude_disagree));
		AppStart.tap(show.findViewById(R.id.tv_flow_process_submit));
		ListView ways = ShadowAlertDialog.getLatestAlertDialog().getListView();
		AppStart.rows(ways).get(AppStart.position(ways, way)).findViewById(R.id.tv_flow_process_more_item).performClick();
		AppStart.settle();
		AppStart.confirm();
	}

	// A7: while handling, 加签 adds Li Na after the member; once the member agrees, she has it to do.
	@Test
	public void anAddedSignerGetsTheItemAfterTheHandler() throws Exception {
		String title = unique("加签");
		send(title, 1, ZHANGWEI);
		final Activity show = handling(title);
		pickInFlow(show, show.findViewById(R.id.ll_flow_process_add), "研发部", "李娜");
		AppStart.tap(show.findViewById(R.id.tv_flow_process_submit));
		assertTrue(AppStart.waitFor(() -> show.isFinishing()));
		loginAs("lina");
		only(3, title);
	}

	// A7: 加签 while the server holds the member's item for Li Na (a lock the app sends as summary
	// and affair) is refused: the wait closes and the notice names her.
	@Test
	public void anAddWhileAnotherHandlerHoldsTheItemIsRefused() throws Exception {
		String title = unique("加签占用");
		send(title, 1, ZHANGWEI);
		Map<String, Object> held = new HashMap<String, Object>();
		held.put("key", "flow:" + only(3, title).getAffairID());
		held.put("memberId", LINA);
		held.put("memberName", "李娜");
		AppStart.server().store().table("ff_locks").add(held);
		Activity show = handling(title);
		AppStart.tap(show.findViewById(R.id.ll_flow_process_add));
		assertTrue(AppStart.waitFor(() -> AppStart.notices().contains("李娜正在处理，请稍后再试")));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A to-do opened from its row, its handling area open. */
	private Activity handling(String title) throws Exception {
		final Activity show = openRow(flows(), R.id.tv_flowlist_waittodo, title);
		assertTrue(AppStart.waitFor(() -> show.findViewById(R.id.ll_flow_process_attitude_result) != null));
		AppStart.tap(show.findViewById(R.id.ll_flow_process_attitude_result));
		return show;
	}

	/** The entry of the handling screen's ... menu. */
	private static View menuEntry(Activity show, String entry) {
		AppStart.tap(show.findViewById(R.id.ll_m1bar_right).findViewById(R.id.iv_menu));
		View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView entries = (ListView) menu.findViewById(R.id.lv_process_popup);
		return AppStart.shownRow(entries, AppStart.position(entries, entry)).findViewById(R.id.ll_tod_popitem);
	}

	// A7: while handling, 知会 (then 会签) of Li Na and Liu Yang from the ... menu: once the member
	// agrees, both have it to do at once. The same for 传阅 of Liu Yang and the member, granted by
	// the node of Li Na's seeded notice.
	@Test
	public void notifyCoSignAndCirculateReachThePickedPeopleAtOnce() throws Exception {
		for (String entry : Arrays.asList("知会", "会签", "传阅")) {
			boolean circulate = entry.equals("传阅");
			String title = circulate ? "关于调整周例会时间的通知" : unique(entry);
			if (circulate) {
				loginAs("lina");
			} else {
				send(title, 1, ZHANGWEI);
			}
			final Activity show = handling(title);
			pickInFlow(show, menuEntry(show, entry), circulate ? new String[] { "财务部", "刘洋", "总经理办公室", "张伟" }
					: new String[] { "研发部", "李娜", "财务部", "刘洋" });
			AppStart.tap(show.findViewById(R.id.tv_flow_process_submit));
			assertTrue(AppStart.notices().toString(), AppStart.waitFor(() -> show.isFinishing()));
			for (String member : circulate ? new String[] { "liuyang", "zhangwei" } : new String[] { "lina", "liuyang" }) {
				loginAs(member);
				only(3, title);
			}
			loginAs("zhangwei");
		}
	}

	// A5: Li Na's seeded weekly report, whose node asks for an opinion: 不同意, 提交, 回退 without one is
	// refused by the handling screen, and the item stays to do.
	@Test
	public void returningWithoutTheOpinionTheNodeAsksForIsRefused() throws Exception {
		String title = "移动开发组周报";
		loginAs("lina");
		final Activity show = handling(title);
		AppStart.tap(show.findViewById(R.id.rb_flow_process_attitude_disagree));
		AppStart.tap(show.findViewById(R.id.tv_flow_process_submit));
		ListView ways = ShadowAlertDialog.getLatestAlertDialog().getListView();
		AppStart.rows(ways).get(AppStart.position(ways, "回退")).findViewById(R.id.tv_flow_process_more_item).performClick();
		assertTrue(AppStart.waitFor(() -> AppStart.notices().contains("请填写处理意见")));
		assertFalse(show.isFinishing());
		only(3, title);
	}

	// A11: a sent item's 转发, its flow of Li Na then Liu Yang, 发送: she gets it to do first, he
	// once she has handled it; the member does not.
	@Test
	public void aForwardFromTheBottomBarReachesThePickedPerson() throws Exception {
		String title = unique("转发栏");
		send(title, 1, LINA);
		final Activity show = openRow(flows(), R.id.tv_flowlist_send, title);
		assertTrue(AppStart.waitFor(() -> show.findViewById(R.id.ll_flow_hander_center) != null));
		assertTrue(AppStart.texts(show).containsAll(Arrays.asList("撤销", "转发协同", "跟踪")));
		AppStart.tap(show.findViewById(R.id.ll_flow_hander_center));
		final Activity forward = AppStart.follow(show);
		pickInFlow(forward, forward.findViewById(R.id.ll_flow_forward_flow), "研发部", "李娜", "财务部", "刘洋");
		AppStart.tap(forward.findViewById(R.id.ll_m1bar_right).findViewById(R.id.btn_bar_btnitem));
		assertTrue(AppStart.waitFor(() -> forward.isFinishing()));
		assertEquals(0, find(3, "转发：" + title).size());
		only(2, "转发：" + title);
		handledInTurn("转发：" + title, "lina", "liuyang");
	}

	// A12: a done item whose next handler has not handled yet: 取回, confirmed, brings it back to do.
	@Test
	public void aDoneItemIsTakenBackFromTheBottomBar() throws Exception {
		String title = "办公用品采购申请";
		takeBack(title);
		only(3, title);
		loginAs("lina");
		assertEquals(0, find(3, title).size());
	}

	/** The done item of the title (its row in 已办): 取回 from its bottom bar, confirmed. */
	private void takeBack(String title) throws Exception {
		final Activity show = openRow(flows(), R.id.tv_flowlist_done, title);
		assertTrue(AppStart.waitFor(() -> show.findViewById(R.id.ll_flow_handler_left) != null));
		AppStart.tap(show.findViewById(R.id.ll_flow_handler_left));
		AppStart.confirm();
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(show::isFinishing));
	}

	// A12: a waiting item's 发送, confirmed: it goes to its saved handler as saved.
	@Test
	public void aWaitingItemIsSentFromTheBottomBar() throws Exception {
		String title = "年度培训计划（草稿）";
		final Activity show = openRow(flows(), R.id.tv_flowlist_waitsend, title);
		assertTrue(AppStart.waitFor(() -> show.findViewById(R.id.ll_flow_handler_left) != null));
		AppStart.tap(show.findViewById(R.id.ll_flow_handler_left));
		AppStart.confirm();
		assertTrue(AppStart.waitFor(() -> AppStart.notices().contains("发送成功")));
		assertEquals(0, find(1, title).size());
		only(2, title);
		loginAs("lina");
		assertEquals("张伟", only(3, title).getStartMemberName());
	}

	// A1: the sent list shows a page of 20; 加载更多 at its foot brings the next page.
	@Test
	public void theListsPage() throws Exception {
		String title = unique("分页测试");
		for (int i = 0; i <= 20; i++) {
			send(title + "-" + i, 1, CHENJING); // setup: more sent items than a page holds (to one whose lists no test opens)
		}
		Activity flows = flows();
		AppStart.tap(flows.findViewById(R.id.tv_flowlist_send));
		ListView sent = listShowing(flows, title + "-20");
		assertFalse(AppStart.rowTexts(sent).toString().contains(title + "-0 "));
		AppStart.tapRow(sent, flows.getString(R.string.pull_bo_refresh_more));
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(sent).toString().contains(title + "-0 ")));
		assertTrue(AppStart.rowTexts(sent).toString().contains(title + "-20 "));
	}

	// A13: a new collaboration (协同's hover menu) without a title is refused; with one, 保存待发
	// keeps it waiting.
	@Test
	public void aSavedCollaborationWaits() throws Exception {
		String title = unique("待发");
		Activity note = fromHoverMenu(R.id.ivNote_res);
		AppStart.tap(note, "保存待发");
		assertTrue(AppStart.notices().contains("标题不能为空"));
		((EditText) note.findViewById(R.id.et_flow_newstandard_title)).setText(title);
		AppStart.tap(note, "保存待发");
		assertTrue(AppStart.waitFor(note::isFinishing));
		only(1, title);
	}

	// A3, A5: open a to-do from its row, see its body, handle it (处理, 提交): it leaves to-do and
	// the home list, and shows in done.
	@Test
	public void aHandledAffairLeavesToDoAndShowsInDone() throws Exception {
		String title = unique("处理");
		send(title, 1, ZHANGWEI);
		long affairID = only(3, title).getAffairID();
		assertTrue(pendingTitles().contains(title));
		final Activity show = handling(title);
		assertTrue(AppStart.waitFor(() -> pages(show.getWindow().getDecorView()).contains("正文" + title)));
		AppStart.tap(show.findViewById(R.id.tv_flow_process_submit));
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(show::isFinishing));
		assertEquals(0, find(3, title).size());
		assertEquals(affairID, only(4, title).getAffairID());
		assertFalse(pendingTitles().contains(title));
		MGetCollaborationParameter get = new MGetCollaborationParameter();
		get.setAffairID(affairID);
		assertEquals(4, flow.getCollaborationFromOther(get, main).getFlowState());
	}

	// A5: 处理, an opinion, 不同意, 赞 and 意见隐藏, 暂存待办: the item stays to do, and 处理 again
	// shows the opinion, the attitude, 赞 and 意见隐藏 as saved.
	@Test
	public void aTemporarySaveKeepsTheToDoWithItsOpinion() throws Exception {
		String title = unique("暂存待办");
		send(title, 1, ZHANGWEI);
		final Activity show = handling(title);
		((M1EditText) show.findViewById(R.id.cet_flow_process_content)).setEtText("明天再办");
		AppStart.tap(show.findViewById(R.id.rb_flow_process_attitude_disagree));
		AppStart.tap(show.findViewById(R.id.cb_custom_praise));
		AppStart.tap(menuEntry(show, "意见隐藏"));
		AppStart.tap(show.findViewById(R.id.tv_flow_process_temp));
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(show::isFinishing));
		Activity again = handling(title);
		assertEquals("明天再办", ((M1EditText) again.findViewById(R.id.cet_flow_process_content)).getEtText());
		assertTrue(((RadioButton) again.findViewById(R.id.rb_flow_process_attitude_disagree)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_custom_praise)).isChecked());
		assertEquals("开", ((TextView) menuEntry(again, "意见隐藏").findViewById(R.id.tv_todo_popitem_switch)).getText().toString());
	}

	// A5: 处理, 赞, 提交: in 已办 the opinion bears the praise mark and the replies' header counts 赞 (1).
	@Test
	public void aPraiseGivenWhileHandlingShowsOnTheOpinion() throws Exception {
		String title = unique("处理赞");
		send(title, 1, ZHANGWEI);
		final Activity show = handling(title);
		AppStart.tap(show.findViewById(R.id.cb_custom_praise));
		AppStart.tap(show.findViewById(R.id.tv_flow_process_submit));
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(show::isFinishing));
		Activity done = openRow(flows(), R.id.tv_flowlist_done, title);
		ExpandableListView content = (ExpandableListView) done.findViewById(R.id.wel);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(content).toString().contains("同意")));
		assertTrue(AppStart.rowTexts(content).toString(), AppStart.rowTexts(content).toString().contains("赞 (1)"));
		assertTrue(AppStart.shownRow(content, AppStart.position(content, "同意")).findViewById(R.id.iv_flowopin_praise).isShown());
	}

	// A5: 处理, 跟踪 from the ... menu, 提交: in 已办 the item is tracked, its bar offers 取消跟踪.
	@Test
	public void trackingChosenWhileHandlingShowsInDone() throws Exception {
		String title = unique("处理跟踪");
		send(title, 1, ZHANGWEI, LINA);
		final Activity show = handling(title);
		AppStart.tap(menuEntry(show, "跟踪"));
		AppStart.tap(show.findViewById(R.id.tv_flow_process_submit));
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(show::isFinishing));
		final Activity done = openRow(flows(), R.id.tv_flowlist_done, title);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(done).contains(done.getString(R.string.coll_cancel_track))));
	}

	// A12: 处理 with an opinion and 赞, 提交, then 已办's 取回: 处理 shows the opinion and 赞 again;
	// changed, 提交 leaves the handler one opinion, the changed one, 赞 (1).
	@Test
	public void aTakenBackOpinionComesBackToBeChanged() throws Exception {
		String title = unique("取回意见");
		send(title, 1, ZHANGWEI, LINA);
		final Activity show = handling(title);
		((M1EditText) show.findViewById(R.id.cet_flow_process_content)).setEtText("先按原计划办");
		AppStart.tap(show.findViewById(R.id.cb_custom_praise));
		AppStart.tap(show.findViewById(R.id.tv_flow_process_submit));
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(show::isFinishing));
		takeBack(title);
		final Activity again = handling(title);
		assertEquals("先按原计划办", ((M1EditText) again.findViewById(R.id.cet_flow_process_content)).getEtText());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_custom_praise)).isChecked());
		((M1EditText) again.findViewById(R.id.cet_flow_process_content)).setText("改为下周办");
		AppStart.tap(again.findViewById(R.id.tv_flow_process_submit));
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(again::isFinishing));
		ExpandableListView content = (ExpandableListView) openRow(flows(), R.id.tv_flowlist_done, title).findViewById(R.id.wel);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(content).toString().contains("改为下周办")));
		assertFalse(AppStart.rowTexts(content).toString().contains("先按原计划办"));
		assertTrue(AppStart.rowTexts(content).toString(), AppStart.rowTexts(content).toString().contains("赞 (1)"));
	}

	/** The pages the web views under the view were given. */
	private static String pages(View view) {
		String pages = "";
		if (view instanceof WebView && Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
			pages += Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			pages += pages(((ViewGroup) view).getChildAt(i));
		}
		return pages;
	}

	// A6: 不同意, then 回退 to the previous handler (the first handler's return goes back to the
	// sender's waiting list), or 终止.
	@Test
	public void returnAndTerminateEndTheAffair() throws Exception {
		String title = unique("回退");
		send(title, 1, ZHANGWEI);
		disagree(title, "回退");
		assertTrue(only(1, title).isBeBack());
		assertEquals(0, find(3, title).size());

		String ended = unique("终止");
		send(ended, 1, ZHANGWEI, LINA);
		disagree(ended, "终止");
		MGetCollaborationParameter get = new MGetCollaborationParameter();
		get.setAffairID(only(4, ended).getAffairID());
		assertEquals(3, flow.getCollaborationFromOther(get, main).getFlowState());
		loginAs("lina");
		assertEquals(0, find(3, ended).size());
	}

	/**
	 * The flow tab of the title's row in the list's tab: each handler node's name and the state its
	 * icon shows (1 done, 2 current, 0 to come), * where it is lit as the current node.
	 */
	private String graph(int tab, String title) throws Exception {
		Activity show = openRow(flows(), tab, title);
		AppStart.tap(show.findViewById(R.id.tv_content_flow));
		final ViewGroup flow = (ViewGroup) ((ViewFlipper) show.findViewById(R.id.vf_content)).getCurrentView().findViewById(R.id.ll_flow);
		assertTrue(AppStart.waitFor(() -> flow.getChildCount() == 1));
		ViewGroup graph = (ViewGroup) flow.getChildAt(0);
		int[] icons = { R.drawable.ic_untread, R.drawable.ic_done, R.drawable.ic_stop };
		Map<String, String> nodes = new TreeMap<String, String>();
		for (int i = 0; i < graph.getChildCount(); i++) {
			View node = graph.getChildAt(i);
			if (String.valueOf(node.getTag()).startsWith("node")) {
				Bitmap icon = ((BitmapDrawable) ((ImageView) node.findViewById(R.id.img_node_state)).getDrawable()).getBitmap();
				int state = 0;
				while (!icon.sameAs(BitmapFactory.decodeResource(show.getResources(), icons[state]))) {
					state++;
				}
				nodes.put((String) node.getTag(), ((TextView) node.findViewById(R.id.tv_nodeName)).getText() + " " + state
						+ (node.findViewById(R.id.rl_node_bg).getBackground() != null ? "*" : ""));
			}
		}
		return String.join(", ", nodes.values());
	}

	// A12: 研发部's row (Li Na and Wang Qiang handle it together), then Liu Yang: 取回 by Wang Qiang
	// (the last of them), then by Li Na (the first), leaves the other's to-do and 研发部 current;
	// Liu Yang has it once both have handled.
	@Test
	public void takingBackWithinAStepHandledTogetherKeepsTheOthersToDo() throws Exception {
		String title = unique("部门取回");
		sendNew(title, "研发部", "研发部 | (2)", "财务部", "刘洋");
		for (String member : Arrays.asList("wangqiang", "lina")) {
			loginAs(member);
			agree(title);
			takeBack(title);
			assertTrue(pendingTitles().contains(title));
			assertEquals("研发部 2*, 刘洋 0", graph(R.id.tv_flowlist_waittodo, title));
		}
		loginAs("wangqiang");
		agree(title);
		handledInTurn(title, "lina", "liuyang");
	}

	// A4: a new collaboration to Liu Yang and Li Na, 并发: its flow shows both current.
	@Test
	public void theFlowOfAStepHandledTogetherShowsEachCurrent() throws Exception {
		String title = unique("并发流程");
		sendNew(title, "财务部", "刘洋", "研发部", "李娜", "并发");
		String flow = graph(R.id.tv_flowlist_send, title);
		assertTrue(flow, flow.contains("李娜 2") && flow.contains("刘洋 2"));
	}

	// A4: the flow of an ended collaboration shows its handler done, of a stopped one (终止) the
	// handler done and the next to come; none current.
	@Test
	public void theFlowOfAnEndedOrStoppedCollaborationShowsNoneCurrent() throws Exception {
		String ended = unique("结束流程");
		String stopped = unique("终止流程");
		send(ended, 1, ZHANGWEI);
		send(stopped, 1, ZHANGWEI, LINA);
		agree(ended);
		disagree(stopped, "终止");
		assertEquals("张伟 1", graph(R.id.tv_flowlist_done, ended));
		assertEquals("张伟 1, 李娜 0", graph(R.id.tv_flowlist_done, stopped));
	}

	// A6: the member agrees, Li Na 不同意 → 回退: the member's item is to do again, marked
	// returned; handled again, 已办 lists it once, and Li Na's too once she has it again.
	@Test
	public void aReturnedItemHandledAgainIsDoneOnce() throws Exception {
		String title = unique("回退再办");
		send(title, 1, ZHANGWEI, LINA);
		agree(title);
		loginAs("lina");
		disagree(title, "回退");
		loginAs("zhangwei");
		assertTrue(only(3, title).isBeBack());
		agree(title);
		only(4, title);
		loginAs("lina");
		agree(title);
		only(4, title);
	}

	// A6: the member agrees, Li Na 回退, the member agrees with new words, then 取回: 处理 reopens
	// the new words, the first round's opinion stays, and Li Na keeps her returned item in 已办.
	@Test
	public void aTakeBackAfterAReturnKeepsTheEarlierRounds() throws Exception {
		String title = unique("回退后取回");
		send(title, 1, ZHANGWEI, LINA);
		agree(title, "第一轮同意");
		loginAs("lina");
		disagree(title, "回退");
		loginAs("zhangwei");
		agree(title, "已按要求修改");
		takeBack(title);
		final Activity again = handling(title);
		assertEquals("已按要求修改", ((M1EditText) again.findViewById(R.id.cet_flow_process_content)).getEtText());
		ExpandableListView content = (ExpandableListView) openRow(flows(), R.id.tv_flowlist_waittodo, title).findViewById(R.id.wel);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(content).toString().contains("第一轮同意")));
		assertFalse(AppStart.rowTexts(content).toString().contains("已按要求修改"));
		loginAs("lina");
		only(4, title);
	}

	// A8: agreeing on an item whose next node has candidates: the picker lists them; the one
	// picked gets the to-do.
	@Test
	public void thePickedHandlerOfTheNextNodeGetsTheToDo() throws Exception {
		String title = "关于2024年第二季度市场推广方案的审批";
		final Activity show = handling(title);
		AppStart.tap(show.findViewById(R.id.tv_flow_process_submit));
		final Activity picker = AppStart.follow(show);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(picker).contains("点击此处选择人员")));
		AppStart.tap(picker.findViewById(R.id.tv_sel_node_select_p));
		Activity selector = AppStart.follow(picker);
		ListView candidates = listShowing(selector, "赵磊");
		assertTrue(AppStart.rowTexts(candidates).toString().contains("刘洋"));
		AppStart.tap(AppStart.shownRow(candidates, AppStart.position(candidates, "赵磊")).findViewById(R.id.ll_selector_item));
		AppStart.tap(selector.findViewById(R.id.rl_selector_sure));
		AppStart.returnResult(picker, selector);
		AppStart.tap(picker.findViewById(R.id.ll_m1bar_right).findViewById(R.id.btn_bar_btnitem));
		AppStart.returnResult(show, picker);
		AppStart.settle();
		assertTrue(AppStart.waitFor(() -> show.isFinishing()));
		loginAs("zhaolei");
		only(3, title);
	}

	// A7: multi-level co-sign lists a department's people.
	@Test
	public void multiLevelCoSignListsTheDepartmentsPeople() throws Exception {
		List<MMoreSignSelectMembers> groups = new WorkflowManager().getMoreSignSelectPersons(Arrays.asList("12"), main).getValue();
		assertEquals(1, groups.size());
		List<String> names = new ArrayList<String>();
		for (com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg org : groups.get(0).getSelectPersons()) {
			names.add(org.getPersonInfo().getName());
		}
		assertTrue(names.contains("李娜"));
	}

	/** The sender's sent item of the title: its bar's action of the word, the text typed in the action's box, submitted. */
	private void fromSentItem(String title, String word, int box, String text, int submit) throws Exception {
		final Activity show = openRow(flows(), R.id.tv_flowlist_send, title);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(show).contains(word)));
		AppStart.tap(show, word);
		final Activity action = AppStart.follow(show);
		((EditText) action.findViewById(box).findViewById(R.id.et_custom_content)).setText(text);
		AppStart.tap(action.findViewById(submit));
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(action::isFinishing));
	}

	// A9: the sender's sent item offers 补充意见: the note typed and sent is kept with the
	// collaboration; the handler's to-do offers none.
	@Test
	public void onlyTheSenderAddsASupplementNote() throws Exception {
		String title = unique("补充");
		send(title, 1, LINA);
		fromSentItem(title, "补充意见", R.id.cet_flow_supplement_content, "补充说明一", R.id.tv_flow_supplement_submit);
		MGetCollaborationParameter get = new MGetCollaborationParameter();
		get.setAffairID(only(2, title).getAffairID());
		assertEquals("补充说明一", flow.getCollaborationFromOther(get, main).getSupplementInfoList().get(0).getContent());
		loginAs("lina");
		final Activity hers = openRow(flows(), R.id.tv_flowlist_waittodo, title);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(hers).contains(hers.getString(R.string.flow_detail_handle))));
		assertFalse(AppStart.texts(hers).contains("补充意见"));
	}

	// A12: the sender revokes a sent collaboration (its bar's 撤销, a reason, 发送): it goes back
	// to waiting and leaves the handler's to-do.
	@Test
	public void aRevokedCollaborationGoesBackToWaiting() throws Exception {
		String title = unique("撤销");
		send(title, 1, LINA);
		fromSentItem(title, "撤销", R.id.cet_flow_cancel_content, "撤销原因", R.id.tv_flow_cancel_submit);
		only(1, title);
		loginAs("lina");
		assertEquals(0, find(3, title).size());
	}

	// A12: the sent item's bottom bar turns tracking on, then off again.
	@Test
	public void theBottomBarTurnsTrackingOnAndOff() throws Exception {
		String title = unique("跟踪");
		send(title, 1, LINA);
		final Activity show = openRow(flows(), R.id.tv_flowlist_send, title);
		assertTrue(AppStart.waitFor(() -> show.findViewById(R.id.tv_flow_hander_reight) != null));
		final TextView track = (TextView) show.findViewById(R.id.tv_flow_hander_reight);
		assertEquals(show.getString(R.string.common_track), track.getText().toString());
		AppStart.tap(show.findViewById(R.id.ll_flow_hander_reight));
		assertTrue(AppStart.waitFor(() -> show.getString(R.string.coll_cancel_track).equals(track.getText().toString())));
		assertTrue(only(2, title).isTrack());
		AppStart.tap(show.findViewById(R.id.ll_flow_hander_reight));
		assertTrue(AppStart.waitFor(() -> show.getString(R.string.common_track).equals(track.getText().toString())));
		assertFalse(only(2, title).isTrack());
	}

	// A12: Liu Yang's sent form flow: its bar, too full for 撤销, 转发协同, 转发邮件 and 跟踪, offers
	// 更多, whose 转发邮件 hands the form to the phone's mail app under the flow's title.
	@Test
	public void aSentFormFlowIsMailedFromTheBarsMore() throws Exception {
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
		Shadows.shadowOf(main.getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
		mailto.addCategory(Intent.CATEGORY_DEFAULT);
		mailto.addDataScheme("mailto");
		Shadows.shadowOf(main.getPackageManager()).addIntentFilterForActivity(mail, mailto);
		String title = "物品采购申请（会议室投影仪）";
		loginAs("liuyang");
		final Activity show = openRow(flows(), R.id.tv_flowlist_send, title);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(show).contains("更多")));
		AppStart.tap(show, "更多");
		AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "转发邮件");
		Intent sent = Shadows.shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
		assertEquals(title, sent.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** The member's opinion on a running flow: sent to the member and Li Na, handled by the member. */
	private MGetCollaborationParameter handledByMe(String title) throws Exception {
		send(title, 1, ZHANGWEI, LINA);
		MCollaborationListItem todo = only(3, title);
		agree(title);
		MGetCollaborationParameter get = new MGetCollaborationParameter();
		get.setAffairID(todo.getAffairID());
		return get;
	}

	// A10: the reply of the member's opinion on a done item (its row in 已办): a reply sent from
	// the reply screen shows under the opinion.
	@Test
	public void aReplyToAnOpinionShowsUnderIt() throws Exception {
		String title = unique("回复");
		MGetCollaborationParameter get = handledByMe(title);
		Activity show = openRow(flows(), R.id.tv_flowlist_done, title);
		ExpandableListView content = (ExpandableListView) show.findViewById(R.id.wel);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(content).toString().contains("同意")));
		AppStart.tap(AppStart.shownRow(content, AppStart.position(content, "同意")).findViewById(R.id.btn_flowopin_reply));
		final Activity reply = AppStart.follow(show);
		EditText text = (EditText) reply.findViewById(R.id.cet_flow_reopinion_content).findViewById(R.id.et_custom_content);
		AppStart.tap(reply.findViewById(R.id.tv_flow_reopinion_submit));
		assertFalse(reply.isFinishing());
		text.setText("收到，按此执行");
		AppStart.tap(reply.findViewById(R.id.tv_flow_reopinion_submit));
		assertTrue(AppStart.waitFor(() -> reply.isFinishing()));
		assertEquals("收到，按此执行", flow.getCollaborationFromOther(get, main).getOpinionList().getDataList().get(0)
				.getCommentList().get(0).getContent());
	}

	private MOpinion opinion(MGetCollaborationParameter get) throws M1Exception {
		return flow.getCollaborationFromOther(get, main).getOpinionList().getDataList().get(0);
	}

	/** In 已办, the title's row: the praise picture of the opinion 同意, tapped; the count it then shows. */
	private String praise(String title) throws Exception {
		Activity show = openRow(flows(), R.id.tv_flowlist_done, title);
		final ExpandableListView content = (ExpandableListView) show.findViewById(R.id.wel);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(content).toString().contains("同意")));
		View opinion = AppStart.shownRow(content, AppStart.position(content, "同意"));
		AppStart.tap(opinion.findViewById(R.id.iv_praise_reply));
		return ((TextView) opinion.findViewById(R.id.tv_num_praise)).getText().toString();
	}

	// A praise (the opinion's praise picture) is the member's own: the opinion tells whether the
	// member gave one, so it can be taken back.
	@Test
	public void aPraiseIsGivenAndTakenBack() throws Exception {
		String title = unique("点赞");
		MGetCollaborationParameter get = handledByMe(title);
		assertEquals("1", praise(title));
		assertTrue(opinion(get).isPraiseStatus());
		assertEquals(1, opinion(get).getPraiseNumber());
		loginAs("lina");
		MGetCollaborationParameter hers = new MGetCollaborationParameter();
		hers.setAffairID(only(3, title).getAffairID());
		assertFalse(opinion(hers).isPraiseStatus());
		assertEquals(1, opinion(hers).getPraiseNumber());
		loginAs("zhangwei");
		assertEquals("0", praise(title));
		assertFalse(opinion(get).isPraiseStatus());
		assertEquals(0, opinion(get).getPraiseNumber());
	}

	// A14: a 物品采购申请 (sent from its template) whose handler, 不同意, picks 终止: the form's
	// exchange event stops it with its reason and the item stays to do. (Its events before
	// agreeing: handlingAFormFlowRunsItsDeeEventsFirst.)
	@Test
	public void terminatingAFormFlowIsStoppedByItsDeeEvent() throws Exception {
		Activity form = TemplateJobsTest.purchaseForm(main);
		AppStart.pageTypes(form, "field0001", unique("投影仪"));
		AppStart.pageTypes(form, "field0002", "1");
		AppStart.tap(form, "发送");
		AppStart.pageAnswers(form);
		AppStart.pageAnswers(form);
		assertTrue(AppStart.waitFor(form::isFinishing));
		loginAs("zhaolei");
		Activity flows = AppStart.openApp(main, "协同");
		AppStart.tapRow(AppStart.list(flows, 203), "物品采购申请");
		Activity show = AppStart.follow(flows);
		AppStart.tap(show, show.getString(R.string.flow_detail_handle));
		AppStart.pageAnswers(show);
		AppStart.pageAnswers(show);
		disagree(show, "终止");
		AlertDialog dee = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("采购单已在ERP中下单，不能终止", String.valueOf(Shadows.shadowOf(dee).getMessage()));
		dee.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppStart.settle();
		assertFalse(show.isFinishing());
	}

	/** 全部应用 → 协同 → the hover menu's entry: the new-flow screen it opens. */
	private Activity fromHoverMenu(int entry) throws Exception {
		Activity flows = AppStart.openApp(main, "协同");
		View hover = flows.findViewById(R.id.hoverMenu);
		AppStart.tap(hover.findViewById(R.id.ivMenu));
		AppStart.tap(hover.findViewById(entry));
		return AppStart.follow(flows);
	}

	// A13: the hover menu's photo entry opens the camera at once; the photo taken is attached.
	@Test
	public void aPhotoCollaborationAttachesThePhotoTaken() throws Exception {
		Activity photo = fromHoverMenu(R.id.ivPhoto_res);
		AppStart.camera(photo);
		AppStart.tap(photo.findViewById(R.id.ll_flownew_standard_attachment));
		assertTrue(AppStart.texts(photo).toString(), AppStart.texts(photo).contains("(1)"));
		assertTrue(AppStart.texts(photo).toString().matches(".*IMG_\\d+_\\d+\\.jpg.*"));
	}

	// A13: the hover menu's voice entry opens the recorder at once; the note recorded is attached.
	@Test
	public void aVoiceCollaborationAttachesTheNoteRecorded() throws Exception {
		Activity voice = fromHoverMenu(R.id.ivVoice_res);
		String take = AppStart.recordVoice(voice);
		AppStart.tap(voice.findViewById(R.id.ll_flownew_standard_attachment));
		assertTrue(AppStart.texts(voice).toString(), AppStart.texts(voice).contains(take + ".amr"));
	}

	// A14: a 物品采购申请 sent from its template (协同's hover menu → table → 行政类) is handled
	// from its handler's to-do row: the page script answers the check and gives its data (the
	// values typed, the quantity changed by the handler), then the DEE events run before the
	// handling is sent; opened again from 已办, the form keeps the handler's quantity.
	@Test
	public void handlingAFormFlowRunsItsDeeEventsFirst() throws Exception {
		String item = unique("扫描仪");
		Activity form = TemplateJobsTest.purchaseForm(main);
		AppStart.pageTypes(form, "field0001", item);
		AppStart.pageTypes(form, "field0002", "2");
		AppStart.tap(form, "发送");
		AppStart.pageAnswers(form);
		AppStart.pageAnswers(form);
		assertTrue(AppStart.waitFor(form::isFinishing));

		loginAs("zhaolei");
		Activity flows = AppStart.openApp(main, "协同");
		AppStart.tapRow(AppStart.list(flows, 203), "物品采购申请");
		Activity show = AppStart.follow(flows);
		assertEquals(item, AppStart.pageShows(show, "field0001"));
		assertEquals("2", AppStart.pageShows(show, "field0002"));
		AppStart.pageTypes(show, "field0002", "3");
		AppStart.tap(show, show.getString(R.string.flow_detail_handle));
		assertEquals("javascript:verifyForm({'type':'2','templateID':'undefined'})", AppStart.pageAsked(show));
		AppStart.pageAnswers(show);
		AppStart.pageAnswers(show);
		AppStart.tap(show.findViewById(R.id.tv_flow_process_submit));
		AlertDialog dee = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("采购申请已同步到ERP系统", String.valueOf(Shadows.shadowOf(dee).getMessage()));
		dee.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppStart.waitFor(show::isFinishing));
		Object id = null;
		for (Map<String, Object> sent : AppStart.server().store().table("ff_summaries")) {
			id = String.valueOf(sent.get("body")).contains(item) ? sent.get("id") : id;
		}
		assertTrue(id != null);
		for (Map<String, Object> affair : AppStart.server().store().table("ff_affairs")) {
			assertFalse(Store.same(affair.get("summaryID"), id) && Store.same(affair.get("state"), 3));
		}
		AppStart.tap(flows.findViewById(R.id.tv_flowlist_done));
		AppStart.tapRow(AppStart.list(flows, 204), "物品采购申请");
		Activity again = AppStart.follow(flows);
		assertEquals(item, AppStart.pageShows(again, "field0001"));
		assertEquals("3", AppStart.pageShows(again, "field0002"));
	}

	// C24: in a new collaboration (协同's hover menu), 关联文档 → 待办: a row's arrow shows the
	// collaboration before it is picked; the search finds it by its title, and the row picked
	// there and confirmed is listed among the new one's attachments.
	@Test
	public void aNewCollaborationLinksAPickedOne() throws Exception {
		String title = unique("被关联");
		send(title, 1, ZHANGWEI);
		Activity note = fromHoverMenu(R.id.ivNote_res);
		AppStart.tap(note.findViewById(R.id.ll_flownew_standard_attachment));
		AppStart.tap(note.findViewById(R.id.ll_process_att_asso));
		Activity picker = AppStart.follow(note);
		ListView lists = (ListView) ((ViewGroup) picker.findViewById(R.id.ll_assdoc_flow)).getChildAt(0);
		AppStart.tapRow(lists, "待办");
		Activity flows = AppStart.follow(picker);
		ListView candidates = listShowing(flows, title);
		AppStart.tap(AppStart.shownRow(candidates, AppStart.position(candidates, title)).findViewById(R.id.iv_flowlist_go));
		final Activity look = AppStart.follow(flows);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(look).contains(title)));
		AppStart.tap(flows.findViewById(R.id.iv_menu_search));
		Activity search = AppStart.follow(flows);
		((EditText) search.findViewById(R.id.et_flow_search_title)).setText(title);
		AppStart.tap(search.findViewById(R.id.imbtn_flow_search_search));
		AppStart.tapRow(listShowing(search, title), title);
		AppStart.tap(search.findViewById(R.id.tv_assdoc_submit));
		AppStart.returnResult(flows, search);
		AppStart.returnResult(picker, flows);
		assertTrue(picker.isFinishing());
		AppStart.returnResult(note, picker);
		assertTrue(AppStart.texts(note).toString(), AppStart.texts(note).contains(title));
	}
}
