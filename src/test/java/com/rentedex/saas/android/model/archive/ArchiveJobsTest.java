package com.rentedex.saas.android.model.archive;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.archive.view.ArchiveListView;
import com.rentedex.saas.android.model.common.menu.MenuJobsTest;
import com.rentedex.saas.android.model.main.CommonActivity;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.rentedex.saas.android.AppStart.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * The document-center jobs (A1–A6): from the app grid (type 4), a library's
 * list screen, then its documents opened, saved, searched and picked to associate.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {

	/** The list (of the screen's folders on its back stack) that shows the row. */
	private static ArchiveListView listWith(View view, String row) {
		if (view instanceof ArchiveListView && AppStart.rowTexts((ArchiveListView) view).toString().contains(row)) {
			return (ArchiveListView) view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			ArchiveListView found = listWith(((android.view.ViewGroup) view).getChildAt(i), row);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** From the login: all apps, 文档中心, then the library's row: its list screen. */
	private static Activity library(String name) throws Exception {
		Activity main = AppStart.loginToMain("zhangwei", "123456");
		AppStart.tab(main, 10003);
		AdapterView<?> apps = (AdapterView<?>) main.findViewById(R.id.day_office_gv);
		apps.performItemClick(null, AppStart.position(apps, "文档"), 0);
		final Activity module = MenuJobsTest.reach(main, CommonActivity.class);
		assertTrue(AppStart.waitFor(() -> withText(module.getWindow().getDecorView(), name) != null));
		View library = withText(module.getWindow().getDecorView(), name);
		while (library.getId() != R.id.ll_archive_listitem) {
			library = (View) library.getParent();
		}
		library.performClick();
		return AppStart.follow(module);
	}

	// A5: the search of a library finds a document by its title; its row opens it.
	@Test
	public void aLibrarysSearchFindsADocumentThatOpensFromItsRow() throws Exception {
		Activity library = library("单位文档库");
		library.findViewById(R.id.iv_menu_search).performClick();
		final Activity search = AppStart.follow(library);
		android.widget.EditText title = (android.widget.EditText) search.findViewById(R.id.et_archive_search_title);
		// The member types into the field, so it has the focus (Robolectric's activity keeps its own).
		Shadows.shadowOf(search).setCurrentFocus(title);
		title.setText("差旅");
		search.findViewById(R.id.imbtn_archive_search_search).performClick();
		final ArchiveListView found = (ArchiveListView) search.findViewById(R.id.lv_archive_search);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(found).toString().contains("差旅费报销管理办法")));
		assertTrue(!AppStart.rowTexts(found).toString().contains("员工考勤管理制度"));
		int row = AppStart.position(found, "差旅费报销管理办法");
		found.performItemClick(AppStart.rows(found).get(row), row, 0);
		assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(search).peekNextStartedActivity() != null));
		final Activity content = AppStart.follow(search);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(content).contains("差旅费报销管理办法")));
	}

	// A3: from the login, 文档中心, a library, a folder, then a text document: its screen with its
	// attachment.
	@Test
	public void aTextDocumentOpensFromItsFolderWithItsAttachment() throws Exception {
		final Activity libraryScreen = library("单位文档库");
		final ArchiveListView folders = (ArchiveListView) libraryScreen.findViewById(R.id.refresh_archive_list);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(folders).toString().contains("规章制度")));
		int folder = AppStart.position(folders, "规章制度");
		folders.performItemClick(AppStart.rows(folders).get(folder), folder, 0);
		assertTrue(AppStart.waitFor(() -> listWith(libraryScreen.getWindow().getDecorView(), "员工考勤管理制度") != null));
		ArchiveListView docs = listWith(libraryScreen.getWindow().getDecorView(), "员工考勤管理制度");
		int doc = AppStart.position(docs, "员工考勤管理制度");
		docs.performItemClick(AppStart.rows(docs).get(doc), doc, 0);
		assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(libraryScreen).peekNextStartedActivity() != null));
		final Activity content = AppStart.follow(libraryScreen);
		assertTrue(content instanceof ArchiveContentActivity);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(content).containsAll(Arrays.asList("员工考勤管理制度", "附件(1)&关联文档(0)"))));
	}

	@Test
	public void anArchivedFileIsSavedFromItsSwipedRow() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final Activity library = library("单位文档库");
		final ArchiveListView list = (ArchiveListView) library.findViewById(R.id.refresh_archive_list);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(list).toString().contains("会议室使用登记表.txt")));
		int position = AppStart.position(list, "会议室使用登记表.txt");
		list.openAnimate(position);
		AppStart.rows(list).get(position).findViewById(R.id.ll_archive_listitem_back).performClick();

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
		pick.findViewById(R.id.tv_assdoc_archive).performClick();
		assertTrue(AppStart.waitFor(() -> withText(pick.getWindow().getDecorView(), libraryName) != null));
		View row = withText(pick.getWindow().getDecorView(), libraryName);
		while (row.getId() != R.id.ll_archive_listitem) {
			row = (View) row.getParent();
		}
		row.performClick();
		final Activity library = AppStart.follow(pick);
		final ArchiveListView list = (ArchiveListView) library.findViewById(R.id.refresh_archive_list);
		for (String doc : docs) {
			assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(list).toString().contains(doc)));
			int position = AppStart.position(list, doc);
			list.performItemClick(AppStart.rows(list).get(position), position, 0);
		}
		library.findViewById(R.id.tv_asso_result).performClick();
		AppStart.returnResult(pick, library);
		AppStart.returnResult(from, pick);
	}
}
