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

import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.m1.base.connection.listener.IUpLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.attachment.AttachmentUpLoadItem;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.attachment.download.AttDownloadManager;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.attachment.third.ModifyedContent;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.zxing.encoding.EncodingHandler;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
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
import java.util.Date;

/**
 * Attachments from the app's file service (jobs B1, B2, B3, F9): a file the member uploaded is
 * downloaded through AttDocManager, kept encrypted in the cache and opened or saved; an Office
 * document goes through the document editor and back to the server; a colleague's picture loads
 * into an avatar view.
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

	/** Uploads the file as the app's upload item does and gives the server's reply. */
	private String upload(File file) throws Exception {
		final String[] reply = new String[1];
		final M1Exception[] failed = new M1Exception[1];
		AttachmentUpLoadItem item = new AttachmentUpLoadItem(file.getPath(), 0, 1, main);
		item.setUpLoadListener(new IUpLoadListener() {
			public void onStart() {
			}

			public void onProgress(int progress) {
			}

			public void onFinished(String result) {
				reply[0] = result;
			}

			public void onAbort() {
			}

			public void OnError(M1Exception error) {
				failed[0] = error;
			}
		});
		item.startUpLoad();
		assertTrue(AppStart.waitFor(() -> reply[0] != null || failed[0] != null));
		assertEquals(null, failed[0]);
		return reply[0];
	}

	/** The id the server gave the uploaded file. */
	private static long fileUrl(String reply) throws Exception {
		JsonNode value = new ObjectMapper().readTree(reply).get("value");
		return Long.parseLong(value.get(0).get("fileUrl").asText());
	}

	/** An attachment of an item as the server lists it: the uploaded file under a name. */
	private MAttachment attachment(String name, String suffix, byte[] data) throws Exception {
		File file = new File(main.getCacheDir(), "up-" + System.nanoTime() + "." + suffix);
		Files.write(file.toPath(), data);
		MAttachment att = new MAttachment();
		att.setAttID(fileUrl(upload(file)));
		att.setName(name);
		att.setSuffix(suffix);
		att.setSize(data.length);
		att.setCreateDate(new Date());
		att.setModifyTime(new Date());
		return att;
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

	// B2: saving puts the plain file into the member's own folder on the phone.
	@Test
	public void aSavedAttachmentLandsInTheMembersFolder() throws Exception {
		byte[] data = "差旅报销明细".getBytes(StandardCharsets.UTF_8);
		MAttachment att = attachment("报销明细.txt", "txt", data);
		AttDocManager.getManager(att).showContent(main, AttDownloadManager.C_sAttDownloadManager_Type_Save, att);

		final File saved = new File(FileUtils.getSaveFilePath(me() + "", "报销明细.txt"));
		assertTrue(AppStart.waitFor(() -> AppStart.notices().contains(main.getString(R.string.uc_save_success))));
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		assertEquals(null, Shadows.shadowOf(main).peekNextStartedActivity());
	}

	// B3: an Office document opened for editing goes through the document editor and the edited
	// file is uploaded; the screen keeps the new file's id and size for the handling that follows.
	@Test
	public void anEditedDocumentIsUploadedBack() throws Exception {
		byte[] data = "正文：关于召开年度总结会的通知".getBytes(StandardCharsets.UTF_8);
		MAttachment att = attachment("正文.doc", "doc", data);
		AttDocManager.getManager(att).showContent(main, AttDownloadManager.C_sAttDownloadManager_Type_modify, att);

		assertTrue(AppStart.waitFor(() -> main.getModifyedContent() != null && main.getModifyedContent().isModify()));
		ModifyedContent edited = main.getModifyedContent();
		assertTrue(edited.getAttID() != att.getAttID());
		assertEquals(data.length, edited.getSize());
		assertArrayEquals(data, AppStart.server().store().file(edited.getAttID() + ""));
	}

	@Test
	public void withoutTheServersOfficePluginNothingIsEdited() throws Exception {
		// The stand-in server's login reports its office plugin; a server without one says so.
		((M1ApplicationContext) main.getApplication()).getLoginResult().setHasOfficePlugin(false);
		MAttachment att = attachment("正文.doc", "doc", "正文".getBytes(StandardCharsets.UTF_8));
		AttDocManager.getManager(att).showContent(main, AttDownloadManager.C_sAttDownloadManager_Type_modify, att);

		assertTrue(AppStart.waitFor(() -> AppStart.notices().contains("服务器端未启动office插件")));
		assertEquals(null, main.getModifyedContent());
	}

	// F9: a colleague's avatar is fetched from the file service, shown and kept on the phone.
	@Test
	public void aColleaguesAvatarLoadsIntoTheView() throws Exception {
		Bitmap picture = EncodingHandler.createQRCode("李娜", 120);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		File file = new File(main.getCacheDir(), "lina.png");
		Files.write(file.toPath(), png.toByteArray());
		MMemberIcon icon = new MMemberIcon();
		icon.setIconType(1);
		icon.setIconPath(fileUrl(upload(file)) + "");
		icon.setLastModifyDate("2024-05-06");
		icon.setSize(48);

		final AsyncImageView avatar = new AsyncImageView(main);
		avatar.setHandlerInfo("1002", icon);
		// the default picture shows until hers arrives
		final android.graphics.drawable.Drawable standIn = avatar.getDrawable();
		assertTrue(AppStart.waitFor(() -> avatar.getDrawable() != standIn && avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 48));
		File[] kept = new File(FilePathUtils.getPath("personImage")).listFiles();
		assertNotNull(kept);
		assertTrue(kept.length > 0);
	}
}
