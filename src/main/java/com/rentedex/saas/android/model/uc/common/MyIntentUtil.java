/*
 * Builds VIEW intents for a local file path, one fixed MIME type per kind of file. Each public
 * method only picks the type, and view builds the intent.
 */
package com.rentedex.saas.android.model.uc.common;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Intents that open a received file in another app, by its kind. */
public class MyIntentUtil {
	private static Intent view(String path, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		return intent;
	}

	public static Intent getPdfFileIntent(String path) { return view(path, "application/pdf"); }
	public static Intent getWordFileIntent(String path) { return view(path, "application/msword"); }
	public static Intent getExcelFileIntent(String path) { return view(path, "application/vnd.ms-excel"); }
	public static Intent getPptFileIntent(String path) { return view(path, "application/vnd.ms-powerpoint"); }
	public static Intent getAudioFileIntent(String path) { return view(path, "audio/*"); }
	public static Intent getVideoFileIntent(String path) { return view(path, "video/*"); }
}
