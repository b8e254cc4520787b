/*
 * Wraps the AMap SDK behind MapInterface for one-shot device location, forward and reverse
 * geocoding, nearby POI search, and drawing on a BaseMapView. Location is the only stateful path.
 * location() stores the location manager and listener in fields, and each good fix starts an
 * asynchronous server-date request through the multi-version business layer. That reply builds an
 * AMapLocationInfo, reports it, and calls distroy() to release both fields. The search methods
 * create a fresh search object per call and answer through their callback from the SDK listener,
 * while the drawing methods act directly on the view's AMap.
 */
package com.rentedex.saas.android.provider_local.lbs.amap.implamap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.biz.lbs.LbsBiz;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.provider_local.lbs.amap.base.BaseMapView;
import com.rentedex.saas.android.provider_local.lbs.amap.base.LocationCallback;
import com.rentedex.saas.android.provider_local.lbs.amap.domain.AMapLocationInfo;
import com.rentedex.saas.android.provider_local.lbs.amap.interf.GeoCodeCallback;
import com.rentedex.saas.android.provider_local.lbs.amap.interf.MapInterface;
import com.rentedex.saas.android.provider_local.lbs.amap.interf.ReGeoCodeCallback;
import com.rentedex.saas.android.provider_local.lbs.amap.interf.RePoiResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AmapUtilImpl implements MapInterface {
	/**
	 * Set by location() and cleared by distroy(). A second location() call replaces it, so distroy
	 * releases only the latest request.
	 */
	private LocationManagerProxy aMapLocManager;
	/**
	 * Doubles as the active-request flag: locationResult drops a server reply once this is null.
	 */
	private AMapLocationListener listener;
	Handler handelr = new Handler();

	/** 开始定位 并获取当前地区及服务器时间*/
	@SuppressWarnings("deprecation")
	@Override
	public void location(final Activity context, final LocationCallback callback) {
		aMapLocManager = LocationManagerProxy.getInstance(context);
		listener = new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				// A fix that carries an error code fails the request and stops the updates.
				if (aMapLocation.getAMapException().getErrorCode() != 0) {
					callback.onFail();
					distroy();
					return;
				}
				// Every good fix starts its own server-date request, but only the first reply
				// reaches callback.onSuccess, because distroy() then clears the listener.
				locationResult(context,aMapLocation,callback);
			}

			@Override
			public void onProviderDisabled(String s) {
			}

			@Override
			public void onProviderEnabled(String s) {
			}

			@Override
			public void onStatusChanged(String s, int i, Bundle bundle) {
			}

			@Override
			public void onLocationChanged(Location location) {
			}

		};
		// Both calls register the same listener with provider "lbs", 2000 ms and 10.0, following
		// the Android LocationManager order of provider, minimum time, minimum distance.
		aMapLocManager.requestLocationUpdates(
				"lbs", 2000L, 10.0F, listener);
		aMapLocManager.requestLocationData("lbs",
				2000L, 10.0F, listener);

	}
	
	/** 请求定位结果的处理*/
	private void locationResult(final Activity context, final AMapLocation aMapLocation, final LocationCallback callback){
		// Looks up LbsBiz.getServerDate through the multi-version controller and runs it
		// asynchronously with the activity as its only argument; the location is reported from the
		// sucess handler of that request.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(
				LbsBiz.class, "getServerDate", null);
		Object[] arguments = { context };
		ExecuteAsy.execute_asy(methodInfo, arguments,
				new BizExecuteListener<MString>(context) {
					@Override
					public void sucess(MString result) {
						// This is also true after an error fix has called distroy(), so late
						// replies are dropped.
						if (listener == null) {
							return;
						}
						AMapLocationInfo aMapLocationInfo = new AMapLocationInfo();

						aMapLocationInfo.setAddress(aMapLocation.getAddress());

						// A null server reply falls back to the fix's own timestamp, formatted to
						// the minute as yyyy-MM-dd HH:mm. A non-null reply's value is stored as
						// sent.
						if (result != null) {
							aMapLocationInfo.setDate(result.getValue());
						} else {
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							aMapLocationInfo.setDate(dateFormat
									.format(new java.util.Date(
											aMapLocation.getTime())));
						}

						aMapLocationInfo.setProvince(aMapLocation.getProvince());
						aMapLocationInfo.setCity(aMapLocation.getCity());
						// The district goes into town, and street is left unset on this path.
						aMapLocationInfo.setTown(aMapLocation.getDistrict());
						// Latitude and longitude are copied as the doubles from the fix, with no
						// scaling.
						aMapLocationInfo.setLatitudeME6(aMapLocation.getLatitude());
						aMapLocationInfo.setLongitudeME6(aMapLocation.getLongitude());
						aMapLocationInfo.setCityCode(aMapLocation.getCityCode());

						callback.onSuccess(aMapLocationInfo);
				        distroy();
					}
				});
	
	}

	/** 停止定位并释放定位资源 */
	@SuppressWarnings("deprecation")
	public void distroy() {
		// removeUpdates needs the listener, so it runs only while one is held; destroy() then
		// releases the manager itself.
		if (aMapLocManager != null) {

			if (listener != null) {
				aMapLocManager.removeUpdates(listener);
			}

			aMapLocManager.destroy();

		}
		// Both fields end null, so repeat calls skip the release block and locationResult ignores
		// further replies.
		aMapLocManager = null;
		if (listener != null) {
			listener = null;
		}
	}
	
	/** 逆地址编码  将坐标点转换为地理描述（地理信息）*/
	@Override
	public void pointToAddress(final Activity context, final double latitude,final double longitude,
			final ReGeoCodeCallback callback) {
		// A new GeocodeSearch is made per call, so concurrent lookups each keep their own
		// listener.
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
				// The result is forwarded whatever the return code i is; no failure path is taken
				// here.
				callback.onSuccess(regeocodeResult);
			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult,
					int rCode) {
			}
		});
		LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
		// The 500.0F argument is the search radius around the point.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500.0F,
				"autonavi");
		geocoderSearch.getFromLocationAsyn(query);
		
	}

	/** 搜索周边，通过坐标点获取地理信息*/
	@Override
	public void doSearchQuery(final Context context,final String city, final LatLonPoint lp, 
			final RePoiResultCallback callback) {
		// Always page 0, so only the first 30 results of the search are ever requested.
		int currentPage = 0;
		final PoiSearch.Query query = new PoiSearch.Query("","汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施",city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(30);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		// With a null lp no search starts and the callback is never called.
		if (lp != null) {
			PoiSearch poiSearch = new PoiSearch(context,
					query);
			poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

				@Override
				public void onPoiItemSearched(PoiItem arg0, int rCode) {
				}

				@Override
				public void onPoiSearched(PoiResult result, int rcode) {
					// Only rcode 1000 is handled as success; any other code reports onFail.
					if (rcode == 1000) {
						if (result != null && result.getQuery() != null) {// 搜索poi的结果
							// A result for a different query reports onFail.
							if (result.getQuery().equals(query)) {// 是否是同一条
								callback.onSuccess(result);
							} else {
								callback.onFail();
							}
						}else {
							// A success code with a null result or null query also reports onFail.
							callback.onFail();
						}
					} else {
						callback.onFail();
					}
				}
			});
			// Limits the search to a circle of radius 200 around lp, and the true flag sorts
			// results by distance.
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 200, true));
			poiSearch.searchPOIAsyn();// 异步搜索
		}

	}

	/** 地理编码  通過地址反推经纬度等具体信息*/
	@Override
	public void addressToPoint(Activity context,final String address, final String city, final GeoCodeCallback callback) {
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
				// Only 1000 counts as success here. A successful search with an empty list calls
				// onFail.
				if (rCode == 1000) {
					if (geocodeResult != null
							&& geocodeResult.getGeocodeAddressList() != null
							&& geocodeResult.getGeocodeAddressList().size() > 0) {
						
						AMapLocationInfo aMapLocationInfo = new AMapLocationInfo();
						// Only the first match is used; later candidates for an ambiguous address
						// are ignored.
						GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
						aMapLocationInfo.setLatitudeME6(address.getLatLonPoint().getLatitude());
						aMapLocationInfo.setLongitudeME6(address.getLatLonPoint().getLongitude());
						aMapLocationInfo.setAddress(address.getFormatAddress());
						aMapLocationInfo.setProvince(address.getProvince());
						aMapLocationInfo.setCity(address.getCity());
						// Here town takes the township and street takes the district, whereas
						// locationResult puts the district in town.
						aMapLocationInfo.setTown(address.getTownship());
						aMapLocationInfo.setStreet(address.getDistrict());
						java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
						// The date is the device clock when the reply arrives, not a server date
						// as in location().
						aMapLocationInfo.setDate(dateFormat.format(new java.util.Date()));
						callback.onSuccess(aMapLocationInfo);
					} else {
						callback.onFail();
					}
				}else {
					callback.onFail();
				}
			}
		});
		GeocodeQuery query = new GeocodeQuery(address, city);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}
	
	/**根据GPS坐标定位到地图指定位置
	 * @param latitude  纬度
	 * @param longitude 经度
	 * @param mapview 地图控件*/
	@Override
	public void moveToPoint(double latitude, double longitude,
			BaseMapView mapview) {
		LatLng latLonPoint = new LatLng(latitude, longitude);
		AMap aMap = mapview.getMap();
		// CameraPosition takes target, zoom 15, tilt 0 and bearing 0, so the map animates to a
		// flat, north-up view at zoom 15.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
				new CameraPosition(latLonPoint, 15, 0, 0));
		aMap.animateCamera(cameraUpdate);

	}

	/** 根据指定的坐标点在地图上画线*/
	@Override
	public void creatTrack(List<MAttendanceListItem> list, BaseMapView mapview) {
		// A null or empty list draws nothing; a single item yields a polyline with one point.
		if (list == null || list.size() == 0) {
			return;
		}
		List<LatLng> points = new ArrayList<LatLng>(list.size());

		// Points join in list order, so the track follows the order of the attendance items.
		for (MAttendanceListItem mAttendanceListItem : list) {
			LatLng latLng = new LatLng(mAttendanceListItem.getLbsLatitude(),
					mAttendanceListItem.getLbsLongitude());
			points.add(latLng);
		}
		PolylineOptions polylineOptions = new PolylineOptions();
		polylineOptions.addAll(points);
		polylineOptions.width(1);
		// Alpha 127 of 255 gives a half-transparent black line, 1 wide.
		polylineOptions.color(Color.argb(127, 0, 0, 0));
		mapview.getMap().addPolyline(polylineOptions);
	}

	/** 根据指定的坐标点在地图上添加标志 */
	@Override
	public void addMarker(double latitude, double longitude,
			BaseMapView mapview) {
		AMap aMap = mapview.getMap();
		// Each call turns the zoom buttons off for this map, and they stay off after the marker is
		// added.
		aMap.getUiSettings().setZoomControlsEnabled(false);
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(new LatLng(latitude, longitude));
		markerOption.draggable(false);// 设置Marker不可拖动
		// The argument is the hue of the default pin icon.
		markerOption.icon(BitmapDescriptorFactory.defaultMarker(0));
		aMap.addMarker(markerOption);
		// The zoomTo(18) animation is followed at once by moveToPoint, which animates to zoom 15
		// at the marker.
		aMap.animateCamera(CameraUpdateFactory.zoomTo(18));
		moveToPoint(latitude, longitude, mapview);
	}

	/**添加自定义的标志*/
	public Marker addMarkers(double latitude, double longitude,
			BaseMapView mapview, int resourceID) {
		AMap aMap = mapview.getMap();
		MarkerOptions markerOption = new MarkerOptions();
		markerOption
				.position(new LatLng(latitude, longitude))
				.draggable(false)
				.icon(BitmapDescriptorFactory.fromResource(resourceID));
		// The Marker is returned so the caller can later move or remove it; its icon comes from
		// the drawable resourceID.
		return aMap.addMarker(markerOption);
	}
	
	/** 添加可拖动自定义的标志*/
	public Marker addMarkerCanDrag(double latitude, double longitude,
			BaseMapView mapview, int resourceID) {
		AMap aMap = mapview.getMap();
		MarkerOptions markerOption = new MarkerOptions();
		// Same as addMarkers except the marker can be dragged.
		markerOption.position(new LatLng(latitude, longitude)).draggable(true)
				.icon(BitmapDescriptorFactory.fromResource(resourceID));
		return aMap.addMarker(markerOption);
	}

}
