/*
 * Tests that drive the portal and plugin pages through the cmp_android_bridge interface, using a
 * RequestEntity JSON built by request(). ask sends an asynchronous request and polls until the
 * WebView loads responseFromNative carrying that request's id. execCmd wraps a server manager call
 * in MBizCmdManager.execCmd, while execCmdNoAnswer sends the same call without waiting. portal()
 * must run first, because it waits until the main screen's portal WebView has loaded the unpacked
 * index page, and pluginPage() builds on it. The static seq counter is shared by every helper and
 * test, and it keeps request ids unique.
 */
package com.rentedex.saas.android.model.cmp_new.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.rentedex.cmp.CMPMobileJS;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.cmp_new.component.portal.MPortalComponent;
import com.rentedex.saas.android.model.cmp_new.component.portal.database.MPortalDatabase;
import com.rentedex.saas.android.model.cmp_new.component.portal.entity.MPortalItem;
import com.rentedex.saas.android.model.cmp_new.component.portal.entity.MPortalItemForDatabase;
import com.rentedex.saas.android.model.cmp_new.component.portal.ui.SettingPortalActivity;
import com.rentedex.saas.android.model.cmp_new.component.ui.CmpCommonActivity;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.common.menu.activity.KCalenderListActivity;
import com.rentedex.saas.android.model.main.MainActivity2;

import com.rentedex.saas.android.model.common.menu.MenuJobsTest;
import com.rentedex.saas.android.model.lbs.LbsJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The hybrid pages' jobs on the new bridge (cmp_android_bridge): each test signs in against the
 * server stand-in, makes the call a page makes (CMPMobileJS.reqeustNative with a RequestEntity
 * JSON) and reads the answer the bridge loads back into the page
 * (javascript:nativeWebBridge.responseFromNative(...)).
 */
@RunWith(RobolectricTestRunner.class)
public class CmpBridgeJobsTest {

	private static final String	USER		= "zhangwei";
	private static final String	PASSWORD	= "123456";

	/**
	 * This counter is never reset, so each id is new across the whole run. Because ask only checks
	 * the last loaded URL, a reused id could take an earlier answer for the new one.
	 */
	private static int				seq;

	/** The request a page sends. */
	static String request(String id, int type, String manager, String method, String argsJson) {
		// Inserts argsJson as raw text, so it must already be valid JSON, and a Java null becomes
		// the literal null. For example, request("req1", 1, "M", "m", null) gives
		// {"requestID":"req1","requestType":1,"serviceIdentifier":{"managerName":"M","managerMethod":"m"},"args":null}.
		return "{\"requestID\":\"" + id + "\",\"requestType\":" + type + ",\"serviceIdentifier\":{\"managerName\":\""
				+ manager + "\",\"managerMethod\":\"" + method + "\"},\"args\":" + (argsJson == null ? "null" : argsJson) + "}";
	}

	/** Sends an asynchronous request through the page's bridge and waits for the page to get its answer. */
	static String ask(WebView page, String manager, String method, String argsJson) throws Exception {
		// The counter is incremented before it is used, so the first id in a run is req1.
		final String id = "req" + (++seq);
		final ShadowWebView shadow = Shadows.shadowOf(page);
		CMPMobileJS bridge = (CMPMobileJS) shadow.getJavascriptInterface("cmp_android_bridge");
		// An asynchronous call (type 1) returns null from reqeustNative; its answer arrives later
		// as a javascript: URL that the WebView loads.
		assertNull(bridge.reqeustNative(request(id, 1, manager, method, argsJson)));
		assertTrue("no answer for " + manager + "." + method, AppStart.waitFor(() -> {
			String url = shadow.getLastLoadedUrl();
			// The quotes around the id keep "req1" from matching an answer for "req10".
			return url != null && url.startsWith("javascript:nativeWebBridge.responseFromNative(") && url.contains("\"" + id + "\"");
		}));
		// Returns the whole javascript: URL; the callers search it for the state, titles and data.
		return shadow.getLastLoadedUrl();
	}

	/** A page's execCmd: any server manager through MBizCmdManager. */
	static String execCmd(WebView page, String manager, String method, String argsJson) throws Exception {
		// A string argument must carry its own JSON quotes in argsJson, as the tests pass
		// "\"cmp_column_000002\"".
		return ask(page, "MBizCmdManager", "execCmd", "{\"serviceIdentifier\":{\"managerName\":\"" + manager
				+ "\",\"managerMethod\":\"" + method + "\"},\"args\":" + argsJson + "}");
	}

