/*
 * Decodes a photo at reduced size in two passes, then re-encodes it as JPEG and lowers the quality
 * until it fits. It returns the decoded result of that final encoding.
 */
package com.rentedex.saas.android.model.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Loads a photo for upload at a reduced size: at most 800x480 pixels and about 100 KB as JPEG.
 */
public class ImageCompressUtil {

	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the width and height and loads no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		float maxHeight = 800f;
		float maxWidth = 480f;
		int sampleSize = 1;
		// The sample size is the whole ratio of the long side to its limit. A 3000x2000 landscape
		// photo gives 3000/480 = 6.25, so 6; a 2000x3000 portrait photo gives 3000/800 = 3.75, so
		// 3.
		if (w >= h && w > maxWidth) {
			sampleSize = (int) (w / maxWidth);
		} else if (w < h && h > maxHeight) {
			sampleSize = (int) (h / maxHeight);
		}
		// Guards against a ratio below 1. If the file cannot be decoded, the decode below returns
		// null and so does this method.
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		return compressImage(bitmap);
	}

	private static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps down by 10 from 100 while the JPEG is over 100 KB, and stops at 10 even if
		// it is still larger.
		while (baos.size() / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		Bitmap out = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		// If the compressed bytes do not decode, the uncompressed bitmap is returned instead.
		return out == null ? image : out;
	}
}
