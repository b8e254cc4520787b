package com.rentedex.saas.android.wxapi.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Helpers for the WeChat share: a thumbnail as the bytes of a PNG. */
public class M1WechatUtil {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