	/**
	 * Searches depth-first in child order and returns the first WebView it finds, or null if the
	 * tree has none; the outside-file test relies on that null.
	 */
	static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Signs in; the main screen's portal unpacks the app package and loads its home page. */
	static WebView portal(Activity main) throws Exception {
		final WebView portal = (WebView) main.findViewById(R.id.web_portal);
		assertNotNull(portal);
		// String.valueOf turns a URL that is still null into "null", so the poll keeps waiting
		// instead of throwing.
		assertTrue(AppStart.waitFor(() -> String.valueOf(Shadows.shadowOf(portal).getLastLoadedUrl())
				.endsWith("/plugins/portal/phone/index.html")));
		return portal;
	}

	/**
	 * A local plugin page of the unpacked app package in its own screen, as the portal page opens it
	 * (the page's script asks openView with jumpType 2; that call is scripted here).
	 */
	static CmpCommonActivity pluginPage(Activity main, String jumpPath) throws Exception {
		CMPMobileJS bridge = (CMPMobileJS) Shadows.shadowOf(portal(main)).getJavascriptInterface("cmp_android_bridge");
		// Clears the intents already started, so that the one openView starts is next for
		// AppStart.follow.
		drainStarted(main);
		bridge.reqeustNative(request("open" + (++seq), 1, "MWebViewManager", "openView",
				"{\"serviceAddr\":\"" + jumpPath + "\",\"jumpType\":2}"));
		AppStart.settle();
		return (CmpCommonActivity) AppStart.follow(main);
	}

	/** The column titles in an answer (the data is JSON inside the answer's JSON, its quotes escaped). */
	static List<String> titles(String answer) {
		List<String> titles = new ArrayList<String>();
		// In Java source the pattern is the regex \\"title\\":\\"(.*?)\\", which matches the
		// escaped text \"title\":\"X\". The lazy group stops at the next \", so an answer
		// containing {\"title\":\"公告\"} yields 公告, and titles keep their order in the answer.
		Matcher m = Pattern.compile("\\\\\"title\\\\\":\\\\\"(.*?)\\\\\"").matcher(answer);
		while (m.find()) {
			titles.add(m.group(1));
		}
		return titles;
	}

