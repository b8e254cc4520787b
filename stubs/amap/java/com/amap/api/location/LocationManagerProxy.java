// Stand-in for the AMap location SDK (a device): reports the place the setting names as the
// device's position (com.amap.api.standin.Places), once to each listener when it registers, on
// the main thread. With no place set, no fix ever comes.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.standin.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		// A listener registered again keeps its one registration, as with Android's manager.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
			report(listener);
		}
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}

	private void report(final AMapLocationListener listener) {
		final Places.Place here = Places.here();
		if (here == null) {
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!listeners.contains(listener)) {
					return;
				}
				AMapLocation fix = new AMapLocation("lbs");
				fix.setLatitude(here.lat);
				fix.setLongitude(here.lon);
				fix.setTime(System.currentTimeMillis());
				fix.setAddress(here.address);
				fix.setProvince(here.province);
				fix.setCity(here.city);
				fix.setDistrict(here.district);
				fix.setStreet(here.street);
				fix.setCityCode(here.cityCode);
				listener.onLocationChanged(fix);
			}
		});
	}
}
