package com.rentedex.saas.android.model.workflow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.view.showNode.DocumentNodeShowForA8;
import com.rentedex.saas.android.model.edoc.EdocJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The workflow process view (J42) and flow tab (E4) of member zhangwei, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowJobsTest {


	// J42: a to-do document opened from the document module; its "处理" button opens the process
	// view, built from the operations the server grants the handler (mWorkflowManager).
	@Test
	public void theProcessViewOfAToDoDocumentShowsTheGrantedOperations() throws Exception {
		final Activity show = openToDo();
		assertTrue(AppStart.waitFor(() -> AppStart.texts(show).contains("处理")));
		assertFalse(AppStart.texts(show).contains("提交"));

		AppStart.tap(show.findViewById(R.id.ll_flow_process_attitude_result));
		assertTrue(AppStart.texts(show).containsAll(Arrays.asList("提交", "同意", "不同意")));
		assertFalse(AppStart.texts(show).contains("已阅"));

		AppStart.tap(show.findViewById(R.id.ll_flow_process_moreselect));
		assertEquals(Arrays.asList("加签", "知会", "会签"),
				AppStart.rowTexts((GridView) show.findViewById(R.id.gd_flow_process_more)));
	}

	// The operations follow the permission of the member's node: a 知会 node may only mark the
	// document read and submit.
	@Test
	public void aNoticeNodeOffersOnlyReadAndSubmit() throws Exception {
		final Activity show = EdocJobsTest.row(EdocJobsTest.module(), "关于做好年末消防安全检查的通知");
		assertTrue(AppStart.waitFor(() -> AppStart.texts(show).contains("处理")));
		AppStart.tap(show.findViewById(R.id.ll_flow_process_attitude_result));
		assertTrue(AppStart.texts(show).containsAll(Arrays.asList("提交", "已阅")));
		assertFalse(AppStart.texts(show).contains("同意"));
		assertFalse(AppStart.texts(show).contains("不同意"));
		assertFalse(AppStart.texts(show).contains("更多"));
	}

	// E4: the flow tab of a to-do document draws its flow.
	@Test
	public void theFlowTabOfAToDoDocumentDrawsItsFlow() throws Exception {
		final Activity show = openToDo();
		assertTrue(AppStart.waitFor(() -> show.findViewById(R.id.tv_content_flow) != null));
		AppStart.tap(show.findViewById(R.id.tv_content_flow));
		View page = ((ViewFlipper) show.findViewById(R.id.vf_content)).getCurrentView();
		final ViewGroup flow = (ViewGroup) page.findViewById(R.id.ll_flow);
		assertTrue(AppStart.waitFor(() -> flow.getChildCount() == 1));
		assertTrue(flow.getChildAt(0) instanceof DocumentNodeShowForA8);
	}

	/** 全部应用 → 公文: the row of a to-do document in the module's to-do list: the document screen. */
	private static Activity openToDo() throws Exception {
		return EdocJobsTest.row(EdocJobsTest.module(), "市政府关于开展安全生产大检查的通知");
	}
}
