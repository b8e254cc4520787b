/*
 * Holds one static method, which always returns -1.
 */
package com.rentedex.saas.android.model.common.updownload.upload.utile;

/**
 * 相关资料类型转换归档类型
 */
public class AssTypeToArchiveChangeUtile {
	
	/***
	 * 相关资料类型转换归档类型
	 * @return
	 */
	public static  int assTypeToArchiveType() {
		return -1;
	}

}
