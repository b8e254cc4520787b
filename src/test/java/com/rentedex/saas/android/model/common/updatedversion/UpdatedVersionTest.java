/*
 * Checks the version check run at each launch against the stub update server. Broadcast update
 * prompts are collected from the application. A first launch with the seeded version must raise
 * none. After the server's lastversion is raised, a launch must raise one prompt and a dialog
 * whose download button opens the decrypted download URL. The seeded version is restored at the
 * end.
 */
package com.rentedex.saas.android.model.common.updatedversion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.broad.UpdataVersionBroadReciver;
import com.rentedex.saas.android.model.login.LoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 版本检查：每次启动取服务器信息（更新服务器的地址用 raw/aes_key 的 urlkey 加密），再问更新服务器（下载地址用 aeskey 加密）。
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatedVersionTest {

	/**
	 * Only broadcasts with the update action count as prompts; the list grows over the whole test.
	 */
	private static List<Intent> prompts() {
		List<Intent> out = new ArrayList<Intent>();
		for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (UpdataVersionBroadReciver.C_sUpdataVersionBroad_Intent.equals(sent.getAction())) {
				out.add(sent);
			}
		}
		return out;
	}

	@Test
	public void aStartWithANewerVersionOnTheUpdateServerPromptsTheSameVersionDoesNot() throws Exception {
		// 每个测试有自己的 Application，而版本检查是进程内单例，只记得第一次拿到的 context
		Field single = UpdatedVersion.class.getDeclaredField("updateVersionBo");
		single.setAccessible(true);
		single.set(null, null);
		// The first clientVersions row is what the update server reports, so editing it changes
		// the answer.
		Map<String, Object> row = AppStart.server().store().table("clientVersions").get(0);
		Object seeded = row.get("lastversion");
		try {
			// 更新服务器上是应用自己的版本（5.6.4）：不提示
			AppStart.launch();
			// Launching first fills the server version, which must equal the app's own 5.6.4 with
			// no prompt.
			assertEquals("5.6.4", HttpConfigration.C_sServerversion);
			row.put("lastversion", "5.7.0");
			final LoadActivity load = AppStart.launch();
			assertTrue(AppStart.waitFor(() -> !prompts().isEmpty()));
			AppStart.settle();
			// Exactly one prompt overall shows the first launch raised none.
			assertEquals(1, prompts().size());
			Intent prompt = prompts().get(0);
			// Type 2 is the prompt type for an available update.
			assertEquals(2, prompt.getIntExtra("type", -1));
			assertEquals("5.7.0", prompt.getStringExtra("lastversion"));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(load.getString(R.string.common_availableUpdate), Shadows.shadowOf(dialog).getMessage().toString());
			// 下载：打开更新服务器给的（加密传来的）下载地址
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppStart.settle();
			Intent view;
			// Skips other started screens until the first view intent, or null if none was
			// started.
			do {
				view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			} while (view != null && !Intent.ACTION_VIEW.equals(view.getAction()));
			// The URL must be plain http to the local server's apk path, showing it was decrypted
			// correctly.
			assertTrue(String.valueOf(view), view.getDataString().matches("http://127\\.0\\.0\\.1:\\d+/download/androidphone\\.apk"));
		} finally {
			// Restoring the seeded version keeps later launches in other tests free of prompts.
			row.put("lastversion", seeded);
		}
	}
}
