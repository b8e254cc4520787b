/* Stand-in for the WeChat open SDK (sign-in/share service; not available here). It answers as if WeChat were not installed. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean registerApp(String appId);

	boolean openWXApp();

	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
