/*
 * Drives the main screen through Robolectric, tapping views and reading row texts the way a user
 * would see them. Before each test, the setup logs in through AppStart, stores the main activity
 * and its to-do list, and waits until a known item of the member shows, so every test starts from
 * a loaded list. The search tests open a second activity through the bar's menu icon and set dates
 * through the latest DatePickerDialog. The quick menu tests find the menu as the fragment tagged
 * "dialog" and read the next activity the shadow records as started.
 */
package com.rentedex.saas.android.model.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.flow.FlowNewActivity;
import com.rentedex.saas.android.model.lbs.LBSSignInLocActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's jobs after logging in as the seed member zhangwei: the to-do list with its
 * categories and search, all apps, the Mine tab and the quick menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	private Activity	main;
	private ListView	todo;

	@Before
	public void logIn() throws Exception {
		main = AppStart.loginToMain("zhangwei", "123456");
		todo = ((RefreshListLayout) main.findViewById(R.id.refresh_all_todo_list)).getListView();
		// Without this wait, a test could read the list before its rows load and find no items.
		assertTrue(AppStart.waitFor(() -> shows(todo, "差旅费报销单（王强）")));
	}

	static boolean shows(AdapterView<?> list, String text) {
		// Matches on the joined text of all rows, so part of a title is enough to count as shown.
		return AppStart.rowTexts(list).toString().contains(text);
	}

	@Test
	public void theTodoListShowsMyItemsAndItsTitlePicksACategory() throws Exception {
		// The item belongs to another member, so its absence shows that the list holds only the
		// logged-in member's items.
		assertFalse("another member's item", shows(todo, "移动开发组周报"));
		AppStart.tap(((ActionBarBaseActivity) main).getM1Bar().getCenterBarView());
		// Tapping the title opens a PopupWindow, and the application shadow returns the latest one
		// shown.
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AppStart.tap(popup.getContentView().findViewById(R.id.lv_todo_popup), "公文");
		// The list reloads after the category tap, so the test waits for the expense item to leave
		// before checking for 公文 items.
		assertTrue(AppStart.waitFor(() -> !shows(todo, "差旅费报销单（王强）")));
		assertTrue(shows(todo, "市政府关于开展安全生产大检查的通知"));
	}

	private Activity openSearch() throws Exception {
		AppStart.tap(main.findViewById(R.id.ll_m1bar_main_left).findViewById(R.id.iv_menu));
		// follow returns the activity started from main, which must be the search screen.
		Activity search = AppStart.follow(main);
		assertTrue(search instanceof RentedexTodoSearchActivity);
		return search;
	}

	@Test
	public void theTodoSearchFindsItemsBySubject() throws Exception {
		// 我的, then 待办 again: the to-do bar comes back with its column title and its search
		AppStart.tab(main, 10002);
		AppStart.tab(main, 10001);
		assertTrue(AppStart.texts(main).contains("全部待办"));
		Activity search = openSearch();
		((EditText) search.findViewById(R.id.et_todo_search_title)).setText("报销");
		AppStart.tap(search.findViewById(R.id.imbtn_todo_search_search));
		final ListView found = ((RefreshListLayout) search.findViewById(R.id.lv_todo_search)).getListView();
		assertTrue(AppStart.waitFor(() -> shows(found, "差旅费报销单（王强）")));
		// 五月份经营分析会 lacks the word 报销, so it must not be among the results.
		assertFalse(shows(found, "五月份经营分析会"));
	}

	/** The date picker shown: turned to the day (month from 0), then 确定. */
	private static void pickDate(int year, int month, int day) {
		AppStart.settle();
		// Works only when called right after the tap that opens the picker, since it takes the
		// latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		AppStart.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void aDateSearchWhoseStartIsAfterItsEndIsRefusedAndNotSent() throws Exception {
		Activity search = openSearch();
		AppStart.tap(search, "标题");
		// Item 2 of the dialog that 标题 opens sets the search up for the date picker that follows.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// The start is set to day 10 and the end, next, to day 1 of the same month, so the start
		// lies after the end.
		pickDate(2024, 4, 10);
		AppStart.tap(search.findViewById(R.id.btn_todo_search_endtime));
		pickDate(2024, 4, 1);
		AppStart.tap(search.findViewById(R.id.imbtn_todo_search_search));
		// The refusal appears as a notice with the coll_search_error_time text, and the result
		// list stays without 王强's items, which shows that no search ran.
		assertTrue(AppStart.notices().contains(search.getString(R.string.coll_search_error_time)));
		assertFalse(shows(((RefreshListLayout) search.findViewById(R.id.lv_todo_search)).getListView(), "王强"));
	}

	@Test
	public void theMineTabShowsWhoIsLoggedIn() throws Exception {
		AppStart.tab(main, 10002);
		assertTrue(AppStart.texts(main).contains("张伟"));
		// The to-do item's absence shows that the Mine tab's page replaced the to-do page.
		assertFalse(AppStart.texts(main).contains("差旅费报销单（王强）"));
	}

	@Test
	public void theQuickMenuStartsANewCollaboration() throws Exception {
		AppStart.quickMenu(main);
		// The quick menu is a DialogFragment found by its "dialog" tag, and its grid lists the
		// shortcuts by label.
		DialogFragment menu = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("dialog");
		AdapterView<?> grid = (AdapterView<?>) menu.getView().findViewById(R.id.gv_kuaijie_content);
		AppStart.tap(grid, "新建协同");
		// Robolectric does not open the new screen; the shadow records the intent, and its
		// component names the activity that would start.
		assertEquals(FlowNewActivity.class.getName(),
				Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theQuickMenuOffersTheSignInTaskAndMessagingShortcutsItBuilds() throws Exception {
		AppStart.quickMenu(main);
		DialogFragment menu = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("dialog");
		AdapterView<?> grid = (AdapterView<?>) menu.getView().findViewById(R.id.gv_kuaijie_content);
		// The assertion message prints all the dialog texts, so a failure shows which shortcuts
		// were present.
		assertTrue(AppStart.dialogTexts(), AppStart.dialogTexts().contains("任务") && AppStart.dialogTexts().contains("即时通讯"));
		AppStart.tap(grid, "签到");
		assertEquals(LBSSignInLocActivity.class.getName(),
				Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
