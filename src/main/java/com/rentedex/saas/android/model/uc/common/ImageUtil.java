/*
 * Makes thumbnail files. A bounds-only decode reads the picture's size, a second decode subsamples
 * it, and the result is saved as a JPEG at quality 80.
 */
package com.rentedex.saas.android.model.uc.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/** Picture helpers of the chat. */
public class ImageUtil {
	private static final int THUMB_SIZE = 200;

	/** Writes a small JPEG of the picture src (longest side about 200 px) to dest. */
	public static void extractMiniThumb(String src, String dest) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, o);
		int longest = Math.max(o.outWidth, o.outHeight);
		// Uses integer division. A 1000x800 picture gives 1000/200 = 5, and any picture whose
		// longest side is under 400 px keeps sample 1.
		o.inSampleSize = Math.max(1, longest / THUMB_SIZE);
		o.inJustDecodeBounds = false;
		Bitmap b = BitmapFactory.decodeFile(src, o);
		// A source that cannot be decoded returns here without creating dest.
		if (b == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			b.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
