// Stand-in for the AMap search SDK (a geocode/POI server), answering from the place setting
// (com.amap.api.standin.Places): a place found for an address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.standin.Places;

public class GeocodeAddress {
	private final Places.Place place;

	GeocodeAddress(Places.Place place) {
		this.place = place;
	}

	public LatLonPoint getLatLonPoint() {
		return new LatLonPoint(place.lat, place.lon);
	}

	public String getFormatAddress() {
		return place.province + place.city + place.district + place.address;
	}

	public String getProvince() {
		return place.province;
	}

	public String getCity() {
		return place.city;
	}

	public String getDistrict() {
		return place.district;
	}

	/** The township: the street here. */
	public String getTownship() {
		return place.street;
	}
}
