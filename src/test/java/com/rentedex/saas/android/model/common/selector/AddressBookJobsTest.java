/*
 * Exercises the address book from the seed user's login: searching colleagues, the department and
 * person selector with its pick limits, choosing a sub-unit, the offline copy of the unit's
 * members and the incoming-call card. Helpers walk the menus to the travel expense form or the
 * new-flow selector, wait for a list showing a given text, and decode what a selector returns.
 * Services started by the login are rebuilt from their recorded start intents, so those tests
 * depend on the login having started them.
 */
package com.rentedex.saas.android.model.common.selector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgUnit;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.activity.TelInterceptActivity;
import com.rentedex.saas.android.model.common.selector.dao.MMobileContactDaoImpl;
import com.rentedex.saas.android.model.common.selector.offline.dao.OffContactManager;
import com.rentedex.saas.android.model.common.selector.offline.service.OffContactService;
import com.rentedex.saas.android.model.common.selector.offline.db.OffDatabaseHelper;
import com.rentedex.saas.android.model.common.selector.service.DownloadContactListService;
import com.rentedex.saas.android.model.common.selector.service.TelInterceptService;
import com.rentedex.saas.android.model.common.selector.utils.SelectorPersonTransportData;
import com.rentedex.saas.android.model.common.selector.view.SelectDepActivity;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.edoc.EdocJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 通讯录选择器（选部门及其数量限制、选子单位）、离线通讯录同步和来电显示，以种子人员张伟登录后进行。
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookJobsTest {

	/**
	 * Main screen after login; each test starts from a fresh one.
	 */
	private Activity	main;

	@Before
	public void logIn() throws Exception {
		main = AppStart.loginToMain("zhangwei", "123456");
	}

	/** 协同的悬浮菜单 → 表格 → 全部模板 → 差旅费报销单：新表单，页面已载入（它的部门字段打开选择器）。 */
	public static Activity travelForm(Activity main) throws Exception {
		Activity flows = AppStart.openApp(main, "协同");
		View hover = flows.findViewById(R.id.hoverMenu);
		AppStart.tap(hover.findViewById(R.id.ivMenu));
		AppStart.tap(hover.findViewById(R.id.ivTable_res));
		// The hover menu opens one screen, and that screen opens the template list, so two follows
		// are needed.
		Activity templates = AppStart.follow(AppStart.follow(flows));
		AppStart.tap(templates.findViewById(R.id.tv_flownew_template_all));
		AppStart.tapRow(AppStart.list(templates, 202), "差旅费报销单");
		Activity form = AppStart.follow(templates);
		AppStart.pageLoads(form);
		return form;
	}

	/** 协同的悬浮菜单 → 新建协同 → 流程：选人界面。 */
	private static Activity flowSelector(Activity main) throws Exception {
		Activity flows = AppStart.openApp(main, "协同");
		View hover = flows.findViewById(R.id.hoverMenu);
		AppStart.tap(hover.findViewById(R.id.ivMenu));
		AppStart.tap(hover.findViewById(R.id.ivNote_res));
		Activity create = AppStart.follow(flows);
		AppStart.tap(create.findViewById(R.id.ll_flownew_standard_flow));
		return AppStart.follow(AppStart.follow(create));
	}

	/** 登录后应用启动的这个服务的 intent（最后一次）。 */
	private static Intent started(Class<?> service) {
		// Keeps the last matching intent, so a service started more than once yields its latest
		// start; null if it was never started.
		Intent last = null;
		for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			last = service.getName().equals(i.getComponent().getClassName()) ? i : last;
		}
		return last;
	}

	/** 屏幕上行里显示这段文字的列表（等它加载出来）。 */
	private static ListView listShowing(final Activity screen, final String text) throws Exception {
		// A one-element array lets the lambda hand the match out, since captured locals must be
		// effectively final.
		final ListView[] found = new ListView[1];
		assertTrue("no list shows " + text, AppStart.waitFor(() -> {
			found[0] = find(screen.getWindow().getDecorView(), text);
			return found[0] != null;
		}));
		return found[0];
	}

	/**
	 * Depth-first search from the view; a ListView is tested for the text before its children are
	 * searched, and the first match in child order wins, otherwise null.
	 */
	private static ListView find(View view, String text) {
		if (view instanceof ListView && AppStart.rowTexts((ListView) view).toString().contains(text)) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = find(((ViewGroup) view).getChildAt(i), text);
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	private static void pick(ListView list, String name) {
		// Scrolls the row into view first, because rows that are off screen have no view to tap.
		AppStart.tap(EdocJobsTest.scrollTo(list, name));
	}

	private static List<String> sent(Activity selector) throws Exception {
		// Selectors end themselves with result code 11 once the choice is confirmed.
		assertTrue(selector.isFinishing());
		assertEquals(11, Shadows.shadowOf(selector).getResultCode());
		MListNode nodes = JSONUtil.parseJSONString(Shadows.shadowOf(selector).getResultIntent()
				.getStringExtra(SelectorPersonTransportData.C_iSelectorReturnKey_PersonList), MListNode.class);
		// Names keep the order of the returned node list, which the tests compare against the
		// order of picking.
		List<String> names = new ArrayList<String>();
		for (NodeEntity node : nodes.getNodeList()) {
			names.add(node.getName());
		}
		return names;
	}

	// D1：通讯录页左上角的搜索图标，输入姓名，列出找到的同事
	@Test
	public void theAddressBookTabFindsAColleagueByName() throws Exception {
		AppStart.tab(main, 7);
		AppStart.tap(main.findViewById(R.id.ll_m1bar_main_left));
		((android.widget.EditText) main.findViewById(R.id.et_selector_search)).setText("李娜");
		final ListView found = ((RefreshListLayout) main.findViewById(R.id.lv_selector_search)).getListView();
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(found).toString().contains("李娜")));
		// A colleague who does not match must not appear, so the list is filtered rather than
		// merely loaded.
		assertFalse(AppStart.rowTexts(found).toString().contains("王强"));
		// No notice or dialog may have gone unseen during the search.
		assertTrue(AppStart.unseen(main).toString(), AppStart.unseen(main).isEmpty());
	}

	// D1：表单的部门字段（最多选两个）打开选择器，超过上限的那一项不选并提示，确定后选中的部门填回字段
	@Test
	public void departmentsArePickedUpToTheLimitAndSentBack() throws Exception {
		Activity form = travelForm(main);
		// field0010 allows at most two departments.
		AppStart.pageTaps(form, "field0010");
		Activity selector = AppStart.follow(form);
		ListView departments = listShowing(selector, "研发部");
		pick(departments, "研发部");
		pick(departments, "财务部");
		pick(departments, "市场部");
		// The third pick is refused with a notice built as the "only select" text, the limit 2 and
		// the count text.
		assertTrue(AppStart.notices().contains(selector.getString(R.string.AddressBook_Selector_OnlySelect) + 2
				+ selector.getString(R.string.AddressBook_Select_Count)));
		AppStart.tap(selector.findViewById(R.id.rl_selector_sure));
		assertEquals(Arrays.asList("研发部", "财务部"), sent(selector));
		AppStart.returnResult(form, selector);
		assertEquals("研发部,财务部", AppStart.pageShows(form, "field0010"));
	}

	// D1：新建协同的流程里选人：左边点部门，右边列出它的下级部门和人员；再搜出一人，搜索时栏的左边是关闭，点它回到部门树，选中的人按所选的发送方式（并发）交回
	@Test
	public void aPersonIsPickedFromADepartmentAndAnotherBySearch() throws Exception {
		Activity selector = flowSelector(main);
		ListView departments = listShowing(selector, "研发部");
		AppStart.tapRow(departments, "研发部");
		ListView members = listShowing(selector, "李娜");
		// A department's member list also shows its sub-departments next to its people.
		assertTrue(AppStart.rowTexts(members).toString().contains("移动开发组"));
		AppStart.tapRow(members, "李娜");
		AppStart.tap(selector.findViewById(R.id.iv_menu_search));
		((android.widget.EditText) selector.findViewById(R.id.et_selector_search)).setText("刘洋");
		AppStart.tapRow(((RefreshListLayout) selector.findViewById(R.id.lv_selector_search)).getListView(), "刘洋");
		// Back closes the search bar instead of the screen and returns to the department tree,
		// page 1 of the pager.
		AppStart.back(selector);
		assertEquals(1, ((android.support.v4.view.ViewPager) selector.findViewById(R.id.pvp_selector_contact)).getCurrentItem());
		AppStart.tap(selector.findViewById(R.id.rl_selector_parallel));
		assertEquals(Arrays.asList("李娜", "刘洋"), sent(selector));
		MListNode nodes = JSONUtil.parseJSONString(Shadows.shadowOf(selector).getResultIntent()
				.getStringExtra(SelectorPersonTransportData.C_iSelectorReturnKey_PersonList), MListNode.class);
		// Send type 2 records that the parallel button was used.
		assertEquals(2, nodes.getSendType());
	}

	// D1：新建协同的流程里选人：研发部下的移动开发组带箭头，点它进入，从中选出王强
	@Test
	public void aPersonIsPickedFromADepartmentsSubUnit() throws Exception {
		Activity selector = flowSelector(main);
		AppStart.tapRow(listShowing(selector, "研发部"), "研发部");
		ListView members = listShowing(selector, "移动开发组");
		// Tapping the row's arrow, not the row, enters the sub-unit instead of selecting it.
		AppStart.tap(AppStart.shownRow(members, AppStart.position(members, "移动开发组")).findViewById(R.id.rl_selector_arr));
		AppStart.tapRow(listShowing(selector, "王强"), "王强");
		AppStart.tap(selector.findViewById(R.id.rl_selector_parallel));
		assertEquals(Arrays.asList("王强"), sent(selector));
	}

	// D1：只能选一个的部门字段，新选的一项替换原来的
	@Test
	public void withALimitOfOneTheNewPickReplacesTheOld() throws Exception {
		Activity form = travelForm(main);
		AppStart.pageTaps(form, "field0011");
		Activity selector = AppStart.follow(form);
		ListView departments = listShowing(selector, "研发部");
		pick(departments, "研发部");
		pick(departments, "财务部");
		AppStart.tap(selector.findViewById(R.id.rl_selector_sure));
		// With a limit of one, the second pick replaces the first instead of being refused.
		assertEquals(Arrays.asList("财务部"), sent(selector));
		AppStart.returnResult(form, selector);
		assertEquals("财务部", AppStart.pageShows(form, "field0011"));
	}

	// D2：通讯录页顶上的单位栏打开单位列表，先列出一级单位，点箭头进入下级单位，点中一个交回
	@Test
	public void aSubUnitIsPickedFromItsParent() throws Exception {
		AppStart.tab(main, 7);
		AppStart.tap(main.findViewById(R.id.rl_bar_center));
		Activity units = AppStart.follow(main);
		assertTrue(units instanceof SelectDepActivity);
		ListView top = listShowing(units, "瑞德协同科技有限公司");
		// The first level lists only top units; sub-units appear after entering their parent.
		assertFalse(AppStart.rowTexts(top).toString().contains("瑞德协同华东分公司"));
		View unit = EdocJobsTest.scrollTo(top, "瑞德协同科技有限公司");
		// The scrolled-to view may be nested inside the row, so climb to the row itself before
		// looking up its arrow.
		while (unit.getParent() != top) {
			unit = (View) unit.getParent();
		}
		AppStart.tap(unit.findViewById(R.id.iv_select_dep_more));
		// 下一级是叠加在上面的新一层
		ViewGroup levels = (ViewGroup) units.findViewById(R.id.fl_activity_content);
		ListView sub = ((RefreshListLayout) levels.getChildAt(levels.getChildCount() - 1)
				.findViewById(R.id.refresh_selector_dep)).getListView();
		assertFalse(AppStart.rowTexts(sub).toString().contains("瑞德协同科技有限公司"));
		AppStart.tap(EdocJobsTest.scrollTo(sub, "瑞德协同华东分公司"));
		assertTrue(units.isFinishing());
		// Result code 100 with the chosen unit as JSON under "result"; unit 2 is the east China
		// branch.
		assertEquals(100, Shadows.shadowOf(units).getResultCode());
		MChooseOrg picked = JSONUtil.parseJSONString(Shadows.shadowOf(units).getResultIntent().getStringExtra("result"),
				MChooseOrg.class);
		assertEquals(2L, picked.getOrgUnit().getUnitID());
	}

	// D3：主页启动的离线通讯录服务把本单位的人员存到本机，带拼音排序名，并按单位记下版本
	@Test
	public void theOfflineAddressBookKeepsTheUnitsMembersWithTheirPinyin() throws Exception {
		// Runs the service with the very intent the login used; startCommand(0, 1) passes no flags
		// and start id 1.
		Robolectric.buildService(OffContactService.class, started(OffContactService.class)).create().startCommand(0, 1);
		// The finish map is keyed by account id, here "1" for the seed user's unit.
		assertTrue(AppStart.waitFor(() -> OffContactService.updateFinishMap.containsKey("1")));
		// An empty default marks that no version was stored; the sync must record one.
		String version = main.getSharedPreferences(OffContactService.C_sOffContact_Share_Version, -1).getString("Version", "");
		assertFalse(version.isEmpty());
		List<MOfflineOrgUnit> units = OffContactManager.getInstance(main).getOffLineAccount(true, 1L);
		assertEquals(1, units.size());
		assertEquals(1L, units.get(0).getAccountID());
		assertEquals(version, units.get(0).getVersion());

		// 本单位的人员（另一单位的赵磊不在内），按拼音排序名排好
		SQLiteDatabase db = main.openOrCreateDatabase(OffDatabaseHelper.DB_NAME, Context.MODE_PRIVATE, null);
		Cursor stored = db.rawQuery("select name, comparename from offmember where accountid = ? order by comparename",
				new String[] { "1" });
		List<String> names = new ArrayList<String>();
		List<String> pinyin = new ArrayList<String>();
		while (stored.moveToNext()) {
			names.add(stored.getString(0));
			pinyin.add(stored.getString(1));
		}
		stored.close();
		// Both lists follow the comparename order, so sorting by pinyin also puts the names in
		// this order.
		assertEquals(Arrays.asList("陈静", "李娜", "刘洋", "王强", "张伟"), names);
		assertEquals(Arrays.asList("chenjing", "lina", "liuyang", "wangqiang", "zhangwei"), pinyin);
	}

	// D4：打开来电显示后在 Wi-Fi 下下载同事号码；同事来电接听挂断后显示他的名片
	@Test
	public void aColleaguesCallShowsWhoIsCalling() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The colleague numbers download only over Wi-Fi, so an active connected Wi-Fi network is
		// set first.
		Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		// Reading the call state and the call log needs these permissions.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_CALL_LOG);
		// the login started both services
		Intent download = started(DownloadContactListService.class);
		Intent intercept = started(TelInterceptService.class);
		Robolectric.buildIntentService(DownloadContactListService.class, download).create().startCommand(0, 1);
		final MMobileContactDaoImpl contacts = new MMobileContactDaoImpl(main);
		// Polls until the colleague's number is in the local contact store, which the call lookup
		// relies on.
		assertTrue(AppStart.waitFor(() -> contacts.queryContactByPhoneNumber("13800001002") != null));

		Robolectric.buildService(TelInterceptService.class, intercept).create().startCommand(0, 1);
		org.robolectric.shadows.ShadowTelephonyManager phone = Shadows
				.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// Ringing, then off-hook, then idle makes an answered call that was hung up; the card is
		// expected only after the idle state.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800001002");
		AppStart.settle();
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		AppStart.settle();
		Intent card = null;
		// Drains every started activity and keeps the last call card, ignoring other screens
		// started meanwhile.
		for (Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); started != null;
				started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
			card = TelInterceptActivity.class.getName().equals(started.getComponent().getClassName()) ? started : card;
		}
		assertEquals("李娜", card.getStringExtra("name"));
		assertEquals("13800001002", card.getStringExtra("phone"));
		assertEquals("瑞德协同科技有限公司", card.getStringExtra("company"));
	}
}
