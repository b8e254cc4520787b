/*
 * Declares the map operations a provider must supply: placing markers, moving the view and drawing
 * a track on a BaseMapView, plus location, geocoding, reverse geocoding and keyword search. The
 * lookups return nothing directly. Each hands its outcome to the callback passed in, calling its
 * onSuccess or onFail.
 */
package com.rentedex.saas.android.provider_local.lbs.amap.interf;

import android.app.Activity;
import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.saas.android.provider_local.lbs.amap.base.BaseMapView;
import com.rentedex.saas.android.provider_local.lbs.amap.base.LocationCallback;

import java.util.List;

public interface MapInterface
{
    //添加标记点
    void addMarker(double latitude ,double longitude , BaseMapView map);
    //移到到 某点
    void moveToPoint(double latitude ,double longitude , BaseMapView map);
    //轨迹
    void creatTrack(List<MAttendanceListItem> points , BaseMapView map);
    //定位
    void location(Activity activity, LocationCallback callback);
    //地址转成坐标
    void addressToPoint(Activity activity, String city, String address, GeoCodeCallback callback);
    //坐标转成地址
    void pointToAddress(Activity activity , double latitude , double longitude , ReGeoCodeCallback callback);
    //关键字 地址搜索
    void doSearchQuery(Context content, String address, LatLonPoint center, RePoiResultCallback callback);
}
