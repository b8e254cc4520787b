package com.rentedex.saas.android.model.signa;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.amap.api.standin.Places;
import com.rentedex.m1.base.base64.BASE64Decoder;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.common.selector.AddressBookJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * S1: member zhangwei sends a 差旅费报销单 from its template (its first handler is himself) and
 * hand-signs its signature field in his to-do. The form page asks the app (command 16 through the
 * page's "m1" bridge) for a signature; the app shows the signing popup, the strokes are confirmed
 * and the signed value is handed back to the page, which keeps it for the form's data. With its
 * place (27) and a photo (28) taken too, the form is handled; opened from 已办, it shows them all.
 */
@RunWith(RobolectricTestRunner.class)
public class SignaJobsTest {

	/** The form's web view: the one the page's "m1" bridge is registered on. */
	public static WebView form(View view) {
		if (view instanceof WebView && Shadows.shadowOf((WebView) view).getJavascriptInterface("m1") != null) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = form(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void aHandSignatureIsWrittenBackIntoTheFormField() throws Exception {
		// 全部应用 → 协同 → the hover menu's table → 全部 → 差旅费报销单, sent as it comes; the
		// device is at the office (stubs/amap/data/places.json)
		Places.set("stubs/amap/data/places.json");
		Activity main = AppStart.loginToMain("zhangwei", "123456");
		Activity sent = AddressBookJobsTest.travelForm(main);
		AppStart.tap(sent, "发送");
		AppStart.pageAnswers(sent);
		AppStart.pageAnswers(sent);
		assertTrue(AppStart.waitFor(sent::isFinishing));

		// 协同 again → 待办 → the form sent; its signature field asks for a signature
		Activity flows = AppStart.openApp(main, "协同");
		AppStart.tapRow(AppStart.list(flows, 203), "差旅费报销单");
		final Activity show = AppStart.follow(flows);
		WebView form = form(show.getWindow().getDecorView());
		AppStart.pageTaps(show, "field0006");
		PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop != null && pop.isShowing());
		View surface = ((FrameLayout) pop.getContentView().findViewById(R.id.fl_sign_content)).getChildAt(0);
		touch(surface, MotionEvent.ACTION_DOWN, 20, 20);
		touch(surface, MotionEvent.ACTION_MOVE, 120, 50);
		touch(surface, MotionEvent.ACTION_UP, 120, 50);
		AppStart.tap(pop.getContentView().findViewById(R.id.btn_bar_btnitem));

		String asked = Shadows.shadowOf(form).getLastLoadedUrl();
		assertTrue(asked, asked.startsWith("javascript:sendResult2WebView(") && asked.contains("\"command\":15")
				&& asked.contains("\"fieldName\":\"field0006\""));
		Matcher value = Pattern.compile("\"fieldValue\":\"([^\"]+)\"").matcher(asked);
		assertTrue(value.find());
		String signed = new String(new BASE64Decoder().decodeBuffer(value.group(1)), StandardCharsets.UTF_8);
		assertTrue(signed, signed.contains("UserList=张伟,") && signed.contains("张伟Position=0,"));
		assertTrue(Pattern.compile("\"picData\":\"[^\"]+\"").matcher(asked).find());
		// the page shows the signed value in its field and keeps it for the form's data
		assertEquals(value.group(1), AppStart.pageShows(show, "field0006"));

		// the place field saves where the device is; the photo field takes a photo with its place
		AppStart.pageTaps(show, "field0007");
		assertTrue(AppStart.waitFor(() -> String.valueOf(AppStart.pageAsked(show)).contains("\"command\":27")));
		String place = AppStart.pageShows(show, "field0007");
		assertTrue(place, place.contains("陆家嘴环路501号") && !place.contains("<"));
		AppStart.pageTaps(show, "field0009");
		Activity photo = AppStart.follow(show);
		AppStart.camera(photo);
		AppStart.tap(photo.findViewById(R.id.btn_bar_btnitem));
		AppStart.returnResult(show, photo);
		assertTrue(AppStart.waitFor(() -> String.valueOf(AppStart.pageAsked(show)).contains("\"command\":28")));
		String picture = AppStart.pageShows(show, "field0009");
		assertTrue(picture, picture.matches("IMG_\\d+_\\d+\\.jpg"));

		// handled (the page answers the check and gives its data); 已办 → the form shows what was filled
		AppStart.tap(show, show.getString(R.string.flow_detail_handle));
		AppStart.pageAnswers(show);
		AppStart.pageAnswers(show);
		AppStart.tap(show.findViewById(R.id.tv_flow_process_submit));
		assertTrue(AppStart.waitFor(show::isFinishing));
		AppStart.tap(flows.findViewById(R.id.tv_flowlist_done));
		AppStart.tapRow(AppStart.list(flows, 204), "差旅费报销单");
		Activity again = AppStart.follow(flows);
		assertEquals(value.group(1), AppStart.pageShows(again, "field0006"));
		assertEquals(place, AppStart.pageShows(again, "field0007"));
		assertEquals(picture, AppStart.pageShows(again, "field0009"));
	}
}
