/*
 * Loads one contact's avatar off the UI thread: the callback's beforeImageLoad runs first, then
 * afterImageLoad receives the downloaded bitmap, or null when nothing was fetched.
 */
package com.rentedex.saas.android.model.uc.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

/**
 *         <p>
 *         Title: ContactHeadImageTask.java
 *         </p>
 *         <p>
 *         Description: 更换通讯录图片任务
 *         </p>
 */
public class ContactHeadImageTask extends AsyncTask<String, Void, Bitmap> {

    private BaseActivity context;
    private LoadImageCallBack mLoadImageCallBack;

    public ContactHeadImageTask(BaseActivity context, LoadImageCallBack mLoadImageCallBack) {
        this.context = context;
        this.mLoadImageCallBack = mLoadImageCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mLoadImageCallBack.beforeImageLoad();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first parameter is read. An empty URL, or one ending in the fixed
        // default-avatar path, skips the download and leaves the result null.
        String imageUrl = params[0];
        Bitmap bitmap = null;
        // 默认头像不下载
        if (!StringUtils.isEmpty(imageUrl) && !imageUrl.endsWith("/apps_res/v3xmain/images/personal/pic.gif")) {
            bitmap = UCJumpUtils.getInstance().getDownloadImage(imageUrl, context);
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // Runs on the UI thread, and afterImageLoad must accept a null bitmap.
        mLoadImageCallBack.afterImageLoad(result);
    }

    public interface LoadImageCallBack {
        public void beforeImageLoad();

        public void afterImageLoad(Bitmap bitmap);
    }

}
