/*
 * Drives the app menu and its entry points after logging in. These cover the hidden folder opened
 * from the menu's plus entry, drag reordering, desktop shortcuts launched into LoadActivity, the
 * collaboration list's hover menu, and web and native third-party apps. Most menu checks compare
 * against the lunch state read back through DateBaseUtils. reach follows started screens until one
 * of the wanted type shows, and other test classes reuse it. Rows added to the stub server's
 * privileges are removed in finally, so later tests see the store unchanged.
 */
package com.rentedex.saas.android.model.common.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.menu.activity.KContactActivity;
import com.rentedex.saas.android.model.common.menu.activity.KEdocListActivity;
import com.rentedex.saas.android.model.common.menu.db.DateBaseUtils;
import com.rentedex.saas.android.model.common.menu.fragment.HideFolderActivity;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.flow.FlowNewActivity;
import com.rentedex.saas.android.model.lbs.LbsJobsTest;
import com.rentedex.saas.android.model.login.LoadActivity;
import com.rentedex.saas.android.model.main.CommonActivity;
import com.rentedex.saas.android.model.main.MainActivity2;
import com.rentedex.saas.android.model.main.view.SaBaseLunchLayout2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 应用菜单（加号里的隐藏文件夹、拖动排序）、头像裁剪上传、快捷方式打开的模块列表及其悬浮新建菜单、第三方网页应用，以张伟登录后进行。
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * Logs in and follows the started screens until MainActivity2, or fails if it is not reached.
	 */
	private static Activity main() throws Exception {
		return reach(AppStart.loginToMain("zhangwei", "123456"), MainActivity2.class);
	}

	/** 跟着应用打开的界面走，直到这种界面（首次登录在主页之外还会打开设置手势的界面）。 */
	public static <T extends Activity> T reach(Activity screen, Class<T> type) throws Exception {
		// At most four hops are followed; a screen that is already of the wanted type is returned
		// without waiting, and each hop first waits until the current screen has started another.
		for (int i = 0; i < 4 && !type.isInstance(screen); i++) {
			final Activity from = screen;
			assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null));
			screen = AppStart.follow(from);
		}
		// The failure message prints the screen reached, which shows where the chain stopped.
		assertTrue(String.valueOf(screen), type.isInstance(screen));
		return type.cast(screen);
	}

	/**
	 * Entries are read through the adapter, not the child views, so entries outside the visible
	 * cells are included too.
	 */
	private static List<Entity> gridItems(AdapterView<?> apps) {
		List<Entity> items = new ArrayList<Entity>();
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			items.add((Entity) apps.getAdapter().getItem(i));
		}
		return items;
	}

	/**
	 * Returns the first saved entry with that name, or null; callers that call a method on the
	 * result fail with a NullPointerException when the name is missing.
	 */
	private static Entity saved(Activity main, String name) {
		for (Entity e : DateBaseUtils.readLunchState(main)) {
			if (name.equals(e.getName())) {
				return e;
			}
		}
		return null;
	}

	/** 点应用菜单的加号（类型 128）打开隐藏文件夹（AllAppListFragment.itemClick）。 */
	private static Activity openHideFolder(Activity main) throws Exception {
		AppStart.tab(main, 10003);
		AdapterView<?> apps = (AdapterView<?>) main.findViewById(R.id.day_office_gv);
		// The grid is laid out first so its child views exist; the tap below turns an adapter
		// index into a child index by subtracting the first visible position.
		AppStart.layout(apps);
		List<Entity> items = gridItems(apps);
		for (int i = 0; i < items.size(); i++) {
			// Every entry of type 128 is tapped, because the loop does not stop at the first
			// match.
			if (items.get(i).getType() == 128) {
				AppStart.tap(apps.getChildAt(i - apps.getFirstVisiblePosition()));
			}
		}
		Activity folder = AppStart.follow(main);
		assertTrue(String.valueOf(folder), folder instanceof HideFolderActivity);
		return folder;
	}

	/** 隐藏文件夹某一栏（隐藏的应用或业务表单）中显示这个名字的一行。 */
	private static View row(Activity folder, int section, String name) throws Exception {
		// The section id picks the part of the folder, and gv inside it holds that part's rows.
		final ViewGroup rows = (ViewGroup) folder.findViewById(section).findViewById(R.id.gv);
		final View[] found = new View[1];
		// Rows may fill in after the folder opens, so the search repeats under waitFor; if several
		// rows match, found keeps the last one.
		assertTrue("no row " + name, AppStart.waitFor(() -> {
			for (int i = 0; i < rows.getChildCount(); i++) {
				TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.tv_modle);
				found[0] = name.equals(title.getText().toString()) ? rows.getChildAt(i) : found[0];
			}
			return found[0] != null;
		}));
		return found[0];
	}

	// F1：被隐藏的应用出现在加号的隐藏文件夹里，点它就放回应用菜单；点业务表单就把它加进应用菜单
	@Test
	public void theHideFolderPutsAHiddenAppBackAndAddsABusinessForm() throws Exception {
		Activity main = main();
		AppStart.tab(main, 10003);
		List<Entity> layout = gridItems((AdapterView<?>) main.findViewById(R.id.day_office_gv));
		// Every entry of type 2 is hidden and saved before the folder opens, so 公文 is expected
		// among the hidden apps.
		for (Entity e : layout) {
			e.setHide(e.getType() == 2);
		}
		DateBaseUtils.saveLunchState(main, layout);

		Activity folder = openHideFolder(main);
		AppStart.tap(row(folder, R.id.mhv_hide_apps, "公文").findViewById(R.id.rl_menu_listitem));
		// Tapping a hidden app closes the folder and unhides that entry in the saved state.
		assertTrue(folder.isFinishing());
		assertFalse(saved(main, "公文").isHide());

		folder = openHideFolder(main);
		AppStart.tap(row(folder, R.id.mhv_hide_business, "人事管理").findViewById(R.id.rl_menu_listitem));
		assertTrue(folder.isFinishing());
		List<Entity> after = DateBaseUtils.readLunchState(main);
		// Adding a form grows the saved list by exactly one entry.
		assertEquals(layout.size() + 1, after.size());
		// the form takes its place before the + that ends the menu
		assertEquals(128, after.get(after.size() - 1).getType());
		Entity form = after.get(after.size() - 2);
		assertEquals("人事管理", form.getName());
		assertTrue(form.isBusiness());
		assertEquals(6001L, form.getSourceID());
	}

	// F1：拖动应用格子后保存的顺序跟着变，隐藏的应用不占格子、存在最后
	@Test
	public void aDraggedAppKeepsItsNewPlaceAndHiddenAppsStayLast() throws Exception {
		Activity main = main();
		List<Entity> apps = new ArrayList<Entity>();
		// Four apps of types 1, 2, 9 and 11, with type 9 hidden, so the grid shows three cells.
		for (int type : new int[] { 1, 2, 9, 11 }) {
			Entity e = new Entity();
			e.setType(type);
			e.setName("模块" + type);
			e.setHide(type == 9);
			apps.add(e);
		}
		TArrayListAdapter<Entity> adapter = new TArrayListAdapter<Entity>(main);
		adapter.setLayout(R.layout.view_app_item);
		adapter.addListData(apps);
		SaBaseLunchLayout2 lunch = new SaBaseLunchLayout2(main, null);
		lunch.setAdapter(adapter);
		assertEquals(3, lunch.getGridView().getChildCount());

		// Moving cell 0 to cell 2 over the visible order 1, 2, 11 gives 2, 11, 1, and the hidden 9
		// is appended after them, giving the saved order 2, 11, 1, 9.
		lunch.getGridView().onRearrange(0, 2);
		List<Integer> order = new ArrayList<Integer>();
		for (Entity e : DateBaseUtils.readLunchState(main)) {
			order.add(e.getType());
		}
		assertEquals(Arrays.asList(2, 11, 1, 9), order);
		assertTrue(saved(main, "模块9").isHide());
	}

	// F3：桌面上的“公文”快捷方式登录后打开公文待办列表
	@Test
	public void theDocumentShortcutOpensTheDocumentToDoList() throws Exception {
		Intent shortcut = new Intent(AppStart.app(), LoadActivity.class);
		shortcut.setAction(Intent.ACTION_MAIN);
		// kuaijieType 2 with the kuaijie action leads to the document list here; the address-book
		// test below uses the same action with kuaijieType 7.
		shortcut.putExtra("kuaijieType", 2);
		shortcut.putExtra("action", "kuaijie");
		shortcut.putExtra("type", -1002);
		final LoadActivity load = AppStart.start(LoadActivity.class, shortcut);
		// The shortcut first opens the login screen; after it finishes, its result is handed back
		// to LoadActivity so the launch goes on to the main screen.
		final Activity login = AppStart.follow(load);
		AppStart.typeLogin(login, "zhangwei", "123456");
		assertTrue(AppStart.waitFor(login::isFinishing));
		AppStart.returnResult(load, login);
		MainActivity2 main = reach(load, MainActivity2.class);
		final KEdocListActivity list = reach(main, KEdocListActivity.class);
		// The list must be opened on the all-to-do tab, named by that view's id.
		assertEquals(R.id.tv_edoclist_allwaittodo, list.getIntent().getIntExtra("stateID", -1));
		assertTrue(AppStart.waitFor(() -> AppStart.texts(list).contains("市政府关于开展安全生产大检查的通知")));
	}

	// F3：桌面上的“通讯录”快捷方式打开通讯录，栏的左边是返回和搜索图标：搜索图标打开搜索，关闭搜索后又是返回，点它离开
	@Test
	public void theAddressBookShortcutShowsReturnAndSearch() throws Exception {
		Activity contacts = reach(LbsJobsTest.shortcut(new Intent(AppStart.app(), LoadActivity.class).setAction(Intent.ACTION_MAIN)
				.putExtra("kuaijieType", 7).putExtra("action", "kuaijie").putExtra("type", -1002)), KContactActivity.class);
		ViewGroup left = (ViewGroup) contacts.findViewById(R.id.ll_m1bar_left);
		ImageView back = (ImageView) left.findViewById(R.id.iv_menu);
		// getCreatedFromResId shows which drawable resource the icon came from, here the return
		// arrow.
		assertEquals(R.drawable.ic_banner_return, Shadows.shadowOf(back.getDrawable()).getCreatedFromResId());
		// The second child of the left bar holds the search icon.
		AppStart.tap(left.getChildAt(1).findViewById(R.id.iv_menu));
		assertTrue(contacts.findViewById(R.id.et_selector_search).isShown());
		((android.widget.EditText) contacts.findViewById(R.id.et_selector_search)).setText("李娜");
		// The first back closes the search and restores the return icon; only the second back
		// finishes the screen.
		AppStart.back(contacts);
		assertEquals(R.drawable.ic_banner_return, Shadows.shadowOf(back.getDrawable()).getCreatedFromResId());
		AppStart.back(contacts);
		assertTrue(contacts.isFinishing());
	}

	// F3：我的 → 桌面快捷方式里的“通讯录”快捷方式登录后落在通讯录页，栏是通讯录的：标题通讯录，左边的图标打开通讯录的搜索
	@Test
	public void theAddressBookDesktopShortcutLandsUnderTheAddressBooksBar() throws Exception {
		Activity main = LbsJobsTest.shortcut(new Intent(AppStart.app(), LoadActivity.class).setAction(Intent.ACTION_MAIN)
				.putExtra("action", "contact").putExtra("type", 7));
		assertEquals(main.getString(R.string.AddressBook), ((TextView) main.findViewById(R.id.tv_head_title)).getText().toString());
		AppStart.tap(main.findViewById(R.id.ll_m1bar_main_left));
		assertTrue(main.findViewById(R.id.et_selector_search).isShown());
		// Search opens in place, so no other screen may have been started.
		assertNull(Shadows.shadowOf(main).peekNextStartedActivity());
	}

	// F2：应用里的协同列表有悬浮新建菜单，展开后点图片新建图片协同
	@Test
	public void theCollaborationListsHoverMenuStartsAPhotoCollaboration() throws Exception {
		Activity main = main();
		AppStart.tab(main, 10003);
		AppStart.tap(main.findViewById(R.id.day_office_gv), "协同");
		final Activity flows = reach(main, CommonActivity.class);
		View hover = flows.findViewById(R.id.hoverMenu);
		AppStart.tap(hover.findViewById(R.id.ivMenu));
		AppStart.tap(hover.findViewById(R.id.ivPhoto_res));
		// getNextStartedActivity also consumes the intent, unlike the peek used in reach.
		Intent started = Shadows.shadowOf(flows).getNextStartedActivity();
		assertEquals(FlowNewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("type", -1));
	}

	// A12：本单位开通了企业用车，应用菜单里就有它，点开是用车页面
	@Test
	public void aUnitWithCarBookingBooksFromTheAppGrid() throws Exception {
		Activity main = main();
		AppStart.tab(main, 10003);
		AppStart.tap(main.findViewById(R.id.day_office_gv), "企业用车");
		Activity car = reach(main, CommonActivity.class);
		String page = Shadows.shadowOf((WebView) car.findViewById(R.id.cmp_wv_mainview)).getLastLoadedUrl();
		// Only the prefix is compared, so whatever follows the page path is left free.
		assertTrue(page, page.startsWith(((M1ApplicationContext) main.getApplication()).getBaseUrl() + "/didicar_new/index.html"));
	}

	// F4：应用菜单里的第三方应用（内嵌网页）打开时带上登录令牌 t91 和会话 cookie
	@Test
	public void aThirdPartyWebAppOpensWithTheTokenAndTheSession() throws Exception {
		Activity main = main();
		M1ApplicationContext app = (M1ApplicationContext) main.getApplication();
		Activity web = AppStart.openApp(main, "差旅预订");
		// The expected address is the app's configured page with the login token appended as t91.
		String url = "http://trip.example/index.html?lang=zh&t91=" + app.getLoginResult().getToken();
		assertEquals(url, Shadows.shadowOf((WebView) web.findViewById(R.id.web_statistical)).getLastLoadedUrl());
		String session = app.getHttpSessionHandler().getSession();
		// Only the first name=value pair of the session string must appear in the cookie for that
		// address.
		assertTrue(CookieManager.getInstance().getCookie(url).contains(session.split(";")[0]));
	}

	// 应用菜单里没装上的第三方原生应用，点开就问要不要从它的下载地址下载
	@Test
	public void aThirdPartyAppThatIsNotInstalledOffersItsDownload() throws Exception {
		// A third-party entry with a download address is added to the stub server's privileges
		// before login so the grid lists it.
		Map<String, Object> crm = new LinkedHashMap<String, Object>();
		crm.put("resourceType", 130);
		crm.put("resourceName", "移动CRM");
		crm.put("hasPermissions", true);
		crm.put("appType", 2);
		crm.put("downloadUrl", "http://apps.example/crm.apk");
		List<Map<String, Object>> privileges = AppStart.server().store().table("privileges");
		privileges.add(crm);
		try {
			Activity main = main();
			AppStart.tab(main, 10003);
			AppStart.tapRow((AdapterView<?>) main.findViewById(R.id.day_office_gv), "移动CRM");
			// On failure the message shows both the dialog texts and the notices, so it reveals
			// what appeared instead of the uninstall prompt.
			assertTrue(AppStart.dialogTexts() + AppStart.notices(), AppStart.dialogTexts().contains(main.getString(R.string.Menu_uninstall)));
			assertFalse(AppStart.notices().contains(main.getString(R.string.common_invalid_url)));
		} finally {
			privileges.remove(crm);
		}
	}
}
