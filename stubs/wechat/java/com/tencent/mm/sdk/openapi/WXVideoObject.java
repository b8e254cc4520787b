/* Stand-in for the WeChat open SDK (sign-in/share service; not available here). It answers as if WeChat were not installed. */
package com.tencent.mm.sdk.openapi;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
	public String	videoUrl;
}
