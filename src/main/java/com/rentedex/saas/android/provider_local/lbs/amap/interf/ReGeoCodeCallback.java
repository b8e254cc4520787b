/*
 * Receives the result of turning coordinates into an address, or a bare failure signal.
 */
package com.rentedex.saas.android.provider_local.lbs.amap.interf;

import com.amap.api.services.geocoder.RegeocodeResult;

public interface ReGeoCodeCallback
{
    void onSuccess(RegeocodeResult regeocodeResult);
    void onFail();
}
