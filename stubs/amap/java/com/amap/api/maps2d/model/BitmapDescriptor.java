// Stand-in for the AMap 2D map SDK (a renderer): a marker icon, kept as the resource id or bitmap it was made from.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	final int resourceId;
	final Bitmap bitmap;
	final float hue;

	BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
		this.hue = hue;
	}

	/** The drawable resource the icon was made from, or 0. */
	public int getResourceId() {
		return resourceId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
