/*
 * Wraps the WeChat open SDK to send text, image, music, video or webpage messages to either a chat
 * session or the timeline. The constructor creates the IWXAPI client and registers the app ID.
 * Callers are expected to check isInstalledWexin and isSupportCircle before calling
 * share2WechatOrCircle with a map keyed by the C_sShare2Wechat_Param constants. That method sets
 * the shared isShare2Wechat flag through share2Where, then dispatches by content type to a
 * builder. Each builder fills a WXMediaMessage, tags it with a timestamped transaction, picks the
 * scene from the flag and sends it. Errors are reported by broadcasting a message through
 * showDialog.
 */
package com.rentedex.saas.android.wxapi.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;
import com.rentedex.saas.android.wxapi.WXConstants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.util.HashMap;

/**
 * 与微信进行关联 <br />
 * 既可以分享到微信，也可以分享到朋友圈
 */
public class Share2Wechat {
	
	/*微信分享到朋友圈的版本*/
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;	
	
	
	/****************************接口入参********************************/
    /**分享到微信*/
    public static final int C_iShare2Wechat_Wechat  = 0;
    /**分享到朋友圈*/
    public static final int C_iShare2Wechat_WechatCircle  = 1;
    /**分享到那些*/
    public static final String C_sShare2Wechat_Param_ShareDes  = "shareDes";
    
    /**文字*/
    public static final int C_iShare2WechatType_Text    = 2;
    /**图片*/
    public static final int C_iShare2WechatType_Img     = 3;
    /**音乐*/
    public static final int C_iShare2WechatType_Music   = 4;
    /**视频*/
    public static final int C_iShare2WechatType_Video   = 5;
    /**链接网页*/
    public static final int C_iShare2WechatType_Webpage = 6;
    /**应用*/
    public static final int C_iShare2WechatType_AppInfo = 7;
    /**微信自发的表情*/
    public static final int C_iShare2WechatType_Emoj    = 8;
    
    /**分享的内容类型*/
    public static final String C_sShare2Wechat_Param_ShareType  = "shareType";
    /**分享的内容*/
    public static final String C_sShare2Wechat_Param_TextOrUrl  = "textOrUrl";
    
    /**分享的标题*/
    public static final String C_sShare2Wechat_Param_Webpage_Title  = "webpage_title";
    /**分享的描述*/
    public static final String C_sShare2Wechat_Param_Webpage_Des    = "webpage_des";
    /****************************接口入参********************************/
    

	/**IWXAPI 是第三方app和微信通信的openapi接口*/
	private IWXAPI api;
	/**分享到微信还是朋友圈*/
	private boolean isShare2Wechat = true;
	/**
	 * Supplies string resources, the logo drawable and the context used for broadcasts.
	 */
	private BaseActivity baseActivity;
	
	public Share2Wechat(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
		
		// Builds the client from the application context, so it does not hold on to the activity's
		// own context.
		api = WXAPIFactory.createWXAPI(baseActivity.getApplicationContext(), null);
		// 将该app注册到微信
		if (api.isWXAppInstalled()) {
			// Registration is skipped when WeChat is absent, so an instance created before WeChat
			// is installed stays unregistered.
			api.registerApp(WXConstants.APP_ID);
		}
	}
	
	public boolean isInstalledWexin() {
		return api.isWXAppInstalled();
	}

	
	/**
	 * Launches WeChat through the SDK and returns the boolean that openWXApp reports.
	 */
	public boolean isCanOpenWeixin() {
		return api.openWXApp();
	}
	
	
	/**
	 * Compares the API level reported by the installed WeChat app against the minimum level this
	 * class requires for timeline sharing.
	 */
	public boolean isSupportCircle() {
		int wxSdkVersion = api.getWXAppSupportAPI();
		return wxSdkVersion >= TIMELINE_SUPPORTED_VERSION;
	}
	
	
	public void share2WechatOrCircle(HashMap<String, Object> wechatParam) {
		// Each value is read with toString and then parseInt, so either an Integer or a numeric
		// string is accepted; a missing key throws a NullPointerException.
		int shareType = Integer.parseInt(wechatParam.get(C_sShare2Wechat_Param_ShareType).toString());
		String textOrUrl = wechatParam.get(C_sShare2Wechat_Param_TextOrUrl).toString();
		int shareDes = Integer.parseInt(wechatParam.get(C_sShare2Wechat_Param_ShareDes).toString());
		
		//获取到是不是分享到朋友圈
		share2Where(shareDes);
		
		String title = "";
		String des   = "";
		// Title and description stay empty strings for other types, which do not use them.
		if (shareType == C_iShare2WechatType_Music
				|| shareType == C_iShare2WechatType_Video
				|| shareType == C_iShare2WechatType_Webpage){
			title = wechatParam.get(C_sShare2Wechat_Param_Webpage_Title).toString();
			des   = wechatParam.get(C_sShare2Wechat_Param_Webpage_Des).toString();
		}
		
		switch (shareType) {
        case C_iShare2WechatType_Text: 
        	this.shareText(textOrUrl); 
        	break;
        case C_iShare2WechatType_Img:  
        	this.shareImg(textOrUrl);
        	break;
        case C_iShare2WechatType_Music:
        	this.shareMusic(textOrUrl, title, des);
        	break;
        case C_iShare2WechatType_Video:
        	this.shareVideo(textOrUrl, title, des);
        	break;
        case C_iShare2WechatType_Webpage:
        	this.shareWebpage(textOrUrl, title, des);
        	break;
        // App info, emoji and unknown types fall through without sending anything.
        case C_iShare2WechatType_AppInfo: break;
        default: break;
		}
	}
	
