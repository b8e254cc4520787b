/*
 * Static helpers for choosing attachments: turning a picture Uri into a file path, checking that
 * some activity can handle an intent, and testing the platform version; the private constructor
 * stops instantiation.
 */
package com.rentedex.saas.android.model.cmp.component.local.att.utile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

/**
 * 选择附件用到的工具方法
 */
public final class Utility {

	private Utility() {
	}

	/** 图片Uri对应的文件路径；file:的Uri直接取路径，content:的Uri查媒体库 */
	public static String getPicPathFromUri(Uri uri, Activity activity) {
		// A null Uri gives an empty string, not null.
		if (uri == null) {
			return "";
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// Stays empty when the query gives no cursor, no rows or a null column value.
		String path = "";
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					if (data != null) {
						path = data;
					}
				}
			} finally {
				// Closing in finally releases the cursor even when getColumnIndexOrThrow throws
				// for a missing column.
				cursor.close();
			}
		}
		return path;
	}

	/** 是否有应用能处理该intent */
	public static boolean isIntentSafe(Activity activity, Intent intent) {
		return !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** 是否为Android 4.4及以上 */
	public static boolean isKK() {
		// KITKAT is API level 19.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
