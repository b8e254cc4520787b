/*
 * Static log helpers behind a compile-time switch: the two-argument i and e write to
 * android.util.Log only when LogFlag is true, and e also skips null messages.
 */
package com.rentedex.saas.android.model.common.utils;

import android.util.Log;

/**
 * log打印工具
 *
 */
public final class LogM {
    
    private static final String TAG = "VendorM1";

    /**
     * 正式打包前置为false
     */
    private static final boolean LogFlag = false;
    
    public static final void i(String msg){
   }
   
   public static final void i(String tag,String msg){
		if (LogFlag) {
			Log.i(tag, msg);
		}
   }
    
    public static final void i(Object obj,String msg){
   }
    
    public static final void e(String TAG, String msg) {
        if (LogFlag && msg != null) {
            Log.e(TAG, msg);
        }
    }
}
