package com.rentedex.saas.android.model.common.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.rentedex.apps.m1.collaboration.parameters.MCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MHandleCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateItemParameter;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.SaBaseExpandableListAdapter;
import com.rentedex.saas.android.model.common.content.view.M1ContentExpandableListView;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.gesture.activity.UnlockGesturePasswordActivity;
import com.rentedex.saas.android.model.gesture.view.LockPatternView;
import com.rentedex.saas.android.model.login.LoadActivity;
import com.rentedex.saas.android.model.main.MainActivity2;
import com.rentedex.stubs.server.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reading an item (jobs E1, B4, F5): the shared content screen of a collaboration shows its body
 * and opinions; an associated collaboration opens in its own screen; an outside launch opens the
 * item it names.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

	private static final long ZHANGWEI = 1001;

	private BaseActivity main;
	private final FlowBiz flow = new FlowBiz();

	@Before
	public void login() throws Exception {
		main = (BaseActivity) AppStart.loginToMain("zhangwei", "123456");
	}

	/**
	 * A collaboration the member sends to himself and handles with the opinion: his done item.
	 * Setup only: sending and handling are the flow jobs, tapped in FlowJobsTest.
	 */
	private MCollaborationListItem handled(String title, String opinion) throws Exception {
		sent(title, null);
		MCollaborationListItem todo = flow.searchCollaborationList(3, 3, title, 20, 0, main).getDataList().get(0);
		MHandleCollaborationParameter hc = new MHandleCollaborationParameter();
		hc.setAffairID(todo.getAffairID());
		hc.setModuleID(todo.getSummaryID());
		hc.setModuleType(1);
		hc.setAttitude(1);
		hc.setContent(opinion);
		hc.setWayOfHandle(0);
		assertTrue(flow.transHandleCollaboration(hc, main).isSuccess());
		return flow.searchCollaborationList(4, 3, title, 20, 0, main).getDataList().get(0);
	}

	/** Setup: a collaboration the member sends to himself, linking the document given (or none). */
	private void sent(String title, MAssociateDocumentParameter linked) throws Exception {
		MCollaborationParameter col = new MCollaborationParameter();
		col.setTitle(title);
		col.setSendType(1);
		MContent content = new MContent();
		content.setType(1);
		MHTMLContent html = new MHTMLContent();
		html.setHtmlText("<p>" + title + "</p>");
		content.setHtmlContent(html);
		col.setContent(content);
		MFlowNodeOperateItemParameter node = new MFlowNodeOperateItemParameter();
		node.setEntityID(ZHANGWEI);
		col.setNodeList(new ArrayList<MFlowNodeOperateItemParameter>(Arrays.asList(node)));
		col.setAssociateList(linked == null ? null : Arrays.asList(linked));
		assertTrue(flow.createFlow(col, main).isValue());
	}

	private static boolean shows(final Activity screen, final String text) throws Exception {
		return AppStart.waitFor(() -> String.join("|", AppStart.texts(screen)).contains(text));
	}

	// E1: opened from 协同's 已办, the content screen lists the opinions in its reply section.
	@Test
	public void theContentScreenShowsTheOpinions() throws Exception {
		String title = "阅读" + System.nanoTime();
		handled(title, "按计划推进");
		Activity flows = AppStart.openApp(main, "协同");
		AppStart.tap(flows.findViewById(R.id.tv_flowlist_done));
		AppStart.tapRow(AppStart.list(flows, 204), title);
		Activity screen = AppStart.follow(flows);
		final M1ContentExpandableListView list = (M1ContentExpandableListView) screen.findViewById(R.id.wel);
		assertTrue(AppStart.waitFor(() -> list.getExpandableListAdapter() instanceof SaBaseExpandableListAdapter
				&& ((SaBaseExpandableListAdapter) list.getExpandableListAdapter()).mGroupData
						.getPosition(screen.getString(R.string.content_reply) + "(1) & "
								+ screen.getString(R.string.content_praise) + " (0)") >= 0));
		SaBaseExpandableListAdapter sections = (SaBaseExpandableListAdapter) list.getExpandableListAdapter();
		int reply = sections.mGroupData.getPosition(screen.getString(R.string.content_reply) + "(1) & "
				+ screen.getString(R.string.content_praise) + " (0)");
		MOpinion opinion = (MOpinion) sections.getChild(reply, 0);
		assertEquals("按计划推进", opinion.getContent());
	}

	// B4: a collaboration opened from 协同's to-do lists the one it links (linked by taps in
	// FlowJobsTest.aNewCollaborationLinksAPickedOne); the link's row opens that one in the
	// collaboration screen.
	@Test
	public void anAssociatedCollaborationOpensInItsScreen() throws Exception {
		String title = "关联" + System.nanoTime();
		MAssociateDocumentParameter ass = new MAssociateDocumentParameter();
		ass.setModuleType(1);
		ass.setDocID(-1L);
		ass.setSourceID(handled(title, "同意").getAffairID());
		ass.setName(title);
		String linking = "引用" + System.nanoTime();
		sent(linking, ass);
		Activity flows = AppStart.openApp(main, "协同");
		AppStart.tapRow(AppStart.list(flows, 203), linking);
		Activity show = AppStart.follow(flows);
		final M1ContentExpandableListView list = (M1ContentExpandableListView) show.findViewById(R.id.wel);
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(list).toString().contains(title)));
		AppStart.tapRow(list, title);

		Activity opened = AppStart.follow(show);
		assertTrue(opened instanceof FlowShowActivity);
		assertTrue(shows(opened, title));
	}


	/** The button of the screen that shows the text, or null. */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// B3: a to-do collaboration whose body is a Word file, opened from the app grid: its 修改
	// button opens the file in the editor and what the editor hands back is uploaded; handled,
	// the collaboration's body is the uploaded file.
	@Test
	public void anOfficeBodyIsEditedAndUploadedBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final Activity flows = AppStart.openApp(main, "协同");
		final String title = "考勤管理办法（修订稿）征求意见";
		final AdapterView<?>[] list = new AdapterView<?>[1];
		assertTrue(AppStart.waitFor(() -> (list[0] = AppStart.listShowing(flows.getWindow().getDecorView(), title)) != null));
		AppStart.tapRow(list[0], title);
		final ActionBarBaseActivity screen = (ActionBarBaseActivity) AppStart.follow(flows);
		final String modify = screen.getString(R.string.tv_flownew_standard_modify);
		assertTrue(AppStart.waitFor(() -> button(screen.getWindow().getDecorView(), modify) != null));

		AppStart.tap(button(screen.getWindow().getDecorView(), modify));
		assertTrue(AppStart.waitFor(() -> screen.getModifyedContent() != null && screen.getModifyedContent().isModify()));
		Store store = AppStart.server().store();
		Object body = store.find("ff_summaries", "id", 107020).get("sourceID");
		assertArrayEquals(store.file(body.toString()), store.file(screen.getModifyedContent().getAttID() + ""));

		AppStart.tap(screen, screen.getString(R.string.flow_detail_handle));
		AppStart.tap(screen.findViewById(R.id.tv_flow_process_submit));
		assertTrue(AppStart.waitFor(screen::isFinishing));
		assertEquals(screen.getModifyedContent().getAttID() + "", store.find("ff_summaries", "id", 107020).get("sourceID") + "");
	}

	// F5: an outside launch that names a collaboration logs in and opens it instead of the home
	// screen.
	@Test
	public void anOutsideLaunchOpensTheItemItNames() throws Exception {
		String title = "外部打开" + System.nanoTime();
		MCollaborationListItem done = handled(title, "同意");
		JSONObject params = new JSONObject();
		params.put("username", "zhangwei");
		params.put("password", "123456");
		params.put("module", "rentedex/flow/content");
		params.put("from", 4);
		params.put("affairID", done.getAffairID());
		params.put("summaryID", done.getSummaryID());
		params.put("archiveID", 0);
		Intent launch = new Intent(Intent.ACTION_VIEW);
		launch.setClassName("com.rentedex.saas.android", LoadActivity.class.getName());
		launch.putExtra("serviceParams", params.toString());
		final LoadActivity load = AppStart.start(LoadActivity.class, launch);

		assertTrue(AppStart.waitFor(() -> org.robolectric.Shadows.shadowOf(load).peekNextStartedActivity() != null));
		Activity home = AppStart.follow(load);
		if (home instanceof UnlockGesturePasswordActivity) {
			// The member has a gesture (drawn at his first login): he unlocks with it first.
			AppStart.draw(home, (LockPatternView) home.findViewById(R.id.gesturepwd_unlock_lockview), 0, 1, 2, 5, 8);
			AppStart.returnResult(load, home);
			home = AppStart.follow(load);
		}
		assertTrue(String.valueOf(home), home instanceof MainActivity2);
		assertTrue(home.isFinishing());
		Activity opened = AppStart.follow(home);
		assertTrue(opened instanceof FlowShowActivity);
		assertTrue(shows(opened, title));
	}
}
