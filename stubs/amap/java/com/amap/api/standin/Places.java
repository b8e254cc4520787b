// Stand-in for the AMap SDK (map, location and geocode/POI search; a renderer, a device and a
// server that can't be had here): the setting all of it answers from. The places come from the
// system property "amap.places" (a JSON file path or the JSON text itself) or from set(); the
// first place is where the device is. Each place: name, address, province, city, cityCode,
// district, street, lat, lon.
package com.amap.api.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

	public static final String PROPERTY = "amap.places";

	public static final class Place {
		public String name, address, province, city, cityCode, district, street;
		public double lat, lon;
	}

	private static List<Place> places;

	private Places() {
	}

	/** Sets the places from JSON text or a JSON file path; null clears them (no fix, no answers). */
	public static synchronized void set(String jsonOrPath) {
		places = jsonOrPath == null ? new ArrayList<Place>() : parse(jsonOrPath);
	}

	public static synchronized List<Place> all() {
		if (places == null) {
			String setting = System.getProperty(PROPERTY);
			places = setting == null ? new ArrayList<Place>() : parse(setting);
		}
		return places;
	}

	/** Where the device is: the first place, or null when none is set. */
	public static Place here() {
		List<Place> all = all();
		return all.isEmpty() ? null : all.get(0);
	}

	/** Places within radius metres of the point, nearest first. */
	public static List<Place> near(final double lat, final double lon, double radius) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : all()) {
			if (distance(lat, lon, p.lat, p.lon) <= radius) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(distance(lat, lon, a.lat, a.lon), distance(lat, lon, b.lat, b.lon));
			}
		});
		return found;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static List<Place> parse(String jsonOrPath) {
		try {
			String text = jsonOrPath.trim();
			if (!text.startsWith("[")) {
				text = new String(Files.readAllBytes(new File(text).toPath()), StandardCharsets.UTF_8);
			}
			JSONArray array = new JSONArray(text);
			List<Place> list = new ArrayList<Place>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Place p = new Place();
				p.name = o.optString("name");
				p.address = o.optString("address");
				p.province = o.optString("province");
				p.city = o.optString("city");
				p.cityCode = o.optString("cityCode");
				p.district = o.optString("district");
				p.street = o.optString("street");
				p.lat = o.getDouble("lat");
				p.lon = o.getDouble("lon");
				list.add(p);
			}
			return list;
		} catch (Exception e) {
			throw new IllegalArgumentException("bad " + PROPERTY + " setting: " + jsonOrPath, e);
		}
	}
}
