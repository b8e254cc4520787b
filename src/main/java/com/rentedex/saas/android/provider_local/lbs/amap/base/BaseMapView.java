/*
 * Subclasses the AMap 2D MapView without adding behaviour, giving the map helpers one view type to
 * accept.
 */
package com.rentedex.saas.android.provider_local.lbs.amap.base;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.MapView;

/**
 * 地图View基类
 *
 */
public class BaseMapView extends MapView {

	public BaseMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the view in code from AMapOptions instead of layout attributes.
	 */
	public BaseMapView(Context context, AMapOptions options) {
		super(context, options);
	}

	public BaseMapView(Context context) {
		super(context);
	}
}
