// Stand-in for the AMap 2D map SDK (a renderer): how the device's own position is drawn.
package com.amap.api.maps2d.model;

public final class MyLocationStyle {
	private BitmapDescriptor icon;
	private int strokeColor, radiusFillColor;
	private float strokeWidth;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		this.radiusFillColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}
}
