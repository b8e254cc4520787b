/* Stand-in for the WeChat open SDK (sign-in/share service; not available here). It answers as if WeChat were not installed. */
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
