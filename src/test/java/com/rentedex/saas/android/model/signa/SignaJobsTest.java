package com.rentedex.saas.android.model.signa;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.rentedex.m1.base.base64.BASE64Decoder;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.form.RunJavaScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

/**
 * S1: member zhangwei hand-signs the signature field of a form flow in his to-do (差旅费报销单).
 * The form page asks the app (command 16 through the page's "m1" bridge) for a signature; the app
 * shows the signing popup, the strokes are confirmed and the signed value is handed back to the
 * page, which keeps it for the form's data.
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
		// 全部应用 → 协同 → 待办 → the 差旅费报销单 flow: its form has a signature field.
		Activity main = AppStart.loginToMain("zhangwei", "123456");
		Activity flows = AppStart.openApp(main, "协同");
		AppStart.tapRow(AppStart.list(flows, 203), "差旅费报销单（王强）");
		final Activity show = AppStart.follow(flows);
		assertTrue(AppStart.waitFor(() -> form(show.getWindow().getDecorView()) != null));
		WebView form = form(show.getWindow().getDecorView());
		assertTrue(AppStart.pageFields(show).containsKey("field0006"));
		RunJavaScript bridge = (RunJavaScript) Shadows.shadowOf(form).getJavascriptInterface("m1");

		// The form page asks for the signature of its empty field.
		bridge.runOnAndroidJavaScript("{\"command\":16,\"value\":{\"fieldName\":\"field0006\",\"fieldValue\":\"\","
				+ "\"width\":\"200px\",\"height\":\"80px\",\"recordID\":\"0\",\"summaryID\":\"0\",\"version\":\"1\"}}");
		AppStart.settle();
		PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop != null && pop.isShowing());
		View surface = ((FrameLayout) pop.getContentView().findViewById(R.id.fl_sign_content)).getChildAt(0);
		touch(surface, MotionEvent.ACTION_DOWN, 20, 20);
		touch(surface, MotionEvent.ACTION_MOVE, 120, 50);
		touch(surface, MotionEvent.ACTION_UP, 120, 50);
		pop.getContentView().findViewById(R.id.btn_bar_btnitem).performClick();
		AppStart.settle();

		String sent = Shadows.shadowOf(form).getLastLoadedUrl();
		assertTrue(sent, sent.startsWith("javascript:sendResult2WebView(") && sent.contains("\"command\":15")
				&& sent.contains("\"fieldName\":\"field0006\""));
		Matcher value = Pattern.compile("\"fieldValue\":\"([^\"]+)\"").matcher(sent);
		assertTrue(value.find());
		String signed = new String(new BASE64Decoder().decodeBuffer(value.group(1)), StandardCharsets.UTF_8);
		assertTrue(signed, signed.contains("UserList=张伟,") && signed.contains("张伟Position=0,"));
		assertTrue(Pattern.compile("\"picData\":\"[^\"]+\"").matcher(sent).find());
		// the page shows the signed value in its field and keeps it for the form's data
		String data = AppStart.pageData(show);
		assertTrue(data, data.contains("\"field0006\":\"" + value.group(1) + "\""));
	}
}
