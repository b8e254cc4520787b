/*
 * Static helpers around the "SKIN" preferences and the skin images: a zipState flag marking a
 * download in progress, an isModify flag that SkinCheckDownload sets after each download attempt,
 * a download-path helper, and a re-encoder that shrinks an image file in place.
 */
package com.rentedex.saas.android.model.common.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentedex.m1.utils.file.FilePathUtils;

import java.io.File;
import java.io.FileOutputStream;

public class UnzipFile {
    public static String getPath(String aModuleName) {
        return FilePathUtils.getDownloadFile("pain", aModuleName).getAbsolutePath();
    }

    /**
     * commit writes to disk before returning, so the flag also holds after a restart until it is
     * cleared.
     */
    public static void setZipState(Context ctx, boolean is) {
        SharedPreferences share = ctx.getSharedPreferences("SKIN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("zipState", is);
        editor.commit();
    }

    /**
     * False when never set, so the stored skin images are used.
     */
    public static boolean getZipState(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences("SKIN", Context.MODE_PRIVATE);
        return share.getBoolean("zipState", false);
    }

    public static void setIsModifyed(Context ctx, boolean is) {
        SharedPreferences share = ctx.getSharedPreferences("SKIN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isModify", is);
        editor.commit();
    }

    public static boolean getIsModifyed(Context ctx) {
        SharedPreferences share = ctx.getSharedPreferences("SKIN", Context.MODE_PRIVATE);
        return share.getBoolean("isModify", false);
    }

    /**
     * Decodes the image at url with a sample size chosen from its file size, writes it back over
     * the same path as JPEG at quality 100, and returns the resulting file length.
     */
    public static long saveBitmapToFlie(String url) {
        File file = new File(url);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Files under 101200 bytes decode at full size. A 400 KB (409600-byte) file is under
        // 1024*800, so it gets inSampleSize 2, which halves its width and height. Files of 1 MB or
        // more get 7.
        if (file.length() < 1024 * 20) {
            opts.inSampleSize = 1;
        } else if (file.length() < 1024 * 50) {
            opts.inSampleSize = 1;
        } else if (file.length() < 101200L) {
            opts.inSampleSize = 1;
        } else if (file.length() < 1024 * 300) {
            opts.inSampleSize = 2;
        } else if (file.length() < 1024 * 800) {
            opts.inSampleSize = 2;
        } else if (file.length() < 1024 * 1024) {
            opts.inSampleSize = 3;
        } else {
            opts.inSampleSize = 7;
        }
        Bitmap resizeBmp = BitmapFactory.decodeFile(file.getPath(), opts);
        // A file that cannot be decoded is left untouched, and its current length is returned.
        if (resizeBmp == null) {
            return file.length();
        }

        // 重新创建文件
        File f = new File(url);
        FileOutputStream fOut = null;
        try {
            // Opening the stream truncates the existing file, and the bytes become JPEG even when
            // the name ends in .png.
            f.createNewFile();
            fOut = new FileOutputStream(f);
            resizeBmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } catch (Exception e) {
            // 写入失败时保留原文件长度返回
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (Exception e) {
            }
            try {
                resizeBmp.recycle();
            } catch (Exception e) {
            }

        }
        return f.length();
    }
}
