/*
 * String keys used by the UC chat feature. Each value is the literal key text, except UC_LAN and
 * UC_WAN, whose values are "innerIP" and "outerIP" rather than their constant names.
 */
package com.rentedex.saas.android.model.uc.connection;

/**
 * UC 相关常量
 *
 */
public class UCConstants {
	
	public static final String UC_CHAT_PARAM_KEY = "UC_CHAT";

	public static final String UC_JID = "UC_JID";
	public static final String UC_MEMBERID = "UC_MEMBERID";
	public static final String UC_USERNAME = "UC_USERNAME";
	public static final String UC_PASSWORD = "UC_PASSWORD";
	public static final String UC_TOKEN = "UC_TOKEN";
	public static final String UC_HOST = "UC_HOST";
	public static final String UC_PORT = "UC_PORT";
	public static final String UC_SERVICENAME = "UC_SERVICENAME";
	public static final String UC_LAN = "innerIP";
	public static final String UC_WAN = "outerIP";
	public static final String UC_IsLoginOut = "UC_ISLOGINOUT";
}
