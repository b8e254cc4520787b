/*
 * Checks, under Robolectric, three parts of the location sign-in module one at a time: the person
 * list's grouping by initial, the refreshing list's page counter, and the province and city
 * picker. A last test logs in through AppStart and checks that a sign-in screen survives being
 * recreated. Each test builds its own objects, so no test depends on state left by another.
 */
package com.rentedex.saas.android.model.lbs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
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

/** The rules the sign-in jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LbsRulesTest {

	@Test
	public void thePersonListGetsALetterBeforeTheFirstNameOfEachInitial() {
		HashLinkedList list = new HashLinkedList();
		list.addP(new LBSPersonsEntity(1001, "张伟"));
		list.addP(new LBSPersonsEntity(1006, "赵磊"));
		list.addP(new LBSPersonsEntity(1002, "李娜"));
		List<String> names = new ArrayList<String>();
		for (LBSPersonsEntity p : list) {
			names.add(p.getName());
		}
		// Each initial gets one letter row, placed just before its first name, and names under it
		// keep the order they were added in; here both Z names come before the L group.
		assertEquals("[Z, 张伟, 赵磊, L, 李娜]", names.toString());
	}

	@Test
	public void theListPagesForwardOnGetMoreAndBackOnRefresh() {
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		LBSRefreshListView list = (LBSRefreshListView) any.getLayoutInflater().inflate(R.layout.view_lbsrefresh_listm1, null);
		list.setAdapter(new android.widget.ArrayAdapter<String>(any, android.R.layout.simple_list_item_1));
		// Setting the listener before the first check matters, since the last two lines show that
		// setting it puts the page back to 0.
		list.setOnRefreshListener(null);
		assertEquals(0, list.getPage());
		list.onGetMoreViewAfterRequest(30, 100);
		list.onGetMoreViewAfterRequest(30, 100);
		// Each getMore call moves the page one step forward: 0, then 1, then 2.
		assertEquals(2, list.getPage());
		list.onRefreshComplete(30, 100);
		list.onRefreshComplete(30, 100);
		// Two completed refreshes after page 2 leave the page at 1, not 0.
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
		// The expected strings show the short province name joined to the city, such as 浙江 plus
		// 宁波市; the next two calls give 上海上海市 and 广西桂林市, whichever argument carries the longer
		// name.
		assertEquals("浙江宁波市", local.getLocalString());
		local.loadSpinner("上海市", "上海", "上海市");
		assertEquals("上海上海市", local.getLocalString());
		local.loadSpinner("广西壮族自治区", "广西壮族自治区", "桂林市");
		assertEquals("广西桂林市", local.getLocalString());
		// The picker holds exactly two children, and the first is a Spinner.
		assertEquals(2, local.getChildCount());
		assertEquals(Spinner.class, local.getChildAt(0).getClass());
	}

	/** The tabs' pages are kept by the screen's fragment manager: a recreated screen shows them anew. */
	@Test
	public void aRecreatedSignInScreenShowsItsPagesAgain() throws Exception {
		AppStart.loginToMain("zhangwei", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class);
		// The login comes first so that the type 15 screen opens for a logged-in member.
		intent.putExtra(CommonActivity.C_sCommonActivity_Entity, "{\"type\":15}");
		ActivityController<CommonActivity> screen = Robolectric.buildActivity(CommonActivity.class, intent).setup();
		screen.recreate();
		// settle runs before the lookup so that the recreated screen's pages are in place.
		AppStart.settle();
		View list = screen.get().findViewById(R.id.lv_my_sign_in);
		assertTrue(list != null && list.isShown());
	}

}
