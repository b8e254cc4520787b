// Stand-in for the AMap search SDK (a geocode/POI server), answering from the place setting
// (com.amap.api.standin.Places): what lies at a point: its province, city and nearby POIs.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
	private final String province, city;
	private final List<PoiItem> pois;

	RegeocodeAddress(String province, String city, List<PoiItem> pois) {
		this.province = province;
		this.city = city;
		this.pois = pois;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
