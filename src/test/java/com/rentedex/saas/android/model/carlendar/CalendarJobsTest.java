package com.rentedex.saas.android.model.carlendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rentedex.apps.m1.calendar.vo.MTimeCalEvent;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.calendar.CalendarBiz;
import com.rentedex.saas.android.model.archive.ArchiveJobsTest;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.carlendar.database.DataBase;
import com.rentedex.saas.android.model.carlendar.utils.CalendarSycnRT;
import com.rentedex.saas.android.model.carlendar.view.CaLodeListLayout;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.edoc.EdocJobsTest;
import com.rentedex.saas.android.model.gesture.view.LockPatternView;
import com.rentedex.saas.android.model.login.LoadActivity;
import com.rentedex.saas.android.model.task.TaskJobsTest;
import com.rentedex.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

import static com.rentedex.saas.android.model.edoc.EdocJobsTest.params;
import static com.rentedex.saas.android.AppStart.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The calendar jobs (C1–C7) of member zhangwei: the calendar module as the app grid opens it (type
 * 12), then the app's CalendarBiz calls its screens and the sync make.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

	/** The open attachment panel's 本地文件 (the phone's files), the file's row tapped, handed back to the screen. */
	public static void attachPhoneFile(Activity screen, String name) throws Exception {
		AppStart.tap(screen.findViewById(R.id.ll_process_att_local));
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Activity picker = AppStart.follow(screen);
		AppStart.tapRow((ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1), name);
		AppStart.returnResult(screen, picker);
	}

	/**
	 * On the attachment screen that the owner's attachment button has just opened: 上传 → 本地,
	 * the saved file picked, listed, and handed back to the owner.
	 */
	public static void attachLocalFile(Activity owner, String name) throws Exception {
		Activity atts = AppStart.follow(owner);
		AppStart.tap(atts, atts.getString(R.string.schedule_new_advance_att_upload));
		PopupWindow from = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AppStart.tap(from.getContentView().findViewById(R.id.btn_calendar_advance_local));
		Activity picker = AppStart.follow(atts);
		ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		AppStart.tapRow(files, name);
		AppStart.returnResult(atts, picker);
		final ListView listed = (ListView) atts.findViewById(R.id.list_calendar_advanceatt);
		String shown = name.substring(0, name.lastIndexOf('.'));
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(listed).toString().contains(shown)));
		AppStart.back(atts);
		AppStart.returnResult(owner, atts);
	}

	/** The day n days from today, "yyyy-MM-dd" (the seed's events are dated from the server's start). */
	private static String day(int n) {
		return LocalDate.now().plusDays(n).toString();
	}

	/** The events from yesterday to five days on (a series may run into the next week, which the schedule lists only when its day is picked). */
	private static List<MTimeCalEvent> week(CalendarBiz biz, BaseActivity activity) throws Exception {
		return biz.getCalendarPageDataByTime(params("calEventType", Arrays.asList("event"), "beginDate", day(-1),
				"endDate", day(5), "startIndex", -1, "size", -1), activity).getDataList();
	}

	/** The schedule comes back to the front (the screen over it has closed) and reloads its week; its list. */
	private static ExpandableListView reload(Activity calendar) {
		new Instrumentation().callActivityOnPause(calendar);
		new Instrumentation().callActivityOnResume(calendar);
		return (ExpandableListView) ((CaLodeListLayout) calendar.findViewById(R.id.listview_calendar)).getListView();
	}

	/** Taps the event's row in the schedule and returns the screen it opens (the new screen behind ShowCalendarActivity). */
	private static Activity openEvent(Activity calendar, String subject) throws Exception {
		AppStart.tapRow(reload(calendar), subject);
		return AppStart.follow(AppStart.follow(calendar));
	}

	// C2–C4: the schedule's "+" adds an event; my own event opens from its row for editing, with
	// its replies dated; edited (title, 已完成, note), then given a file (uploaded; it stays 已完成,
	// the file keeps its name), and deleted there.
	@Test
	public void anEventAddedWithThePlusOpensFromItsRowForEditingAndIsDeleted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BaseActivity calendar = (BaseActivity) TaskJobsTest.app("日程");
		final Activity add = newEvent(calendar);
		assertEquals(View.GONE, add.findViewById(R.id.ll_calendar_edit).getVisibility());
		((EditText) add.findViewById(R.id.et_calendar_new_title)).setText("年终总结撰写");
		AppStart.tap(add, add.getString(R.string.coll_new_save));
		assertTrue(AppStart.waitFor(add::isFinishing));

		final Activity added = openEvent(calendar, "年终总结撰写");
		((EditText) added.findViewById(R.id.et_calendar_new_title)).setText("年终总结定稿");
		AppStart.tap(added.findViewById(R.id.ll_calendar_edit_finished));
		((EditText) added.findViewById(R.id.et_calendar_edit_content)).setText("已交部门负责人");
		AppStart.tap(added, added.getString(R.string.coll_new_save));
		assertTrue(AppStart.waitFor(added::isFinishing));
		final Activity renamed = openEvent(calendar, "年终总结定稿");
		assertEquals(View.VISIBLE, renamed.findViewById(R.id.iv_calendar_edit_finished).getVisibility());
		assertEquals("已交部门负责人", ((EditText) renamed.findViewById(R.id.et_calendar_edit_content)).getText().toString());
		File file = new File(FileUtils.getSaveDirPath("1001"), "回访清单.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "回访客户名单".getBytes(StandardCharsets.UTF_8));
		AppStart.tap(renamed.findViewById(R.id.tv_calendar_edit_att));
		attachLocalFile(renamed, "回访清单.txt");
		AppStart.tap(renamed, renamed.getString(R.string.coll_new_save));
		assertTrue(AppStart.waitFor(renamed::isFinishing));
		Store store = AppStart.server().store();
		Object sent = ((List<?>) store.find("cal_events", "subject", "年终总结定稿").get("attachments")).get(0);
		assertArrayEquals("回访客户名单".getBytes(StandardCharsets.UTF_8), store.file(store.as(sent, MAttachmentParameter.class).getFileUrl()));
		final Activity filed = openEvent(calendar, "年终总结定稿");
		assertEquals(View.VISIBLE, filed.findViewById(R.id.iv_calendar_edit_finished).getVisibility());
		AppStart.tap(filed.findViewById(R.id.tv_calendar_edit_att));
		final ListView files = (ListView) AppStart.follow(filed).findViewById(R.id.list_calendar_advanceatt);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(files).toString().contains("回访清单")));
		View listed = AppStart.rows(files).get(AppStart.position(files, "回访清单"));
		assertEquals("回访清单", ((TextView) listed.findViewById(R.id.tv_calendar_attlist_title)).getText().toString());
		AppStart.tap(filed.findViewById(R.id.btn_calendar_edit_delete));
		assertTrue(AppStart.waitFor(filed::isFinishing));
		final ExpandableListView schedule = reload(calendar);
		assertTrue(AppStart.waitFor(() -> !AppStart.rowTexts(schedule).toString().contains("年终总结定稿")));

		Activity mine = openEvent(calendar, "部门周例会");
		assertTrue(withText(mine.findViewById(R.id.ll_calendar_edit_reply), "回复") != null);
		AppStart.tap(mine.findViewById(R.id.ll_calendar_edit_reply));
		assertTrue(AppStart.texts(AppStart.follow(mine)).contains(day(-1) + " 16:30"));
	}

	// C7: documents associated with my own event through the picker, from a library of the
	// document center, are kept; the event reopens from its row with them.
	@Test
	public void documentsAssociatedWithMyEventShowWhenItReopens() throws Exception {
		Activity calendar = TaskJobsTest.app("日程");
		final Activity mine = openEvent(calendar, "部门周例会");
		AppStart.tap(mine.findViewById(R.id.tv_calendar_edit_asso));
		Activity assos = AppStart.follow(mine);
		AppStart.tap(assos, assos.getString(R.string.scheudle_new_advance_asso_add));
		ArchiveJobsTest.pickArchived(assos, "单位文档库", "单位通讯录", "会议室使用登记表.txt");
		AppStart.back(assos);
		AppStart.returnResult(mine, assos);
		AppStart.tap(mine, mine.getString(R.string.coll_new_save));
		assertTrue(AppStart.waitFor(mine::isFinishing));

		Activity again = openEvent(calendar, "部门周例会");
		AppStart.tap(again.findViewById(R.id.tv_calendar_edit_asso));
		final ListView listed = (ListView) AppStart.follow(again).findViewById(R.id.list_calendar_advanceatt);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(listed).toString().contains("单位通讯录")));
		assertTrue(AppStart.rowTexts(listed).toString().contains("会议室使用登记表"));
	}

	/** The new event's start or end tapped, its picker turned to the day and time, and confirmed. */
	private static void pickTime(Activity add, int field, LocalDateTime at) {
		AppStart.tap(add.findViewById(field));
		android.app.Dialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(at.getYear(), at.getMonthValue() - 1, at.getDayOfMonth());
		((TimePicker) picker.findViewById(R.id.timePicker)).setHour(at.getHour());
		((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(at.getMinute());
		AppStart.confirm();
	}

	// C1: a start at 23:30 on the month's last day, at or after the end, moves the end to 00:30
	// on the next month's first day.
	@Test
	public void aStartLateOnTheMonthsLastDayMovesTheEndIntoTheNextMonth() throws Exception {
		Activity add = newEvent(TaskJobsTest.app("日程"));
		LocalDate last = LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth());
		pickTime(add, R.id.tv_calendar_new_start, last.atTime(23, 30));
		assertEquals(last.plusDays(1) + " 00:30", ((TextView) add.findViewById(R.id.tv_calendar_new_end)).getText().toString());
	}

	/** Taps the day in the month shown (this month's six weeks, from the Monday on or before its first). */
	private static void pickDay(Activity calendar, LocalDate day) {
		ViewGroup pager = (ViewGroup) AppStart.layout(calendar.findViewById(R.id.months_infinite_pager)).findViewById(R.id.months_infinite_pager);
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				GridView month = (GridView) pager.getChildAt(i);
				AppStart.tap(AppStart.shownRow(month, (int) ChronoUnit.DAYS.between(first.minusDays(first.getDayOfWeek().getValue() - 1), day)));
			}
		}
	}

	// C2, a repeating event: the "+", 09:00 to 10:00 today, 重复 按周 (today's weekday) for two
	// weeks; the same weekday a week on, picked in the month, lists it.
	@Test
	public void aWeeklyEventAddedWithThePlusShowsOnItsWeekdayAWeekOn() throws Exception {
		Activity calendar = TaskJobsTest.app("日程");
		final Activity add = newEvent(calendar);
		((EditText) add.findViewById(R.id.et_calendar_new_title)).setText("客户回访周会");
		pickTime(add, R.id.tv_calendar_new_start, LocalDate.now().atTime(9, 0));
		pickTime(add, R.id.tv_calendar_new_end, LocalDate.now().atTime(10, 0));
		Activity repeat = repeatSetting(add);
		AppStart.tap(repeat.findViewById(R.id.tv_calendar_repeat_frequence));
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pickDate(repeat, R.id.tv_calendar_repeat_end, LocalDate.now().plusDays(14));
		AppStart.back(repeat);
		AppStart.returnResult(add, repeat);
		AppStart.tap(add, add.getString(R.string.coll_new_save));
		assertTrue(AppStart.waitFor(add::isFinishing));

		pickDay(calendar, LocalDate.now().plusDays(7));
		final ExpandableListView later = (ExpandableListView) ((CaLodeListLayout) calendar.findViewById(R.id.listview_calendar)).getListView();
		String shown = "客户回访周会 | " + LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("M-d")) + " 09:00";
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(later).toString().contains(shown)));
	}

	// C2: a new event's repeat set to start the day before the event is refused with a notice that says so.
	@Test
	public void aRepeatStartingBeforeTheEventIsRefused() throws Exception {
		Activity repeat = repeatSetting(newEvent(TaskJobsTest.app("日程")));
		pickDate(repeat, R.id.tv_calendar_repeat_start, LocalDate.now().minusDays(1));
		AppStart.back(repeat);
		assertTrue(AppStart.waitFor(() -> AppStart.notices().contains("重复开始不能早于日程开始日期")));
		assertTrue(!repeat.isFinishing());
	}

	// C2: a weekly repeat whose end is more than a year after its start is refused with a notice that says so.
	@Test
	public void aWeeklyRepeatOverAYearIsRefused() throws Exception {
		Activity repeat = repeatSetting(newEvent(TaskJobsTest.app("日程")));
		AppStart.tap(repeat.findViewById(R.id.tv_calendar_repeat_frequence));
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pickDate(repeat, R.id.tv_calendar_repeat_end, LocalDate.now().plusDays(400));
		assertTrue(AppStart.waitFor(() -> AppStart.notices().contains("按天或按周重复不能超过一年")));
	}

	/** 日程's "+": the new event screen. */
	private static Activity newEvent(Activity calendar) throws Exception {
		AppStart.tap(calendar.findViewById(R.id.iv_calendar_new));
		return AppStart.follow(calendar);
	}

	/** The new event's 重复 turned on, then its repeat setting: the repeat screen. */
	private static Activity repeatSetting(Activity add) throws Exception {
		AppStart.tap(add.findViewById(R.id.tb_calendar_new_repeat));
		AppStart.tap(add.findViewById(R.id.ll_calendar_new_repeat_setting));
		return AppStart.follow(add);
	}

	/** The repeat screen's date field tapped, the day picked, confirmed. */
	private static void pickDate(Activity repeat, int field, LocalDate day) {
		AppStart.tap(repeat.findViewById(field));
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		AppStart.confirm();
	}

	private static long count(List<MTimeCalEvent> events, String subject) {
		return events.stream().filter(e -> subject.equals(e.getSubject())).count();
	}

	// C3, a repeating event of mine (a daily series, today and tomorrow): saved for the whole
	// series, every occurrence takes the new title; deleted for this one, the other stays.
	@Test
	public void aRepeatingEventChangesForTheWholeSeriesAndIsDeletedForThisOneOnly() throws Exception {
		BaseActivity calendar = (BaseActivity) TaskJobsTest.app("日程");
		final Activity series = openEvent(calendar, "部门晨会");
		((EditText) series.findViewById(R.id.et_calendar_new_title)).setText("部门早会");
		AppStart.tap(series, series.getString(R.string.coll_new_save));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppStart.waitFor(series::isFinishing));
		assertEquals(2, count(week(new CalendarBiz(), calendar), "部门早会"));
		assertEquals(0, count(week(new CalendarBiz(), calendar), "部门晨会"));

		final Activity one = openEvent(calendar, "部门早会");
		AppStart.tap(one.findViewById(R.id.btn_calendar_edit_delete));
		AppStart.confirm();
		assertTrue(AppStart.waitFor(one::isFinishing));
		assertEquals(1, count(week(new CalendarBiz(), calendar), "部门早会"));
	}

	/** The phone's calendar accounts (content://com.android.calendar/calendars): one, id 1. */
	private static class OneCalendarAccount extends BaseCursor {
		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public boolean moveToFirst() {
			return true;
		}

		@Override
		public int getColumnIndex(String column) {
			return "_id".equals(column) ? 0 : -1;
		}

		@Override
		public String getString(int column) {
			return "1";
		}

		@Override
		public void close() {
		}
	}

	private static ContentValues inserted(ShadowContentResolver phone, String table, String key, Object value) {
		for (ShadowContentResolver.InsertStatement insert : phone.getInsertStatements()) {
			if (insert.getUri().toString().equals("content://com.android.calendar/" + table)
					&& String.valueOf(value).equals(insert.getContentValues().getAsString(key))) {
				return insert.getContentValues();
			}
		}
		return null;
	}

	@Test
	public void theScheduleIsCopiedIntoThePhoneCalendarByHandAfterAskingOnMobileData() throws Exception {
		ActionBarBaseActivity calendar = (ActionBarBaseActivity) EdocJobsTest.open(12);
		ShadowContentResolver phone = Shadows.shadowOf(calendar.getContentResolver());
		phone.setCursor(Uri.parse("content://com.android.calendar/calendars"), new OneCalendarAccount());
		AppStart.tap(calendar.getM1Bar().getRightBarButton());
		assertTrue(AppStart.dialogTexts(), AppStart.dialogTexts().contains("当前为移动网络，本次同步共有"));
		assertTrue(phone.getInsertStatements().isEmpty());
		AppStart.confirm();
		assertTrue(AppStart.waitFor(() -> AppStart.notices().contains("日程同步成功")));

		ContentValues event = inserted(phone, "events", "title", "拜访客户");
		assertEquals(LocalDate.now().plusDays(1).atTime(14, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
				event.getAsLong("dtstart").longValue());
		assertEquals("1", event.getAsString("calendar_id"));
		Long[] mapped = new DataBase(calendar).findId(6002);
		ContentValues reminder = inserted(phone, "reminders", "event_id", mapped[0]);
		assertEquals(Integer.valueOf(30), reminder.getAsInteger("minutes"));
		assertTrue(new DataBase(calendar).findId(6003) != null);
	}

	// C6: auto sync turned on in the settings (日程同步) is kept on the server; at the next opening
	// the main screen finds it on and starts the timer, whose first run copies the schedule into the
	// phone's calendar.
	@Test
	public void autoSyncTurnedOnInTheSettingsCopiesTheScheduleIntoThePhoneAtTheNextOpening() throws Exception {
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(
				Uri.parse("content://com.android.calendar/calendars"), new OneCalendarAccount());
		// Off mobile data (the toggle turns itself off there, the timer skips its runs).
		Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		Activity main = AppStart.loginToMain("zhangwei", "123456");
		AppStart.tab(main, 10002);
		AppStart.tap(main, main.getString(R.string.Setting_Sync));
		Activity settings = AppStart.follow(main);
		AppStart.tap(settings.findViewById(R.id.tb_setting_calendar_sycn));
		AppStart.back(settings);
		assertTrue(AppStart.waitFor(settings::isFinishing));
		// The app is closed before it is opened again: the loop the toggle started (its first run
		// 30 minutes on) ends with it.
		CalendarSycnRT.getInstance().cleanSycn();
		final LoadActivity again = AppStart.launch();
		assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(again).peekNextStartedActivity() != null));
		Activity unlock = AppStart.follow(again);
		AppStart.draw(unlock, (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview), 0, 1, 2, 5, 8);
		AppStart.returnResult(again, unlock);
		Activity opened = AppStart.follow(again);
		ShadowContentResolver phone = Shadows.shadowOf(opened.getContentResolver());
		try {
			assertTrue(AppStart.waitFor(() -> inserted(phone, "events", "title", "拜访客户") != null));
		} finally {
			CalendarSycnRT.getInstance().sycn(false, opened, null);
			// The member's saved settings go, so later logins in this JVM start no timer.
			Store store = AppStart.server().store();
			store.table("cal_sync_configs").remove(store.find("cal_sync_configs", "memberId", 1001));
		}
	}
}
