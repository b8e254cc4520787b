package com.rentedex.saas.android.model.common.androidpn.client;

import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;

/**
 * 服务器连接常量。
 * <p>
 * The office server's address, port and version mark are settings: they are read from the system
 * properties {@code rentedex.server.ip}, {@code rentedex.server.port} and
 * {@code rentedex.server.version} (the start command and the tests point them at the server
 * running on this machine). The fields stay assignable so a run can point them elsewhere after the
 * class is loaded; M1ApplicationContext.getConnectionInfo() reads them on each call.
 */
public class Constants {

	/** 服务器地址 */
	public static String SERVER_IP = System.getProperty("rentedex.server.ip", "127.0.0.1");

	/** 服务器端口 (https) */
	public static String SERVER_POST = System.getProperty("rentedex.server.port", "443");

	/** 服务器版本标识 */
	public static String SERVER_MARKVALUE = System.getProperty("rentedex.server.version",
			HttpConfigration.C_sServerversion);

	/** 申请试用页面 (M1ApplicationContext.getConnectionInfo() builds it again from the address and port) */
	public static String APPLY_TRAIL = page("applyTrial.html");

	/** 修改密码页面 (likewise) */
	public static String MODIFY_PWD = page("modifyPassword.html");

	/** A page of the server at the current address and port. */
	public static String page(String name) {
		return "https://" + SERVER_IP + ":" + SERVER_POST + "/rentedex/" + name;
	}
}