	private void share2Where(int shareDes) {
		if(shareDes == C_iShare2Wechat_Wechat){
			this.isShare2Wechat = true;
		}else if(shareDes == C_iShare2Wechat_WechatCircle){
			this.isShare2Wechat = false;
		}
	}
	
	
	/**
	 * 分享文本到微信
	 */
	private void shareText(String text) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// Session means a chat, timeline means moments; the same choice is repeated in every
		// builder.
		req.scene = isShare2Wechat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	
	/**
	 * 分享图片到微信
	 * @param urlPath 本地或网络地址
	 */
	private void shareImg(String urlPath) {
		
		String picUrl = "";
		String thumbUrl = "";
		boolean isLocalFile = true;
		// "picture:thumbnail" form, split at the first colon after any "http://" prefix. For example,
		// "/a.jpg:/a_t.jpg" gives picUrl "/a.jpg" and thumbUrl "/a_t.jpg".
		int sepIndex = urlPath.indexOf(":", urlPath.startsWith("http://") ? 7 : 0);
		// With no separator, the whole string is the picture and thumbUrl stays empty.
		if(sepIndex >= 0){
			thumbUrl = urlPath.substring(sepIndex + 1, urlPath.length());
			picUrl = urlPath.substring(0, sepIndex);
		}else{
			picUrl = urlPath;
		}
		isLocalFile = picUrl.startsWith("http://")?false:true;
		
		
		//本地文件是否存在
		if(isLocalFile)
		{
			File picFile = new File(picUrl);
			// A missing local file triggers an error broadcast and the method returns without
			// sending.
			if(!picFile.exists()){	
				showDialog(baseActivity.getString(R.string.uc_picture_not_found));
				return;
			}
		}

		WXImageObject imgObj = new WXImageObject();
		if(isLocalFile)
			imgObj.setImagePath(picUrl);
		else
			imgObj.imageUrl = picUrl;
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The thumbnail comes from the thumbnail path when one was given, otherwise from the
		// picture path; for a remote URL with no thumbnail, decodeFile finds no such file and
		// returns null, so no thumbData is attached.
		Bitmap bmp = thumbUrl.equals("")? BitmapFactory.decodeFile(picUrl) : BitmapFactory.decodeFile(thumbUrl);
		if (bmp != null) {
			// The bitmap is forced to 150x150 whatever its aspect ratio. The source is recycled
			// only when createScaledBitmap returned a new bitmap, because it can return the same
			// object when no scaling is needed.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			if (thumbBmp != bmp)
				bmp.recycle();
			msg.thumbData = M1WechatUtil.bmpToByteArray(thumbBmp, true); // 设置缩略图
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = isShare2Wechat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	
	/**
	 * 分享音乐到微信
	 * @param musicUrl 音乐的链接
	 * @param title 标题
	 * @param des 描述
	 */
	private void shareMusic(String musicUrl, String title, String des) {
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = musicUrl;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;
		msg.title = title;
		msg.description = des;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("music");
		req.message = msg;
		req.scene = isShare2Wechat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * 分享视频到微信
	 * @param videoUrl 视频的链接
	 * @param title 标题
	 * @param des 描述
	 */
	private void shareVideo(String videoUrl, String title, String des) {
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = videoUrl;

		// This constructor sets mediaObject, replacing the separate assignment used for text and
		// music.
		WXMediaMessage msg = new WXMediaMessage(video);
		msg.title = title;
		msg.description = des;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("video");
		req.message = msg;
		req.scene = isShare2Wechat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	
	/**
	 * 分享网页链接到微信
	 * @param webpageUrl 网页链接地址
	 * @param title 标题
	 * @param des 描述
	 */
	private void shareWebpage(String webpageUrl, String title, String des) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		
		// The title is checked first, so a 600-character title reports the title error even when
		// the description is also over 1000; either error sends nothing.
		if(title.length() > 512){
			showDialog(baseActivity.getString(R.string.publicinfo_share_error_title));
		} else if(des.length() > 1000){
			showDialog(baseActivity.getString(R.string.publicinfo_share_error_des));
		} else {
			msg.title = title;
			msg.description = des;

			// Webpage shares always use the app logo as the thumbnail, not an image taken from the
			// page.
			Bitmap thumb  = BitmapFactory.decodeResource(baseActivity.getResources(), R.drawable.logo);
			msg.thumbData = M1WechatUtil.bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = isShare2Wechat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}
	}
	
	/**
	 * Makes transaction IDs such as "text" plus the current milliseconds; a null type gives the
	 * milliseconds alone, so two calls in the same millisecond with the same type produce the same
	 * ID.
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/**
	 * Shows nothing itself; it broadcasts the message under a fixed action, with the text stored
	 * under NotifacationBroadReciever's content key.
	 */
	public void showDialog(String msg){
		Intent intent = new Intent();
		intent.setAction("com.rentedex.mobile.notifacation");
		intent.putExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content, msg);
		baseActivity.sendBroadcast(intent);
	}
}
