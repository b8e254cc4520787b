package com.rentedex.saas.android.model.publicinfo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.menu.MenuJobsTest;
import com.rentedex.saas.android.model.edoc.EdocJobsTest;
import com.rentedex.saas.android.model.main.CommonActivity;
import com.rentedex.saas.android.model.signa.SignaJobsTest;
import com.rentedex.saas.android.wxapi.M1ShareActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The bulletin and news jobs (P1–P7): the modules as the app grid opens them (types 10 and 9),
 * their tabs, types, lists and items as a user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicinfoJobsTest {

	// P1: the module opens on 全部, the latest first: the top one, then the rest by date.
	@Test
	public void bulletinsShowTheLatestWithTheTopOneFirst() throws Exception {
		final BaseActivity bulletins = EdocJobsTest.open(10);
		assertTrue(AppStart.waitFor(() -> AppStart.listShowing(bulletins.getWindow().getDecorView(), "关于元旦放假安排的公告") != null));
		AdapterView<?> list = AppStart.listShowing(bulletins.getWindow().getDecorView(), "关于元旦放假安排的公告");
		assertEquals(((ListView) list).getHeaderViewsCount(), AppStart.position(list, "关于元旦放假安排的公告"));
		assertEquals(AppStart.position(list, "关于元旦放假安排的公告") + 1, AppStart.position(list, "关于王强同志任职的通知"));
		assertTrue(AppStart.rowTexts(list).toString().contains("团队拓展活动报名"));
	}

	// P1 / P2: a space's tab lists its types, a type its bulletins, a bulletin opens with its body.
	@Test
	public void aSpaceListsItsTypesAndATypeItsBulletins() throws Exception {
		final Activity bulletins = EdocJobsTest.app("公告");
		AppStart.tap(bulletins, "单位");
		assertTrue(AppStart.waitFor(() -> inView(bulletins, "人事任免") != null));
		assertTrue(AppStart.rowTexts(inView(bulletins, "人事任免")).toString().contains("单位公告"));
		assertFalse(AppStart.rowTexts(inView(bulletins, "人事任免")).toString().contains("集团通知"));
		AppStart.tapRow(inView(bulletins, "人事任免"), "人事任免");
		assertTrue(AppStart.waitFor(() -> inView(bulletins, "关于王强同志任职的通知") != null));
		assertFalse(AppStart.rowTexts(inView(bulletins, "关于王强同志任职的通知")).toString().contains("关于元旦放假安排的公告"));
		AppStart.tapRow(inView(bulletins, "关于王强同志任职的通知"), "关于王强同志任职的通知");
		final Activity bulletin = AppStart.follow(bulletins);
		assertTrue(AppStart.waitFor(() -> body(bulletin).contains("<p>任命王强同志为技术部副经理。</p>")));
	}

	/** The list in view (of the tab's page the pager shows) that shows a row with the text, or null. */
	private static AdapterView<?> inView(Activity screen, String text) {
		return inView(AppStart.layout(screen.getWindow().getDecorView()), text);
	}

	private static AdapterView<?> inView(View view, String text) {
		if (view instanceof AdapterView && view.getGlobalVisibleRect(new android.graphics.Rect()) && AppStart.rowTexts((AdapterView<?>) view).toString().contains(text)) {
			return (AdapterView<?>) view;
		}
		AdapterView<?> found = null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = inView(((ViewGroup) view).getChildAt(i), text);
		}
		return found;
	}

	/** The body the screen's page shows. */
	private static String body(Activity screen) {
		WebView page = SignaJobsTest.form(screen.getWindow().getDecorView());
		return page == null || Shadows.shadowOf(page).getLastLoadDataWithBaseURL() == null ? "" : Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data;
	}

	// P3: a space's tab (全部 offers no search), the bar's search picture, a word of the title, the
	// search button: the bulletin found.
	@Test
	public void bulletinSearchByTitle() throws Exception {
		Activity bulletins = EdocJobsTest.app("公告");
		AppStart.tap(bulletins, "单位");
		final Activity search = EdocJobsTest.search(bulletins, "停电");
		assertTrue(AppStart.waitFor(() -> AppStart.listShowing(search.getWindow().getDecorView(), "停电") != null));
		assertFalse(AppStart.rowTexts(AppStart.listShowing(search.getWindow().getDecorView(), "停电")).toString().contains("关于元旦放假安排的公告"));
	}

	// P7: the same for news.
	@Test
	public void newsSearchByTitle() throws Exception {
		Activity news = EdocJobsTest.app("新闻");
		AppStart.tap(news, "单位");
		final Activity search = EdocJobsTest.search(news, "运动会");
		assertTrue(AppStart.waitFor(() -> AppStart.listShowing(search.getWindow().getDecorView(), "冬季职工运动会圆满落幕") != null));
		assertFalse(AppStart.rowTexts(AppStart.listShowing(search.getWindow().getDecorView(), "运动会")).toString().contains("我单位荣获年度信息化建设先进单位"));
	}

	// P4 / P5: 单位 → 单位新闻 marks the unread news new; one read, the list opened again no longer does.
	@Test
	public void newsShowAndReadingOneMarksItRead() throws Exception {
		Activity main = AppStart.loginToMain("zhangwei", "123456");
		AppStart.tab(main, 10003);
		Activity news = unitNews(main);
		assertEquals(View.VISIBLE, marker(news, "冬季职工运动会圆满落幕"));
		AppStart.tapRow(inView(news, "冬季职工运动会圆满落幕"), "冬季职工运动会圆满落幕");
		final Activity item = AppStart.follow(news);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(item).contains("冬季职工运动会圆满落幕")));
		AppStart.back(item);
		AppStart.back(news);
		AppStart.back(news);
		assertTrue(news.isFinishing());
		news = unitNews(main);
		assertEquals(View.GONE, marker(news, "冬季职工运动会圆满落幕"));
		assertEquals(View.VISIBLE, marker(news, "我单位荣获年度信息化建设先进单位"));
	}

	/** 全部应用 (shown) → 新闻 → 单位 → 单位新闻: the module screen listing them. */
	private static Activity unitNews(Activity main) throws Exception {
		AppStart.tap(main, "新闻");
		final Activity news = MenuJobsTest.reach(main, CommonActivity.class);
		AppStart.tap(news, "单位");
		assertTrue(AppStart.waitFor(() -> inView(news, "单位新闻") != null));
		AppStart.tapRow(inView(news, "单位新闻"), "单位新闻");
		assertTrue(AppStart.waitFor(() -> inView(news, "冬季职工运动会圆满落幕") != null));
		return news;
	}

	/** The visibility of the new marker of the news item's row. */
	private static int marker(Activity news, String title) {
		AdapterView<?> list = inView(news, title);
		return AppStart.rows(list).get(AppStart.position(list, title)).findViewById(R.id.iv_publicinfo_pic).getVisibility();
	}

	// P6 / W1: a shareable news item's share button, then WeChat: WeChat takes the item's page
	@Test
	public void aNewsItemIsSharedToWeChat() throws Exception {
		final Activity news = EdocJobsTest.app("新闻");
		final String title = "我单位荣获年度信息化建设先进单位";
		AppStart.tap(EdocJobsTest.scrollTo(news, title));
		final Activity item = AppStart.follow(news);
		final ViewGroup bar = (ViewGroup) item.findViewById(R.id.ll_m1bar_right);
		assertTrue(AppStart.waitFor(() -> bar.findViewById(R.id.iv_menu) != null));
		AppStart.tap(bar.findViewById(R.id.iv_menu));
		Activity share = AppStart.follow(item);
		assertTrue(share instanceof M1ShareActivity);
		// The sheet shows its rows and its cancel button with their words.
		assertTrue(AppStart.texts(share).toString(), AppStart.texts(share).containsAll(Arrays.asList("微信好友", "朋友圈", "取消")));
		assertTrue(share.findViewById(R.id.ll_newsshare_wechat).getHeight() > 0);
		AppStart.tap(share.findViewById(R.id.ll_newsshare_wechat));

		SendMessageToWX.Req sent = WXAPIFactory.sent().get(WXAPIFactory.sent().size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
		assertEquals(title, sent.message.title);
		assertEquals("在全市信息化工作会议上获表彰。", sent.message.description);
		assertTrue(((WXWebpageObject) sent.message.mediaObject).webpageUrl.endsWith("/news/share?newsID=9801"));
		assertTrue(share.isFinishing());
	}


	// P6: a news item that may not be shared offers no share button.
	@Test
	public void onlyAShareableNewsItemHasAShareAddress() throws Exception {
		final Activity news = EdocJobsTest.app("新闻");
		AppStart.tap(EdocJobsTest.scrollTo(news, "移动办公应用持续增长"));
		final Activity item = AppStart.follow(news);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(item).contains("移动办公应用持续增长")));
		AppStart.settle();
		assertEquals(null, item.findViewById(R.id.ll_m1bar_right).findViewById(R.id.iv_menu));
	}
}
