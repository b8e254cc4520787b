/*
 * Receives the result of turning an address into coordinates: location info on success, or a bare
 * failure signal.
 */
package com.rentedex.saas.android.provider_local.lbs.amap.interf;

import com.rentedex.saas.android.provider_local.lbs.amap.domain.AMapLocationInfo;

public interface GeoCodeCallback
{
    void onSuccess(AMapLocationInfo mapLocationInfo);
    void onFail();
}
