/* Stand-in for WeChat (the host app) and its open SDK, not available here: WeChat counts as installed and keeps the requests the app sends (WXAPIFactory.sent()). */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean registerApp(String appId);

	boolean openWXApp();

	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
