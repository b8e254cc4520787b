/*
 * Receives the outcome of a location request: a filled location record, or failure.
 */
package com.rentedex.saas.android.provider_local.lbs.amap.base;

import com.rentedex.saas.android.provider_local.lbs.amap.domain.AMapLocationInfo;

/**
 * 地图服务的回调函数
 */
public interface LocationCallback {
	void onSuccess(AMapLocationInfo result);

	void onFail();
}
