/*
 * Drives the all-apps tab and the modules opened from it, each test logging in afresh as the seed
 * member. The offline-document tests mark external storage as mounted and create empty files in
 * the save directory for "1001" before the offline screen opens, so its list has rows to show.
 * Rows load after the screen opens, so checks on lists go through AppStart.waitFor. The statistics
 * test changes the static server version and restores it in a finally block.
 */
package com.rentedex.saas.android;

import android.app.Activity;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;

import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.main.CommonActivity;
import com.rentedex.saas.android.model.offline.OfflineSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The all-apps tab and the modules of this part opened from it: offline documents, statistics. */
@RunWith(RobolectricTestRunner.class)
public class ModuleJobsTest {

	/**
	 * Each call logs in again with the seed member's name and password and returns the main
	 * screen.
	 */
	private static Activity main() throws Exception {
		return AppStart.loginToMain("zhangwei", "123456");
	}

	/** Offline documents as a member opens them: the all-apps tab, then its "离线文档" entry. */
	private static Activity offline(Activity main) throws Exception {
		AppStart.tab(main, 10003);
		AppStart.tap(main.findViewById(R.id.day_office_gv), "离线文档");
		Activity offline = AppStart.follow(main);
		// The message is the screen's own string, so a failure names the screen that opened
		// instead.
		assertTrue(String.valueOf(offline), offline instanceof CommonActivity);
		return offline;
	}

	@Test
	public void allAppsListsMyModulesAndTheOfflineScreenTheSavedFiles() throws Exception {
		// Set before the save directory is asked for or listed, so storage reads as available for
		// both.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity main = main();
		// The file is empty; only its name matters, since it is the name the list shows and the
		// tap opens.
		File saved = new File(FileUtils.getSaveDirPath("1001"), "五月周报.docx");
		saved.createNewFile();
		Activity offline = offline(main);
		AdapterView<?> apps = (AdapterView<?>) main.findViewById(R.id.day_office_gv);
		// The grid is read from the main screen while the offline screen is open on top of it.
		assertTrue(AppStart.rowTexts(apps).toString().contains("协同"));
		final ListView files = ((RefreshListLayout) offline.findViewById(R.id.refresh_offline_list)).getListView();
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(files).toString().contains("五月周报.docx")));
		// J39: a tap on the file hands it to the phone's viewer for its kind
		AppStart.tap(offline, "五月周报.docx");
		// The tap starts an activity rather than opening a screen of this app, so the started
		// intent is inspected: a view action whose data path is the saved file's path.
		android.content.Intent view = Shadows.shadowOf(offline).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
		assertEquals(saved.getPath(), view.getData().getPath());
	}

	@Test
	public void statisticsOfAnOlderServerShowItsReportPageWithTheSession() throws Exception {
		Activity main = main();
		// Kept so the finally block can put the version back whatever the test does.
		String version = HttpConfigration.C_sServerversion;
		// With "5.0.5" as the server version, the statistics entry loads the report web page
		// checked below.
		HttpConfigration.setC_sServerversion("5.0.5", main);
		try {
			Activity report = AppStart.openApp(main, "统计");
			WebView web = (WebView) report.findViewById(R.id.web_statistical);
			M1ApplicationContext app = (M1ApplicationContext) main.getApplication();
			// The expected address is the application's base URL followed by
			// "/rentedex/report/index.html".
			assertEquals(app.getBaseUrl() + "/rentedex/report/index.html", Shadows.shadowOf(web).getLastLoadedUrl());
		} finally {
			HttpConfigration.setC_sServerversion(version, main);
		}
	}

	@Test
	public void offlineDocumentsAreSearchedByName() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity main = main();
		// Two files, of which only the first has "周报" in its name, so the search result shows one
		// and not the other.
		new File(FileUtils.getSaveDirPath("1001"), "五月周报.docx").createNewFile();
		new File(FileUtils.getSaveDirPath("1001"), "合同扫描件.pdf").createNewFile();
		Activity offline = offline(main);
		final ListView files = ((RefreshListLayout) offline.findViewById(R.id.refresh_offline_list)).getListView();
		// Waiting for the later-created file shows the list has loaded before the search opens.
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(files).toString().contains("合同扫描件.pdf")));
		AppStart.tap(offline.findViewById(R.id.iv_menu_search));
		Activity search = AppStart.follow(offline);
		assertTrue(search instanceof OfflineSearchActivity);
		EditText name = (EditText) search.findViewById(R.id.et_offline_search_title);
		// The member types into the field, so it has the focus (Robolectric's activity keeps its own).
		Shadows.shadowOf(search).setCurrentFocus(name);
		name.setText("周报");
		AppStart.tap(search.findViewById(R.id.imbtn_offline_search_search));
		final ListView found = ((RefreshListLayout) search.findViewById(R.id.lv_offline_search)).getListView();
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(found).toString().contains("五月周报.docx")));
		// The pdf was on the offline list, so its absence here comes from the search, not from
		// loading.
		assertFalse(AppStart.rowTexts(found).toString().contains("合同扫描件.pdf"));
		// a found file, chosen by a long press, is deleted with the bar's 删除
		View row = AppStart.withText(found, "五月周报.docx");
		// Climbs from the text view up to the row layout ll_offline_listitem, because the long
		// press is handled by the row, not by its text.
		while (row.getId() != R.id.ll_offline_listitem) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		AppStart.tap(search, "删除");
		// The file is checked on disk, so the delete removed the file and not only its row.
		assertFalse(new File(FileUtils.getSaveDirPath("1001"), "五月周报.docx").exists());
	}

	// J39: a long press starts the choice, a tap adds a second file, the bar's delete removes both
	@Test
	public void offlineDocumentsChosenTogetherAreDeleted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity main = main();
		File week = new File(FileUtils.getSaveDirPath("1001"), "六月周报.docx");
		File plan = new File(FileUtils.getSaveDirPath("1001"), "六月计划.xlsx");
		week.createNewFile();
		plan.createNewFile();
		Activity offline = offline(main);
		final ListView files = ((RefreshListLayout) offline.findViewById(R.id.refresh_offline_list)).getListView();
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(files).toString().contains("六月计划.xlsx")));
		// Before any choice, AppStart.unseen reports nothing for the offline screen.
		assertEquals("[]", AppStart.unseen(offline).toString());
		View row = AppStart.withText(files, "六月周报.docx");
		while (row.getId() != R.id.ll_offline_listitem) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		// The long press has started the choice, so a plain tap on the second row adds it instead
		// of opening it; the bar then reads "已选择 2 项".
		AppStart.tap(files, "六月计划.xlsx");
		assertTrue(AppStart.texts(offline).contains("已选择 2 项"));
		AppStart.tap(offline, "删除");
		assertFalse(week.exists());
		assertFalse(plan.exists());
		// The deleted file's row is also gone from the list, not only from the disk.
		assertFalse(AppStart.rowTexts(files).toString().contains("六月周报.docx"));
	}
}
