/*
 * Reads a company's skin record from the "SKIN" preferences and turns it into drawables for the
 * login background, the login logo and the main logo. setConpanyID must run before the getters: it
 * splits the stored string on the "xlx2012" separator into array and checks that both image files
 * exist. Each getter falls back to a built-in color or drawable when the record lacks three parts,
 * a file is missing, or UnzipFile reports a download in progress. Decoded login bitmaps are kept
 * in fields so that setReclyce can free them.
 */
package com.rentedex.saas.android.model.common.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.imageutile.ThumbnailUtils;

import java.io.File;
import java.io.FileInputStream;

public class SkinUtils {
    /**
     * The same preferences file that SkinCheckDownload and UnzipFile write.
     */
    SharedPreferences share;
    private Context ctx;
    
    public SkinUtils(Context ctx) {
        this.ctx = ctx;
        share = ctx.getSharedPreferences("SKIN", Context.MODE_PRIVATE);
    }
    
    /**
     * Parts of the last loaded record: [0] background path, [1] logo path, [2] date, when it has
     * three parts.
     */
    String[] array;
    /**
     * False only when a three-part record names a missing image; records of other lengths leave it
     * true, and the getters rely on the length check instead.
     */
    private boolean isExitForFold = true;
    
    public void setConpanyID(long companyID) {
        isExitForFold = true;
        if (share != null) {
            // A missing key yields "", whose split gives a single element, so the getters use
            // defaults.
            array = share.getString(companyID + "", "").split("xlx2012");
            if (array.length == 3) {
                // Once a file is found missing, the flag stays false for the rest of the loop.
                for (int i = 0; i < 2; i++) {
                    File f = new File(array[i]);
                    if (isExitForFold) {
                        if (!f.exists()) {
                            isExitForFold = false;
                        } else {
                            isExitForFold = true;
                        }
                    }
                }
            }
        } else {
            array = new String[1];
        }
    }
    
    private Bitmap loginBGMap;
    private Bitmap loginLogoMap;
    
    public Drawable getLoginBG() {
        Drawable drawable;
        if (share == null || array.length < 3 || !isExitForFold)
            drawable = new ColorDrawable(ctx.getResources().getColor(R.color.bg));
        else {
            // While zip state is true the files may be partly written, so the default color is
            // used.
            if (UnzipFile.getZipState(ctx)) {
                drawable = new ColorDrawable(ctx.getResources().getColor(R.color.bg)); // 缓存皮肤文件状态
            } else {
                File f = new File(array[0]);
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    FileInputStream in = new FileInputStream(f);
                    try {
                        loginBGMap = BitmapFactory.decodeStream(in, null, opts);
                    } finally {
                        in.close();
                    }
                    // Passes the decoded bitmap to ThumbnailUtils.extractThumbnail with 480 by
                    // 800, and the field then holds that result.
                    loginBGMap = ThumbnailUtils.extractThumbnail(loginBGMap, 480, 800);
                    drawable = new BitmapDrawable(loginBGMap);
                } catch (Exception e) {
                    drawable = new ColorDrawable(ctx.getResources().getColor(R.color.bg));
                }
                
            }
        }
        return drawable;
    }
    
    public Drawable getLoginLogo() {
        Drawable drawable;
        if (share == null||array.length < 3 || !isExitForFold)
            drawable = ctx.getResources().getDrawable(R.drawable.pic_login_logo_up);
        else {
            if (UnzipFile.getZipState(ctx)) {
                drawable = ctx.getResources().getDrawable(R.drawable.pic_login_logo_up); // 缓存皮肤文件状态
            } else {
                File f = new File(array[1]);
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    FileInputStream in = new FileInputStream(f);
                    try {
                        loginLogoMap = BitmapFactory.decodeStream(in, null, opts);
                    } finally {
                        in.close();
                    }
                    // Unlike the background, the logo is wrapped at its decoded size.
                    drawable = new BitmapDrawable(loginLogoMap);
                } catch (Exception e) {
                    drawable = ctx.getResources().getDrawable(R.drawable.pic_login_logo_up);
                }
                
            }
        }
        return drawable;
    }
    
    /**
     * Uses a different default drawable and loads path [1] through Drawable.createFromPath, so
     * this bitmap is not kept for setReclyce.
     */
    public Drawable getMainLogo() {
        return share == null
               || array.length < 3
               || !isExitForFold
               || UnzipFile.getZipState(ctx) ? ctx.getResources().getDrawable(R.drawable.pic_login_logo_less)
                       : Drawable.createFromPath(array[1]);
    }
    
    public String getLastModifyDate() {
        // "" when there is no complete record, which checkSkins compares with the server's date.
        return share == null || array.length < 3 ? "" : array[2];
    }
    
    public long getMainCompany() {
        // -1 when no main company has been stored.
        return share != null ? share.getLong("mainCompany", -1) : -1;
    }
    
    public boolean getIsExitFold() {
        return isExitForFold;
    }
    
    /**
     * Drawables returned earlier by the login getters wrap these bitmaps, so they must not be
     * drawn after this call.
     */
    public void setReclyce() {
        if (loginBGMap != null && !loginBGMap.isRecycled()) {
            loginBGMap.recycle();
            loginBGMap = null;
            System.gc();
        }
        if (loginLogoMap != null && !loginLogoMap.isRecycled()) {
            loginLogoMap.recycle();
            loginLogoMap = null;
            System.gc();
        }
    }
}
