/*
 * Checks whether the current company's skin package on the server is newer than the one recorded
 * locally, and if so downloads, unzips and registers it. checkSkin posts message 1 to a Handler on
 * the main looper, which runs checkSkins. checkSkins takes the company from the application's
 * current member, loads the stored record through SkinUtils and asks SkinBiz asynchronously for
 * download info. When the dates differ or a stored image is missing, it starts a thread that calls
 * downLoadSkin. downLoadSkin stores "bg path, separator, logo path, separator, date" under the
 * company ID in the "SKIN" preferences, and a static flag lets only one download run at a time.
 */
package com.rentedex.saas.android.model.common.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.apps.m1.skin.vo.MSkinDownloadInfo;
import com.rentedex.cmp.utils.zip.ZipUtils;
import com.rentedex.m1.base.io.IOUtility;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.skin.SkinBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.updatedversion.HttpClientUtils;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 皮肤服务
 */

public class SkinCheckDownload {
    /**
     * Handler on the activity's main looper: what 1 runs checkSkins, and what 2 runs downLoadSkin
     * with companyID, lastmodifyDate and path taken from the message Bundle.
     */
    private Handler handler;
    /**
     * The shared instance, created by the first getInstance(activity, skin) call.
     */
    private static SkinCheckDownload sign;
    private SkinUtils skin;
    private BaseActivity activity;

    public SkinCheckDownload(BaseActivity activity, SkinUtils skin) {
        this.activity = activity;
        this.skin =  skin;
        handler = new Handler(activity.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (msg.what == 1) {
                    // Reads the field that checkSkin set before posting, not a value carried in
                    // the message.
                    checkSkins(isMainCompany);
                } else if (msg.what == 2) {
                    Bundle data = msg.getData();
                    final long companyID = data.getLong("companyID");
                    String modifyData = data.getString("lastmodifyDate");
                    String path = data.getString("path");
                    // Unlike the path from checkSkins, this runs downLoadSkin on the main looper's
                    // own thread.
                    downLoadSkin(activity, companyID, modifyData, path);
                }
            }
        };
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their arguments.
     */
    public static SkinCheckDownload getInstance(BaseActivity activity, SkinUtils skin) {
        if (null == sign) {
            sign = new SkinCheckDownload(activity, skin);
        }
        return sign;
    }

    /**
     * Returns null until getInstance(activity, skin) has been called.
     */
    public static SkinCheckDownload getInstance() {
        return sign;
    }

    /**
     * Decides whether a successful download also stores the company under "mainCompany"; true
     * unless checkSkin passed false.
     */
    private boolean isMainCompany = true;

    /**
     * Reloads SkinUtils' stored record and its file-existence flag for this company.
     */
    public void setSkinCompanyID(long companyID) {
        skin.setConpanyID(companyID);
    }

    /**
     * The flag is stored before posting so that the handler sees it when message 1 is dispatched;
     * the check itself runs later on the main looper.
     */
    public void checkSkin(boolean isMainCompany) {
        this.isMainCompany = isMainCompany;
        Message mes = new Message();
        mes.what = 1;
        handler.sendMessage(mes);
    }

