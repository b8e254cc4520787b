/*
 * Builds log tags by putting a fixed prefix before a class's simple name.
 */
package com.rentedex.saas.android.model.common.androidpn.client;

/**
 * 生成日志标签
 */
public class LogUtil {
	public static String makeLogTag(Class _class) {
		return "AndroidpnM_" + _class.getSimpleName();		 
	}
}
