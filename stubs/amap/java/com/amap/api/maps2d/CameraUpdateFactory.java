// Stand-in for the AMap 2D map SDK (a renderer): makes camera changes.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition applyTo(CameraPosition c) {
				return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
			}
		};
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			@Override
			CameraPosition applyTo(CameraPosition c) {
				return position;
			}
		};
	}
}
