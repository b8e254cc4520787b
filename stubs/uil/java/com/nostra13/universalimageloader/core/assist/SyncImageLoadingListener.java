// Stand-in for Universal Image Loader's listener of this name, which the served library (1.9.5)
// keeps private: a listener that holds the loaded bitmap, for callers that override
// onLoadingComplete.
package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SyncImageLoadingListener extends SimpleImageLoadingListener {

	private Bitmap loadedImage;

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		this.loadedImage = loadedImage;
	}

	public Bitmap getLoadedBitmap() {
		return loadedImage;
	}
}
