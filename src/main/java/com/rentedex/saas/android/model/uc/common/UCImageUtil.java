/*
 * Decodes a picture file at a power-of-two sample size so it comes out close to the requested
 * size. It reads only the bounds first.
 */
package com.rentedex.saas.android.model.uc.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Loads a picture file scaled down to about the given size. */
public class UCImageUtil {
	public static Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		// Doubles the sample while halving once more still leaves either side at or above the
		// target. For example, 4000x3000 with a target of 1000x1000 goes to 2, then to 4 (4000/4 =
		// 1000), and stops at 4. A zero or negative target keeps sample 1.
		while (width > 0 && height > 0 && (o.outWidth / (sample * 2) >= width || o.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		o.inSampleSize = sample;
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, o);
	}
}
