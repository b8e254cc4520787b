package com.rentedex.saas.android.model.common.imageutile;

import android.graphics.Bitmap;

/**
 * Thumbnails cut from the centre of a bitmap.
 */
public class ThumbnailUtils {

	/** The bitmap scaled to cover width x height and cropped to it from the centre. */
	public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
		if (source == null) {
			return null;
		}
		return android.media.ThumbnailUtils.extractThumbnail(source, width, height);
	}
}
