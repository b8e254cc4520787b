package com.rentedex.saas.android.model.edoc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.common.menu.MenuJobsTest;
import com.rentedex.saas.android.model.edoc.fragment.EdocViewFlipper;
import com.rentedex.saas.android.model.main.CommonActivity;
import com.rentedex.saas.android.model.signa.SignaJobsTest;
import com.rentedex.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.rentedex.saas.android.AppStart.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The official-document jobs (E1–E5) of member zhangwei against the server stand-in: the module
 * screen as the app grid opens it (type 2), the list and show screens, search and handling.
 */
@RunWith(RobolectricTestRunner.class)
public class EdocJobsTest {

	/** From the login: 全部应用, then the grid's cell of the module of that type; the module screen. */
	public static BaseActivity open(int type) throws Exception {
		Activity main = AppStart.loginToMain("zhangwei", "123456");
		AppStart.tab(main, 10003);
		AdapterView<?> apps = (AdapterView<?>) main.findViewById(R.id.day_office_gv);
		for (int i = 0; i < apps.getCount(); i++) {
			if (((com.rentedex.saas.android.model.common.menu.view.Entity) apps.getItemAtPosition(i)).getType() == type) {
				AppStart.tap(AppStart.shownRow(apps, i));
				return MenuJobsTest.reach(main, CommonActivity.class);
			}
		}
		throw new AssertionError("no module " + type + " in 全部应用");
	}

	/** The named parameters a screen hands its Biz call (name, value, name, value, ...). */
	public static Map<String, Object> params(Object... kv) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	/** From the login: all apps, then 公文; the module screen with its to-do list. */
	public static Activity module() throws Exception {
		return app("公文");
	}

	/** From the login: all apps, then the app of that name; its module screen. */
	public static Activity app(String name) throws Exception {
		Activity main = AppStart.loginToMain("zhangwei", "123456");
		AppStart.tab(main, 10003);
		AppStart.tap(main, name);
		return MenuJobsTest.reach(main, CommonActivity.class);
	}

	/** The bar's search picture of the module, the word typed, the search button: the search screen. */
	public static Activity search(Activity module, String word) throws Exception {
		AppStart.tap(module.findViewById(R.id.iv_menu_search));
		Activity search = AppStart.follow(module);
		((android.widget.EditText) search.findViewById(R.id.et_flow_search_title)).setText(word);
		AppStart.tap(search.findViewById(R.id.imbtn_flow_search_search));
		return search;
	}

	/** The list of the screen that holds the row, scrolled so the row shows: the row's text. */
	public static View scrollTo(final Activity screen, String text) throws Exception {
		final AdapterView<?>[] list = new AdapterView<?>[1];
		assertTrue(text, AppStart.waitFor(() -> (list[0] = AppStart.listShowing(screen.getWindow().getDecorView(), text)) != null));
		return scrollTo(list[0], text);
	}

	/** The list scrolled so the row that shows the text shows: the row's text. */
	public static View scrollTo(AdapterView<?> list, String text) {
		list.setSelection(AppStart.position(list, text));
		AppStart.layout(list);
		return withText(list, text);
	}

	/** Taps the list row of the document: its show screen. */
	public static EdocShowActivity row(final Activity list, String title) throws Exception {
		AppStart.tap(scrollTo(list, title));
		return (EdocShowActivity) AppStart.follow(list);
	}

