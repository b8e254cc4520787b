// Stand-in for the AMap 2D map SDK (a renderer): options a map view is made with.
package com.amap.api.maps2d;

public final class AMapOptions {
}
