/*
 * Checks the failure side of the cache cipher that CryptoFactory returns for the app context. In
 * one case a file is encrypted and then one bit of its last byte is changed; in the other the
 * source path does not exist. Decryption must return false in both cases.
 */
package com.rentedex.saas.android.model.common.attachment.download.utils;

import static org.junit.Assert.assertFalse;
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

/**
 * The encrypted attachment cache's error paths (job B1; the round trip is AttachmentJobsTest's):
 * a changed or missing cache file does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookCryptoImpTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ICryptoInterface crypto = CryptoFactory.getCryto(context);

	@Test
	public void changedCacheFileDoesNotOpen() throws Exception {
		File dir = context.getCacheDir();
		File plain = new File(dir, "a.txt");
		Files.write(plain.toPath(), "附件".getBytes(StandardCharsets.UTF_8));
		File sealed = new File(dir, "sealed");
		// The encryption must succeed first, so any later failure comes from the change made to
		// the sealed file.
		assertTrue(crypto.encryption(plain.getPath(), sealed.getPath(), context));
		try (RandomAccessFile f = new RandomAccessFile(sealed, "rw")) {
			// Only the lowest bit of the final byte is flipped and the file keeps its length, so
			// decryption must fail on changed content alone, not on a shorter file.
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

}
