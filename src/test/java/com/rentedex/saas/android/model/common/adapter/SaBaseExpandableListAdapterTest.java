package com.rentedex.saas.android.model.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.content.view.M1ContentExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The content screen's sections (job E1): titles, rows, replacing the reply section. */
@RunWith(RobolectricTestRunner.class)
public class SaBaseExpandableListAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private TArrayListAdapter<String> rows(String... items) {
		TArrayListAdapter<String> a = new TArrayListAdapter<String>(context);
		a.setLayout(R.layout.view_common_assc);
		a.addListData(Arrays.asList(items));
		return a;
	}

	@Test
	public void replySectionIsFoundByTitleAndReplaced() {
		SaBaseExpandableListAdapter sections = new SaBaseExpandableListAdapter(context);
		String reply = context.getString(R.string.content_reply) + "(2)";
		sections.addSection("附件(1)&关联文档(0)", rows("a.doc"));
		sections.addSection(reply, rows("同意", "已阅"));
		assertEquals(2, sections.getGroupCount());
		assertEquals(1, sections.mGroupData.getPosition(reply));
		assertEquals(2, sections.getChildrenCount(1));

		TArrayListAdapter<String> more = rows("同意", "已阅", "不同意");
		sections.setSection(reply, more);
		assertEquals(2, sections.getGroupCount());
		assertSame(more, sections.getChild(1));
		assertEquals("不同意", sections.getChild(1, 2));

		sections.setSection(context.getString(R.string.content_supp), rows("附言"));
		assertEquals(3, sections.getGroupCount());
	}

	@Test
	public void loadMoreStartsAfterTheLoadedReplies() {
		M1ContentExpandableListView list = new M1ContentExpandableListView(context);
		SaBaseExpandableListAdapter sections = new SaBaseExpandableListAdapter(context);
		sections.addSection(context.getString(R.string.content_reply) + "(30)", rows(new String[20]));
		list.setAdapter(sections);
		list.addRefreshBottomView();
		list.onGetMoreViewAfterRequest(30);
		assertEquals(20, list.getStartIndex());
	}

	@Test
	public void cleanAllRemovesEverySection() {
		SaBaseExpandableListAdapter sections = new SaBaseExpandableListAdapter(context);
		sections.addSection("ass", rows("x"));
		sections.cleanAll();
		assertEquals(0, sections.getGroupCount());
	}
}
