package com.rentedex.saas.android.model.meeting;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.carlendar.CalendarJobsTest;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.edoc.EdocJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static com.rentedex.saas.android.AppStart.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The meeting jobs (M1–M7) of member zhangwei: the meeting module as the app grid opens it (type
 * 11), then the app's MeetingBiz calls its screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

	/** Taps the row of the meetings not held yet (or held) that shows the title; returns the meeting's screen. */
	private static Activity openFromList(BaseActivity meetings, boolean held, String title) throws Exception {
		if (held) {
			AppStart.tap(meetings.findViewById(R.id.tv_meeting_list_undo));
		}
		final ListView list = ((RefreshListLayout) meetings.findViewById(R.id.vp_meetinglist_content).findViewWithTag(held ? 202 : 201)).getListView();
		AppStart.tapRow(list, title);
		return AppStart.follow(meetings);
	}

	/** Whether a row of the meeting's content (details, then the replies) shows the text. */
	private static boolean shows(Activity meeting, String text) {
		return AppStart.rowTexts((ExpandableListView) meeting.findViewById(R.id.wel)).toString().contains(text);
	}

	// M2, M4, M7: an invitation opened from its row shows the attendees' replies and takes a
	// comment on one; the bar's reply with a note and a file is kept with the file.
	@Test
	public void anInvitationFromTheListTakesAReplyWithANoteAndAFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BaseActivity meetings = EdocJobsTest.open(11);
		File file = new File(FileUtils.getSaveDirPath("1001"), "议程建议.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "增加预算议题".getBytes(StandardCharsets.UTF_8));
		final Activity show = openFromList(meetings, false, "2027年度工作部署会");
		assertTrue(AppStart.waitFor(() -> shows(show, "准时参加。")));
		ExpandableListView content = (ExpandableListView) show.findViewById(R.id.wel);
		AppStart.tap(AppStart.shownRow(content, AppStart.position(content, "准时参加。")).findViewById(R.id.btn_flowopin_reply));
		final Activity comment = AppStart.follow(show);
		((EditText) comment.findViewById(R.id.et_custom_content)).setText("会上见。");
		AppStart.tap(comment.findViewById(R.id.tv_flow_reopinion_submit));
		assertTrue(AppStart.waitFor(comment::isFinishing));
		AppStart.tap(show.findViewById(R.id.ll_meeting_process_bar_reply));
		final Activity reply = AppStart.follow(show);
		AppStart.tap(reply.findViewById(R.id.rb_meeting_reply_undeter));
		((EditText) reply.findViewById(R.id.et_custom_content)).setText("建议增加预算议题。");
		AppStart.tap(reply.findViewById(R.id.ll_custom_att));
		CalendarJobsTest.attachPhoneFile(reply, file.getName());
		AppStart.tap(reply.findViewById(R.id.tv_meeting_process_submit));
		assertTrue(AppStart.waitFor(reply::isFinishing));

		final Activity again = openFromList(meetings, false, "2027年度工作部署会");
		assertTrue(AppStart.waitFor(() -> shows(again, "建议增加预算议题。")));
		assertTrue(shows(again, "议程建议"));
		assertTrue(shows(again, "会上见。"));
	}

	// M5: a held meeting opened from the held tab shows its minutes from the action bar.
	@Test
	public void aHeldMeetingShowsItsMinutes() throws Exception {
		final Activity show = openFromList(EdocJobsTest.open(11), true, "第四季度经营分析会");
		assertTrue(AppStart.waitFor(() -> withText(show.getWindow().getDecorView(), show.getString(R.string.conference_summary)) != null));
		AppStart.tap(show, show.getString(R.string.conference_summary));
		final Activity minutes = AppStart.follow(show);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(minutes).contains("张伟、李娜、陈静")));
	}

	// M3: the invitation opened from its list row; the bottom bar's quick reply "参加" puts me among
	// those who attend (its attendee line, reopened).
	@Test
	public void theQuickReplyBarAcceptsAnInvitation() throws Exception {
		BaseActivity any = EdocJobsTest.open(11);
		final Activity show = openFromList(any, false, "2027年度工作部署会");
		assertTrue(AppStart.waitFor(() -> show.findViewById(R.id.ll_meeting_process_bar_fast) != null));
		assertTrue(AppStart.texts(show).containsAll(Arrays.asList("快速回执", "会议回执")));
		AppStart.tap(show.findViewById(R.id.ll_meeting_process_bar_fast));
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppStart.settle();
		assertTrue(show.isFinishing());
		assertTrue(AppStart.notices().contains("回执成功"));
		final Activity again = openFromList(any, false, "2027年度工作部署会");
		assertTrue(AppStart.waitFor(() -> again.findViewById(R.id.tv_meeting_detail_info_attendee) != null));
		AppStart.tap(again.findViewById(R.id.tv_meeting_detail_info_attendee));
		assertTrue(AppStart.rowTexts((GridView) AppStart.follow(again).findViewById(R.id.gv_meeting_attend)).contains("张伟"));
	}

	// M6: a held meeting (from the held tab): its attendee line opens the attendees sorted by their replies.
	@Test
	public void theAttendeeLineShowsWhoAttendsAndWhoDeclined() throws Exception {
		final Activity show = openFromList(EdocJobsTest.open(11), true, "第四季度经营分析会");
		assertTrue(AppStart.waitFor(() -> show.findViewById(R.id.tv_meeting_detail_info_attendee) != null));
		AppStart.tap(show.findViewById(R.id.tv_meeting_detail_info_attendee));
		Activity attendees = AppStart.follow(show);
		GridView grid = (GridView) attendees.findViewById(R.id.gv_meeting_attend);
		// The grid is filled up to rows of three with blank cells.
		assertEquals(Arrays.asList("张伟", "", ""), AppStart.rowTexts(grid));
		AppStart.tap(attendees.findViewById(R.id.tv_meeting_attend_nonattend));
		assertEquals(Arrays.asList("李娜", "", ""), AppStart.rowTexts(grid));
	}
}
