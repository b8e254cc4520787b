/*
 * Reports the device's current position together with an address name as JSON. execute starts a
 * location fix and keeps the fix in a field on success. It then requests a reverse geocode with
 * this object as the callback, whose onSuccess takes the first point of interest's title as the
 * address, serializes the fix and hands it on. Failure paths pass an empty string instead, and
 * each finishing path releases the map helper after answering.
 */
package com.rentedex.saas.android.model.cmp.component.local.dd;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.cmp.common.IRequestCallBackInterface;
import com.rentedex.saas.android.model.cmp.component.local.ILocalComponent;
import com.rentedex.saas.android.provider_local.lbs.amap.base.LocationCallback;
import com.rentedex.saas.android.provider_local.lbs.amap.domain.AMapLocationInfo;
import com.rentedex.saas.android.provider_local.lbs.amap.implamap.AmapUtilImpl;
import com.rentedex.saas.android.provider_local.lbs.amap.interf.ReGeoCodeCallback;

/**
 * 获取地址信息
 * 
 */
public class LocalLocation extends ILocalComponent  implements ReGeoCodeCallback{

	private IRequestCallBackInterface callback;
	
	/**
	 * Holds the fix between the location step and the reverse-geocode step, which adds the address
	 * to it.
	 */
	private AMapLocationInfo aMapLocationInfo1;
	private AmapUtilImpl amapUtil;

	
	public LocalLocation(Activity activity) {
		super(activity);
	}

	@Override
	public void execute(String dotype, String parm, IRequestCallBackInterface callback) {
		this.callback=callback;
		 amapUtil=new AmapUtilImpl();
		 amapUtil.location(activity, new LocationCallback() {
					@Override
					public void onSuccess(AMapLocationInfo aMapLocationInfo) {
						aMapLocationInfo1=aMapLocationInfo;
						amapUtil.pointToAddress(activity, aMapLocationInfo.getLatitudeME6(), aMapLocationInfo.getLongitudeME6(), LocalLocation.this);
					}
					
					@Override
					public void onFail() {
						LocalLocation.this.callback.callback("");
						amapUtil.distroy();
					}
				});
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onSuccess(RegeocodeResult regeocodeResult) {
		// A missing result, address or point list, or an empty list, is handled like a failure.
		if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null||regeocodeResult.getRegeocodeAddress().getPois()==null||regeocodeResult.getRegeocodeAddress().getPois().size()==0) {
			callback.callback("");
			amapUtil.distroy();
			return;
		}
		PoiItem poiItem=regeocodeResult.getRegeocodeAddress().getPois().get(0);
		String add=poiItem.getTitle();//取出的是最吻合的地址
		aMapLocationInfo1.setAddress(add);
		String returnValue="";
		try {
			// If serialization throws, returnValue stays empty, so the caller still gets an
			// answer.
			returnValue = JSONUtil.writeEntityToJSONString(aMapLocationInfo1);
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		callback.callback(returnValue);
		amapUtil.distroy();
		
	}

	@Override
	public void onFail() {
		callback.callback("");
		amapUtil.distroy();
	}


	
}
