package com.rentedex.saas.android.model.template;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.apps.m1.collaboration.parameters.MCollaborationParameter;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNode;
import com.rentedex.apps.m1.template.vo.MTemplateListItem;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.biz.template.TemplateBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.common.form.entity.ResultFromEntity;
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
	private final TemplateBiz	templates	= new TemplateBiz();

	@Before
	public void login() throws Exception {
		main = (BaseActivity) AppStart.loginToMain("zhangwei", "123456");
	}

	private static List<String> names(List<MTemplateListItem> items) {
		List<String> names = new ArrayList<String>();
		for (MTemplateListItem item : items) {
			names.add(item.getTemplateName());
		}
		return names;
	}

	// B16: templates are searched by name.
	@Test
	public void templatesAreSearchedByName() throws Exception {
		assertEquals("物品采购申请", names(templates.searchTemplate(1, "采购", 0, 20, main).getDataList()).get(0));
	}

	// B18, B15: a template's flow is shown before sending; once sent, it is among the recent ones.
	@Test
	public void aTemplatesFlowIsShownAndOnceSentItIsRecent() throws Exception {
		FlowBiz flow = new FlowBiz();
		// opening the template to fill it in notes it as recent
		flow.preCreateCollaboration(-1, -1, 9001, main);
		MFlowNode nodes = flow.getFlowNode(1, 9001, -1, 0, null, null, null, main);
		assertEquals("刘洋", nodes.getNodes().get(1).getEntityName());

		String title = "请假" + System.nanoTime();
		MCollaborationParameter col = new MCollaborationParameter();
		col.setTitle(title);
		col.setSendType(1);
		col.setTemplateID(9001);
		MContent content = new MContent();
		content.setType(5);
		MFormContent form = new MFormContent();
		form.setFormContent("{\"field0001\":\"张伟\",\"field0004\":\"2\"}");
		content.setFormContent(form);
		col.setContent(content);
		assertTrue(flow.createFlow(col, main).isValue());
		assertTrue(names(templates.getRecentTemplate(new String[0], main).getDataList()).contains("请假申请单"));
	}

	/** Taps the view showing the text (or the first tappable view holding it). */
	public static void tap(Activity screen, String text) {
		View view = AppStart.withText(screen.getWindow().getDecorView(), text);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppStart.settle();
	}

	/** 协同's hover menu → table → 全部 → folder 行政类 → 物品采购申请: the new form. */
	private Activity purchaseForm() throws Exception {
		return purchaseForm(main);
	}

	public static Activity purchaseForm(Activity main) throws Exception {
		Activity flows = AppStart.openApp(main, "协同");
		View hover = flows.findViewById(R.id.hoverMenu);
		hover.findViewById(R.id.ivMenu).performClick();
		hover.findViewById(R.id.ivTable_res).performClick();
		Activity list = AppStart.follow(AppStart.follow(flows));
		list.findViewById(R.id.tv_flownew_template_all).performClick();
		AppStart.settle();
		AppStart.tapRow(AppStart.list(list, 202), "行政类");
		AppStart.tapRow(AppStart.list(list, 202), "物品采购申请");
		Activity show = AppStart.follow(list);
		assertTrue(show instanceof TemplateShowActivity);
		return show;
	}

	// D25: in a new 物品采购申请, the supplier query (command 24) lists the DEE rows and a row's
	// extended data; the supplier field (command 23) is filled from the row chosen.
	@Test
	public void theDeeFieldsOfANewFormQueryAndFill() throws Exception {
		Activity form = purchaseForm();
		AppStart.pageSends(form, "{\"command\":24,\"value\":{\"formID\":\"5002\",\"formFieldName\":\"field0003\",\"contentDataId\":\"\","
				+ "\"rightId\":\"\",\"recordId\":\"\",\"templateID\":\"9002\",\"classType\":\"dee\",\"value\":\"\"}}");
		final Activity query = AppStart.follow(form);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(query).contains("杭州联创办公设备有限公司")));
		ListView rows = ((PullToRefreshListView) query.findViewById(R.id.pl_business_noflow_mainlist)).getRefreshableView();
		AppStart.touchRow(rows, "上海晨光文具有限公司", false);
		final Activity detail = AppStart.follow(query);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(detail).contains("打印纸")));

		AppStart.pageSends(form, "{\"command\":23,\"value\":{\"formID\":\"5002\",\"formFieldName\":\"field0003\",\"contentDataId\":\"\","
				+ "\"rightId\":\"\",\"recordId\":\"\",\"templateID\":\"9002\",\"classType\":\"dee\",\"value\":\"\"}}");
		final Activity exchange = AppStart.follow(form);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(exchange).contains("上海晨光文具有限公司")));
		AppStart.touchRow(((PullToRefreshListView) exchange.findViewById(R.id.pl_business_noflow_mainlist)).getRefreshableView(),
				"上海晨光文具有限公司", false);
		tap(exchange, "确定");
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
		tap(show, "发送");
		assertEquals("javascript:verifyForm({'type':'2','templateID':'9002'})", AppStart.pageAsked(show));
		// The page script answers a check of type 2 (send) with errors of that type.
		AppStart.pageSends(show, "{\"command\":6,\"value\":[{\"errorType\":2,\"ariseError\":true,\"errorMsg\":\"采购物品不能为空\"}]}");
		AppStart.pageSends(show, "{\"command\":4,\"value\":{\"field0001\":\"\",\"field0002\":\"1\"}}");
		assertTrue(AppStart.dialogTexts().contains("采购物品不能为空"));
		assertFalse(show.isFinishing());

		Thread.sleep(600);
		tap(show, "发送");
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
