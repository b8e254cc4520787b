// Stand-in for the AMap search SDK (a geocode/POI server), answering from the place setting
// (com.amap.api.standin.Places): address to point and point to address,
// answered on the main thread. Result code 1000 is success, as for the place search.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.standin.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** Point to address: the province and city of the nearest place, the places within the radius. */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		List<Places.Place> near = Places.near(query.point.getLatitude(), query.point.getLongitude(), query.radius);
		List<PoiItem> pois = new ArrayList<PoiItem>();
		for (Places.Place p : near) {
			pois.add(new PoiItem(p));
		}
		String province = near.isEmpty() ? "" : near.get(0).province;
		String city = near.isEmpty() ? "" : near.get(0).city;
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(province, city, pois));
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 1000);
				}
			}
		});
	}

	/** Address to point: the places in the city whose name or address holds the text, or is held by it. */
	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		String text = query.locationName == null ? "" : query.locationName.trim();
		for (Places.Place p : Places.all()) {
			boolean inCity = query.city == null || query.city.length() == 0 || p.city.startsWith(query.city)
					|| query.city.startsWith(p.city);
			boolean named = text.length() > 0 && (p.name.contains(text) || p.address.contains(text)
					|| text.contains(p.name) || text.contains(p.address));
			if (inCity && named) {
				found.add(new GeocodeAddress(p));
			}
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(new GeocodeResult(found), 1000);
				}
			}
		});
	}
}
