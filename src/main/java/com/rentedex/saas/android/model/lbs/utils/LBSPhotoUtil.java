/*
 * Launches the system camera for an attendance photo, asking it to write the image to a generated
 * file name inside the temp folder; the picture returns through the activity's result with request
 * code 0. Without an SD card it only shows a notification. The context must be a BaseActivity, as
 * both branches cast it.
 */
package com.rentedex.saas.android.model.lbs.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.m1.utils.sdcard.SdcardUtils;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;

import java.io.File;

/**
 * 考勤的拍照
 */
public class LBSPhotoUtil {
    private Context context;
    private static final int C_iRequestCode_Photo = 0;

    public LBSPhotoUtil(Context context) {
        this.context = context;
    }

    public void photoForLBS() {
        if (SdcardUtils.isExistSdCard()) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String imageNameTemp = FilePathUtils.getOutputMediaFile(context, 1);
            File imagePathFile = FilePathUtils.getTempFolder();
            // EXTRA_OUTPUT makes the camera save the image into this file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePathFile, imageNameTemp)));
            ((BaseActivity) context).startActivityForResult(intent, C_iRequestCode_Photo);
        } else {
            ((BaseActivity) context).sendNotifacationBroad(context.getString(R.string.common_selectfile_tip_4));
        }
    }
}
