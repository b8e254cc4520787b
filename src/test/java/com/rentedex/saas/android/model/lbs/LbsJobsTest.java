package com.rentedex.saas.android.model.lbs;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.standin.Places;
import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceOther;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.lbs.LbsBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.carlendar.view.SaBaseExpandableListView;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.lbs.amap.activity.AtmeSearchActivity;
import com.rentedex.saas.android.model.lbs.amap.activity.MapModeActivity;
import com.rentedex.saas.android.model.lbs.view.LBSRefreshListLayout;
import com.rentedex.saas.android.model.common.menu.MenuJobsTest;
import com.rentedex.saas.android.model.gesture.activity.UnlockGesturePasswordActivity;
import com.rentedex.saas.android.model.gesture.view.LockPatternView;
import com.rentedex.saas.android.model.login.LoadActivity;
import com.rentedex.saas.android.model.main.CommonActivity;
import com.rentedex.saas.android.model.main.MainActivity2;
import com.rentedex.saas.android.provider_local.lbs.amap.base.BaseMapView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The sign-in jobs (L1–L8) of member zhangwei (1001), who 李娜 (1002) and 王强 (1003) authorised
 * and whom they @mention, from the screens the app opens, with the device at the first place of
 * stubs/amap/data/places.json (上海中心大厦).
 */
@RunWith(RobolectricTestRunner.class)
public class LbsJobsTest {

	@Before
	public void deviceIsAtTheOffice() {
		Places.set("stubs/amap/data/places.json");
	}

	/**
	 * The sign-in module (type 15), which 全部应用 does not list, from its home-screen shortcut (the
	 * one the shortcut screen builds): the login, then the module.
	 */
	static BaseActivity open() throws Exception {
		return MenuJobsTest.reach(shortcut(new Intent(AppStart.app(), LoadActivity.class).setAction(Intent.ACTION_MAIN)
				.putExtra("action", "lbs").putExtra("type", 15).putExtra("from", 0)), CommonActivity.class);
	}

	/**
	 * The launcher starts the shortcut's intent: the member signs in (or, signed in before, unlocks
	 * with the gesture drawn at his first login); the main screen.
	 */
	public static Activity shortcut(Intent shortcut) throws Exception {
		LoadActivity load = AppStart.start(LoadActivity.class, shortcut);
		Activity login = AppStart.follow(load);
		if (login instanceof UnlockGesturePasswordActivity) {
			AppStart.draw(login, (LockPatternView) login.findViewById(R.id.gesturepwd_unlock_lockview), 0, 1, 2, 5, 8);
		} else {
			AppStart.typeLogin(login, "zhangwei", "123456");
		}
		assertTrue(String.valueOf(login), AppStart.waitFor(login::isFinishing));
		AppStart.returnResult(load, login);
		return MenuJobsTest.reach(load, MainActivity2.class);
	}

	static Map<String, Object> query(long owner, String start, String end) {
		Map<String, Object> q = new HashMap<String, Object>();
		q.put("category", 36);
		q.put("userId", owner);
		q.put("ownerId", owner);
		q.put("startTime", start);
		q.put("endTime", end);
		q.put("index", 0);
		q.put("size", 30);
		return q;
	}

