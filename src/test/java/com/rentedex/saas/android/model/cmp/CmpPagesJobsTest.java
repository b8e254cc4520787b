/*
 * Tests that drive the server pages shown in CommonActivity screens and the page bridges
 * registered on their WebView. Each test signs in, reaches a screen whose WebView is
 * R.id.cmp_wv_mainview, and checks the address it loaded. It then calls smRequest on the bridge
 * object, found by its JavaScript interface name, with the payload built by twice(). It reads the
 * answer from the last javascript: URL the WebView loaded, which loaded() polls for. The order of
 * calls matters: createdUrl is read right after create() and before show(), because resuming the
 * screen loads another URL over it.
 */
package com.rentedex.saas.android.model.cmp;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.cmp.changeview.CommonActivity;
import com.rentedex.saas.android.model.cmp.common.RentedexMobileDdJS;
import com.rentedex.saas.android.model.cmp.common.RentedexMobileJS;
import com.rentedex.saas.android.model.common.menu.MenuJobsTest;
import com.rentedex.saas.android.model.common.menu.activity.KMettingListActivity;
import com.rentedex.saas.android.model.lbs.LbsJobsTest;
import com.rentedex.saas.android.model.login.LoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server-hosted pages and the old bridges (rentedexMobile, rentedexMobileDd): each test signs
 * in against the server stand-in, opens the screen as the app does and makes the call a page
 * makes (smRequest with its parameters URL-encoded twice), then reads what the bridge loads back
 * into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CmpPagesJobsTest {

	/**
	 * Only the tests that use AppStart.loginToMain read these; the meetings test signs in through
	 * the shortcut instead.
	 */
	private static final String	USER		= "zhangwei";
	private static final String	PASSWORD	= "123456";

	/**
	 * Encodes the JSON two times, so each % from the first pass becomes %25 in the second. For
	 * example, {"a":1} becomes %7B%22a%22%3A1%7D and then %257B%2522a%2522%253A1%257D.
	 */
	static String twice(String json) throws Exception {
		return URLEncoder.encode(URLEncoder.encode(json, "UTF-8"), "UTF-8");
	}

	static String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// HttpURLConnection throws from getInputStream for a status of 400 or above, so the assert
		// below only catches other codes that are not 200. Try-with-resources closes both the
		// scanner and the stream.
		try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			assertEquals(200, connection.getResponseCode());
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// body; an empty body makes next() throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	/**
	 * Returns AppStart.waitFor's result for the condition below, so a caller asserts true to
	 * require that the answer arrived.
	 */
	static boolean loaded(WebView web, String prefix, String part) throws Exception {
		final ShadowWebView shadow = Shadows.shadowOf(web);
		return AppStart.waitFor(() -> {
			// Only the most recent load is checked, so a matching URL that another load has since
			// replaced does not count.
			String url = shadow.getLastLoadedUrl();
			return url != null && url.startsWith(prefix) && url.contains(part);
		});
	}

	/** The address the screen's WebView loaded when the screen was created (on resume it calls the page's webViewResume()). */
	static String createdUrl(ActivityController<CommonActivity> controller) {
		// Returns null when the WebView loaded nothing; the other-host test relies on that.
		return Shadows.shadowOf((WebView) controller.get().findViewById(R.id.cmp_wv_mainview)).getLastLoadedUrl();
	}

	static CommonActivity show(ActivityController<CommonActivity> controller) {
		// Runs the remaining lifecycle steps in Android's order, then lets AppStart.settle run the
		// work they posted before the activity is returned.
		controller.start().postCreate(null).resume().visible();
		AppStart.settle();
		return controller.get();
	}

	// A11: the 已开会议 home-screen shortcut (as the shortcut screen builds it), through the login
	@Test
	public void theMeetingsPageOfTheServerOpensWithTheSession() throws Exception {
		// Builds the intent the launcher would send (ACTION_MAIN on LoadActivity with the shortcut
		// extras), and LbsJobsTest.shortcut returns the screen it leads to.
		Activity main = LbsJobsTest.shortcut(new Intent(AppStart.app(), LoadActivity.class).setAction(Intent.ACTION_MAIN)
				.putExtra("kuaijieType", 120).putExtra("action", "kuaijie").putExtra("type", -1002));
		Activity meetings = MenuJobsTest.reach(main, KMettingListActivity.class);
		WebView web = (WebView) meetings.findViewById(R.id.cmp_wv_mainview);
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		M1ApplicationContext app = (M1ApplicationContext) main.getApplication();
		// The session travels in the page address as the jsessionid query parameter, which is why
		// the plain fetch below, with no cookie, can read the page.
		assertTrue(url, url.startsWith(app.getBaseUrl() + "/rentedex/cmp/apps/meeting/phone/meeting_list.jsp?jsessionid="));
		assertTrue(url, url.endsWith("&tabShow=1"));
		assertTrue(fetch(url).contains("会议"));
	}

	// A11: a page of a CommonActivity asks the server through the CMP address
	@Test
	public void aServerPageCallsAManagerThroughTheCmpAddress() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		Intent intent = new Intent(main, CommonActivity.class);
		// With isLocal false, the url extra is a path that is appended to getBaseUrl, as the
		// assert after create() checks.
		intent.putExtra("isLocal", false);
		intent.putExtra("url", "/rentedex/cmp/apps/report/phone/reportList.jsp");
		intent.putExtra("titleText", "报表");
		ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class, intent).create();
		M1ApplicationContext app = (M1ApplicationContext) main.getApplication();
		assertEquals(app.getBaseUrl() + "/rentedex/cmp/apps/report/phone/reportList.jsp", createdUrl(controller));
		WebView web = (WebView) show(controller).findViewById(R.id.cmp_wv_mainview);

		RentedexMobileJS bridge = (RentedexMobileJS) Shadows.shadowOf(web).getJavascriptInterface("rentedexMobile");
		// The call takes three arguments: doType "1001", the twice-encoded request naming the
		// manager, method and arguments, and the callbackId "r1" again as the third argument.
		bridge.smRequest("1001", twice("{\"callbackId\":\"r1\",\"requestType\":\"1\",\"doType\":\"1001\","
				+ "\"managerName\":\"mPortalManager\",\"managerMethod\":\"getInitPortals\",\"arguments\":[null,null]}"), "r1");
		// The answer comes back as a call to smResponse with the same callback id; 待办事项 is one of
		// the column titles the server sends.
		assertTrue(loaded(web, "javascript:smResponse(\"r1\"", "待办事项"));
	}

	// A12: 全部应用 → 企业用车 (the unit's car booking is authorised)
	@Test
	public void theCarBookingPageGetsTheUnitsSettingsAndTheUser() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		AppStart.tab(main, 10003);
		AppStart.tap(main, "企业用车");
		// This is a different CommonActivity class, in model.main, so it is written with its full
		// name, apart from the imported cmp.changeview one.
		Activity car = MenuJobsTest.reach(main, com.rentedex.saas.android.model.main.CommonActivity.class);
		WebView web = (WebView) car.findViewById(R.id.cmp_wv_mainview);
		String page = Shadows.shadowOf(web).getLastLoadedUrl();
		M1ApplicationContext app = (M1ApplicationContext) main.getApplication();
		assertTrue(page, page.startsWith(app.getBaseUrl() + "/didicar_new/index.html?date="));
		assertTrue(fetch(page).contains("企业用车"));

		RentedexMobileDdJS bridge = (RentedexMobileDdJS) Shadows.shadowOf(web).getJavascriptInterface("rentedexMobileDd");
		// The car page uses its own bridge, rentedexMobileDd, with doType "2002" and requestType
		// "0", and the answer arrives through RentedexDD.callback with the callback id.
		bridge.smRequest("2002", twice("{\"callbackId\":\"dd_config\",\"requestType\":\"0\",\"doType\":\"2002\"}"), "dd_config");
		assertTrue(loaded(web, "javascript:RentedexDD.callback(\"dd_config\"", "瑞德协同科技有限公司"));
		// The same loaded answer must carry both the unit's name and the signed-in user's name.
		assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("张伟"));
	}

	// A13
	@Test
	public void aLocalPageAsksForTheCurrentUser() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		Intent intent = new Intent(main, CommonActivity.class);
		intent.putExtra("isLocal", true);
		intent.putExtra("url", "m1-page");
		ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class, intent).create();
		assertEquals("file:///android_asset/m1-page.html", createdUrl(controller));
		WebView web = (WebView) show(controller).findViewById(R.id.cmp_wv_mainview);

		RentedexMobileJS bridge = (RentedexMobileJS) Shadows.shadowOf(web).getJavascriptInterface("rentedexMobile");
		bridge.smRequest("4", twice("{\"callbackId\":\"u1\",\"requestType\":\"0\",\"doType\":\"4\"}"), "u1");
		assertTrue(loaded(web, "javascript:addLocalResponse(\"u1\"", "张伟"));
		M1ApplicationContext app = (M1ApplicationContext) main.getApplication();
		// The user data sits inside the answer as an escaped JSON string, so the orgID key and
		// value appear with backslash-escaped quotes.
		assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("\\\"orgID\\\":\\\"" + app.getCurrMember().getOrgID()));

		// the camera (doType 1): the photo taken into the album's new row is uploaded; the page reads its progress
		while (Shadows.shadowOf(main).getNextStartedActivityForResult() != null) {
		}
		// The loop above has emptied the queue of activities started for a result, so the camera
		// step works only with what this doType 1 request starts.
		bridge.smRequest("1", twice("{\"callbackId\":\"c1\",\"requestType\":\"0\",\"doType\":\"1\"}"), "c1");
		AppStart.settle();
		AppStart.camera(controller.get());
		// Polls the bridge's progress text for callback c1 until it reports 100.
		assertTrue(AppStart.waitFor(() -> bridge.getAttProgress("c1").contains("\"progress\":100")));
		String photo = bridge.getAttProgress("c1");
		// The finished upload must report a serverID that is a whole number, which may be
		// negative, in quotes.
		assertTrue(photo, photo.matches(".*\"serverID\":\"-?\\d+\".*"));
	}

	// the server pages' rule: a page outside the server's address is not loaded
	@Test
	public void aPageOfAnotherHostIsNotLoaded() throws Exception {
		Activity main = AppStart.loginToMain(USER, PASSWORD);
		Intent intent = new Intent(main, CommonActivity.class);
		intent.putExtra("isLocal", false);
		// Because the path is appended to the base URL, a leading @ would turn the base into user
		// info in front of another host. The assert expects that no load happened at all.
		intent.putExtra("url", "@evil.example/x.html");
		assertEquals(null, createdUrl(Robolectric.buildActivity(CommonActivity.class, intent).create()));
	}
}
