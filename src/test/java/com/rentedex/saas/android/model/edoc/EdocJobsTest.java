package com.rentedex.saas.android.model.edoc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.edoc.parameters.MHandleEdocParameter;
import com.rentedex.apps.m1.edoc.vo.MEdocListItem;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.biz.edoc.EdocBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.edoc.fragment.EdocShowFragment;
import com.rentedex.saas.android.model.main.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The official-document jobs (E1–E5) of member zhangwei against the server stand-in: the module
 * screen as the app grid opens it (type 2), the list and show screens, search and handling
 * through the app's EdocBiz.
 */
@RunWith(RobolectricTestRunner.class)
public class EdocJobsTest {

	public static BaseActivity open(int type) throws Exception {
		AppStart.loginToMain("zhangwei", "123456");
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommonActivity.class);
		intent.putExtra(CommonActivity.C_sCommonActivity_Entity, "{\"type\":" + type + "}");
		return AppStart.start(CommonActivity.class, intent);
	}

	/** The named parameters a screen hands its Biz call (name, value, name, value, ...). */
	public static Map<String, Object> params(Object... kv) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	private static boolean listed(MPageData<MEdocListItem> page, long affairID) {
		for (MEdocListItem item : page.getDataList()) {
			if (item.getAffairID() == affairID) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theDocumentModuleShowsTheToDoList() throws Exception {
		final BaseActivity edoc = open(2);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(edoc).contains("市政府关于开展安全生产大检查的通知")));
	}

	@Test
	public void oneStateOfOneTypeIsListedAndCounted() throws Exception {
		BaseActivity any = open(2);
		Bundle data = new Bundle();
		data.putInt("affairState", 1);
		data.putInt("edocType", 19);
		Intent intent = new Intent(any, EdocListActivity.class);
		intent.putExtra("data", data);
		final Activity list = AppStart.start(EdocListActivity.class, intent);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(list).contains("关于表彰年度优秀员工的决定（草稿）")));
		assertEquals(1, new EdocBiz().getMEdocCount(19, any).getWaitSendCount());
	}

	@Test
	public void searchFindsByTitle() throws Exception {
		BaseActivity any = open(2);
		EdocBiz biz = new EdocBiz();
		assertTrue(listed(biz.searchMEdocList(3, -1, 1, "安全生产", 0, 20, any), 7104));
	}

	@Test
	public void aDocumentOpensWithItsBody() throws Exception {
		BaseActivity any = open(2);
		Bundle data = new Bundle();
		data.putInt(EdocShowFragment.C_iEdoc_From, 5);
		data.putLong(EdocShowFragment.C_iEdoc_AffairID, 7104);
		data.putLong(EdocShowFragment.C_iEdoc_EdocID, 7002);
		data.putString(EdocShowFragment.C_iEdoc_ArchiveID, "-1");
		data.putString(EdocShowFragment.C_iEdoc_Title, "市政府关于开展安全生产大检查的通知");
		Intent intent = new Intent(any, EdocShowActivity.class);
		intent.putExtra("data", data);
		final EdocShowActivity show = AppStart.start(EdocShowActivity.class, intent);
		assertTrue(AppStart.waitFor(() -> "市政发〔2026〕88号".equals(show.geteDoc().getDocNumber())));
		assertEquals(3, show.geteDoc().getAffairState());

		// A document the member sent, still running, opened from the sent list: it can be revoked or tracked.
		MEdocListItem sent = null;
		for (MEdocListItem item : new EdocBiz().getMEdocList(2, -1, 0, 20, any).getDataList()) {
			if (item.getAffairID() == 7105) {
				sent = item;
			}
		}
		Bundle sentData = new Bundle();
		sentData.putInt(EdocShowFragment.C_iEdoc_From, 2);
		sentData.putString(EdocShowFragment.C_iEdoc_EdocItem, JSONUtil.writeEntityToJSONString(sent));
		Intent sentIntent = new Intent(any, EdocShowActivity.class);
		sentIntent.putExtra("data", sentData);
		final EdocShowActivity running = AppStart.start(EdocShowActivity.class, sentIntent);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(running).contains("撤销")));
		assertEquals(2, running.geteDoc().getFlowState());
		assertTrue(AppStart.texts(running).contains("跟踪"));
	}

	@Test
	public void handlingWithAnOpinionMovesItToDoneAndOnToTheNextHandler() throws Exception {
		BaseActivity any = open(2);
		EdocBiz biz = new EdocBiz();
		MHandleEdocParameter handle = new MHandleEdocParameter();
		handle.setAffairID(7102);
		handle.setAttitude(1);
		handle.setContent("同意，请王强办理。");
		handle.setWayOfHandle(0);
		assertTrue(biz.transHandleEdoc(handle, any).isSuccess());
		assertTrue(!listed(biz.getMEdocList(3, -1, 0, 20, any), 7102));
		assertTrue(listed(biz.getMEdocList(4, -1, 0, 20, any), 7102));
		assertEquals("同意，请王强办理。", biz.getEdocOpinions(7102, 7001, 20, 0, any).getDataList().get(0).getContent());
	}
}
