/*
 * Builds an ACTION_VIEW intent with the MIME type taken from the file name and starts it, showing
 * a message when no app can handle it.
 */
package com.rentedex.saas.android.model.uc.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.uc.common.Common;

import java.io.File;

/** Opens a received file in the app the phone has for its kind. */
public class FileOpenUtils {
	private static final FileOpenUtils INSTANCE = new FileOpenUtils();

	public static FileOpenUtils getInstance() {
		return INSTANCE;
	}

	public void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an activity start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), Common.getMIMEType(file.getName()));
		// ActivityNotFoundException is the only failure caught here; the user then gets the
		// uc_no_app_to_open_file text.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			UCJumpUtils.getInstance().sendCommonMessage(context, context.getString(R.string.uc_no_app_to_open_file));
		}
	}
}
