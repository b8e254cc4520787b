/*
 * Two static helpers for photos. readPictureDegree turns a file's EXIF orientation tag into
 * degrees, and rotateBitmap turns a bitmap by such an angle, so a caller can chain the two to turn
 * a photo upright.
 */
package com.rentedex.saas.android.model.lbs.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 照片的 EXIF 方向: 读出拍摄时的旋转角度, 并把图片转正。
 */
public class ExifPhotoUitl {

	/**
	 * 旋转角度 90、180 或 270; 正常、镜像、未知方向或读不到 EXIF 时为 0。
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing tag reads as normal orientation and so gives 0.
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 按角度绕中心旋转, 90 与 270 度时宽高互换; 角度为 0 或图片为空时原样返回。
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		if (rotate == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(rotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// createBitmap applies the rotation to the whole source and sizes the result to fit the
		// rotated bounds, so the picture lands at the origin whatever pivot was given. Filtering
		// is on, which smooths the rotated pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
