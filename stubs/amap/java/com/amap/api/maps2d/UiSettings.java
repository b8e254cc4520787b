// Stand-in for the AMap 2D map SDK (a renderer): which controls the map shows.
package com.amap.api.maps2d;

public final class UiSettings {
	private boolean zoomControls = true, myLocationButton;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}
}
