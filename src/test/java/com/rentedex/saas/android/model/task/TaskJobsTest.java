package com.rentedex.saas.android.model.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.archive.view.ArchiveListView;
import com.rentedex.saas.android.model.carlendar.CalendarJobsTest;
import com.rentedex.saas.android.model.archive.ArchiveJobsTest;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.edoc.EdocJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.rentedex.saas.android.AppStart.withText;
import static org.junit.Assert.assertTrue;

/**
 * The task jobs (T1–T9) of member zhangwei: the task module as the app grid opens it (type 23),
 * then the app's TaskBiz and OpinionBiz calls its screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

	@Test
	public void myTasksShowWithTheirCounts() throws Exception {
		final BaseActivity tasks = EdocJobsTest.open(23);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(tasks).contains("编写季度工作总结")));
	}

	/** Swipes the task's row open, taps its progress button and gives the rate in the dialog. */
	private static void rate(ArchiveListView list, String title, String rate) {
		int row = AppStart.position(list, title);
		list.openAnimate(row);
		AppStart.tap(AppStart.shownRow(list, row).findViewById(R.id.ll_task_back_progress));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_task_modify_text)).setText(rate);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.settle();
	}

	// J23: a rate past 100 is refused; the notice, too long for the banner, shows as a dialog over the screen in front
	@Test
	public void aRatePastAHundredIsRefusedWithANotice() throws Exception {
		final BaseActivity tasks = EdocJobsTest.open(23);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(tasks).contains("编写季度工作总结")));
		rate((ArchiveListView) tasks.findViewById(R.id.refresh_task_list), "编写季度工作总结", "120");
		assertTrue(AppStart.dialogTexts().contains("完成率不能大于100%或小于0%，请输入有效值"));
	}

	// T3: a rate of 100 given to an overdue task from the list finishes it; 全部 shows it finished at 100%.
	@Test
	public void aFullRateFinishesTheTask() throws Exception {
		final BaseActivity tasks = EdocJobsTest.open(23);
		final ArchiveListView list = (ArchiveListView) tasks.findViewById(R.id.refresh_task_list);
		AppStart.tap(tasks.findViewById(R.id.ll_tasklist_category_overdue));
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(list).toString().contains("提交差旅报销单")));
		rate(list, "提交差旅报销单", "100");
		AppStart.tap(tasks.findViewById(R.id.ll_tasklist_category_total));
		assertTrue(AppStart.rowTexts(list).toString(), AppStart.waitFor(() -> AppStart.rowTexts(list).stream().anyMatch(
				r -> r.contains("提交差旅报销单") && r.contains("已完成") && r.contains("100%"))));
	}

	// T4, T6–T8 at the client's version: the list's new-task button creates a task with a file;
	// in the tasks I assigned, its row opens it for editing with the file; the reply bar replies with
	// the file alone (its attachment panel, the phone's files), the reply takes an answer (shown
	// under it) and a like (kept); a second reply with a document of 我的文档 alone shows it.
	@Test
	public void aTaskCreatedWithAFileOpensFromItsRowForEditingAndTakesAReply() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final BaseActivity tasks = EdocJobsTest.open(23);
		File file = new File(FileUtils.getSaveDirPath("1001"), "述职提纲.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "一、业绩 二、计划".getBytes(StandardCharsets.UTF_8));
		AppStart.tap(tasks.findViewById(R.id.iv_task_new));
		final Activity add = AppStart.follow(tasks);
		((EditText) add.findViewById(R.id.et_task_new1_title)).setText("准备年终述职材料");
		AppStart.tap(add.findViewById(R.id.tv_task_new1_att));
		CalendarJobsTest.attachLocalFile(add, "述职提纲.txt");
		AppStart.tap(add, add.getString(R.string.common_use));
		assertTrue(AppStart.waitFor(add::isFinishing));

		AppStart.tap(tasks.findViewById(R.id.tv_tasklist_assign));
		final Activity edit = row(tasks, "准备年终述职材料");
		final TextView att = (TextView) edit.findViewById(R.id.tv_task_edit_att);
		assertTrue(AppStart.waitFor(() -> "1".equals(att.getText().toString())));
		assertTrue(withText(edit.findViewById(R.id.ll_task_hander_bar), "回复") != null);
		AppStart.tap(edit.findViewById(R.id.ll_task_hander_bar));
		final Activity reply = AppStart.follow(edit);
		AppStart.tap(reply.findViewById(R.id.ll_custom_att));
		CalendarJobsTest.attachPhoneFile(reply, "述职提纲.txt");
		AppStart.tap(reply.findViewById(R.id.tv_task_process_submit));
		assertTrue(AppStart.waitFor(reply::isFinishing));
		final Activity again = row(tasks, "准备年终述职材料");
		assertTrue(AppStart.waitFor(() -> AppStart.texts(again).contains("回复 1")));
		assertTrue(AppStart.texts(again).contains("述职提纲.txt"));
		AppStart.tap(again.findViewById(R.id.btn_taskinfo_reply));
		final Activity answer = AppStart.follow(again);
		((EditText) answer.findViewById(R.id.et_custom_content)).setText("请补充数据。");
		AppStart.tap(answer.findViewById(R.id.tv_task_reopinion_submit));
		assertTrue(AppStart.waitFor(answer::isFinishing));
		final Activity last = row(tasks, "准备年终述职材料");
		assertTrue(AppStart.waitFor(() -> AppStart.texts(last).contains("请补充数据。")));
		assertTrue(AppStart.texts(last).contains("回复 1"));
		assertTrue(withText(last.findViewById(R.id.ll_taskinfo_reply_zd), "请补充数据。") != null);
		AppStart.tap(last.findViewById(R.id.iv_taskinfo_reply_praise));
		final TextView likes = (TextView) last.findViewById(R.id.tv_taskinfo_reply_praisenum);
		assertTrue(AppStart.waitFor(() -> "1".equals(likes.getText().toString())));
		final Activity liked = row(tasks, "准备年终述职材料");
		assertTrue(AppStart.waitFor(() -> AppStart.texts(liked).contains("请补充数据。")));
		assertEquals("1", ((TextView) liked.findViewById(R.id.tv_taskinfo_reply_praisenum)).getText().toString());
		AppStart.tap(liked.findViewById(R.id.ll_task_hander_bar));
		final Activity docReply = AppStart.follow(liked);
		AppStart.tap(docReply.findViewById(R.id.ll_custom_att));
		AppStart.tap(docReply.findViewById(R.id.ll_process_att_asso));
		ArchiveJobsTest.pickArchived(docReply, "我的文档", "会议纪要模板");
		AppStart.tap(docReply.findViewById(R.id.tv_task_process_submit));
		assertTrue(AppStart.waitFor(docReply::isFinishing));
		final Activity withDoc = row(tasks, "准备年终述职材料");
		assertTrue(AppStart.waitFor(() -> AppStart.texts(withDoc).contains("回复 2")));
		assertTrue(AppStart.texts(withDoc).contains("会议纪要模板"));
		AppStart.tap(withDoc, "会议纪要模板");
		assertTrue(AppStart.texts(AppStart.follow(withDoc)).contains("会议纪要模板"));
	}

	// T7: a reply the server refuses (its task deleted meanwhile) keeps the reply screen open with the text typed.
	@Test
	public void aReplyThatFailsToSendKeepsTheReplyScreenOpen() throws Exception {
		List<Map<String, Object>> tasks = AppStart.server().store().table("tasks");
		Map<String, Object> task = AppStart.server().store().find("tasks", "taskId", 5002);
		int at = tasks.indexOf(task);
		final Activity edit = row(app("任务"), "整理合同归档清单");
		AppStart.tap(edit.findViewById(R.id.ll_task_hander_bar));
		final Activity reply = AppStart.follow(edit);
		((EditText) reply.findViewById(R.id.et_custom_content)).setText("已核对一半。");
		tasks.remove(at);
		try {
			AppStart.tap(reply.findViewById(R.id.tv_task_process_submit));
			assertTrue(AppStart.waitFor(() -> AppStart.notices().contains(reply.getString(R.string.common_sending_happendWrong))));
			assertFalse(reply.isFinishing());
		} finally {
			tasks.add(at, task);
		}
	}

	// T5/T6: a task tapped in the list opens with its details (my own, at the client's version: the
	// edit screen, its 完成率 as "N%"; one another member made: the detail screen, whose 展开 shows who is informed).
	@Test
	public void aTaskTappedInTheListShowsItsDetails() throws Exception {
		final Activity tasks = app("任务");
		final Activity show = row(tasks, "整理合同归档清单");
		assertTrue(AppStart.waitFor(() -> AppStart.texts(show).contains("整理合同归档清单")));
		assertTrue(AppStart.texts(show).containsAll(Arrays.asList("张伟", "李娜", "核对今年已签合同并归档。", "0%")));
		final Activity other = row(tasks, "编写季度工作总结");
		assertTrue(AppStart.waitFor(() -> AppStart.texts(other).contains("汇总本季度各部门的工作完成情况。")));
		assertFalse(other.findViewById(R.id.tv_task_new_info).isShown());
		AppStart.tap(other.findViewById(R.id.iv_task_new_unfold));
		assertTrue(other.findViewById(R.id.tv_task_new_info).isShown());
	}

	// T6: a task of mine whose title alone is changed and saved keeps its manager and the informed.
	@Test
	public void aTaskEditedInItsTitleAloneKeepsItsPeople() throws Exception {
		Map<String, Object> task = AppStart.server().store().find("tasks", "taskId", 5002);
		Map<String, Object> seed = new HashMap<String, Object>(task);
		try {
			final Activity tasks = app("任务");
			final Activity edit = row(tasks, "整理合同归档清单");
			final EditText title = (EditText) edit.findViewById(R.id.et_task_edit_title);
			assertTrue(AppStart.waitFor(() -> "整理合同归档清单".equals(title.getText().toString())));
			title.setText("整理合同归档清单（修订）");
			AppStart.tap(edit, edit.getString(R.string.coll_new_save));
			assertTrue(AppStart.waitFor(edit::isFinishing));
			AppStart.returnResult(tasks, edit);
			final Activity again = row(tasks, "整理合同归档清单（修订）");
			final TextView incharge = (TextView) again.findViewById(R.id.tv_task_edit_incharge);
			assertTrue(AppStart.waitFor(() -> "张伟".equals(incharge.getText().toString())));
			assertEquals("李娜", ((TextView) again.findViewById(R.id.tv_task_edit_info)).getText().toString());
		} finally {
			task.clear();
			task.putAll(seed);
		}
	}

	// T2: 全部 groups my tasks by status, five each; the header of a group of six or more (five
	// finished tasks added to the seed's one) opens the whole group.
	@Test
	public void aStatusGroupListsAllItsTasks() throws Exception {
		List<Map<String, Object>> seeded = AppStart.server().store().table("tasks");
		List<Map<String, Object>> added = new java.util.ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 5; i++) {
			Map<String, Object> task = new HashMap<String, Object>(AppStart.server().store().find("tasks", "taskId", 5004));
			task.put("taskId", 5900 + i);
			task.put("title", "培训资料整理" + i);
			added.add(task);
		}
		seeded.addAll(added);
		try {
			final Activity tasks = app("任务");
			AppStart.tap(tasks.findViewById(R.id.ll_tasklist_category_total));
			final ArchiveListView groups = (ArchiveListView) tasks.findViewById(R.id.refresh_task_list);
			assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(groups).contains("已完成")));
			AppStart.tapRow(groups, "已完成");
			final Activity group = AppStart.follow(tasks);
			final ArchiveListView list = (ArchiveListView) group.findViewById(R.id.refresh_task_totallist);
			assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(list).toString().contains("新员工入职培训")));
			assertTrue(AppStart.texts(group).contains("已完成"));
			assertTrue(AppStart.rowTexts(list).toString().contains("培训资料整理5"));
			assertTrue(!AppStart.rowTexts(list).toString().contains("整理合同归档清单"));
		} finally {
			seeded.removeAll(added);
		}
	}

	/** From the login: all apps, then the app of the name; its module screen. */
	public static Activity app(String name) throws Exception {
		return EdocJobsTest.app(name);
	}

	/** Taps the task's row in the list shown; the screen it opens. */
	private static Activity row(Activity tasks, String title) throws Exception {
		final ArchiveListView list = (ArchiveListView) tasks.findViewById(R.id.refresh_task_list);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(list).toString().contains(title)));
		AppStart.tapRow(list, title);
		return AppStart.follow(tasks);
	}

	// T9: a task of mine with more than five progress reports shows five and a link to the whole
	// history, which lists them all.
	@Test
	public void theWholeProgressHistoryOpensFromATasksMoreLink() throws Exception {
		final Activity edit = row(app("任务"), "汇总部门周报");
		assertTrue(AppStart.waitFor(() -> AppStart.texts(edit).contains(edit.getString(R.string.task_info_progress) + " 6")));
		AppStart.tap(edit.findViewById(R.id.tv_task_bottom_report));
		AppStart.tap(edit, edit.getString(R.string.task_info_check_more));
		final Activity history = AppStart.follow(edit);
		final ListView list = (ListView) history.findViewById(R.id.refresh_task_comment_list);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(list).toString().contains("10% | 耗时：4小时")));
	}

	// T4 / A6: a new task's associated documents, picked from a library of the document center,
	// are kept; its row in the tasks I assigned reopens it with them.
	@Test
	public void aTaskCreatedWithArchivedDocumentsReopensFromItsRowWithThem() throws Exception {
		final Activity tasks = app("任务");
		AppStart.tap(tasks.findViewById(R.id.iv_task_new));
		final Activity add = AppStart.follow(tasks);
		((EditText) add.findViewById(R.id.et_task_new1_title)).setText("核对单位通讯录");
		AppStart.tap(add.findViewById(R.id.tv_task_new1_asso));
		Activity assos = AppStart.follow(add);
		AppStart.tap(assos, assos.getString(R.string.scheudle_new_advance_asso_add));
		ArchiveJobsTest.pickArchived(assos, "单位文档库", "单位通讯录", "会议室使用登记表.txt");
		AppStart.back(assos);
		AppStart.returnResult(add, assos);
		AppStart.tap(add, add.getString(R.string.common_use));
		assertTrue(AppStart.waitFor(add::isFinishing));

		AppStart.tap(tasks.findViewById(R.id.tv_tasklist_assign));
		final Activity edit = row(tasks, "核对单位通讯录");
		final TextView asso = (TextView) edit.findViewById(R.id.tv_task_edit_asso);
		assertTrue(AppStart.waitFor(() -> "2".equals(asso.getText().toString())));
		AppStart.tap(asso);
		final Activity shown = AppStart.follow(edit);
		final ListView listed = (ListView) shown.findViewById(R.id.list_calendar_advanceatt);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(listed).toString().contains("单位通讯录")));
		assertTrue(AppStart.rowTexts(listed).toString().contains("会议室使用登记表"));
	}
}
