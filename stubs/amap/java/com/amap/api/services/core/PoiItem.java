// Stand-in for the AMap search SDK (a geocode/POI server), answering from the place setting
// (com.amap.api.standin.Places): a place of interest.
package com.amap.api.services.core;

import com.amap.api.standin.Places;

public class PoiItem {
	private final Places.Place place;

	public PoiItem(Places.Place place) {
		this.place = place;
	}

	public String getTitle() {
		return place.name;
	}

	/** The street address. */
	public String getSnippet() {
		return place.address;
	}

	public String getProvinceName() {
		return place.province;
	}

	public String getCityName() {
		return place.city;
	}

	/** The district. */
	public String getAdName() {
		return place.district;
	}

	public LatLonPoint getLatLonPoint() {
		return new LatLonPoint(place.lat, place.lon);
	}
}
