// Stand-in for the AMap search SDK (a geocode/POI server), answering from the place setting
// (com.amap.api.standin.Places): an address to look up, within a city.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	final String locationName;
	final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}
}
