/*
 * Checks that the main screen downloads and unpacks the unit's skin package. The test seeds a
 * skins row for account 1 that points at a zip served by the stub server. It then logs in, reaches
 * the main screen and waits for the saved record of background path, logo path and formatted date.
 * It removes the row afterwards.
 */
package com.rentedex.saas.android.model.common.skin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.model.common.menu.MenuJobsTest;
import com.rentedex.saas.android.model.main.MainActivity2;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.stubs.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 单位皮肤：主页检查本单位的皮肤包，下载解压后记下背景、标志和皮肤的日期。 */
@RunWith(RobolectricTestRunner.class)
public class SkinCheckDownloadTest {

	/**
	 * Builds a zip with a folder holding bg.png and logo.png, each a blank 120 by 80 RGB PNG, so
	 * the unpacking has real images to write.
	 */
	private static byte[] skinZip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String name : new String[] { "春季/bg.png", "春季/logo.png" }) {
			zip.putNextEntry(new ZipEntry(name));
			ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", zip);
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	@Test
	public void theUnitsSkinIsDownloadedAndItsImagesKept() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 每个测试有自己的 Application，而换肤服务是进程内单例，只记得第一次拿到的界面
		Field single = SkinCheckDownload.class.getDeclaredField("sign");
		single.setAccessible(true);
		single.set(null, null);
		Store store = AppStart.server().store();
		// A fixed update time, so the stored date can be compared exactly.
		long updated = 1714959000000L;
		Map<String, Object> skin = new LinkedHashMap<String, Object>();
		skin.put("accountID", 1);
		skin.put("clientType", 3);
		// The download path points at the zip stored on the stub server on its current port.
		skin.put("downloadPath", "https://127.0.0.1:" + AppStart.server().port() + "/servlet/file?fileId="
				+ store.putFile("skin.zip", skinZip()));
		skin.put("updateDate", updated);
		store.table("skins").add(skin);
		try {
			// 主页打开时检查本单位的皮肤
			Activity main = MenuJobsTest.reach(AppStart.loginToMain("zhangwei", "123456"), MainActivity2.class);
			final SharedPreferences saved = main.getSharedPreferences("SKIN", -1);
			// The record holds three parts joined by "xlx2012": background path, logo path and
			// skin date, all keyed by account id "1".
			assertTrue(AppStart.waitFor(() -> saved.getString("1", "").split("xlx2012").length == 3));
			String[] record = saved.getString("1", "").split("xlx2012");
			assertTrue(new File(record[0]).getName().equals("bg.png") && new File(record[0]).exists());
			assertTrue(new File(record[1]).getName().equals("logo.png") && new File(record[1]).exists());
			assertEquals(TransitionDate.DateToStr(new Date(updated), "yyyy-MM-dd HH:mm"), record[2]);
			// The unit whose skin was applied is also stored as mainCompany.
			assertEquals(1L, saved.getLong("mainCompany", -1));
		} finally {
			// Removing the row keeps the seeded skin from reaching other tests that share the
			// store.
			store.table("skins").remove(skin);
		}
	}
}