	/** A finger drags the pager from right to left: its next page. */
	static void swipeLeft(View pager) {
		// The pager is laid out first so that it has a size to take the touches.
		AppStart.layout(pager);
		long t = SystemClock.uptimeMillis();
		// Sends nine events 10 ms apart at y 300, moving x from 440 down to 440 − 45·8 = 80. That
		// is DOWN at step 0, UP at step 8 and MOVE in between, a 360-pixel drag to the left over
		// 80 ms.
		for (int i = 0; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 440 - 45 * i, 300, 0));
		}
		AppStart.settle();
	}

	static void drainStarted(Activity activity) {
		// Each getNextStartedActivity call removes one intent from the queue, so the empty loop
		// ends once the queue is empty.
		while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	// A1
	@Test
	public void thePortalShowsTheServersColumnsOnceAndThenKeepsThem() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		WebView portal = portal(main);
		// The package is unpacked under the app-private "app" directory; the page the portal
		// loaded must exist there as a file.
		File index = new File(main.getDir("app", Context.MODE_PRIVATE), "plugins/portal/phone/index.html");
		assertTrue(index.isFile());

		String answer = ask(portal, "MPortalComponentManager", "getAddedPortalColumns", null);
		// These are the five server columns in the order the server lists them.
		assertEquals("[待办事项, 公告, 新闻, 我的日程, 离线文档]", titles(answer).toString());
		// the to-do tab swiped to 门户: its bar has no left slot (the to-do search stays on its page)
		swipeLeft(main.findViewById(R.id.fragment_main_pager));
		assertTrue(AppStart.texts(main).contains("门户"));
		assertFalse(main.findViewById(R.id.ll_m1bar_main_left).isShown());

		// kept in the app's own table: the server's list is not asked again
		List<Map<String, Object>> serverColumns = AppStart.server().store().table("cmpPortalColumns");
		// The server's first column row is taken out; if the second call asked the server again,
		// its titles would lack that column. The finally block puts the row back in the shared
		// store for the later tests.
		Map<String, Object> taken = serverColumns.remove(0);
		try {
			String again = ask(portal, "MPortalComponentManager", "getAddedPortalColumns", null);
			assertEquals(titles(answer), titles(again));
		} finally {
			serverColumns.add(0, taken);
		}
	}

	// A2
	@Test
	public void aPageDeletesAndSticksColumnsAndThePortalIsTold() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		WebView portal = portal(main);
		// Loads the columns once, so the app's own table holds them before the delete and stick
		// calls change it.
		ask(portal, "MPortalComponentManager", "getAddedPortalColumns", null);

		execCmdNoAnswer(portal, "mPortalManager", "delColumn", "\"cmp_column_000002\"");
		// delColumn answers through the portal's MPortalEngine.mgrColumns call, not a response, so
		// the poll waits for that exact URL.
		assertTrue(AppStart.waitFor(() -> String.valueOf(Shadows.shadowOf(portal).getLastLoadedUrl())
				.equals("javascript:MPortalEngine.mgrColumns({\"delArray\":[\"cmp_column_000002\"]})")));

		// The argument is a JSON string that holds a JSON object, so its inner quotes are escaped
		// twice.
		execCmd(portal, "mPortalManager", "stickColumn", "\"{\\\"columnID\\\":\\\"cmp_column_000004\\\",\\\"title\\\":\\\"我的日程\\\"}\"");
		String answer = execCmd(portal, "mPortalManager", "getAddedColumns", "null");
		// Starting from [待办事项, 公告, 新闻, 我的日程, 离线文档], deleting cmp_column_000002 leaves four titles,
		// and sticking cmp_column_000004 moves 我的日程 to the front.
		assertEquals("[我的日程, 待办事项, 新闻, 离线文档]", titles(answer).toString());
	}

	/** A page call that answers the page another way (a broadcast) than the response. */
	static void execCmdNoAnswer(WebView page, String manager, String method, String argsJson) {
		CMPMobileJS bridge = (CMPMobileJS) Shadows.shadowOf(page).getJavascriptInterface("cmp_android_bridge");
		// Sends without polling, but it still advances seq, so later ids stay unique.
		bridge.reqeustNative(request("req" + (++seq), 1, "MBizCmdManager", "execCmd", "{\"serviceIdentifier\":{\"managerName\":\""
				+ manager + "\",\"managerMethod\":\"" + method + "\"},\"args\":" + argsJson + "}"));
	}

	// A3: the launcher starts the login screen with the shortcut, which hands its extras (action, type, from, params) on to the main screen
	@Test
	public void aColumnPutOnTheLauncherOpensItsListFromThere() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		portal(main);
		CmpCommonActivity page = pluginPage(main, "index.html");
		WebView web = findWebView(page.getWindow().getDecorView());
		execCmdNoAnswer(web, "mPortalManager", "addDesktop", "\"{\\\"columnID\\\":\\\"cmp_column_000004\\\",\\\"title\\\":\\\"我的日程\\\","
				+ "\\\"resourceType\\\":18,\\\"viewMoreAddr\\\":\\\"authentication/calender/list\\\"}\"");
		// addDesktop first shows a dialog; AppStart.confirm accepts it, and only then is the
		// shortcut broadcast checked.
		assertTrue(AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AppStart.confirm();

		Intent shortcut = null;
		// If more than one INSTALL_SHORTCUT broadcast was sent, the last one wins. Its
		// EXTRA_SHORTCUT_INTENT is the intent a launcher would start.
		for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			}
		}
		assertNotNull(shortcut);
		assertTrue(MenuJobsTest.reach(LbsJobsTest.shortcut(shortcut), KCalenderListActivity.class) != null);
	}

	// A4
	@Test
	public void aPageOpensTheColumnsScreenAndAPluginPage() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		WebView portal = portal(main);
		CMPMobileJS bridge = (CMPMobileJS) Shadows.shadowOf(portal).getJavascriptInterface("cmp_android_bridge");
		drainStarted(main);

		// Without a jumpType, this address opens the native columns screen, SettingPortalActivity.
		bridge.reqeustNative(request("open1", 1, "MWebViewManager", "openView",
				"{\"serviceAddr\":\"authentication/cmp/portalColumns/list\"}"));
		AppStart.settle();
		assertEquals(SettingPortalActivity.class.getName(),
				Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// With jumpType 2, the address opens a CmpCommonActivity, and the path is passed on in the
		// C_iCMPJumpPath extra.
		bridge.reqeustNative(request("open2", 1, "MWebViewManager", "openView",
				"{\"serviceAddr\":\"index.html\",\"jumpType\":2}"));
		AppStart.settle();
		Intent plugin = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(CmpCommonActivity.class.getName(), plugin.getComponent().getClassName());
		assertEquals("index.html", plugin.getStringExtra(CmpCommonActivity.C_iCMPJumpPath));
	}

	// A5
	@Test
	public void aPluginPageOpensFromTheUnpackedPackageAndNothingOutsideIt() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		portal(main);
		CmpCommonActivity page = pluginPage(main, "index.html");
		WebView web = findWebView(page.getWindow().getDecorView());
		File index = new File(main.getDir("app", Context.MODE_PRIVATE), "plugins/portal/phone/index.html");
		assertEquals("file://" + index.getAbsolutePath(), Shadows.shadowOf(web).getLastLoadedUrl());

		// The file sits in the app directory itself: three ../ steps from plugins/portal/phone
		// reach that directory. Writing one byte makes sure it exists, so any refusal comes from
		// its place, not from a missing file.
		File outsideFile = new File(main.getDir("app", Context.MODE_PRIVATE), "secret.txt");
		FileOutputStream out = new FileOutputStream(outsideFile);
		out.write(1);
		out.close();
		CmpCommonActivity outside = pluginPage(main, "../../../secret.txt");
		// The screen for the outside path holds no WebView, and a toast is shown instead.
		assertNull(findWebView(outside.getWindow().getDecorView()));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("改文件不存在"));
	}

	// A6
	@Test
	public void aPageReadsTheSessionUserAndLanguage() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		WebView portal = portal(main);
		String answer = ask(portal, "MAppManager", "getMAppInfo", null);
		assertTrue(answer, answer.contains("\"state\":2"));
		assertTrue(answer, answer.contains("张伟"));
		String session = ((M1ApplicationContext) main.getApplication()).getHttpSessionHandler().getSession();
		// Takes the text between the first = and the first ; (or the end of the string). For
		// example, "JSESSIONID=42F; Path=/" gives "42F".
		String id = session.substring(session.indexOf('=') + 1, session.contains(";") ? session.indexOf(';') : session.length());
		// The session id sits inside an escaped JSON string in the answer, hence the
		// backslash-escaped quotes.
		assertTrue(answer, answer.contains("sessionID\\\":\\\"" + id));

		// a synchronous request (type 2) is answered as the bridge call's return value
		CMPMobileJS bridge = (CMPMobileJS) Shadows.shadowOf(portal).getJavascriptInterface("cmp_android_bridge");
		// A synchronous request (type 2) needs no polling; the value comes back directly and must
		// equal getBizUrl.
		assertEquals(((M1ApplicationContext) main.getApplication()).getBizUrl(),
				bridge.reqeustNative(request("sync", 2, "MAppManager", "getDefaultBizService", null)));
	}

	// A7
	@Test
	public void aPageCallsAServerManagerThroughExecCmd() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		WebView portal = portal(main);
		String answer = execCmd(portal, "mPortalManager", "getInitPortals", "[null,null]");
		assertTrue(answer, answer.contains("\"state\":2"));
		// The same five columns the portal lists come back through execCmd.
		assertEquals(5, titles(answer).size());
	}

	// A8
	@Test
	public void aPageSetsTheTitleAndItsBarButtonsRunThePagesActions() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		portal(main);
		CmpCommonActivity page = pluginPage(main, "index.html");
		WebView web = findWebView(page.getWindow().getDecorView());
		CMPMobileJS bridge = (CMPMobileJS) Shadows.shadowOf(web).getJavascriptInterface("cmp_android_bridge");

		// The three navigation bar calls are asynchronous; AppStart.settle lets them reach the
		// screen before the title is read.
		bridge.reqeustNative(request("t", 1, "MNavBarManager", "setTitle", "\"栏目\""));
		bridge.reqeustNative(request("l", 1, "MNavBarManager", "setLeftBtns",
				"[{\"title\":\"返回\",\"type\":5,\"action\":\"goBack()\"}]"));
		bridge.reqeustNative(request("r", 1, "MNavBarManager", "setRightBtns",
				"[{\"title\":\"完成\",\"type\":1,\"action\":\"save()\"}]"));
		AppStart.settle();
		assertEquals("栏目", ((TextView) page.findViewById(R.id.tv_head_title)).getText().toString());

		// Tapping the left button runs the page's goBack() action instead of closing the screen,
		// so the screen is not finishing.
		AppStart.tap(page.findViewById(R.id.img_bar_back));
		assertEquals("javascript:goBack()", Shadows.shadowOf(web).getLastLoadedUrl());
		assertFalse(page.isFinishing());

		ViewGroup right = (ViewGroup) page.findViewById(R.id.ll_head_right);
		// Each right button becomes a TextView child of ll_head_right, in the order given.
		assertEquals("完成", ((TextView) right.getChildAt(0)).getText().toString());
		AppStart.tap(page, "完成");
		assertEquals("javascript:save()", Shadows.shadowOf(web).getLastLoadedUrl());
	}

	// A9
	@Test
	public void aPageListsMyLatestOfflineFiles() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		WebView portal = portal(main);
		long userID = ((M1ApplicationContext) main.getApplication()).getUserID();
		// Three files, each holding its own name, are written to the signed-in user's save
		// directory, which is named by the user id.
		File dir = FileUtils.getSaveDirPath(userID + "");
		dir.mkdirs();
		for (String name : new String[] { "周报.doc", "预算.xls", "合同.pdf" }) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			out.write(name.getBytes("UTF-8"));
			out.close();
		}
		// The argument is a JSON string that holds the array ["2"]. The answer must report a total
		// of 2 and link each entry to the offline detail address.
		String answer = execCmd(portal, "mOfflineDocManager", "getOfflineDocList", "\"[\\\"2\\\"]\"");
		assertTrue(answer, answer.contains("\"state\":2"));
		assertTrue(answer, answer.contains("\\\"total\\\":2"));
		assertTrue(answer, answer.contains("authentication/offlineFile/detail"));
	}

	// A10: the page names the collaboration (affairID, summaryID) and gets it, with its attachments,
	// or without any when it has none
	@Test
	public void aPageFetchesTheCollaborationItNames() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		WebView portal = portal(main);
		// The collaboration is named by affairID and summaryID; its answer must hold its title,
		// the attachment's name and a success toast.
		String answer = ask(portal, "MCollaborationManager", "getCollaboration", "{\"affairID\":\"7020\",\"summaryID\":\"107020\"}");
		assertTrue(answer, answer.contains("\"state\":2"));
		assertTrue(answer, answer.contains("考勤管理办法（修订稿）征求意见"));
		assertTrue(answer, answer.contains("各部门考勤汇总"));
		assertEquals("获取数据成功", ShadowToast.getTextOfLatestToast());
		// A second collaboration, one without attachments, is still answered with its title.
		answer = ask(portal, "MCollaborationManager", "getCollaboration", "{\"affairID\":\"7001\",\"summaryID\":\"107001\"}");
		assertTrue(answer, answer.contains("关于2024年第二季度市场推广方案的审批"));
	}

	// the bridge's rule: a manager nobody registered is an error the page's user sees
	@Test
	public void anUnknownManagerIsShownAsAnError() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		WebView portal = portal(main);
		CMPMobileJS bridge = (CMPMobileJS) Shadows.shadowOf(portal).getJavascriptInterface("cmp_android_bridge");
		// No answer is polled for; the unknown manager must instead put up a showing alert dialog.
		bridge.reqeustNative(request("x", 1, "MNoSuchManager", "anything", null));
		assertTrue(AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
	}

	// the component the login builds on its screen loads the server's columns when none are stored yet
	@Test
	public void theColumnsOfAComponentBuiltOnAScreenComeFromTheServerAtFirst() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		// A component built on the main screen right after login fills its list from the server,
		// because no columns are stored yet.
		List<MPortalItem> columns = new MPortalComponent(main).getAddedPortalColumns();
		assertNotNull(columns);
		assertFalse(columns.isEmpty());
	}

	// the columns' rule: the order is the chain of prevId links from "-1"; deleting relinks it
	@Test
	public void columnsKeepTheirChainWhenOneIsDeleted() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		portal(main);
		CmpCommonActivity page = pluginPage(main, "index.html");
		// The component is built on the plugin screen, which the cast shows is an
		// IComponentInterface.
		MPortalComponent component = new MPortalComponent((IComponentInterface) page);
		// Loads the columns first so that the database rows exist before they are read back.
		component.getAddedPortalColumns();
		List<MPortalItemForDatabase> before = component.getAddedPortalColumnsForDatabase();
		assertEquals("-1", before.get(0).getPrevId());
		component.deletePortalColumn(before.get(1).getColumnId());
		List<MPortalItemForDatabase> after = component.getAddedPortalColumnsForDatabase();
		assertEquals(before.size() - 1, after.size());
		// For a chain A(-1) → B → C, deleting B relinks C to A, so the new second row's prevId is
		// the first row's id.
		assertEquals(before.get(0).getColumnId(), after.get(1).getPrevId());

		// a row no link reaches is left out
		MPortalItemForDatabase stray = after.get(1);
		// Pointing the second row's prevId at an id that no row has breaks the chain after the
		// first row, so everything past it drops out and only one row is left.
		stray.setPrevId("nowhere");
		new MPortalDatabase(main.getApplicationContext()).setPortalItem(stray);
		assertEquals(1, component.getAddedPortalColumnsForDatabase().size());
	}
}
