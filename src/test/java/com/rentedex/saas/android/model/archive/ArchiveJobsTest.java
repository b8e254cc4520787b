package com.rentedex.saas.android.model.archive;

import android.content.Intent;
import android.os.Bundle;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.biz.archive.ArchiveBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.edoc.EdocJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The document-center jobs (A1–A6): the libraries as the app grid opens them (type 4), a library's
 * list screen, then the app's ArchiveBiz calls for opening, saving and searching.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {

	@Test
	public void librariesAreListed() throws Exception {
		final BaseActivity archives = EdocJobsTest.open(4);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(archives).contains("项目文档库")));
	}

	@Test
	public void aLibraryListsItsFoldersFirstAndPages() throws Exception {
		BaseActivity any = EdocJobsTest.open(4);
		Bundle data = new Bundle();
		data.putLong("id", 8002);
		data.putString("name", "单位文档库");
		data.putInt("from", 1);
		data.putString("projectTypeId", "");
		Intent intent = new Intent(any, ArchiveListActivity.class);
		intent.putExtra("data", data);
		final ArchiveListActivity list = AppStart.start(ArchiveListActivity.class, intent);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(list).contains("规章制度")));
		List<MArchiveListItem> first = new ArchiveBiz().getArchiveList(8002, 1, 0, 1, any).getDataList();
		assertEquals(1, first.size());
		assertEquals(1, first.get(0).getType());
		assertEquals(3, first.get(0).getChildrenFileNum());
	}

	@Test
	public void aDocumentOpensWithItsBodyUnlessItMayNotBeRead() throws Exception {
		BaseActivity any = EdocJobsTest.open(4);
		ArchiveBiz biz = new ArchiveBiz();
		MArchive doc = biz.getArchiveByID(8202, any);
		assertEquals("<p>第一条 为规范考勤管理……</p>", doc.getContent().getHtmlContent().getHtmlText());
		MArchive secret = biz.getArchiveByID(8205, any);
		assertEquals(1, secret.getPermission());
		assertNull(secret.getContent());
	}

	@Test
	public void searchByTitleOrKeywordWithinALibrary() throws Exception {
		BaseActivity any = EdocJobsTest.open(4);
		ArchiveBiz biz = new ArchiveBiz();
		assertEquals(3, biz.searchArchive(Arrays.asList("制度"), 1, 5, 8002, 0, 20, any).getTotal());
		assertEquals(1, biz.searchArchive(Arrays.asList("考勤"), 1, 1, 8002, 0, 20, any).getTotal());
		assertEquals(0, biz.searchArchive(Arrays.asList("考勤"), 1, 1, 8001, 0, 20, any).getTotal());
	}
}
