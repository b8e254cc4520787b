/*
 * Supplies the ICryptoInterface implementation for attachments: a new FacebookCryptoImp on each
 * call, or null, after logging, if constructing it throws.
 */
package com.rentedex.saas.android.model.common.attachment.download.utils;

import android.content.Context;

import com.rentedex.saas.android.model.common.utils.LogM;

/** 
 * 加密工厂
 */ 
public class CryptoFactory { 
	
	public static ICryptoInterface getCryto(Context context){
		ICryptoInterface crycol = null;
		try {
			crycol = new FacebookCryptoImp();
		} catch (Exception e) {
			e.printStackTrace();
			LogM.i("tag",e.toString());
		}
		
		return crycol;
	}
	
	
}
