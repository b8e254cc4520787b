// Stand-in for the AMap search SDK (a geocode/POI server), answering from the place setting
// (com.amap.api.standin.Places): POIs around a point, nearest first, a page at
// a time, answered on the main thread. Result code 1000 is success, as its callers test.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.standin.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	public static class Query {
		private final String keyword;
		private int pageSize = 20;
		private int pageNum;

		/** keyword, POI types ("|" separated) and city; the types and city leave the search as is. */
		public Query(String keyword, String types, String city) {
			this.keyword = keyword == null ? "" : keyword;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;

		public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
			this.center = center;
			this.radius = radius;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		List<Places.Place> candidates = bound == null ? Places.all()
				: Places.near(bound.center.getLatitude(), bound.center.getLongitude(), bound.radius);
		ArrayList<PoiItem> matched = new ArrayList<PoiItem>();
		for (Places.Place p : candidates) {
			if (p.name.contains(query.keyword)) {
				matched.add(new PoiItem(p));
			}
		}
		int from = Math.min(query.pageNum * query.pageSize, matched.size());
		int to = Math.min(from + query.pageSize, matched.size());
		final PoiResult result = new PoiResult(query, new ArrayList<PoiItem>(matched.subList(from, to)));
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 1000);
				}
			}
		});
	}
}
