package com.rentedex.saas.android.model.signa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.edoc.EdocJobsTest;
import com.rentedex.saas.android.model.edoc.EdocShowActivity;
import com.rentedex.saas.android.model.edoc.fragment.EdocShowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

/**
 * S1: member zhangwei hand-signs the signature field of a document's form. The form page asks the
 * app (command 16 through the page's "m1" bridge) for a signature; the app shows the signing
 * popup, the strokes are confirmed and the signed value is handed back to the page.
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
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BaseActivity any = EdocJobsTest.open(2);
		Bundle data = new Bundle();
		data.putInt(EdocShowFragment.C_iEdoc_From, 5);
		data.putLong(EdocShowFragment.C_iEdoc_AffairID, 7104);
		data.putLong(EdocShowFragment.C_iEdoc_EdocID, 7002);
		data.putString(EdocShowFragment.C_iEdoc_ArchiveID, "-1");
		Intent intent = new Intent(any, EdocShowActivity.class);
		intent.putExtra("data", data);
		final EdocShowActivity show = AppStart.start(EdocShowActivity.class, intent);
		assertTrue(AppStart.waitFor(() -> form(show.getWindow().getDecorView()) != null));
		WebView form = form(show.getWindow().getDecorView());
		RunJavaScript bridge = (RunJavaScript) Shadows.shadowOf(form).getJavascriptInterface("m1");

		// The form page asks for the signature of its empty field.
		bridge.runOnAndroidJavaScript("{\"command\":16,\"value\":{\"fieldName\":\"qianpi\",\"fieldValue\":\"\","
				+ "\"width\":\"200px\",\"height\":\"80px\",\"recordID\":\"0\",\"summaryID\":\"7002\",\"version\":\"1\"}}");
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
				&& sent.contains("\"fieldName\":\"qianpi\""));
		Matcher value = Pattern.compile("\"fieldValue\":\"([^\"]+)\"").matcher(sent);
		assertTrue(value.find());
		String signed = new String(new BASE64Decoder().decodeBuffer(value.group(1)), StandardCharsets.UTF_8);
		assertTrue(signed, signed.contains("UserList=张伟,") && signed.contains("张伟Position=0,"));
		assertTrue(Pattern.compile("\"picData\":\"[^\"]+\"").matcher(sent).find());
	}
}
