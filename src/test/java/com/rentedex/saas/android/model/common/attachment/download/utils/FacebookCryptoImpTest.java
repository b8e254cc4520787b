package com.rentedex.saas.android.model.common.attachment.download.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The attachment cache is kept encrypted and opened to a temporary copy (job B1). */
@RunWith(RobolectricTestRunner.class)
public class FacebookCryptoImpTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ICryptoInterface crypto = CryptoFactory.getCryto(context);

	@Test
	public void cachedFileIsEncryptedAndOpensToTheSameBytes() throws Exception {
		File dir = context.getCacheDir();
		File plain = new File(dir, "报告.doc");
		byte[] data = "正文内容 1234567890 正文内容".getBytes(StandardCharsets.UTF_8);
		Files.write(plain.toPath(), data);
		File sealed = new File(dir, FileUtils.generateMD5("报告.doc"));
		File opened = new File(dir, "opened.doc");

		assertTrue(crypto.encryption(plain.getPath(), sealed.getPath(), context));
		byte[] stored = Files.readAllBytes(sealed.toPath());
		assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("1234567890"));

		assertTrue(crypto.decryption(sealed.getPath(), opened.getPath(), context));
		assertArrayEquals(data, Files.readAllBytes(opened.toPath()));
	}

	@Test
	public void changedCacheFileDoesNotOpen() throws Exception {
		File dir = context.getCacheDir();
		File plain = new File(dir, "a.txt");
		Files.write(plain.toPath(), "附件".getBytes(StandardCharsets.UTF_8));
		File sealed = new File(dir, "sealed");
		assertTrue(crypto.encryption(plain.getPath(), sealed.getPath(), context));
		try (RandomAccessFile f = new RandomAccessFile(sealed, "rw")) {
			f.seek(f.length() - 1);
			int last = f.read();
			f.seek(f.length() - 1);
			f.write(last ^ 1);
		}
		assertFalse(crypto.decryption(sealed.getPath(), new File(dir, "out").getPath(), context));
	}

	@Test
	public void missingCacheFileDoesNotOpen() {
		File dir = context.getCacheDir();
		assertFalse(crypto.decryption(new File(dir, "none").getPath(), new File(dir, "out2").getPath(), context));
	}

	@Test
	public void textRoundTripThroughHex() {
		String sealed = crypto.encryption("登录名", context);
		assertNotEquals("登录名", sealed);
		assertTrue(sealed.matches("[0-9A-F]+"));
		assertEquals("登录名", crypto.decryption(sealed, context));
	}
}
