package com.rentedex.saas.android.model.common.attachment.third.toolbar;

import android.os.Environment;

/**
 * Paths shared by the document editor's toolbar and handwriting screens.
 */
public interface constant {
	/** Root of the external storage; the toolbar keeps its temporary pictures below it. */
	String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
}
