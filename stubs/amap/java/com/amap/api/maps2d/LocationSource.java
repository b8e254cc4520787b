// Stand-in for the AMap 2D map SDK (a renderer): where the map's "my location" layer gets its fixes from.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
