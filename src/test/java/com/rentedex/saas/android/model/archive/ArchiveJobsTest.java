package com.rentedex.saas.android.model.archive;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.archive.view.ArchiveListView;
import com.rentedex.saas.android.model.edoc.EdocJobsTest;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The document-center jobs (A1–A6): from the app grid (type 4), a library's
 * list screen, then its documents opened, saved, searched and picked to associate.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {

	/** From the login: all apps, 文档中心, then the library's row: its list screen. */
	private static Activity library(String name) throws Exception {
		Activity module = EdocJobsTest.app("文档");
		AppStart.tap(EdocJobsTest.scrollTo(module, name));
		return AppStart.follow(module);
	}

	// A5: the search of a library finds a document by its title; its row opens it.
	@Test
	public void aLibrarysSearchFindsADocumentThatOpensFromItsRow() throws Exception {
		Activity library = library("单位文档库");
		AppStart.tap(library.findViewById(R.id.iv_menu_search));
		final Activity search = AppStart.follow(library);
		// 确定 is the picker's (A6): a plain search does not show it
		assertFalse(AppStart.texts(search).toString().contains("确定"));
		android.widget.EditText title = (android.widget.EditText) search.findViewById(R.id.et_archive_search_title);
		// The member types into the field, so it has the focus (Robolectric's activity keeps its own).
		Shadows.shadowOf(search).setCurrentFocus(title);
		title.setText("差旅");
		AppStart.tap(search.findViewById(R.id.imbtn_archive_search_search));
		final ArchiveListView found = (ArchiveListView) search.findViewById(R.id.lv_archive_search);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(found).toString().contains("差旅费报销管理办法")));
		assertTrue(!AppStart.rowTexts(found).toString().contains("员工考勤管理制度"));
		AppStart.tap(EdocJobsTest.scrollTo(search, "差旅费报销管理办法"));
		assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(search).peekNextStartedActivity() != null));
		final Activity content = AppStart.follow(search);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(content).contains("差旅费报销管理办法")));
	}

	// A3: from the login, 文档中心, a library, a folder, then a text document: its screen with its
	// attachment.
	@Test
	public void aTextDocumentOpensFromItsFolderWithItsAttachment() throws Exception {
		final Activity libraryScreen = library("单位文档库");
		AppStart.tap(EdocJobsTest.scrollTo(libraryScreen, "规章制度"));
		AppStart.tap(EdocJobsTest.scrollTo(libraryScreen, "员工考勤管理制度"));
		assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(libraryScreen).peekNextStartedActivity() != null));
		final Activity content = AppStart.follow(libraryScreen);
		assertTrue(content instanceof ArchiveContentActivity);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(content).containsAll(Arrays.asList("员工考勤管理制度", "附件(1)&关联文档(0)"))));
	}

	@Test
	public void anArchivedFileIsSavedFromItsSwipedRow() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final Activity library = library("单位文档库");
		View row = EdocJobsTest.scrollTo(library, "会议室使用登记表.txt");
		while (row.getId() != R.id.ll_archive_listitem) {
			row = (View) row.getParent();
		}
		ArchiveListView list = (ArchiveListView) row.getParent();
		list.openAnimate(list.getPositionForView(row));
		AppStart.tap(row.findViewById(R.id.ll_archive_listitem_back));

		long me = ((M1ApplicationContext) library.getApplication()).getCurrMember().getOrgID();
		File saved = new File(FileUtils.getSaveFilePath(me + "", "会议室使用登记表.txt"));
		assertTrue(AppStart.waitFor(() -> AppStart.notices().contains(library.getString(R.string.uc_save_success))));
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/docs/room-register.txt").toPath()),
				Files.readAllBytes(saved.toPath()));
	}

	/**
	 * In the association picker that the screen "from" opened: 文档中心, the library's row, the
	 * documents' rows, then 确定; the choice is handed back to "from".
	 */
	public static void pickArchived(Activity from, String libraryName, String... docs) throws Exception {
		final Activity pick = AppStart.follow(from);
		AppStart.tap(pick.findViewById(R.id.tv_assdoc_archive));
		AppStart.tap(EdocJobsTest.scrollTo(pick, libraryName));
		final Activity library = AppStart.follow(pick);
		for (String doc : docs) {
			AppStart.tap(EdocJobsTest.scrollTo(library, doc));
		}
		AppStart.tap(library.findViewById(R.id.tv_asso_result));
		AppStart.returnResult(pick, library);
		AppStart.returnResult(from, pick);
	}
}
