/* Stand-in for WeChat (the host app) and its open SDK, not available here: WeChat counts as installed and keeps the requests the app sends (WXAPIFactory.sent()). */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		public static final int	WXSceneSession	= 0;
		public static final int	WXSceneTimeline	= 1;

		public String			transaction;
		public WXMediaMessage	message;
		public int				scene;
	}
}