    private void checkSkins(boolean isMainCompany) {
        M1ApplicationContext app = (M1ApplicationContext) activity.getApplicationContext();
        MOrgMember orgMember = app.getCurrMember();
        /* 获取最新更新日期，无皮肤包时设置为 "" 参与运算 */
        if (orgMember == null) {
            // With no logged-in member or account there is no company to check.
            return;
        }
        MOrgAccount orgAccount = orgMember.getAccount();
        if (orgAccount == null) {
            return;
        }
        final long companyID = orgAccount.getOrgID();
        // Must come before getLastModifyDate and getIsExitFold, since both read the record this
        // call loads.
        skin.setConpanyID(companyID);
        final String lastModifyDate = skin.getLastModifyDate();
        LogM.i("tag", "lastModifyDate=" + lastModifyDate + "getCompanyID=" + companyID);
        MethodInvokeInfo methodInvokeInfo = MultiVersionController.getMethodInvokeInfo(SkinBiz.class, "getCilentImgDownloadInfo", null);
        Object[] arguments = { companyID, 3, activity };
        ExecuteAsy.execute_asy(methodInvokeInfo, arguments, new BizExecuteListener<MSkinDownloadInfo>(activity) {

            @Override
            public void sucess(final MSkinDownloadInfo result) {
                String lastmodifyDate = "";
                // A null or empty download path leaves the server date as "", which means no
                // package is published.
                if (null != result.getDownloadPath() && !result.getDownloadPath().equals("")) {
                    lastmodifyDate = TransitionDate.DateToStr(result.getUpdateDate(), "yyyy-MM-dd HH:mm");
                }
                LogM.i("tag", lastModifyDate + "lastFromWUFUQI=" + lastmodifyDate);
                // Download is skipped only when the server date is empty or equal to the stored
                // date (to the minute) and both stored image files exist; for example, equal dates
                // with a deleted logo file still download.
                if (("".equals(lastmodifyDate) || lastmodifyDate.equals(lastModifyDate))
                        && skin.getIsExitFold()) {
                    LogM.i("tag", "无需换肤");
                } else {
                    final String date = lastmodifyDate;
                    if (skin.getIsExitFold()) {
                        LogM.i("tag", "时间更新需要更换皮肤");
                    } else {
                        LogM.i("tag", "文件被删除需要更换皮肤");
                    }
                    // Setting zip state true before the thread starts makes SkinUtils return
                    // default images while files are being replaced; downLoadSkin clears it in its
                    // finally block.
                    UnzipFile.setZipState(activity, true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downLoadSkin(activity, companyID, date, result.getDownloadPath());
                        }
                    }).start();
                }
            }
        });
    }

    /** True while a download runs in this process; a flag left in preferences by a killed run does not block. */
    private static boolean isDownLoading;

    private void downLoadSkin(BaseActivity ctx, long companyID, String lastModifyDate, String url) {
        SharedPreferences share = ctx.getSharedPreferences("SKIN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // A run already in progress returns without downloading.
        synchronized (SkinCheckDownload.class) {
            if (isDownLoading) {
                LogM.i("tag", "有换肤任务正在进行");
                return;
            }
            isDownLoading = true;
            // Clearing the company's record inside the lock means that a run that dies
            // mid-download leaves no three-part record, so SkinUtils falls back to defaults.
            editor.putString(companyID + "", "");
            editor.commit();
        }
        try {
            /* 如果有备份的缓存文件则删掉 */
            File delelteskinFile = FilePathUtils.getDownloadFile("pain", "skin");
            // Any existing skin download directory is passed to FilePathUtils.deleteFile before
            // being recreated.
            if (delelteskinFile.exists()) {
                File tempSkinFile = FilePathUtils.getDownloadFile("pain", "skin");
                delelteskinFile.renameTo(tempSkinFile);
                FilePathUtils.deleteFile(delelteskinFile);
            }
            File skinFile = FilePathUtils.getDownloadFile("pain", "skin");

            skinFile.mkdirs();
            // Only spaces are percent-encoded; every other character of the URL is sent as given.
            String encodedUrl = url.replaceAll(" ", "%20");
            LogM.i("tag", "下载地址" + encodedUrl);
            HttpClient httpclient = HttpClientUtils.getSSLHttpClient();
            LogM.i("skinURL=" + encodedUrl);
            HttpGet httpget = new HttpGet(encodedUrl);
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            InputStream in = null;
            if (entity != null) {
                in = entity.getContent();
            }
            // The whole response body is written to skin.zip inside the skin directory.
            File outPutFile = new File(skinFile, "skin" + ".zip");
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(outPutFile));
                IOUtility.copy(in, bos);
            } finally {
                // The nested finally closes the output stream even when closing the input throws.
                try {
                    if (in != null) {
                        in.close();
                    }
                } finally {
                    if (bos != null) {
                        bos.close();
                    }
                }
            }
            // The package is unzipped into a subdirectory named after the company ID.
            File companlyFile = new File(skinFile, "" + companyID);
            companlyFile.mkdirs();

            ZipUtils.unZipFiles(outPutFile, companlyFile.getAbsolutePath());
            File skinDirectory = null;
            StringBuffer buffer = new StringBuffer();
            // The last directory that listFiles returns becomes the skin folder, and listFiles
            // order is unspecified, so the package needs exactly one top-level folder.
            for (File item : companlyFile.listFiles()) {
                if (item.isDirectory()) {
                    skinDirectory = item;
                }
            }
            String sFileBg = skinDirectory.getAbsolutePath() + "/bg.png";
            buffer.append(sFileBg);
            // bg.png is downsampled and rewritten in place before its path is recorded.
            UnzipFile.saveBitmapToFlie(sFileBg);
            buffer.append("xlx2012");
            buffer.append(skinDirectory.getAbsolutePath() + "/logo.png");
            buffer.append("xlx2012");
            buffer.append(lastModifyDate);
            // Stored value is "<dir>/bg.png" + "xlx2012" + "<dir>/logo.png" + "xlx2012" + date;
            // SkinUtils.setConpanyID splits on the same separator and needs exactly three parts.
            editor.putString(companyID + "", buffer.toString());
            if (isMainCompany) {
                editor.putLong("mainCompany", companyID);
            }
            editor.commit();
        } catch (Exception e) {
            // On failure the record stays cleared, so this company shows default images until a
            // later check succeeds.
            LogM.e("tag", "加载皮肤文件出错 :" + e.toString());
            return;
        } finally {
            // Runs on success and failure alike: it clears zip state, sets isModify and releases
            // the flag so that a later check can download again.
            editor.commit();
            UnzipFile.setZipState(ctx, false);
            UnzipFile.setIsModifyed(ctx, true);
            synchronized (SkinCheckDownload.class) {
                isDownLoading = false;
            }
        }
    }

    /**
     * Writes "mainCompany" directly, without any download.
     */
    public void setMainCompanyID(Context ctx, long companyID) {
        SharedPreferences share = ctx.getSharedPreferences("SKIN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putLong("mainCompany", companyID);
        editor.commit();
    }
}
