/*
 * Uploads a local file to the server under its message id, then sends the chat message and reports
 * the outcome to a handler. The upload and the chat send both block, so run belongs on a worker
 * thread. The caller learns the result only through the posted Message, whose bundle carries the
 * id and the type "FileUploadTask". Both AppContext file-upload registries drop the id on every
 * path, whether the upload succeeds or fails.
 */
package com.rentedex.saas.android.model.uc.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.VideoMessage;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.common.UploadUtil;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;

/**
 * 文件上传Task
 *
 */
public class FileUploadTask implements Runnable {

    // 服务器上传路径
    private String uploadUrl;
    // 本地文件路径
    private String localFilePath;
    private Chat chatto;
    private VideoMessage msg;
    private String id;
    private Context context;
    private Handler handler;

    /**
     * 文件上传Task
     *
     * @param context       上下文
     * @param localFilePath 本地文件路径
     * @param uploadUrl     服务器上传路径
     * @param id            msgId
     * @param chatto
     * @param msg
     * @param handler
     */
    public FileUploadTask(Context context, final String localFilePath,
                          final String uploadUrl, final String id, Chat chatto, VideoMessage msg,
                          Handler handler) {
        this.localFilePath = localFilePath;
        this.uploadUrl = uploadUrl;
        this.chatto = chatto;
        this.msg = msg;
        this.context = context;
        this.id = id;
        this.handler = handler;
    }

    @Override
    public void run() {

        // The target URL is uploadUrl with the id appended. For example, a base ending in a
        // separator plus id 42 gives that base followed by 42.
        final String result = UploadUtil.uploadToServer(localFilePath, uploadUrl + id);

        Message mess = Message.obtain();
        Bundle bundle = mess.getData();
        bundle.putString("id", id);
        bundle.putString("type", "FileUploadTask");
        mess.setData(bundle);

        // An empty reply, or any reply containing "error", counts as a failure. In that case the
        // chat message is never sent, what becomes 11, and a file-send-fail notice is raised.
        if (StringUtils.isEmpty(result) || result.contains("error")) {
            mess.what = 11;
            UCJumpUtils.getInstance().sendCommonMessage(context,
                    context.getString(R.string.uc_file_send_fail));
        } else {
            // The chat message goes out only after the upload succeeds. A send failure is
            // printed and the handler gets what 11.
            try {
                chatto.sendMessage(msg);
                mess.what = 5;
            } catch (XMPPException e) {
                e.printStackTrace();
                mess.what = 11;
            }
        }


        // The id is removed before the handler message is posted, so a receiver that checks these
        // registries will no longer find it.
        AppContext.contextFileUploadArray.remove(id);
        AppContext.fileUploadMap.remove(id);
        handler.sendMessage(mess);

    }
}
