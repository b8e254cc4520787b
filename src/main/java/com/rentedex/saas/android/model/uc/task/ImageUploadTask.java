/*
 * Sends an image message using two uploads: first the local thumbnail to imageThumbUrl plus
 * imageThumbId, then the full image to uploadUrl plus the message id. Only when both succeed is
 * the image copied into the app's image folder as id.jpg and the chat message sent. The task runs
 * on a worker thread and clears the id from both AppContext image-upload registries on every path.
 * It then posts one Message whose bundle holds the id and the type "ImageUploadTask".
 */
package com.rentedex.saas.android.model.uc.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.ImageMessage;
import com.rentedex.saas.android.model.uc.common.FileUtil;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.common.UploadUtil;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;

/**
 * 图片上传Task
 */
public class ImageUploadTask implements Runnable {
    // 服务器上传路径
    private String uploadUrl;
    // 本地文件路径
    private String localImagePath;
    // 服务器上传缩略图Url;
    private String imageThumbUrl;
    // 服务器上传缩略图id
    private String imageThumbId;
    // 本地缩略图存储文件路径
    private String localSelectImageThumb;

    private Chat chatto;
    private ImageMessage msg;
    private String id;
    private Context context;

    private Handler handler;

    /**
     * 图片上传Task
     * 
     * @param context
     *            上下文
     * @param localImagePath
     *            本地文件路径
     * @param uploadUrl
     *            服务器上传路径
     * @param id
     *            msgId
     * @param chatto
     * @param msg
     * @param localSelectImageThumb
     * @param imageThumbUrl
     * @param imageThumbId
     * @param handler
     *            sendImage Handler
     */
    public ImageUploadTask(Context context, final String localImagePath,
            final String uploadUrl, final String id, Chat chatto, ImageMessage msg,
            String localSelectImageThumb, String imageThumbUrl,
            String imageThumbId, Handler handler) {
        this.context = context;
        this.localImagePath = localImagePath;
        this.uploadUrl = uploadUrl;
        this.chatto = chatto;
        this.msg = msg;
        this.id = id;
        this.imageThumbId = imageThumbId;
        this.localSelectImageThumb = localSelectImageThumb;
        this.imageThumbUrl = imageThumbUrl;
        this.handler = handler;
    }

    @Override
    public void run() {
        // 上传缩略图
        String thumbResult = UploadUtil.uploadToServer(localSelectImageThumb,
                imageThumbUrl + imageThumbId);

        System.out.println("thumbResult===============================" + thumbResult
                + "=imageThumbId=" + imageThumbId);
        Message message = Message.obtain();
        Bundle bundle = message.getData();
        bundle.putString("id", id);
        bundle.putString("type", "ImageUploadTask");
        message.setData(bundle);
        // A failed thumbnail upload (an empty reply or one containing "error") ends the work here
        // with what 11, so the full image is never uploaded.
        if (StringUtils.isEmpty(thumbResult) || thumbResult.contains("error")) {
            message.what = 11;
            UCJumpUtils.getInstance().sendCommonMessage(context,
                    context.getString(R.string.uc_picture_send_fail));
        } else {
            final String result = UploadUtil
                    .uploadToServer(localImagePath, uploadUrl + id);
            System.out.println("result===============================" + result + "=id=" + id);

            // Uses the same failure test as the thumbnail: what 11 plus the picture-send-fail
            // notice, and no chat message.
            if (StringUtils.isEmpty(result) || result.contains("error")) {
                message.what = 11;
                UCJumpUtils.getInstance().sendCommonMessage(context,
                        context.getString(R.string.uc_picture_send_fail));
            } else {
                // The local id.jpg copy is made only after the server accepts the image, and
                // before the chat send, so the copy exists even if sending then fails.
                FileUtil.copyfile(localImagePath, FileUtil.getImagePath(context) + id + ".jpg", true);
                try {
                    // A send failure reports what 11; otherwise the handler gets what 3, the image
                    // success code.
                    chatto.sendMessage(msg);
                    message.what = 3;
                } catch (XMPPException e) {
                    e.printStackTrace();
                    message.what = 11;
                }

            }

        }
        // Both registries are cleared before the handler message is posted, so the receiver sees
        // the upload as finished.
        AppContext.contextImageUploadArray.remove(id);
        AppContext.imageUploadMap.remove(id);
        handler.sendMessage(message);
    }

    /**
     * Exposes the message that run sends. Calling setMsg changes what is sent only if it happens
     * before run reaches sendMessage.
     */
    public ImageMessage getMsg() {
        return msg;
    }

    public void setMsg(ImageMessage msg) {
        this.msg = msg;
    }
}
