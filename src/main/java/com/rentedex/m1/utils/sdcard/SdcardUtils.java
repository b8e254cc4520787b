/*
 * True only when external storage is in the MEDIA_MOUNTED state, which means mounted with read and
 * write access.
 */
package com.rentedex.m1.utils.sdcard;

import android.os.Environment;

/**
 * 存储卡状态.
 */
public class SdcardUtils {

	/** 存储卡是否已挂载可写. */
	public static boolean isExistSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