	/** Taps the list row of the document, then its 处理 once shown, the 文单 page giving its data. */
	private static EdocShowActivity handling(Activity list, String title) throws Exception {
		final EdocShowActivity show = row(list, title);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(show).contains("处理")));
		AppStart.tap(show.findViewById(R.id.ll_flow_process_attitude_result));
		AppStart.pageAnswers(show);
		return show;
	}

	/** The page of the module that lists the type's tiles. */
	private static EdocViewFlipper page(View view, int edocType) {
		if (view instanceof EdocViewFlipper && ((EdocViewFlipper) view).getEdocType() == edocType) {
			return (EdocViewFlipper) view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			EdocViewFlipper found = page(((android.view.ViewGroup) view).getChildAt(i), edocType);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps a tab of the module (发文 19, 收文 20, 签报 21), then a state's tile: that list screen. */
	public static Activity tile(Activity module, int tab, int edocType, String state) throws Exception {
		AppStart.tap(module.findViewById(tab));
		AppStart.tap(withText(page(module.getWindow().getDecorView(), edocType), state));
		return AppStart.follow(module);
	}

	@Test
	public void theDocumentModuleShowsTheToDoList() throws Exception {
		final BaseActivity edoc = open(2);
		assertTrue(AppStart.waitFor(() -> AppStart.listShowing(edoc.getWindow().getDecorView(), "市政府关于开展安全生产大检查的通知") != null));
	}

	// E1 / E2: 发文's 待发 tile counts its one draft and opens the list of it.
	@Test
	public void oneStateOfOneTypeIsListedAndCounted() throws Exception {
		final Activity module = module();
		AppStart.tap(module.findViewById(R.id.tv_edoclist_send));
		final View tile = (View) withText(page(module.getWindow().getDecorView(), 19), "待发").getParent();
		assertTrue(AppStart.waitFor(() -> withText(tile, "(1)") != null));
		final Activity list = tile(module, R.id.tv_edoclist_send, 19, "待发");
		assertTrue(AppStart.waitFor(() -> AppStart.listShowing(list.getWindow().getDecorView(), "关于表彰年度优秀员工的决定（草稿）") != null));
	}

	// E3: the bar's search picture, a word of the title, the search button: the documents found.
	@Test
	public void searchFindsByTitle() throws Exception {
		final Activity search = search(module(), "安全生产");
		assertTrue(AppStart.waitFor(() -> AppStart.listShowing(search.getWindow().getDecorView(), "市政府关于开展安全生产大检查的通知") != null));
		assertFalse(AppStart.rowTexts(AppStart.listShowing(search.getWindow().getDecorView(), "安全生产")).toString().contains("年末消防安全检查"));
	}

	// E4: a document sent with a file and an associated collaboration lists both.
	@Test
	public void aDocumentListsItsAttachmentsAndAssociatedDocuments() throws Exception {
		final EdocShowActivity show = row(module(), "关于做好年末消防安全检查的通知");
		assertTrue(AppStart.waitFor(() -> AppStart.texts(show).contains("附件(1)&关联文档(1)")));
	}

	// E5: a document the server says cannot be handled on a phone offers no 处理.
	@Test
	public void aDocumentNotHandledOnAPhoneSaysSo() throws Exception {
		final EdocShowActivity show = row(module(), "关于征求办公楼改造方案意见的函");
		assertTrue(AppStart.waitFor(() -> AppStart.texts(show).contains("该公文不支持在手机上处理")));
		assertFalse(AppStart.texts(show).contains("处理"));
	}

	// E5 / J42: 处理, the 文单 page gives its data, an opinion, 提交: the opinion is stored and the
	// affair is done.
	@Test
	public void aDocumentIsHandledWithAnOpinionFromItsProcessView() throws Exception {
		final EdocShowActivity show = row(module(), "关于开展年终述职工作的通知");
		assertTrue(AppStart.waitFor(() -> AppStart.texts(show).contains("处理")));
		AppStart.tap(show.findViewById(R.id.ll_flow_process_attitude_result));
		assertFalse(show.findViewById(R.id.cb_custom_praise).isShown());
		WebView form = SignaJobsTest.form(show.getWindow().getDecorView());
		assertEquals("javascript:getFormResultFromWebView(false)", Shadows.shadowOf(form).getLastLoadedUrl());
		AppStart.pageAnswers(show);
		((M1EditText) show.findViewById(R.id.cet_flow_process_content)).setEtText("同意，请各部门按时述职。");
		AppStart.tap(show, "提交");
		assertTrue(AppStart.waitFor(() -> show.isFinishing()));
		Store store = AppStart.server().store();
		assertEquals(4, ((Number) store.find("edoc_affairs", "id", 7115).get("state")).intValue());
		assertEquals("同意，请各部门按时述职。", store.find("ff_opinions", "affairID", 7115).get("content"));
	}

	// E5: 处理, the 文单 page gives its data, an opinion and 不同意, 暂存: the document stays to do,
	// and 处理 again shows the opinion and 不同意 picked.
	@Test
	public void aTemporarySaveKeepsTheDocumentToDoWithItsOpinion() throws Exception {
		String title = "关于2027年度预算编制工作的通知";
		Activity module = module();
		final EdocShowActivity show = handling(module, title);
		((M1EditText) show.findViewById(R.id.cet_flow_process_content)).setEtText("预算口径待确认");
		AppStart.tap(show.findViewById(R.id.rb_flow_process_attitude_disagree));
		AppStart.tap(show, "暂存");
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(() -> show.isFinishing()));
		final EdocShowActivity again = row(module, title);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(again).contains("处理")));
		AppStart.tap(again.findViewById(R.id.ll_flow_process_attitude_result));
		assertEquals("预算口径待确认", ((M1EditText) again.findViewById(R.id.cet_flow_process_content)).getEtText());
		assertTrue(((RadioButton) again.findViewById(R.id.rb_flow_process_attitude_disagree)).isChecked());
		assertFalse(((RadioButton) again.findViewById(R.id.rb_flow_process_attitude_agree)).isChecked());
	}

	// E5: Li Na's 处理, an opinion, 设置's 意见隐藏 and 跟踪 on, 提交: in 已办 the opinion shows
	// hidden, and her affair is tracked.
	@Test
	public void aDocumentIsHandledWithItsOpinionHiddenAndTracked() throws Exception {
		Activity module = moduleAs("lina");
		final EdocShowActivity show = handling(module, "关于采购办公设备的请示");
		((M1EditText) show.findViewById(R.id.cet_flow_process_content)).setEtText("同意采购");
		AppStart.tap(show, "设置");
		AppStart.tap(show.findViewById(R.id.tb_flownew_ishideopinion));
		AppStart.tap(show.findViewById(R.id.tb_flownew_istrack));
		AppStart.tap(show, "提交");
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(() -> show.isFinishing()));
		final EdocShowActivity done = row(tile(module, R.id.tv_edoclist_sign, 21, "已办"), "关于采购办公设备的请示");
		final ExpandableListView opinions = (ExpandableListView) done.findViewById(R.id.wel);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(opinions).toString().contains("[隐藏]同意采购")));
		assertEquals(true, AppStart.server().store().find("edoc_affairs", "id", 7106).get("track"));
	}

	/** Setup: a new document of the title, sent by Li Na to Zhang Wei then Wang Qiang, to Zhang Wei to do; its id. */
	private static long toZhangWei(Store store, String title) {
		long id = store.nextId();
		Map<String, Object> edoc = new HashMap<String, Object>(store.find("edoc_summaries", "id", 7010));
		edoc.putAll(params("id", id, "title", title, "currentNode", 0));
		store.table("edoc_summaries").add(edoc);
		store.table("edoc_affairs").add(params("id", store.nextId(), "edocID", id, "memberId", 1002, "state", 2, "readFlag", true));
		store.table("edoc_affairs").add(params("id", store.nextId(), "edocID", id, "memberId", 1001, "state", 3, "readFlag", false));
		return id;
	}

	/** The main screen of the member logged in by moduleAs. */
	private Activity main;

	/** After 注销 of the main screen (if one logged in), the member's login, all apps, 公文: the module screen. */
	private Activity moduleAs(String user) throws Exception {
		if (main != null) {
			AppStart.tab(main, 10002);
			AppStart.tap(main, "注销");
			AppStart.confirm();
		}
		main = AppStart.loginToMain(user, "123456");
		AppStart.tab(main, 10003);
		AppStart.tap(main, "公文");
		return MenuJobsTest.reach(main, CommonActivity.class);
	}

	/**
	 * From the member's login, the document's 处理 with the words, 提交 (for another way than 提交:
	 * 不同意, then that way, confirmed).
	 */
	private void handle(String user, String title, String words, String way) throws Exception {
		final EdocShowActivity show = handling(moduleAs(user), title);
		((M1EditText) show.findViewById(R.id.cet_flow_process_content)).setEtText(words);
		if (!way.equals("提交")) {
			AppStart.tap(show.findViewById(R.id.rb_flow_process_attitude_disagree));
		}
		AppStart.tap(show, "提交");
		if (!way.equals("提交")) {
			ListView ways = ShadowAlertDialog.getLatestAlertDialog().getListView();
			AppStart.rows(ways).get(AppStart.position(ways, way)).findViewById(R.id.tv_flow_process_more_item).performClick();
			AppStart.settle();
			AppStart.confirm();
		}
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(show::isFinishing));
	}

	/** A new document of the title (toZhangWei): Zhang Wei agrees, Wang Qiang 不同意 → 回退, Zhang Wei handles it again; its id. */
	private long returnedAndHandledAgain(Store store, String title) throws Exception {
		long id = toZhangWei(store, title);
		handle("zhangwei", title, "同意", "提交");
		handle("wangqiang", title, "请补充说明", "回退");
		handle("zhangwei", title, "已补充说明", "提交");
		return id;
	}

	/** The document's row in 收文's 已办, then 取回 from its bottom bar, confirmed. */
	private static void takeBack(Activity module, String title) throws Exception {
		final EdocShowActivity done = row(tile(module, R.id.tv_edoclist_rec, 20, "已办"), title);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(done).contains("取回")));
		AppStart.tap(done.findViewById(R.id.ll_flow_handler_left));
		AppStart.confirm();
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(() -> done.isFinishing()));
	}

	/** The states of the member's affairs of the document. */
	private static List<Integer> states(Store store, long id, long memberId) {
		return store.table("edoc_affairs").stream().filter(a -> Store.same(a.get("edocID"), id) && Store.same(a.get("memberId"), memberId))
				.map(a -> ((Number) a.get("state")).intValue()).collect(Collectors.toList());
	}

	/** The document's opinions in the order given. */
	private static List<Object> opinions(Store store, long id) {
		return store.table("ff_opinions").stream().filter(o -> Store.same(o.get("summaryID"), id)).map(o -> o.get("content"))
				.collect(Collectors.toList());
	}

	// J43: 处理 with an opinion, 提交, then 已办's 取回: 处理 shows the opinion again; changed, 提交
	// leaves the document one opinion, the changed one.
	@Test
	public void aTakenBackDocumentGivesItsOpinionBack() throws Exception {
		Store store = AppStart.server().store();
		String title = "关于取回意见的通知" + System.nanoTime();
		long id = toZhangWei(store, title);
		Activity module = module();
		final EdocShowActivity show = handling(module, title);
		((M1EditText) show.findViewById(R.id.cet_flow_process_content)).setEtText("按期报送");
		AppStart.tap(show, "提交");
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(() -> show.isFinishing()));
		takeBack(module, title);
		final EdocShowActivity again = handling(tile(module, R.id.tv_edoclist_rec, 20, "待办"), title);
		assertEquals("按期报送", ((M1EditText) again.findViewById(R.id.cet_flow_process_content)).getEtText());
		((M1EditText) again.findViewById(R.id.cet_flow_process_content)).setText("延期一周报送");
		AppStart.tap(again, "提交");
		assertTrue(AppStart.notices().toString(), AppStart.waitFor(() -> again.isFinishing()));
		assertEquals(Arrays.asList("延期一周报送"), opinions(store, id));
	}

	// E5: Zhang Wei agrees, Wang Qiang 不同意 → 回退: Zhang Wei has it to do again; handled again,
	// it is his one done affair of the document (已办 lists it once).
	@Test
	public void aReturnedDocumentHandledAgainIsDoneOnce() throws Exception {
		Store store = AppStart.server().store();
		String title = "关于回退再办的通知" + System.nanoTime();
		long id = returnedAndHandledAgain(store, title);
		assertEquals(1, states(store, id, 1001).size());
	}

	// J43: after a 回退 round, Zhang Wei's 取回 reopens his latest words; the earlier rounds'
	// opinions stay, and Wang Qiang keeps the document he returned in 已办.
	@Test
	public void aTakeBackAfterAReturnKeepsTheEarlierRounds() throws Exception {
		Store store = AppStart.server().store();
		String title = "关于回退后取回的通知" + System.nanoTime();
		long id = returnedAndHandledAgain(store, title);
		Activity module = moduleAs("zhangwei");
		takeBack(module, title);
		final EdocShowActivity again = handling(tile(module, R.id.tv_edoclist_rec, 20, "待办"), title);
		assertEquals("已补充说明", ((M1EditText) again.findViewById(R.id.cet_flow_process_content)).getEtText());
		assertEquals(Arrays.asList("同意", "请补充说明"), opinions(store, id));
		assertEquals(Arrays.asList(4), states(store, id, 1003));
	}

	// E5: Zhang Wei, the first handler, 不同意 → 回退: the document goes back to its sender's
	// 待发, not on to Wang Qiang.
	@Test
	public void aDocumentReturnedByItsFirstHandlerGoesBackToItsSender() throws Exception {
		Store store = AppStart.server().store();
		String title = "关于首位回退的通知" + System.nanoTime();
		long id = toZhangWei(store, title);
		handle("zhangwei", title, "请重新拟稿", "回退");
		final Activity waiting = tile(moduleAs("lina"), R.id.tv_edoclist_rec, 20, "待发");
		assertTrue(AppStart.waitFor(() -> AppStart.listShowing(waiting.getWindow().getDecorView(), title) != null));
		assertTrue(states(store, id, 1003).isEmpty());
	}

	// J43: the sender tracks, then revokes a running document; a handler takes back a document
	// the next handler has not handled yet (their affair ids are also collaboration affairs' ids).
	@Test
	public void aSentDocumentIsTrackedAndRevokedAndAHandledOneTakenBack() throws Exception {
		Activity module = module();
		final EdocShowActivity sent = row(tile(module, R.id.tv_edoclist_sign, 21, "已发"), "关于增设会议室投影设备的请示");
		assertTrue(AppStart.waitFor(() -> AppStart.texts(sent).contains("撤销")));
		AppStart.tap(sent.findViewById(R.id.ll_flow_hander_reight));
		assertTrue(AppStart.texts(sent).contains("取消跟踪"));
		AppStart.tap(sent.findViewById(R.id.ll_flow_handler_left));
		final Activity cancel = AppStart.follow(sent);
		((M1EditText) cancel.findViewById(R.id.cet_flow_cancel_content)).setEtText("预算另行安排");
		AppStart.tap(cancel.findViewById(R.id.tv_flow_cancel_submit));
		assertTrue(AppStart.waitFor(() -> cancel.isFinishing()));
		Store store = AppStart.server().store();
		assertEquals(1, ((Number) store.find("edoc_affairs", "id", 7116).get("state")).intValue());
		assertEquals(null, store.find("edoc_affairs", "id", 7117));

		final EdocShowActivity done = row(tile(module, R.id.tv_edoclist_rec, 20, "已办"), "关于报送年度统计报表的通知");
		assertTrue(AppStart.waitFor(() -> AppStart.texts(done).contains("取回")));
		AppStart.tap(done.findViewById(R.id.ll_flow_handler_left));
		AppStart.confirm();
		assertTrue(AppStart.waitFor(() -> done.isFinishing()));
		assertTrue(AppStart.notices().contains("取回成功"));
		assertEquals(3, ((Number) store.find("edoc_affairs", "id", 7120).get("state")).intValue());
		assertEquals(null, store.find("edoc_affairs", "id", 7119));
	}

}
