package com.rentedex.saas.android.model.uc.common;

import android.webkit.MimeTypeMap;

/** File helpers of the chat screens. */
public class Common {
	/** The MIME type of a file by its ending; "*&#47;*" when unknown. */
	public static String getMIMEType(String path) {
		int dot = path == null ? -1 : path.lastIndexOf('.');
		if (dot < 0) {
			return "*/*";
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
		return type == null ? "*/*" : type;
	}
}