	/**
	 * The search's date button tapped, its picker turned to the day of a seed sign-in (the seed's
	 * days are relative to the day the server loaded it) and the time, and confirmed.
	 */
	static void pick(Activity search, int button, long lbsId, int hour, int minute) throws Exception {
		LocalDate day = LocalDate.parse(((String) AppStart.server().store().find("lbs_attendances", "lbsId", lbsId).get("createDate")).substring(0, 10));
		AppStart.tap(search.findViewById(button));
		android.app.Dialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker);
		time.setHour(hour);
		time.setMinute(minute);
		AppStart.confirm();
	}

	/** The bar's search picture, the whole day of the sign-in picked in both date pickers, the search button: the result list. */
	private static ListView searchDay(Activity tabs, Class<? extends Activity> screen, long lbsId) throws Exception {
		AppStart.tap(tabs.findViewById(R.id.iv_menu_search));
		Activity search = AppStart.follow(tabs);
		assertTrue(screen.isInstance(search));
		pick(search, R.id.btn_flow_search_starttime, lbsId, 0, 0);
		pick(search, R.id.btn_flow_search_endtime, lbsId, 23, 59);
		AppStart.tap(search.findViewById(R.id.imbtn_flow_search_search));
		return ((LBSRefreshListLayout) search.findViewById(R.id.lv_search)).getListView();
	}

	/** The rows the list's own adapter holds (without the pull-to-refresh header). */
	static ListAdapter data(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The remarks of the sign-ins a list holds, in its order. */
	static List<String> shown(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter rows = list.getAdapter() == null ? null : data(list);
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			Object item = rows.getItem(i);
			out.add(item instanceof MAttendanceOther ? ((MAttendanceOther) item).getLbsComment()
					: ((MAttendanceListItem) item).getLbsComment());
		}
		return out;
	}

	/** The list scrolled to its row of the adapter's index (after the list's headers), as laid out. */
	static View row(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		list.setSelection(position);
		AppStart.layout(list);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A finger drawn to the left across the laid-out row of the list. */
	static void swipeLeft(ListView list, View row) {
		float y = row.getTop() + row.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, y, 0));
		AppStart.settle();
	}

	static String all(Activity screen) {
		return String.join(" ", AppStart.texts(screen));
	}

	static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AppStart.settle();
	}

	/** The sign-in button, the nearest place, next: the place screen and the sign-in screen. */
	static Activity[] signInScreen(BaseActivity tabs) throws Exception {
		AppStart.tap(tabs.findViewById(R.id.iv_sign_in_list));
		final Activity loc = AppStart.follow(tabs);
		final ListView places = (ListView) loc.findViewById(R.id.info_list);
		assertTrue(AppStart.waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0));
		AppStart.tap(loc.findViewById(R.id.iv_next));
		return new Activity[] { loc, AppStart.follow(loc) };
	}

	/** The sign-in screen, the remark typed, the bar's button: a sign-in of the member. */
	static void signIn(BaseActivity tabs, String comment) throws Exception {
		Activity[] screens = signInScreen(tabs);
		final Activity loc = screens[0], sign = screens[1];
		((M1EditText) sign.findViewById(R.id.et_lbs_sign_remark)).setEtText(comment);
		AppStart.tap(sign.findViewById(R.id.btn_bar_btnitem));
		assertTrue(AppStart.waitFor(() -> sign.isFinishing()));
		AppStart.returnResult(loc, sign);
		AppStart.returnResult(tabs, loc);
	}

	// L1
	@Test
	public void aSignInAtAPlaceNearbyShowsInTheHistory() throws Exception {
		BaseActivity tabs = open();
		AppStart.tap(tabs.findViewById(R.id.iv_sign_in_list));
		final Activity loc = AppStart.follow(tabs);
		final ListView places = (ListView) loc.findViewById(R.id.info_list);
		assertTrue(AppStart.waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0));
		// the places within 200 m, nearest first
		List<String> rows = AppStart.rowTexts(places);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).startsWith("上海中心大厦"));
		assertTrue(rows.get(1).startsWith("金茂大厦"));

		AppStart.tap(loc.findViewById(R.id.iv_next));
		final Activity sign = AppStart.follow(loc);
		assertTrue(AppStart.texts(sign).contains("上海中心大厦"));

		// a photo: the camera writes it to the file the photo screen names, the screen shrinks it
		// and stamps the place on it, and the sign-in uploads it
		AppStart.tap(sign.findViewById(R.id.ll_take_photo_sign));
		final Activity photo = AppStart.follow(sign);
		Intent camera = Shadows.shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(1920, 1440, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Shadows.shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		final TextView stamp = (TextView) photo.findViewById(R.id.tv_lbs_photo_showlocation);
		assertTrue(AppStart.waitFor(() -> stamp.getText().toString().contains("陆家嘴环路501号")));
		AppStart.tap(photo.findViewById(R.id.btn_bar_btnitem));
		AppStart.returnResult(sign, photo);
		final TextView uploading = (TextView) ((ViewGroup) ((ViewGroup) sign.findViewById(R.id.ll_lbs_sign)).getChildAt(0)).getChildAt(1);
		assertTrue(AppStart.waitFor(() -> "100%".equals(uploading.getText().toString())));

		// a voice note: recorded, inserted, then uploaded
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		AppStart.tap(sign.findViewById(R.id.ll_record_sign));
		String take = AppStart.recordVoice(sign);

		((M1EditText) sign.findViewById(R.id.et_lbs_sign_remark)).setEtText("到客户现场签到");
		AppStart.tap(sign.findViewById(R.id.btn_bar_btnitem));
		assertTrue(AppStart.waitFor(() -> sign.isFinishing()));
		assertEquals(1012, Shadows.shadowOf(sign).getResultCode());
		AppStart.returnResult(loc, sign);
		assertTrue(loc.isFinishing());

		// what the history's rows don't show: the stored place and the uploaded files
		MAttendanceListItem first = new LbsBiz().getAttendanceListInfo(query(1001, "", ""), sign)
				.getLstMAttendanceListItem().getDataList().get(0);
		assertEquals("到客户现场签到", first.getLbsComment());
		assertEquals("上海市上海市浦东新区陆家嘴环路501号-上海中心大厦", first.getLbsAddr());
		assertEquals(31.2335, first.getLbsLatitude(), 1e-9);
		assertEquals(2, first.getAttachmentList().size());
		byte[] stamped = AppStart.server().store().file(String.valueOf(first.getAttachmentList().get(0).getAttID()));
		Bitmap uploaded = BitmapFactory.decodeByteArray(stamped, 0, stamped.length);
		// 1920 x 1440 sampled down by 4 to at most 480 wide, and a 40 dp band for the stamp below
		assertEquals(480, uploaded.getWidth());
		assertEquals(360 + 40, uploaded.getHeight());
		assertEquals(take + ".amr", first.getAttachmentList().get(1).getName());
	}

	// L1: a sign-in the server refuses (the session is gone) closes its wait dialog
	@Test
	public void aSignInTheServerRefusesClosesItsWaitDialog() throws Exception {
		final Activity sign = signInScreen(open())[1];
		((M1EditText) sign.findViewById(R.id.et_lbs_sign_remark)).setEtText("会话失效时的签到");
		((M1ApplicationContext) sign.getApplication()).getHttpSessionHandler().clearSession();
		AppStart.tap(sign.findViewById(R.id.btn_bar_btnitem));
		android.app.Dialog wait = null;
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
			wait = shown instanceof WaitDialog ? shown : wait;
		}
		assertNotNull(wait);
		final android.app.Dialog sending = wait;
		assertTrue(AppStart.waitFor(() -> !sending.isShowing()));
		assertFalse(sign.isFinishing());
	}

	// L2
	@Test
	public void aSignInDeletedFromTheHistoryIsGoneAndTheMapShowsTheRest() throws Exception {
		final BaseActivity tabs = open();
		signIn(tabs, "待删除的签到");
		final LBSRefreshListLayout list = (LBSRefreshListLayout) tabs.findViewById(R.id.lv_my_sign_in);
		AppStart.tap(tabs.findViewById(R.id.iv_refresh));
		assertTrue(AppStart.waitFor(() -> shown(list.getListView()).contains("到公司，准备季度经营会")));
		assertTrue(AppStart.waitFor(() -> shown(list.getListView()).contains("待删除的签到")));
		View row = row(list.getListView(), shown(list.getListView()).indexOf("待删除的签到"));
		swipeLeft(list.getListView(), row);
		AppStart.tap(row.findViewById(R.id.tv_delete));
		assertFalse(shown(list.getListView()).contains("待删除的签到"));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.view_delete_cancel).getVisibility());
		touch(tabs.findViewById(R.id.lbs_view_delete_empty));
		assertTrue(AppStart.waitFor(() -> tabs.findViewById(R.id.view_delete_cancel).getVisibility() == View.GONE));
		AppStart.tap(tabs.findViewById(R.id.iv_refresh));
		assertTrue(shown(list.getListView()).contains("到公司，准备季度经营会"));
		assertFalse(shown(list.getListView()).contains("待删除的签到"));

		AppStart.tap(tabs.findViewById(R.id.iv_show_in_list));
		Activity map = AppStart.follow(tabs);
		assertTrue(map instanceof MapModeActivity);
		List<Marker> markers = ((BaseMapView) map.findViewById(R.id.mapView__search_map_mode)).getMap().getMapScreenMarkers();
		// a numbered marker each, and the selected one's red marker over it
		assertEquals(data(list.getListView()).getCount() + 1, markers.size());
	}

	// L3
	@Test
	public void theSearchFindsTheSignInsOfTheDays() throws Exception {
		BaseActivity tabs = open();
		final ListView list = searchDay(tabs, LBSSearchActivity.class, 7001);
		assertTrue(AppStart.waitFor(() -> list.getAdapter() != null && data(list).getCount() == 2));
		assertTrue(shown(list).contains("到公司，准备季度经营会"));
		assertTrue(shown(list).contains("拜访客户"));
	}

	// L4
	@Test
	public void aSignInOpensInDetailWithItsPlaceOnTheMap() throws Exception {
		BaseActivity tabs = open();
		AppStart.tap(tabs.findViewById(R.id.tv_at_me));
		AppStart.tapRow(((LBSRefreshListLayout) tabs.findViewById(R.id.lv_at_me)).getListView(), "东方明珠广播电视塔");
		Activity detail = AppStart.follow(tabs);
		assertNotNull(detail);
		assertTrue(all(detail).contains("现场调试展厅系统"));
		assertTrue(all(detail).contains("上海市浦东新区世纪大道1号-东方明珠广播电视塔"));
		List<Marker> markers = ((BaseMapView) detail.findViewById(R.id.mapView_sign_in_detail)).getMap().getMapScreenMarkers();
		assertEquals(1, markers.size());
		assertEquals(31.2397, markers.get(0).getPosition().latitude, 1e-9);
	}

	// L5
	@Test
	public void theColleaguesWhoAuthorisedMeListTheirSignIns() throws Exception {
		final BaseActivity tabs = open();
		final SaBaseExpandableListView members = (SaBaseExpandableListView) tabs.findViewById(R.id.lv_authorize_members);
		assertTrue(AppStart.waitFor(() -> members.getExpandableListAdapter().getGroupCount() == 2));
		assertEquals("L", members.getExpandableListAdapter().getGroup(0));
		assertEquals("W", members.getExpandableListAdapter().getGroup(1));
		AppStart.tap(tabs, "授权给我的");
		AppStart.tap(row(members, AppStart.position(members, "李娜") - members.getHeaderViewsCount()).findViewById(R.id.ll_selector_contentitem));
		final Activity detail = AppStart.follow(tabs);
		final ListView list = ((LBSRefreshListLayout) detail.findViewById(R.id.lv_authorize_detail)).getListView();
		assertTrue(AppStart.waitFor(() -> shown(list).contains("现场调试展厅系统")));
		assertFalse(shown(list).contains("到公司，准备季度经营会"));
	}

	// L6
	@Test
	public void theSignInsThatMentionMeAreListedAndSearched() throws Exception {
		final BaseActivity tabs = open();
		AppStart.tap(tabs.findViewById(R.id.tv_at_me));
		final ListView list = ((LBSRefreshListLayout) tabs.findViewById(R.id.lv_at_me)).getListView();
		assertTrue(AppStart.waitFor(() -> shown(list).contains("与供应商洽谈") && shown(list).contains("现场调试展厅系统")));
		assertFalse(shown(list).contains("银行对账"));

		final ListView found = searchDay(tabs, AtmeSearchActivity.class, 7006);
		assertTrue(AppStart.waitFor(() -> found.getAdapter() != null && data(found).getCount() == 1));
		assertTrue(shown(found).contains("与供应商洽谈"));
	}

	// L7
	@Test
	public void todaysSignInsThatMentionMeAreOnTheMap() throws Exception {
		BaseActivity tabs = open();
		AppStart.tap(tabs.findViewById(R.id.tv_current_distribute));
		AppStart.tap(tabs.findViewById(R.id.rl_2));
		final Activity dis = AppStart.follow(tabs);
		final BaseMapView map = (BaseMapView) dis.findViewById(R.id.mapView_curr_dis);
		final Gallery gallery = (Gallery) dis.findViewById(R.id.gallery_curr_dis);
		assertTrue(AppStart.waitFor(() -> gallery.getAdapter() != null));
		int count = gallery.getAdapter().getCount();
		assertTrue(all(dis).contains("签到人数：" + count));
		assertTrue(all(dis).contains("@我的"));
		assertTrue(AppStart.rowTexts(gallery).toString().contains("王强"));
		// a marker each, and the selected one's second, blue marker over it
		assertEquals(count + 1, map.getMap().getMapScreenMarkers().size());
	}

	// L8: in the 差旅费报销单 of zhangwei's to-do (全部应用 → 协同 → 待办), the location field
	// (command 27) saves where the device is; the map-point field (command 25) opens the map, the
	// point placed by address is saved; each id goes to the page and is kept in the form's data.
	@Test
	public void aPointPlacedByAddressIsSavedForTheForm() throws Exception {
		Activity flows = AppStart.openApp(AppStart.loginToMain("zhangwei", "123456"), "协同");
		AppStart.tapRow(AppStart.list(flows, 203), "差旅费报销单（王强）");
		final Activity show = AppStart.follow(flows);
		assertTrue(AppStart.pageFields(show).containsKey("field0008"));
		AppStart.pageTaps(show, "field0007");
		assertTrue(AppStart.waitFor(() -> String.valueOf(AppStart.pageAsked(show)).contains("\"command\":27")));
		JSONObject located = new JSONObject(new JSONObject(AppStart.pageData(show)).getJSONObject("value").getString("field0007"));
		assertTrue(located.toString(), Long.parseLong(located.getString("lbsId")) > 0 && located.getDouble("lbsLatitude") != 0);

		AppStart.pageTaps(show, "field0008");
		final Activity point = AppStart.follow(show);
		assertTrue(point instanceof LBSLabelPointMapActivity);
		final BaseMapView map = (BaseMapView) point.findViewById(R.id.MapView);
		assertTrue(AppStart.waitFor(() -> map.getMap().getMapScreenMarkers().size() == 1));
		((EditText) point.findViewById(R.id.et_lbs_labelpoint)).setText("金茂");
		AppStart.tap(point.findViewById(R.id.ib_lbs_labelpoint_add));
		assertTrue(AppStart.waitFor(() -> map.getMap().getMapScreenMarkers().size() == 1
				&& map.getMap().getMapScreenMarkers().get(0).getPosition().latitude == 31.2352));
		AppStart.tap(point.findViewById(R.id.btn_bar_btnitem));
		AppStart.returnResult(show, point);

		assertTrue(AppStart.waitFor(() -> String.valueOf(AppStart.pageAsked(show)).contains("\"command\":25")));
		String sent = AppStart.pageAsked(show);
		assertTrue(sent, sent.startsWith("javascript:sendResult2WebView(") && sent.contains("\"filedId\":\"field0008\"")
				&& sent.contains("上海市上海市浦东新区世纪大道88号"));
		Matcher lbsId = Pattern.compile("\"lbsId\":\"?(\\d+)").matcher(sent);
		assertTrue(sent, lbsId.find());
		// the point as stored (the form shows only its address), and a history the form does not show
		BaseActivity any = (BaseActivity) show;
		MAttendanceListItem saved = new LbsBiz().getAttendanceInfoById(Long.parseLong(lbsId.group(1)), any);
		assertEquals(121.5055, saved.getLbsLongitude(), 1e-9);
		JSONObject kept = new JSONObject(new JSONObject(AppStart.pageData(show)).getJSONObject("value").getString("field0008"));
		assertEquals(lbsId.group(1), kept.getString("lbsId"));
		// a point of a form is no sign-in: the history does not list it
		for (MAttendanceListItem item : new LbsBiz().getAttendanceListInfo(query(1001, "", ""), any)
				.getLstMAttendanceListItem().getDataList()) {
			assertFalse(item.getLbsId() == saved.getLbsId());
		}
	}

	// L8: the photo-with-place field (command 28) of the same form opens the photo screen; the photo
	// taken there is uploaded and saved with its place, and the attachment list goes to the page.
	@Test
	public void aPhotoWithItsPlaceIsKeptForTheForm() throws Exception {
		Activity flows = AppStart.openApp(AppStart.loginToMain("zhangwei", "123456"), "协同");
		AppStart.tapRow(AppStart.list(flows, 203), "差旅费报销单（王强）");
		final Activity show = AppStart.follow(flows);
		AppStart.pageTaps(show, "field0009");
		final Activity photo = AppStart.follow(show);
		assertTrue(photo instanceof LBSPhotoActivity);
		AppStart.camera(photo);
		final TextView stamp = (TextView) photo.findViewById(R.id.tv_lbs_photo_showlocation);
		assertTrue(AppStart.waitFor(() -> stamp.getText().toString().contains("陆家嘴环路501号")));
		AppStart.tap(photo.findViewById(R.id.btn_bar_btnitem));
		AppStart.returnResult(show, photo);

		assertTrue(AppStart.waitFor(() -> String.valueOf(AppStart.pageAsked(show)).contains("\"command\":28")));
		org.json.JSONArray kept = new org.json.JSONArray(new JSONObject(AppStart.pageData(show)).getJSONObject("value").getString("field0009"));
		assertEquals(1, kept.length());
		long attID = kept.getJSONObject(0).getLong("attID");
		String name = kept.getJSONObject(0).getString("name");
		assertTrue(name, name.matches("IMG_\\d+_\\d+\\.jpg"));
		assertEquals(name, AppStart.pageShows(show, "field0009"));
		// the photo's place as stored (the form shows only the file's name)
		MAttendanceListItem saved = new LbsBiz().getAttendanceInfoById(attID, (BaseActivity) show);
		assertEquals(31.2335, saved.getLbsLatitude(), 1e-9);
		assertEquals(name, saved.getAttachmentList().get(0).getName());
	}
}
