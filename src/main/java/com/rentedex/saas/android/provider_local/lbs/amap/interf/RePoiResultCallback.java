/*
 * Receives the POI result of a keyword address search, or a failure signal.
 */
package com.rentedex.saas.android.provider_local.lbs.amap.interf;

import com.amap.api.services.poisearch.PoiResult;

public interface RePoiResultCallback
{
    void onSuccess(PoiResult poiResult);
    void onFail();

}
