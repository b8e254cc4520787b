package com.rentedex.saas.android.model.publicinfo;

import android.app.Activity;
import android.view.ViewGroup;

import com.rentedex.apps.m1.bulletin.vo.MBulletinListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.news.vo.MNewsListItem;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.bulletin.BulletinBiz;
import com.rentedex.saas.android.biz.news.NewsBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.edoc.EdocJobsTest;
import com.rentedex.saas.android.wxapi.M1ShareActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static com.rentedex.saas.android.model.edoc.EdocJobsTest.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The bulletin and news jobs (P1–P7): the modules as the app grid opens them (types 10 and 9),
 * then the app's BulletinBiz and NewsBiz calls their screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicinfoJobsTest {

	@Test
	public void bulletinsShowTheLatestWithTheTopOneFirst() throws Exception {
		final BaseActivity bulletins = EdocJobsTest.open(10);
		assertTrue(AppStart.waitFor(() -> AppStart.listShowing(bulletins.getWindow().getDecorView(), "关于元旦放假安排的公告") != null));
		MPageData<MBulletinListItem> page = new BulletinBiz().getLatestBulletinList(params("startIndex", 0, "size", 2), bulletins);
		assertTrue(page.getDataList().get(0).isTopFlag());
		assertEquals(2, page.getDataList().size());
		assertTrue(page.getTotal() > 2);
	}

	@Test
	public void aSpaceListsItsTypesAndATypeItsBulletins() throws Exception {
		BaseActivity any = EdocJobsTest.open(10);
		BulletinBiz biz = new BulletinBiz();
		assertEquals(2, biz.getBulletinTypeList(3, any).getTotal());
		for (MBulletinListItem b : biz.loadMoreBulletinList(3, 9502, 0, 0, 20, any).getDataList()) {
			assertEquals("关于王强同志任职的通知", b.getTitle());
		}
		assertEquals("<p>2027年1月1日放假一天。</p>",
				biz.getBulletinStandard(params("from", 1, "bulletinID", 9601L), any).getContent().getHtmlContent().getHtmlText());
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

	@Test
	public void newsShowAndReadingOneMarksItRead() throws Exception {
		final BaseActivity news = EdocJobsTest.open(9);
		AppStart.tap(EdocJobsTest.scrollTo(news, "冬季职工运动会圆满落幕"));
		final Activity item = AppStart.follow(news);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(item).contains("冬季职工运动会圆满落幕")));
		for (MNewsListItem n : new NewsBiz().getLatestNewsList(params("startIndex", 0, "size", 20), news).getDataList()) {
			if (n.getNewsID() == 9803) {
				assertFalse(n.isNewFlag());
			}
		}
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


	@Test
	public void onlyAShareableNewsItemHasAShareAddress() throws Exception {
		BaseActivity any = EdocJobsTest.open(9);
		NewsBiz biz = new NewsBiz();
		assertTrue(biz.getNewsShareURL(params("from", 1, "newsID", 9801L), any).getValue().startsWith("https://127.0.0.1:"));
		try {
			biz.getNewsShareURL(params("from", 1, "newsID", 9802L), any);
			throw new AssertionError("shared a news item that may not be shared");
		} catch (com.rentedex.m1.base.error.M1Exception expected) {
		}
	}
}
