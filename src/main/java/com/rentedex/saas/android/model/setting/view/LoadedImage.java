package com.rentedex.saas.android.model.setting.view;

import android.graphics.Bitmap;

/** A picture picked for the feedback: its thumbnail and the file it came from. */
public class LoadedImage {

	private final Bitmap	bitmap;
	private final String	path;

	public LoadedImage(Bitmap bitmap, String path) {
		this.bitmap = bitmap;
		this.path = path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getPath() {
		return path;
	}
}
