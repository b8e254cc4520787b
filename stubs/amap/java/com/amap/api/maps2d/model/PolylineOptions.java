// Stand-in for the AMap 2D map SDK (a renderer): a line through points.
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();
	private float width;
	private int color;

	public PolylineOptions addAll(Iterable<LatLng> more) {
		for (LatLng p : more) {
			points.add(p);
		}
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
