package com.rentedex.saas.android.model.lbs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.amap.api.standin.Places;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.lbs.LbsBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.lbs.entity.HashLinkedList;
import com.rentedex.saas.android.model.lbs.entity.LBSPersonsEntity;
import com.rentedex.saas.android.model.lbs.view.LBSLocalView;
import com.rentedex.saas.android.model.lbs.view.LBSRefreshListView;
import com.rentedex.saas.android.model.main.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the sign-in jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LbsRulesTest {

	@Test
	public void thePersonListGetsALetterAfterTheFirstNameOfEachInitial() {
		HashLinkedList list = new HashLinkedList();
		list.addP(new LBSPersonsEntity(1001, "张伟"));
		list.addP(new LBSPersonsEntity(1006, "赵磊"));
		list.addP(new LBSPersonsEntity(1002, "李娜"));
		List<String> names = new ArrayList<String>();
		for (LBSPersonsEntity p : list) {
			names.add(p.getName());
		}
		assertEquals("[张伟, Z, 赵磊, 李娜, L]", names.toString());
	}

	@Test
	public void theListPagesForwardOnGetMoreAndBackOnRefresh() {
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		LBSRefreshListView list = (LBSRefreshListView) any.getLayoutInflater().inflate(R.layout.view_lbsrefresh_listm1, null);
		list.setAdapter(new android.widget.ArrayAdapter<String>(any, android.R.layout.simple_list_item_1));
		list.setOnRefreshListener(null);
		assertEquals(0, list.getPage());
		list.onGetMoreViewAfterRequest(30, 100);
		list.onGetMoreViewAfterRequest(30, 100);
		assertEquals(2, list.getPage());
		list.onRefreshComplete(30, 100);
		list.onRefreshComplete(30, 100);
		assertEquals(1, list.getPage());
		list.setOnRefreshListener(null);
		assertEquals(0, list.getPage());
	}

	@Test
	public void thePickerTakesTheLocatedProvinceAndCity() {
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		LBSLocalView local = new LBSLocalView(any);
		local.loadSpinner("浙江", "浙江省", "宁波市");
		assertEquals("宁波市", local.getCity());
		assertEquals("浙江宁波市", local.getLocalString());
		local.loadSpinner("上海市", "上海", "上海市");
		assertEquals("上海上海市", local.getLocalString());
		local.loadSpinner("广西壮族自治区", "广西壮族自治区", "桂林市");
		assertEquals("广西桂林市", local.getLocalString());
		assertEquals(2, local.getChildCount());
		assertEquals(Spinner.class, local.getChildAt(0).getClass());
	}

	/** The tabs' pages are kept by the screen's fragment manager: a recreated screen shows them anew. */
	@Test
	public void aRecreatedSignInScreenShowsItsPagesAgain() throws Exception {
		AppStart.loginToMain("zhangwei", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class);
		intent.putExtra(CommonActivity.C_sCommonActivity_Entity, "{\"type\":15}");
		ActivityController<CommonActivity> screen = Robolectric.buildActivity(CommonActivity.class, intent).setup();
		screen.recreate();
		AppStart.settle();
		View list = screen.get().findViewById(R.id.lv_my_sign_in);
		assertTrue(list != null && list.isShown());
	}

	@Test
	public void onlyTheOwnerDeletesASignInAndOnlyAuthorisedColleaguesListOnes() throws Exception {
		Places.set("stubs/amap/data/places.json");
		BaseActivity any = LbsJobsTest.open();
		try {
			new LbsBiz().transDeleteAttendanceInfo(7004, any);
			fail("deleted another member's sign-in");
		} catch (M1Exception expected) {
		}
		assertEquals(2, new LbsBiz().getAttendanceListInfo(LbsJobsTest.query(1002, "", ""), any)
				.getLstMAttendanceListItem().getTotal());
		try {
			new LbsBiz().getAttendanceListInfo(LbsJobsTest.query(1004, "", ""), any);
			fail("listed the sign-ins of a member who authorised no one");
		} catch (M1Exception expected) {
		}
	}

	@Test
	public void aSearchBoundsTheSignInTimeToTheMinute() throws Exception {
		BaseActivity any = LbsJobsTest.open();
		String day = LbsJobsTest.day(7001);
		assertEquals("[拜访客户]", LbsJobsTest.comments(new LbsBiz().getAttendanceListInfo(
				LbsJobsTest.query(1001, day + " 9:3", day + " 14:30"), any)).toString());
		assertEquals(0, new LbsBiz().getAttendanceListInfo(LbsJobsTest.query(1001, day + " 14:31", day + " 23:59"), any)
				.getLstMAttendanceListItem().getTotal());
	}
}
