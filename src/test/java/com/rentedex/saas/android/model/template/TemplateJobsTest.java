package com.rentedex.saas.android.model.template;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.common.form.entity.ResultFromEntity;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.m1.view.PullToRefreshListView;
import com.rentedex.stubs.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The template jobs B15-B18 and the DEE picker D25, after the app's login. */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest {

	private BaseActivity		main;

	@Before
	public void login() throws Exception {
		main = (BaseActivity) AppStart.loginToMain("zhangwei", "123456");
	}

	// B16: the template list's search picture, a word of the name, the search button: the
	// templates of that name.
	@Test
	public void templatesAreSearchedByName() throws Exception {
		Activity list = templateList(main);
		AppStart.tap(list.findViewById(R.id.iv_menu_search));
		Activity search = AppStart.follow(list);
		EditText name = (EditText) search.findViewById(R.id.et_template_search_title);
		Shadows.shadowOf(search).setCurrentFocus(name); // the user's tap into the box
		name.setText("采购");
		AppStart.tap(search.findViewById(R.id.imbtn_template_search_search));
		final ListView found = ((RefreshListLayout) search.findViewById(R.id.lv_template_search)).getListView();
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(found).toString().contains("物品采购申请")));
		assertFalse(AppStart.rowTexts(found).toString().contains("请假申请单"));
	}

	// B18, B15: a new 请假申请单 (协同's hover menu → table → 行政类): its 流程 tab shows the
	// template's flow, to 刘洋; filled and sent, it is among the recent templates.
	@Test
	public void aTemplatesFlowIsShownAndOnceSentItIsRecent() throws Exception {
		Activity form = form(main, "请假申请单");
		AppStart.tap(form.findViewById(R.id.ll_templat_standard_flow));
		final Activity flow = AppStart.follow(form);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(flow).toString().contains("刘洋")));
		AppStart.pageTypes(form, "field0001", "张伟");
		AppStart.pageTypes(form, "field0004", "2");
		Thread.sleep(800); // a user's pause: the screen takes taps on 流程 and 发送 within 0.8 s as one
		AppStart.tap(form, "发送");
		AppStart.pageAnswers(form);
		AppStart.pageAnswers(form);
		assertTrue(AppStart.waitFor(form::isFinishing));
		Activity list = templateList(main);
		AppStart.tap(list.findViewById(R.id.tv_flownew_template_recently));
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(AppStart.list(list, 201)).toString().contains("请假申请单")));
	}

	/** 协同's hover menu → table: the template list. */
	private static Activity templateList(Activity main) throws Exception {
		Activity flows = AppStart.openApp(main, "协同");
		View hover = flows.findViewById(R.id.hoverMenu);
		AppStart.tap(hover.findViewById(R.id.ivMenu));
		AppStart.tap(hover.findViewById(R.id.ivTable_res));
		return AppStart.follow(AppStart.follow(flows));
	}

	/** 协同's hover menu → table → 全部 → folder 行政类 → 物品采购申请: the new form. */
	private Activity purchaseForm() throws Exception {
		return purchaseForm(main);
	}

	public static Activity purchaseForm(Activity main) throws Exception {
		return form(main, "物品采购申请");
	}

	/** 协同's hover menu → table → 全部 → folder 行政类 → the template of the name: the new form, its page loaded. */
	private static Activity form(Activity main, String name) throws Exception {
		Activity list = templateList(main);
		AppStart.tap(list.findViewById(R.id.tv_flownew_template_all));
		AppStart.tapRow(AppStart.list(list, 202), "行政类");
		AppStart.tapRow(AppStart.list(list, 202), name);
		Activity show = AppStart.follow(list);
		assertTrue(show instanceof TemplateShowActivity);
		AppStart.pageLoads(show);
		return show;
	}

	// D25: in a new 物品采购申请, the supplier query (command 24) lists the DEE rows; its search
	// picture, a word of the supplier and the search button find the row, whose extended data
	// shows; the supplier field (command 23) is filled from the row chosen.
	@Test
	public void theDeeFieldsOfANewFormQueryAndFill() throws Exception {
		Activity form = purchaseForm();
		AppStart.pageSends(form, "{\"command\":24,\"value\":{\"formID\":\"5002\",\"formFieldName\":\"field0003\",\"contentDataId\":\"\","
				+ "\"rightId\":\"\",\"recordId\":\"\",\"templateID\":\"9002\",\"classType\":\"dee\",\"value\":\"\"}}");
		final Activity query = AppStart.follow(form);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(query).contains("杭州联创办公设备有限公司")));
		AppStart.tap(query.findViewById(R.id.iv_menu_search));
		((EditText) query.findViewById(R.id.et_flow_search_title)).setText("晨光");
		AppStart.tap(query.findViewById(R.id.imbtn_flow_search_search));
		View search = query.findViewById(R.id.et_flow_search_title);
		while (search.findViewById(R.id.pl_business_noflow_mainlist) == null) {
			search = (View) search.getParent();
		}
		final ListView found = ((PullToRefreshListView) search.findViewById(R.id.pl_business_noflow_mainlist)).getRefreshableView();
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(found).toString().contains("上海晨光文具有限公司")));
		assertFalse(AppStart.rowTexts(found).toString().contains("杭州联创办公设备有限公司"));
		AppStart.touchRow(found, "上海晨光文具有限公司", false);
		final Activity detail = AppStart.follow(query);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(detail).contains("打印纸")));

		AppStart.pageSends(form, "{\"command\":23,\"value\":{\"formID\":\"5002\",\"formFieldName\":\"field0003\",\"contentDataId\":\"\","
				+ "\"rightId\":\"\",\"recordId\":\"\",\"templateID\":\"9002\",\"classType\":\"dee\",\"value\":\"\"}}");
		final Activity exchange = AppStart.follow(form);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(exchange).contains("上海晨光文具有限公司")));
		AppStart.touchRow(((PullToRefreshListView) exchange.findViewById(R.id.pl_business_noflow_mainlist)).getRefreshableView(),
				"上海晨光文具有限公司", false);
		AppStart.tap(exchange, "确定");
		assertTrue(AppStart.waitFor(exchange::isFinishing));
		AppStart.returnResult(form, exchange);
		String sent = AppStart.pageAsked(form);
		assertTrue(sent, sent.startsWith("javascript:sendResult2WebView(") && sent.contains("\"command\":23")
				&& sent.contains("上海晨光文具有限公司"));
	}

	// B15, B17: 协同's hover menu → table → folder 行政类 → 物品采购申请; sent with its required
	// field empty, the page's check stops it; filled, it is sent to the template's handler, who is
	// shown the form with its values.
	@Test
	public void aTemplateFromItsFolderIsSentOnlyWithItsRequiredFields() throws Exception {
		final Activity show = purchaseForm();
		AppStart.pageSends(show, "{\"command\":20,\"value\":false}");
		AppStart.tap(show, "发送");
		assertEquals("javascript:verifyForm({'type':'2','templateID':'9002'})", AppStart.pageAsked(show));
		// The page script answers a check of type 2 (send) with errors of that type.
		AppStart.pageSends(show, "{\"command\":6,\"value\":[{\"errorType\":2,\"ariseError\":true,\"errorMsg\":\"采购物品不能为空\"}]}");
		AppStart.pageSends(show, "{\"command\":4,\"value\":{\"field0001\":\"\",\"field0002\":\"1\"}}");
		assertTrue(AppStart.dialogTexts().contains("采购物品不能为空"));
		assertFalse(show.isFinishing());

		Thread.sleep(600);
		AppStart.tap(show, "发送");
		AppStart.pageSends(show, "{\"command\":6,\"value\":[]}");
		AppStart.pageSends(show, "{\"command\":4,\"value\":{\"field0001\":\"白板笔\",\"field0002\":\"5\"}}");
		assertTrue(AppStart.waitFor(show::isFinishing));
		boolean sent = false;
		for (Map<String, Object> row : AppStart.server().store().table("ff_summaries")) {
			sent |= Store.same(row.get("templateID"), 9002) && String.valueOf(row.get("body")).contains("value=\"白板笔\"")
					&& "[1006]".equals(String.valueOf(row.get("nodes")));
		}
		assertTrue(sent);
	}

	// §E: the form's check result (command 6) travels with its data (command 4) to the screen.
	@Test
	public void theFormsCheckResultTravelsWithItsData() throws Exception {
		WebView web = new WebView(main);
		RunJavaScript js = new RunJavaScript(web);
		final List<Object> results = new ArrayList<Object>();
		js.setComTodo((params, result) -> results.add(result));
		js.runOnAndroidJavaScript("{\"command\":6,\"value\":[{\"errorType\":1,\"ariseError\":true,\"errorMsg\":\"采购物品不能为空\"}]}");
		AppStart.settle();
		assertEquals("javascript:getFormResultFromWebView(false)", Shadows.shadowOf(web).getLastLoadedUrl());
		js.runOnAndroidJavaScript("{\"command\":4,\"value\":{\"field0002\":\"3\"}}");
		AppStart.settle();
		ResultFromEntity result = (ResultFromEntity) results.get(0);
		assertEquals("采购物品不能为空", result.getErrorList().get(0).getErrorMsg());
		assertEquals("{\"field0002\":\"3\"}", result.getFormResult());
	}

}
