/* Stand-in for the WeChat open SDK (sign-in/share service; not available here). It answers as if WeChat were not installed. */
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
