/*
 * Holds the app ID that Share2Wechat registers with the WeChat SDK.
 */
package com.rentedex.saas.android.wxapi;

/**
 * 微信相关的常量
 */
public class WXConstants {
	public static final String APP_ID ="YOUR_WECHAT_APP_ID";

}
