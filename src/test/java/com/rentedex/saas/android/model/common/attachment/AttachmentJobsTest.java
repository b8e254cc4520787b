package com.rentedex.saas.android.model.common.attachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.common.attachment.third.ModifyedContent;
import com.zxing.encoding.EncodingHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Attachments from the app's file service (jobs B1, B2, B3, F9), from the screens that show them:
 * a file is downloaded, kept encrypted in the cache and opened or saved; an Office body goes
 * through the document editor and back to the server; a colleague's picture loads into an avatar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentJobsTest {

	private ActionBarBaseActivity main;

	@Before
	public void login() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = (ActionBarBaseActivity) AppStart.loginToMain("zhangwei", "123456");
	}

	private long me() {
		return ((M1ApplicationContext) main.getApplication()).getCurrMember().getOrgID();
	}

	// B1: 协同's to-do whose body is a Word file, its 查看正文: the body is downloaded, kept
	// encrypted under an MD5 name, and its decrypted copy opens in a viewer for its type.
	@Test
	public void anOpenedAttachmentStaysEncryptedInTheCacheAndOpensInAViewer() throws Exception {
		Activity flows = AppStart.openApp(main, "协同");
		AppStart.tapRow(AppStart.list(flows, 203), "考勤管理办法（修订稿）征求意见");
		final Activity show = AppStart.follow(flows);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(show).contains("查看正文")));
		AppStart.tap(show, "查看正文");

		final Intent[] started = new Intent[1];
		assertTrue(AppStart.waitFor(() -> {
			for (Intent next; started[0] == null && (next = Shadows.shadowOf(show).getNextStartedActivity()) != null;) {
				started[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
			}
			return started[0] != null;
		}));
		Intent view = started[0];
		assertEquals("application/msword", view.getType());
		String body = String.valueOf(AppStart.server().store().find("ff_summaries", "id", 107020).get("sourceID"));
		byte[] data = AppStart.server().store().file(body);
		File opened = new File(view.getData().getPath());
		assertEquals(FileUtils.getCopyPath(me(), body + ".doc"), opened.getPath());
		assertArrayEquals(data, Files.readAllBytes(opened.toPath()));

		File plain = new File(FileUtils.getPath(body + ".doc"));
		File sealed = new File(plain.getParentFile(), FileUtils.generateMD5(plain.getName()));
		assertFalse(plain.exists());
		assertTrue(sealed.isFile());
		assertFalse(new String(Files.readAllBytes(sealed.toPath()), StandardCharsets.ISO_8859_1)
				.contains(new String(data, StandardCharsets.ISO_8859_1)));
	}

	// B2: 李娜's reply to her task carries a file; a long press on it, 确定: the plain file lands in
	// the member's own folder on the phone.
	@Test
	public void aSavedAttachmentLandsInTheMembersFolder() throws Exception {
		byte[] data = "差旅报销明细".getBytes(StandardCharsets.UTF_8);
		// her reply with a file, as her phone sends it (made by her, on no screen of this member)
		Map<String, Object> reply = AppStart.server().store().find("task_comments", "id", 5201);
		Map<String, Object> file = new HashMap<String, Object>();
		file.put("name", "报销明细.txt");
		file.put("fileUrl", AppStart.server().store().putFile("报销明细.txt", data));
		file.put("size", data.length);
		file.put("createDate", "2026-12-14 10:00");
		reply.put("attachments", Collections.singletonList(file));
		try {
			Activity tasks = AppStart.openApp(main, "任务");
			AppStart.tapRow((AdapterView<?>) tasks.findViewById(R.id.refresh_task_list), "编写季度工作总结");
			final Activity task = AppStart.follow(tasks);
			assertTrue(AppStart.waitFor(() -> AppStart.withText(task.getWindow().getDecorView(), "报销明细.txt") != null));
			View row = AppStart.withText(task.getWindow().getDecorView(), "报销明细.txt");
			assertEquals(Collections.emptyList(), AppStart.unseen(task));
			while (!row.isLongClickable()) {
				row = (View) row.getParent();
			}
			row.performLongClick();
			AppStart.settle();
			AppStart.confirm();

			final File saved = new File(FileUtils.getSaveFilePath(me() + "", "报销明细.txt"));
			assertTrue(AppStart.waitFor(() -> AppStart.notices().contains(main.getString(R.string.uc_save_success))));
			assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		} finally {
			reply.remove("attachments");
		}
	}

	// B3: 协同's to-do whose body is a Word file, its 修改正文: the body goes through the document
	// editor and the edited file is uploaded; the screen keeps the new file's id and size for the
	// handling that follows.
	@Test
	public void anEditedDocumentIsUploadedBack() throws Exception {
		ActionBarBaseActivity show = body(main);
		AppStart.tap(show, show.getString(R.string.tv_flownew_standard_modify));

		assertTrue(AppStart.waitFor(() -> show.getModifyedContent() != null && show.getModifyedContent().isModify()));
		ModifyedContent edited = show.getModifyedContent();
		String body = String.valueOf(AppStart.server().store().find("ff_summaries", "id", 107020).get("sourceID"));
		assertTrue(!body.equals(edited.getAttID() + ""));
		assertArrayEquals(AppStart.server().store().file(body), AppStart.server().store().file(edited.getAttID() + ""));
		assertEquals(AppStart.server().store().file(body).length, edited.getSize());
	}

	// B3: a server without the office plugin (its login says so) offers no 修改正文.
	@Test
	public void withoutTheServersOfficePluginNothingIsEdited() throws Exception {
		((M1ApplicationContext) main.getApplication()).getLoginResult().setHasOfficePlugin(false);
		ActionBarBaseActivity show = body(main);
		assertFalse(AppStart.texts(show).contains(show.getString(R.string.tv_flownew_standard_modify)));
		assertEquals(null, show.getModifyedContent());
	}

	/** 协同's to-do whose body is a Word file: its show screen, its body shown. */
	private static ActionBarBaseActivity body(Activity main) throws Exception {
		Activity flows = AppStart.openApp(main, "协同");
		AppStart.tapRow(AppStart.list(flows, 203), "考勤管理办法（修订稿）征求意见");
		final Activity show = AppStart.follow(flows);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(show).contains("查看正文")));
		return (ActionBarBaseActivity) show;
	}

	// F9: 王强's photo (set on his phone, kept by the file service) shows as the avatar of the
	// task he is in charge of, in 任务's 全部, and is kept on the phone.
	@Test
	public void aColleaguesAvatarLoadsIntoTheView() throws Exception {
		Bitmap picture = EncodingHandler.createQRCode("王强", 120);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		Map<String, Object> wang = AppStart.server().store().find("members", "id", 1003);
		Map<String, Object> icon = new HashMap<String, Object>();
		icon.put("iconType", 1);
		icon.put("iconPath", AppStart.server().store().putFile("wangqiang.png", png.toByteArray()));
		icon.put("lastModifyDate", "2024-05-06");
		icon.put("size", 48);
		wang.put("icon", icon);
		try {
			Activity tasks = AppStart.openApp(main, "任务");
			AppStart.tap(tasks.findViewById(R.id.ll_tasklist_category_total));
			final AdapterView<?> list = (AdapterView<?>) tasks.findViewById(R.id.refresh_task_list);
			assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(list).toString().contains("新员工入职培训")));
			final ImageView avatar = (ImageView) AppStart.shownRow(list, AppStart.position(list, "新员工入职培训")).findViewById(R.id.iv_task_header_2);
			assertTrue(AppStart.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 48));
			File[] kept = new File(FilePathUtils.getPath("personImage")).listFiles();
			assertNotNull(kept);
			assertTrue(kept.length > 0);
		} finally {
			wang.remove("icon");
		}
	}
}
