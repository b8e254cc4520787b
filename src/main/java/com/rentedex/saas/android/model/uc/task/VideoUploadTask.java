/*
 * Uploads a video under its message id, sends its chat message, and posts the outcome to a
 * handler. The bundle carries the id and the type "VideoUploadTask". Both AppContext video-upload
 * registries drop the id before the handler message is sent.
 */
package com.rentedex.saas.android.model.uc.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.VideoMessage;
import com.rentedex.saas.android.model.uc.common.FileUtil;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.common.UploadUtil;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;

public class VideoUploadTask implements Runnable {
	private String uploadUrl;
	private String localVideoPath;
	private Chat chatto;
	private VideoMessage msg;
	private String id;
	private Context context;
	private Handler handler;

	public VideoUploadTask(Context context, final String localVideoPath,
			final String uploadUrl, final String id, Chat chatto,
			VideoMessage msg, Handler handler) {
		this.localVideoPath = localVideoPath;
		this.uploadUrl = uploadUrl;
		this.chatto = chatto;
		this.msg = msg;
		this.context = context;
		this.id = id;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The video is copied into the app's video folder as id.mp4 before uploading, so the copy
		// remains even when the upload fails.
		FileUtil.copyfile(localVideoPath, FileUtil.getVideoPath(context) + id + ".mp4", true);
		final String result = UploadUtil.uploadToServer(localVideoPath, uploadUrl + id);
		Message mess = Message.obtain();
		Bundle bundle = mess.getData();
		bundle.putString("id", id);
		bundle.putString("type", "VideoUploadTask");
		mess.setData(bundle);
		// An empty reply or one containing "error" means failure: what 11, a video-send-fail
		// notice, and no chat message.
		if (StringUtils.isEmpty(result) || result.contains("error")) {
			mess.what = 11;
			UCJumpUtils.getInstance().sendCommonMessage(context,
					context.getString(R.string.uc_video_send_fail));
		} else {
			localVideoPath = FileUtil.getVideoPath(context)+ id + ".mp4";
			// what 4 reports a sent video and 11 a failure, including a failed chat send.
			try {
				chatto.sendMessage(msg);
				mess.what = 4;
			} catch (XMPPException e) {
				e.printStackTrace();
				mess.what = 11;
			}
		}

		// Cleanup runs on every path, success or failure, before the result is posted.
		AppContext.contextVideoUploadArray.remove(id);
		AppContext.videoUploadMap.remove(id);
		handler.sendMessage(mess);

	}

}
