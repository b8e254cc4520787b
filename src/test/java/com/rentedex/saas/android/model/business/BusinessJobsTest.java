package com.rentedex.saas.android.model.business;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.common.form.relatedform.AppendTextActivity;
import com.rentedex.saas.android.model.common.form.relatedform.RelatedFormActivity;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.business.fragment.BusinessNoflowList2;
import com.rentedex.m1.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The business-menu jobs C19-C23 (no-flow form records of the seed form 员工档案, 5101 / template
 * 8001, and the flow records of a form for the related-form picker), after the app's login.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {

	private BaseActivity	main;

	@Before
	public void login() throws Exception {
		main = (BaseActivity) AppStart.loginToMain("zhangwei", "123456");
	}

	/** 全部应用 → 人事管理 → its menu → 员工档案: the record list. */
	private Activity records() throws Exception {
		return menuEntry("员工档案");
	}

	/** The list's search picture, the first field, the word typed, the search button: the search screen. */
	private static Activity search(Activity list, String word) throws Exception {
		Thread.sleep(800); // a second tap within 800 ms is taken as a double click
		AppStart.tap(list.findViewById(R.id.iv_menu_search));
		Activity search = AppStart.follow(list);
		AppStart.tap(search.findViewById(R.id.tv_flow_search_type));
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((EditText) search.findViewById(R.id.et_flow_search_title)).setText(word);
		AppStart.tap(search.findViewById(R.id.imbtn_flow_search_search));
		return search;
	}

	private static ListView recordRows(Activity records) {
		return ((PullToRefreshListView) records.findViewById(R.id.pl_business_noflow_mainlist)).getRefreshableView();
	}

	/** The record screen's save: the page answers the check and gives its data with the changes. */
	private static void saveRecord(Activity records, Activity record, String... changes) throws Exception {
		AppStart.pageLoads(record);
		Thread.sleep(800); // a second tap within 800 ms is taken as a double click
		AppStart.tap(record, record.getString(R.string.coll_new_save));
		assertTrue(AppStart.pageAsked(record).startsWith("javascript:verifyForm({'type':'1'"));
		AppStart.pageSends(record, "{\"command\":6,\"value\":[]}");
		AppStart.pageGivesData(record, changes);
		assertTrue(AppStart.waitFor(record::isFinishing));
		AppStart.returnResult(records, record);
	}

	// C20, C22: from 全部应用, a new record is saved and listed, opened from its row, changed and
	// saved, then deleted by a long press on its row.
	@Test
	public void aRecordIsCreatedChangedAndDeletedFromTheList() throws Exception {
		String name = "新员工" + System.nanoTime() % 100000;
		final Activity records = records();
		final ListView rows = recordRows(records);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(rows).toString().contains("李娜")));
		AppStart.tap(records.findViewById(R.id.iv_business_new));
		saveRecord(records, AppStart.follow(records), "field0001", name, "field0002", "市场部", "field0004", "专员");
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(rows).toString().contains(name)));

		AppStart.touchRow(rows, name, false);
		Activity record = AppStart.follow(records);
		assertEquals(name, AppStart.pageFields(record).get("field0001"));
		saveRecord(records, record, "field0004", "主管");
		assertTrue(AppStart.waitFor(() -> rowText(rows, name).contains("主管")));

		AppStart.touchRow(rows, name, true);
		AppStart.confirm();
		assertTrue(AppStart.waitFor(() -> !AppStart.rowTexts(rows).toString().contains(name)));
		AppStart.back(records);
		final ListView again = recordRows(records());
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(again).toString().contains("李娜")));
		assertFalse(AppStart.rowTexts(again).toString().contains(name));
	}

	// C21: from the record list's search, a field is chosen and its condition typed; the records
	// that match are listed. A choice field (岗位) chosen next shows its hint in the condition box.
	@Test
	public void theRecordListIsSearchedByAField() throws Exception {
		final Activity records = records();
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(recordRows(records)).toString().contains("李娜")));
		Activity search = search(records, "李");
		final ListView found = recordRows(search);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(found).toString().contains("李娜")));
		assertEquals(1, AppStart.rowTexts(found).size());
		AppStart.tap(search.findViewById(R.id.tv_flow_search_type));
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(search.getString(R.string.common_inputContent),
				String.valueOf(((TextView) search.findViewById(R.id.tv_flow_search_title)).getHint()));
	}

	/** 全部应用 → 人事管理 → its menu → the entry: the screen it opens. */
	private Activity menuEntry(String entry) throws Exception {
		Activity menu = AppStart.openApp(main, "人事管理");
		ListView first = ((RefreshListLayout) menu.findViewById(R.id.refresh_business_list_second)).getListView();
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(first).toString().contains("人事管理")));
		AppStart.tapRow(first, "人事管理");
		Activity second = AppStart.follow(menu);
		ListView entries = ((RefreshListLayout) second.findViewById(R.id.refresh_business_list_second)).getListView();
		AppStart.tapRow(entries, entry);
		return AppStart.follow(second);
	}

	// C23, B17: in a new 请假申请 (全部应用 → 人事管理), a related-form field (command 8) opens the
	// flow records of 差旅费报销单, the other the records of 员工档案; the record picked and confirmed goes back into the field; sent, the
	// form keeps the leave type chosen.
	@Test
	public void aRelatedRecordIsPickedIntoTheFormField() throws Exception {
		Activity leave = menuEntry("请假申请");
		String field = AppStart.pageFields(leave).get("field0006");
		assertEquals("", field);
		// the field of 差旅费报销单 (a flow form) lists others' collaborations of that form
		AppStart.pageTaps(leave, "field0007");
		final Activity related = AppStart.follow(leave);
		AppStart.tap(related, "他人");
		assertTrue(AppStart.waitFor(() -> AppStart.listShowing(related.getWindow().getDecorView(), "差旅费报销单（王强）") != null));
		AppStart.back(related);
		AppStart.pageTaps(leave, "field0006");
		final Activity picker = AppStart.follow(leave);
		final ListView rows = recordRows(picker);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(rows).toString().contains("李娜")));
		Activity search = search(picker, "李");
		AppStart.touchRow(recordRows(search), "李娜", false);
		AppStart.tap(search.findViewById(R.id.tv_assdoc_submit));
		AppStart.returnResult(picker, search);
		assertTrue(picker.isFinishing());
		AppStart.returnResult(leave, picker);
		String sent = AppStart.pageAsked(leave);
		assertTrue(sent, sent.startsWith("javascript:sendResult2WebView(") && sent.contains("\"command\":8")
				&& sent.contains("\"toFormId\":\"5101\"") && sent.contains("\"masterDataId\":\"5302\""));

		// B17: filled (请假类型 changed to 年假) and sent; 协同 → 已发 → the form shows the type chosen
		AppStart.pageTypes(leave, "field0001", "张伟");
		AppStart.pageTypes(leave, "field0002", "年假");
		AppStart.pageTypes(leave, "field0004", "2");
		AppStart.pageLoads(leave);
		Thread.sleep(800); // a second tap within 800 ms is taken as a double click
		AppStart.tap(leave, "发送");
		AppStart.pageAnswers(leave);
		AppStart.pageAnswers(leave);
		assertTrue(AppStart.waitFor(leave::isFinishing));
		Activity flows = AppStart.openApp(main, "协同");
		AppStart.tap(flows.findViewById(R.id.tv_flowlist_send));
		AppStart.tapRow(AppStart.list(flows, 202), "请假申请单");
		assertEquals("年假", AppStart.pageShows(AppStart.follow(flows), "field0002"));
	}

	private static String rowText(ListView rows, String text) {
		return AppStart.rowTexts(rows).get(AppStart.position(rows, text));
	}

	// C22: a new record saved without its required name is refused (the page's check): the screen
	// says so and stays.
	@Test
	public void aRecordWithoutItsNameIsRefused() throws Exception {
		Activity records = records();
		AppStart.tap(records.findViewById(R.id.iv_business_new));
		Activity record = AppStart.follow(records);
		AppStart.pageLoads(record);
		AppStart.pageTypes(record, "field0004", "专员");
		Thread.sleep(800); // a second tap within 800 ms is taken as a double click
		AppStart.tap(record, record.getString(R.string.coll_new_save));
		AppStart.pageAnswers(record);
		AppStart.pageAnswers(record);
		assertTrue(AppStart.dialogTexts(), AppStart.dialogTexts().contains("姓名不能为空"));
		assertFalse(record.isFinishing());
	}

	// §E command 21: the form page sends its values; the server's sum comes back into the page.
	@Test
	public void aSumFieldIsCalculatedFromThePagesValues() throws Exception {
		WebView web = new WebView(main);
		new RunJavaScript(web).runOnAndroidJavaScript(
				"{\"command\":21,\"value\":{\"__formID\":\"5101\",\"__dataID\":\"\",\"field0001\":\"张伟\",\"field0005\":\"5\",\"field0006\":\"1.5\"}}");
		AppStart.settle();
		assertEquals("javascript:calCallbck({\"field0007\":\"6.5\"})", Shadows.shadowOf(web).getLastLoadedUrl());
	}

	// §E command 5: the append-text screen opens with the room left (100 - "abc" 3 - "张伟 " 7 - 18)
	// and its text goes back into the form's field.
	@Test
	public void appendedTextGoesBackIntoTheFormField() throws Exception {
		WebView web = new WebView(main);
		new RunJavaScript(web).runOnAndroidJavaScript(
				"{\"command\":5,\"value\":{\"fieldID\":\"field0009\",\"maxLen\":100,\"initValue\":\"abc\"}}");
		AppStart.settle();
		Activity append = AppStart.follow(main);
		assertTrue(append instanceof AppendTextActivity);
		assertEquals(72, append.getIntent().getIntExtra("num", 0));
		((EditText) append.findViewById(R.id.et_custom_content)).setText("已补充发票");
		AppStart.tap(append.findViewById(R.id.ll_m1bar_right).findViewById(R.id.btn_bar_btnitem));
		AppStart.returnResult(main, append);
		String sent = Shadows.shadowOf(web).getLastLoadedUrl();
		assertTrue(sent, sent.startsWith("javascript:sendResult2WebView(") && sent.contains("\"command\":5")
				&& sent.contains("\"fieldID\":\"field0009\"") && sent.contains("\"value\":\"已补充发票\""));
	}

	// §E command 9: the project picker lists the server's projects; the tapped one goes back into
	// the form's project field.
	@Test
	public void aPickedProjectGoesBackIntoTheFormField() throws Exception {
		WebView web = new WebView(main);
		new RunJavaScript(web).runOnAndroidJavaScript(
				"{\"command\":9,\"value\":{\"fieldID\":\"field0010\",\"value\":{\"proID\":\"\",\"proName\":\"\"}}}");
		AppStart.settle();
		Activity picker = AppStart.follow(main);
		assertTrue(picker instanceof RelatedFormActivity);
		ListView list = ((RefreshListLayout) picker.findViewById(R.id.refresh_project_list)).getListView();
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(list).toString().contains("华东区渠道拓展")));
		AppStart.tapRow(list, "华东区渠道拓展");
		AppStart.returnResult(main, picker);
		String sent = Shadows.shadowOf(web).getLastLoadedUrl();
		assertTrue(sent, sent.contains("\"command\":9") && sent.contains("\"proID\":\"8102\"")
				&& sent.contains("\"proName\":\"华东区渠道拓展\""));
	}

	// C21: the search's date field (入职日期) opens the date picker at once; the days turned there and
	// confirmed are the condition's range, and the records of those days are listed.
	@Test
	public void theRecordListIsSearchedByADateRange() throws Exception {
		final Activity records = records();
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(recordRows(records)).toString().contains("李娜")));
		Thread.sleep(800); // a second tap within 800 ms is taken as a double click
		AppStart.tap(records.findViewById(R.id.iv_menu_search));
		Activity search = AppStart.follow(records);
		AppStart.tap(search.findViewById(R.id.tv_flow_search_type));
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppStart.settle();
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(2018, 2, 1);
		AppStart.confirm();
		AppStart.tap(search.findViewById(R.id.btn_flow_search_endtime));
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(2019, 11, 31);
		AppStart.confirm();
		assertEquals("2018-03-01", ((TextView) search.findViewById(R.id.btn_flow_search_starttime)).getText().toString());
		AppStart.tap(search.findViewById(R.id.imbtn_flow_search_search));
		final ListView found = recordRows(search);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(found).toString().contains("张伟")));
		assertFalse(AppStart.rowTexts(found).toString().contains("李娜"));
	}

	// C19: the apps module lists the BG menus; a menu opens its second level, whose form entry
	// opens that form's records (C20).
	@Test
	public void anAppsSecondLevelMenuOpensItsFormsRecords() throws Exception {
		Activity menus = AppStart.openApp(main, "人事管理");
		final ListView first = ((RefreshListLayout) menus.findViewById(R.id.refresh_business_list_second)).getListView();
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(first).toString().contains("人事管理")));
		AppStart.tapRow(first, "人事管理");
		Activity second = AppStart.follow(menus);
		assertTrue(second instanceof BusinessShowActivity);
		ListView entries = ((RefreshListLayout) second.findViewById(R.id.refresh_business_list_second)).getListView();
		assertTrue(AppStart.rowTexts(entries).toString().contains("请假申请"));
		AppStart.tapRow(entries, "员工档案");
		Intent records = Shadows.shadowOf(second).getNextStartedActivity();
		assertEquals(3, records.getIntExtra("typeKey", 0));
		assertEquals(5101, records.getBundleExtra("data").getLong(BusinessNoflowList2.C_sBusinessNoflowList_FormID));
	}
}
