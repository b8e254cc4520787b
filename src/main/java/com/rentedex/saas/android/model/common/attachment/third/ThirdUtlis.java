package com.rentedex.saas.android.model.common.attachment.third;

import android.app.Activity;
import android.content.Intent;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;

/**
 * Routes an AttEntity by its suffix: supported image, web, text, media and office types trigger
 * the callback, and other types broadcast a notification text. isCantParse flags PPT, PPTX and TIF
 * on their own.
 */
public class ThirdUtlis {
    public interface CallBack {
        public void needThird();
    }
    /**
     * 附件根据条件回调接口，提示是否需要第三方
     */
    public void setAttForConditions(Activity activity,AttEntity att,CallBack call) {
        // The suffix must be non-null; upper-casing makes "pdf" and "PDF" match.
        String suffix = att.getAttType();
        // 后缀大写
        suffix = suffix.toUpperCase();
        // 1：图片，gif,jpg,png,bmp,jpeg
        if (suffix.equals("GIF") || suffix.equals("JPG")
                || suffix.equals("PNG") || suffix.equals("BMP")
                || suffix.equals("JPEG")) {
            // Every supported group calls needThird in the same way; the groups differ only in
            // their comments.
            call.needThird();
            //http：htm，html
        } else if (suffix.equals("HTML") || suffix.equals("HTM")) {
            call.needThird();
        } else if (suffix.equals("TXT")) {
            call.needThird();
            // 视频：MP3,MP4,AMR,mov
        } else if (suffix.equals("MP3") || suffix.equals("MP4")
                || suffix.equals("AMR") || suffix.equals("MOV")) {
            call.needThird();
        } else if (suffix.equals("DOC") || suffix.equals("DOCX")
                || suffix.equals("PDF") || suffix.equals("XLS")
                || suffix.equals("XLSX") || suffix.equals("WPS")
                || suffix.equals("ET") || suffix.equals("PPT")
                || suffix.equals("PPTX") || suffix.equals("TIF")) {
            call.needThird();
        } else if (suffix.equals("NO")) {
            // "NO" is the marker FitAllDownloadAtt.getSuffix gives for a name without a dot, and
            // it gets the unknown-type message.
            Intent intent = new Intent();
            intent.setAction("com.rentedex.mobile.notifacation");
            intent.putExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content, ((BaseActivity) activity).getString(R.string.archive_unkownType_noProvideRead));
            activity.sendBroadcast(intent);
        } else {
            // The message is prefixed with the lower-case suffix, for example "rar" followed by
            // the not-supported string.
            Intent intent = new Intent();
            intent.setAction("com.rentedex.mobile.notifacation");
            intent.putExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content, suffix.toLowerCase() + ((BaseActivity) activity).getString(R.string.archive_xx_typeOfAtt_noProvideRead));
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Case-insensitive, so "pptx" gives true and "pdf" gives false.
     */
    public static boolean isCantParse(String suffix) {
        boolean isParse = false;
        suffix = suffix.toUpperCase();
        if (suffix.equals("PPT") || suffix.equals("PPTX") || suffix.equals("TIF")) {
            isParse = true;
        }
        return isParse;
    }

    public static void getAttContent(AttEntity att, String title, Long attId, String creatDate, boolean isHtmlFile, boolean isTxTFile, int  typeID, String ref, Activity activity) {
    }
}
