package com.rentedex.saas.android.model.common.updatedversion;

import android.app.AlertDialog;
import android.content.Intent;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.broad.UpdataVersionBroadReciver;
import com.rentedex.saas.android.model.login.LoadActivity;
import com.rentedex.stubs.server.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 版本检查：启动时取服务器信息，再问更新服务器。更新服务器的地址本来由服务器信息里加密的值给出（密钥是隐藏的资源，
 * 这里没有），解不开时代码保留原来的地址，所以测试把地址设成本机的更新服务器。
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatedVersionTest {

	@Test
	public void aClientBelowTheMinimumVersionIsToldToUpdate() throws Exception {
		UpdateServer update = UpdateServer.start(AppStart.server().store());
		String before = HttpConfigration.getC_sHttpURL();
		// 每个测试有自己的 Application，而版本检查是进程内单例，只记得第一次拿到的 context
		Field single = UpdatedVersion.class.getDeclaredField("updateVersionBo");
		single.setAccessible(true);
		single.set(null, null);
		try {
			HttpConfigration.setC_sHttpURL(update.url());
			final LoadActivity load = AppStart.launch();
			final Intent[] prompt = new Intent[1];
			assertTrue(AppStart.waitFor(() -> {
				for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
					prompt[0] = UpdataVersionBroadReciver.C_sUpdataVersionBroad_Intent.equals(sent.getAction()) ? sent : prompt[0];
				}
				return prompt[0] != null;
			}));
			// 应用的版本（清单里的 1.0）低于最低版本 5.0.0：必须更新
			assertEquals(1, prompt[0].getIntExtra("type", -1));
			assertEquals("5.7.0", prompt[0].getStringExtra("lastversion"));
			assertEquals("新版本5.7.0：通讯录支持离线拼音排序，应用菜单可拖动排序。", prompt[0].getStringExtra("content"));
			assertEquals("5.6.4", load.getSharedPreferences("updateversion", -1).getString("version", ""));
			AppStart.settle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(load.getString(R.string.common_forceUpdate) + "5.7.0",
					Shadows.shadowOf(dialog).getMessage().toString());
		} finally {
			HttpConfigration.setC_sHttpURL(before);
			update.stop();
		}
	}
}
