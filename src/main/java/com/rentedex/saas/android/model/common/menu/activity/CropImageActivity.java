/*
 * Lets the user crop the picture named by the "path" intent extra, then uploads the crop and sends
 * it to updatePersonImage. onCreate wires the views and calls cropImage, which loads the file
 * through ImageLoader, rotates it and hands it to the crop view; only then does hasImage let the
 * OK button through. cropImageAndUpload re-encodes and saves the crop as header.jpg and uploads it
 * as an attachment. The upload callback passes the returned id and date to upload2server. One wait
 * dialog is shared by these asynchronous steps and is dismissed on each failure or success path.
 */
package com.rentedex.saas.android.model.common.menu.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SyncImageLoadingListener;
import com.rentedex.apps.m1.organization.vo.MPersonInfoResult;
import com.rentedex.m1.base.connection.listener.IUpLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.attachment.AttachmentUpLoadItem;
import com.rentedex.saas.android.biz.organization.OrganizationBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.menu.view.CropImageView;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.lbs.utils.ExifPhotoUitl;
import com.rentedex.saas.android.model.uc.utils.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** 裁剪页面 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    /** 裁剪框 */
    private CropImageView mCropImage;
    /**
     * Singleton loader obtained in cropImage; its options cache the decoded image both in memory
     * and on disk.
     */
    private ImageLoader mImageLoader;
    /** 图片 */
    private ImageView imageView;
    /** 确定 */
    private TextView btn_ok;
    /** 返回 */
    private LinearLayout ll_return;
    /** 图像加载选项 */
    private DisplayImageOptions mOptions;
    /**
     * Set only by the loader's completion callback; until then OK taps are ignored, so no crop is
     * taken from an empty crop view.
     */
    private boolean hasImage = false;
    /** 本地文件 */
    private FileUtils fileutils;
    /**
     * Read from the "path" extra; the loader gets it through FileUtil.getFormatFilePath, while the
     * rotation degree is read from the raw path.
     */
    private String imagePath;
    /**
     * Kept in a field so the asynchronous upload and server callbacks can close the same dialog.
     */
    private WaitDialog waitDialog;

    /**
     * Clearing the field after dismiss makes a second call, from another exit path, do nothing.
     */
    private void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_header_crop);
        initView();
        fileutils = new FileUtils(this);
        // getStringExtra gives null when the extra is absent, and that null is passed on to
        // cropImage unchanged.
        imagePath = getIntent().getStringExtra("path");
        cropImage(imagePath);
    }

    private void cropImage(String imagePath) {
        // Read before loading starts and held as final so the completion callback can rotate the
        // bitmap by it.
        final int degrees = ExifPhotoUitl.readPictureDegree(imagePath);
        mImageLoader = ImageLoader.getInstance();
        // One placeholder covers loading, empty URI and failure; onLoadingComplete does not run on
        // failure, so hasImage stays false.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_thumb).showImageForEmptyUri(R.drawable.pic_thumb)
                .showImageOnFail(R.drawable.pic_thumb).cacheInMemory(true).cacheOnDisc(true).build();
        // The loader targets imageView; the crop view receives the bitmap only through the
        // callback below.
        mImageLoader.displayImage(FileUtil.getFormatFilePath(imagePath), imageView, mOptions, new SyncImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                Bitmap bitmap = ExifPhotoUitl.rotateBitmap(loadedImage, degrees);
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                // The rotated bitmap becomes the crop view's drawable, with 300 and 300 passed as
                // the sizes.
                mCropImage.setDrawable(drawable, 300, 300);
                hasImage = true;
            };
        });
        // Both listeners are attached right after the load is requested, so buttons respond before
        // the image arrives; OK still checks hasImage.
        btn_ok.setOnClickListener(this);
        ll_return.setOnClickListener(this);
    }

    private void initView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mCropImage = (CropImageView) findViewById(R.id.cropImg);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        imageView = (ImageView) findViewById(R.id.iv_gone);
    }

    @Override
    public void onBackPressed() {
        // Result code 1 marks leaving without an update; only a successful server call sets 106.
        setResult(1);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                // Going through onBackPressed gives the return button the same result code 1.
                onBackPressed();
                break;
            case R.id.btn_ok:
                if (hasImage) {
                    cropImageAndUpload();
                }
                break;
            default:
                break;
        }
    }

    private void cropImageAndUpload() {
        WaitDialog wd = new WaitDialog(this).setContext(getResources().getString(R.string.uploading)).
                setCancelBtn(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getResources().getString(R.string.Login_Cancel));
        wd.setCancelGone();
        wd.show();
        // Stored before any upload step so every callback below can close it through
        // dismissWaitDialog.
        waitDialog = wd;
        // Order is crop, then compressImage (JPEG quality 80 and decoded back), then getimage, and
        // the result is what gets saved.
        Bitmap bitmap = mCropImage.getCropImage();
        bitmap = compressImage(bitmap);
        bitmap = getimage(bitmap);
        try {

            // deleteFile runs before the new file is written; the upload path is rebuilt from
            // getStorageDirectory and the same "header.jpg" name, so the two must match.
            fileutils.deleteFile();
            fileutils.savaBitmap("header.jpg", bitmap);
            String header = fileutils.getStorageDirectory() + File.separator + "header.jpg";
            AttachmentUpLoadItem uploadItem1 = new AttachmentUpLoadItem(header, 0, 1, this);
            uploadItem1.startUpLoad();
            // Only onFinished and OnError act: one hands off to upload2server, the other closes
            // the dialog and the screen.
            uploadItem1.setUpLoadListener(new IUpLoadListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFinished(String attID) {

                    try {
                        // 上传成功返回的附件信息
                        JSONObject data = new JSONObject(attID).getJSONArray("value").getJSONObject(0);
                        String createDate = data.getString("createDate");
                        String fileUrl = data.getString("fileUrl");
                        // fileUrl holds the numeric attachment id here; it is parsed as a long and
                        // also stored in static FileUtils fields with the date.
                        long fileId = Long.parseLong(fileUrl);
                        FileUtils.attID = fileId;
                        FileUtils.createTime = createDate;
                        upload2server(fileId, createDate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissWaitDialog();
                        sendNotifacationBroad(e.getMessage());
                        CropImageActivity.this.finish();
                    }

                }

                @Override
                public void onAbort() {

                }

                @Override
                public void OnError(M1Exception error) {
                    // Upload failure is logged, its message broadcast, and the dialog and screen
                    // are closed.
                    LogM.i("upload_error");
                    sendNotifacationBroad(error.getMessage());
                    dismissWaitDialog();
                    CropImageActivity.this.finish();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            dismissWaitDialog();
            sendNotifacationBroad(e.getMessage());
        }

    }

    /**
     * Runs OrganizationBiz.updatePersonImage, looked up through MultiVersionController,
     * asynchronously via execute_asy with the id, the time and this activity as arguments.
     */
    private void upload2server(long id, String time) {
        Object[] paramObj = { id, time, CropImageActivity.this };
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(OrganizationBiz.class, "updatePersonImage", null);
        execute_asy(methodInfo, paramObj, new BizExecuteListener<MPersonInfoResult>(this) {
            @Override
            public void sucess(MPersonInfoResult result) {
                LogM.i("upload2server_sucess");
                // 106 is the only result code set on a completed update; the caller receives it
                // once finish takes effect.
                setResult(106);
                dismissWaitDialog();
                finish();
                sendNotifacationBroad(result.getResultMessage());

            }

            @Override
            public void error(M1Exception e) {
                // The base listener's error handling runs first, then the message is broadcast and
                // the screen closes.
                super.error(e);
                sendNotifacationBroad(e.getMessage());
                LogM.i("upload2server_error");
                dismissWaitDialog();
                finish();
            }
        });

    }

    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 80;
        baos.reset();// 重置baos即清空baos
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 按80的质量重新压缩，把压缩后的数据存放到baos中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = null;
        // The new bitmap is decoded from the quality-80 JPEG bytes, so it carries that encoding's
        // loss.
        bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

        return bitmap;
    }

    /**
     * 计算缩放比例，返回原图
     */
    private Bitmap getimage(Bitmap bitmap) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;

        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 100f;// 这里设置高度为100f
        float ww = 100f;// 这里设置宽度为100f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Example: for 400 by 200 the width branch gives be = (int)(400 / 100) = 4; for 150 by 300
        // the height branch gives 3; equal sides keep be at 1.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            // 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps inSampleSize at least 1 when both sides are 100 or less.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置缩放比例

        // The bitmap passed in is returned as is.
        return bitmap;

    }

}
