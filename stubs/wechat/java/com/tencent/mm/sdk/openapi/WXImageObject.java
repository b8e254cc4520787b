/* Stand-in for WeChat (the host app) and its open SDK, not available here: WeChat counts as installed and keeps the requests the app sends (WXAPIFactory.sent()). */
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String	imageUrl;
	public String	imagePath;

	public void setImagePath(String path) {
		this.imagePath = path;
	}
}
