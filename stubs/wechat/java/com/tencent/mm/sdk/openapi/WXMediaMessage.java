/* Stand-in for WeChat (the host app) and its open SDK, not available here: WeChat counts as installed and keeps the requests the app sends (WXAPIFactory.sent()). */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** What a message carries: text, a picture, music, a video or a web page. */
	public interface IMediaObject {
	}

	public IMediaObject	mediaObject;
	public String		title;
	public String		description;
	public byte[]		thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
