package com.rentedex.saas.android.model.common.attachment.download.utils;

import android.content.Context;

/**
 * 加密
 */
public interface ICryptoInterface {

		/**
		 * 对内容进行加密
		 * @param pianText
		 * @param context
		 * @return
		 */
		String encryption(String pianText, Context context);
		
		/**
		 * 对内容进行解密
		 * @param pianText
		 * @param context
		 * @return
		 */
		String decryption(String pianText, Context context);
		
		/**
	     * 对文件进行加密
	     * @param orgPath
	     * @param toPath
	     * @param context
	     * @return 
	     */ 
		boolean encryption(String orgPath, String toPath, Context context);
		
		/**
		 * 将文件解密
		 * @param inFile 
		 * @param outFile
		 * @param context
		 * @return    
		 */ 
		boolean decryption(String inFile, String outFile, Context context);
}
