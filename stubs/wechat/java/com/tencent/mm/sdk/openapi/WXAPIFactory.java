/* Stand-in for WeChat (the host app) and its open SDK, not available here: WeChat counts as installed and keeps the requests the app sends (WXAPIFactory.sent()). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	/** The open-SDK level this WeChat reports: high enough for Moments (the timeline). */
	private static final int				SUPPORT_API	= 0x21020001;

	private static final List<SendMessageToWX.Req>	SENT		= new ArrayList<SendMessageToWX.Req>();

	/** The requests WeChat has taken (what was shared, and to chat or Moments), oldest first. */
	public static synchronized List<SendMessageToWX.Req> sent() {
		return new ArrayList<SendMessageToWX.Req>(SENT);
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean registerApp(String id) {
				return true;
			}

			public boolean openWXApp() {
				return true;
			}

			public int getWXAppSupportAPI() {
				return SUPPORT_API;
			}

			/** Takes a message that carries something to share; an empty one is refused. */
			public boolean sendReq(SendMessageToWX.Req req) {
				if (req == null || req.message == null || req.message.mediaObject == null) {
					return false;
				}
				synchronized (WXAPIFactory.class) {
					SENT.add(req);
				}
				return true;
			}
		};
	}
}
