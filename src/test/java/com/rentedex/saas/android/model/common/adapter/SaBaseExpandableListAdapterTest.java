/*
 * Builds a content list whose adapter has two sections: an attachment section and a reply section
 * whose title claims 30 replies but which holds only 20 rows. It then adds the bottom refresh view
 * and reports a load-more request for 30, and expects the next start index to be 20, the number of
 * rows the reply section already holds.
 */
package com.rentedex.saas.android.model.common.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.content.view.M1ContentExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The content screen's sections (job E1): "load more" asks for the replies after those its reply section holds. */
@RunWith(RobolectricTestRunner.class)
public class SaBaseExpandableListAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Each call makes a new adapter, sets its layout before adding the data, and returns it as the
	 * rows of one section.
	 */
	private TArrayListAdapter<String> rows(String... items) {
		TArrayListAdapter<String> a = new TArrayListAdapter<String>(context);
		a.setLayout(R.layout.view_common_assc);
		a.addListData(Arrays.asList(items));
		return a;
	}

	@Test
	public void loadMoreStartsAfterTheLoadedReplies() {
		M1ContentExpandableListView list = new M1ContentExpandableListView(context);
		SaBaseExpandableListAdapter sections = new SaBaseExpandableListAdapter(context);
		sections.addSection("附件(1)&关联文档(0)", rows("a.doc"));
		// new String[20] gives twenty null rows against the 30 in the title, so the expected start
		// index, 20, comes from the loaded rows and not from the total.
		sections.addSection(context.getString(R.string.content_reply) + "(30)", rows(new String[20]));
		list.setAdapter(sections);
		list.addRefreshBottomView();
		list.onGetMoreViewAfterRequest(30);
		assertEquals(20, list.getStartIndex());
	}
}
