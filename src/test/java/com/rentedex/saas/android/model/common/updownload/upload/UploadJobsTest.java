package com.rentedex.saas.android.model.common.updownload.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.common.recod.RecordVoiceActivity;
import com.rentedex.saas.android.model.common.selectfile.FileSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Attaching to a new flow, reply, task or form (jobs B6, C1): the attachment bar of a new
 * collaboration (协同's hover menu → 附件, an UpLoadView) picks a file or records a voice note,
 * uploads it to the file service and hands the uploaded parts to the item being sent. The screen
 * passes the pickers' results on to the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {

	private BaseActivity main;
	private Activity note;
	private UpLoadView bar;

	@Before
	public void login() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = (BaseActivity) AppStart.loginToMain("zhangwei", "123456");
		Activity flows = AppStart.openApp(main, "协同");
		View hover = flows.findViewById(R.id.hoverMenu);
		AppStart.tap(hover.findViewById(R.id.ivMenu));
		AppStart.tap(hover.findViewById(R.id.ivNote_res));
		note = AppStart.follow(flows);
		AppStart.tap(note.findViewById(R.id.ll_flownew_standard_attachment));
		View panel = note.findViewById(R.id.ll_process_att_local);
		while (!(panel instanceof UpLoadView)) {
			panel = (View) panel.getParent();
		}
		bar = (UpLoadView) panel;
	}

	/** The finished picker's result handed back to the screen, which passes it on to the bar. */
	private void handBack(Activity picker) {
		assertTrue(picker.isFinishing());
		AppStart.returnResult(note, picker);
	}

	/** "Local file" from the bar's file button, then the file in the picker's list. */
	private void pickFile(File file) throws Exception {
		AppStart.tap(bar.findViewById(R.id.ll_process_att_local));
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Activity picker = AppStart.follow(note);
		assertTrue(picker instanceof FileSelectActivity);
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(file.getParent(), ((TextView) root.getChildAt(0)).getText().toString());
		ListView list = (ListView) root.getChildAt(1);
		AppStart.tapRow(list, file.getName());
		handBack(picker);
	}

	/** The bar's uploaded parts once every upload has finished. */
	private List<MAttachmentParameter> uploaded() throws Exception {
		final List<?>[] parts = new List<?>[1];
		assertTrue(AppStart.waitFor(() -> {
			parts[0] = bar.getAttachmentList();
			return parts[0] != null && !parts[0].isEmpty();
		}));
		@SuppressWarnings("unchecked")
		List<MAttachmentParameter> list = (List<MAttachmentParameter>) parts[0];
		return list;
	}

	private File inSaveFolder(String name) {
		long me = ((M1ApplicationContext) main.getApplication()).getCurrMember().getOrgID();
		return new File(FileUtils.getSaveDirPath(me + ""), name);
	}

	// B6: a file of the member's folder is picked, uploaded and handed on with the server's id.
	@Test
	public void aPickedFileIsUploadedAndHandedOn() throws Exception {
		File file = inSaveFolder("季度报表.xls");
		byte[] data = "季度报表 第二季度".getBytes(StandardCharsets.UTF_8);
		Files.write(file.toPath(), data);
		pickFile(file);

		List<MAttachmentParameter> parts = uploaded();
		assertEquals(1, parts.size());
		assertEquals("季度报表.xls", parts.get(0).getName());
		assertArrayEquals(data, AppStart.server().store().file(parts.get(0).getFileUrl()));
	}

	// B6: a file of 50 MB or more is refused and nothing is uploaded.
	@Test
	public void aFileOfFiftyMegabytesIsRefused() throws Exception {
		File file = inSaveFolder("录像.mp4");
		try (RandomAccessFile big = new RandomAccessFile(file, "rw")) {
			big.setLength(50L * 1024 * 1024);
		}
		pickFile(file);

		assertTrue(AppStart.notices().contains(main.getString(R.string.common_selectfile_tip_6)));
		assertTrue(bar.getAttachmentList().isEmpty());
	}

	// C1: a voice note is recorded, renamed (characters a file name can't hold are dropped) and
	// inserted; the bar uploads it under its new name.
	@Test
	public void aRecordedVoiceNoteIsRenamedAndUploaded() throws Exception {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		AppStart.tap(bar.findViewById(R.id.ll_process_att_voice));
		Activity recorder = AppStart.follow(note);
		assertTrue(recorder instanceof RecordVoiceActivity);

		String take = ((TextView) recorder.findViewById(R.id.tvName)).getText().toString();
		AppStart.tap(recorder.findViewById(R.id.imgRecord));
		// What the microphone records into the take's file.
		byte[] voice = "#!AMR\n语音数据".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(FilePathUtils.getTempFolder(), take + ".amr").toPath(), voice);
		AppStart.tap(recorder.findViewById(R.id.imgRecord));
		AppStart.tap(recorder.findViewById(R.id.imgComple));
		EditText name = (EditText) recorder.findViewById(R.id.etName);
		name.setText("周会/语音");
		assertEquals("周会语音", name.getText().toString());
		AppStart.tap(recorder.findViewById(R.id.btnInsert));

		assertEquals(RecordVoiceActivity.C_iRecordVoiceActivity_RequestCode, Shadows.shadowOf(recorder).getResultCode());
		Intent result = Shadows.shadowOf(recorder).getResultIntent();
		assertEquals("周会语音.amr", result.getStringExtra("name"));
		assertEquals(voice.length, result.getLongExtra("size", -1));
		handBack(recorder);

		List<MAttachmentParameter> parts = uploaded();
		assertEquals("周会语音.amr", parts.get(0).getName());
		assertArrayEquals(voice, AppStart.server().store().file(parts.get(0).getFileUrl()));
	}
}
