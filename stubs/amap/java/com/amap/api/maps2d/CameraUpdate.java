// Stand-in for the AMap 2D map SDK (a renderer): a change of the camera.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public abstract class CameraUpdate {
	abstract CameraPosition applyTo(CameraPosition current);
}
