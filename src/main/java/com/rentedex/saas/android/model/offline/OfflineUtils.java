/*
 * Static helpers for offline attachments: asynchronous deletion through OfflineBiz, sorting by id,
 * and opening a file according to its type. displayByThirdPartySoftware checks the type against a
 * fixed list. Images open in UCTouchActivity. Other listed types open through an ACTION_VIEW
 * intent, using a fixed MIME type or one from MimeTypeMap. Types not on the list trigger the
 * notification broadcast that NotificationOnFragment listens for. Each listed type viewed is also
 * recorded in the "AttThrid" preferences.
 */
package com.rentedex.saas.android.model.offline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.offline.OfflineBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.attachment.third.AttEntity;
import com.rentedex.saas.android.model.common.attachment.third.db.AttThridDB;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;
import com.rentedex.saas.android.model.uc.ui.UCTouchActivity;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 描述： 脱机文件：工具类
 */
public class OfflineUtils {

    // 长按删除回调接口
    public static interface IOfflineLongDelete{
        /**
         * Invoked only from the success callback of the asynchronous delete.
         */
        public void deleteCallback();
    }

    // 长按删除
    public static void deleteOfflineFiles(AttThridDB attThridDB, List<AttEntity> entityList,
                                          String memberId, final ActionBarBaseActivity biz, final IOfflineLongDelete delete){
        // These are passed positionally, in this order, to the method that MultiVersionController
        // finds by name on OfflineBiz.
        Object[] obj = new Object[]{ attThridDB, entityList, memberId, biz};
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(OfflineBiz.class, "deleteOfflineList", null);
        // Only sucess is overridden here, so the caller's callback runs only on that path.
        biz.execute_asy(methodInfo, obj, new BizExecuteListener<Integer>(biz) {
            @Override
            public void sucess(Integer obj) {
                delete.deleteCallback();
            }
        });

    }

    // 对数据进行排序
    public static List<AttEntity> sortData(List<AttEntity> list) {
        // A null list is returned unchanged. Otherwise the list is sorted in place and the same
        // instance is returned.
        if (list != null) {
            Comparator<AttEntity> mapConparator = new Comparator<AttEntity>() {
                @Override
                public int compare(AttEntity lhs, AttEntity rhs) {
                    // Sorts by numeric id, largest first: ids "12" and "3" give 12 before 3. An id
                    // that does not parse as a long throws NumberFormatException.
                    if (Long.valueOf(lhs.getId()) < Long.valueOf(rhs.getId())) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            };
            Collections.sort(list, mapConparator); // 排序
        }
        return list;
    }

    /**
     * 功能:打开附件
     * @param activity
     * @param type 附件类型
     */
    @SuppressLint("DefaultLocale")
    public static void displayByThirdPartySoftware(Activity activity, String type, String filePath) {
        // Upper-casing makes the list check case-insensitive, so "pdf" and "PDF" both pass.
        String suffix = type.toUpperCase();//转换为大写，防止出现大写识别不了的问题
        String contType = null;
        // 判断打开方式 1.支持第三方软件读取的；2.不支持第三方软件读取的
        if(suffix.equals("GIF")||suffix.equals("JPG")||suffix.equals("PNG")||suffix.equals("BMP")||suffix.equals("JPEG")
                ||suffix.equals("HTML")||suffix.equals("HTM")||suffix.equals("TXT")||suffix.equals("MP3")||suffix.equals("MP4")
                ||suffix.equals("AMR")||suffix.equals("MOV")||suffix.equals("DOC")||suffix.equals("DOCX")||suffix.equals("PDF")
                ||suffix.equals("XLS")||suffix.equals("XLSX")||suffix.equals("WPS")||suffix.equals("ET")||suffix.equals("PPT")
                ||suffix.equals("PPTX")||suffix.equals("TIF")){

            //记录该类型文档已查看过
            SharedPreferences preferences = activity.getSharedPreferences("AttThrid", Context.MODE_PRIVATE);
            // The key is the raw type, not upper-cased, so "pdf" and "PDF" are stored as separate
            // entries.
            boolean isFirst = preferences.getBoolean(type, true);
            if(isFirst) {//第一次查看该类型文档
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(type, false);
                editor.commit();
            }

            //图片用看图控件预览
            if(OfflineUtils.isImage(type)) {//1、判断是否是图片
                Intent intent = new Intent(activity, UCTouchActivity.class);
                intent.putExtra("imageUrl", filePath);
                activity.startActivity(intent);
            }else {//2、不是图片用其他阅读类型进行打开。
                //检查类型
                if("CEBX".equals(suffix) || "CEB".equals(suffix)) {
                    contType = "application/x-cebx";
                }else if("WPS".equals(suffix)||"ET".equals(suffix)){//wps和ET是金山文档
                    contType = "application/vnd.ms-works";
                } else {
                    MimeTypeMap mtm = MimeTypeMap.getSingleton();
                    // The lookup uses the lower-case extension and may return null. For AMR, that
                    // case is covered below.
                    contType = mtm.getMimeTypeFromExtension(type.toLowerCase());
                }
                // 处理无法获取contType的问题。
                if(contType == null) {
                    if("AMR".equals(suffix)) {
                        contType = "audio/amr";
                    }
                }
                // 设置文件类型、绝对路径
                Uri uri = Uri.fromFile(new File(filePath));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // If contType is still null, the intent carries only the file Uri with no type.
                intent.setDataAndType(uri,contType);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    // The result comes back to the activity's onActivityResult under this request
                    // code.
                    activity.startActivityForResult(intent, 10001);
                } catch (Exception e) {//提示没有合适的第三方软件
                    ShowDifferentTypeDialog.createDialogByType((BaseActivity) activity,
                            1,
                            activity.getString(R.string.AddressBook_Ti),
                            activity.getString(R.string.content_installApp), null);
                }
            }
        } else {//4 不支持阅读的类型进行提示
            // Sends the action that NotificationOnFragment filters on, with an "unsupported type"
            // message as the content extra.
            Intent intent = new Intent();
            intent.setAction("com.rentedex.mobile.notifacation");
            intent.putExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content, ((BaseActivity)activity).getString(R.string.archive_unkownType_noProvideRead));
            activity.sendBroadcast(intent);
        }
    }

    //判断是否是图片
    private static boolean isImage(String type) {
        // Lower-casing lets "JPG" and "jpg" both match.
        type = type.toLowerCase();
        return type.equals("jpg") || type.equals("png") || type.equals("bmp") || type.equals("gif") || type.equals("jpeg");
    }
}
