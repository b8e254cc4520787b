/*
 * Works out names and locations for downloaded attachments: a short MD5-based name for a URI,
 * paths in the app's download area through FilePathUtils, and per-user folders inside a fixed
 * folder on external storage, made on demand.
 */
package com.rentedex.saas.android.model.common.attachment.download.utils;

import android.os.Environment;

import com.nostra13.universalimageloader.utils.L;
import com.rentedex.m1.utils.file.FilePathUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    public static String generateMD5(String imageUri){
        byte[] md5 = getMD5(imageUri.getBytes());
        // The 16-byte digest is read as a signed BigInteger, made non-negative with abs and
        // printed in base 36, giving a name of at most 25 characters.
        BigInteger bi = new BigInteger(md5).abs();
        return bi.toString(36);
    }

    private static byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            L.e(e);
        }
        return hash;
    }

    public static String getPath(String fileName){
        return FilePathUtils.getDownloadFile("pain", fileName).getAbsolutePath();
    }

    public static String getCopyPath(long userID, String fileName){
        return FilePathUtils.getDownloadFile("pain"+File.separator+"copy", fileName).getAbsolutePath();
    }


    /*********************************自定义路径*******************************************/
    /**
     * 获取文件保存路径
     * @param userID
     * @param filePath
     * @return
     */
    public static String getSaveFilePath(String userID, String filePath){
        File dirFile = getSaveDirPath(userID);
        // filePath is resolved inside the user's folder, so user 42 and a/b.pdf give <save
        // folder>/42/a/b.pdf; subfolders named in filePath are not created here.
        File file = new File(dirFile, filePath);
        return file.getAbsolutePath();
    }

    public static File getSaveDirPath(String userID){
        File file = getSaveDir();
        File dirFile = new File(file.getAbsoluteFile(),userID);
        // mkdir makes one level only, so the parent comes from getSaveDir, which creates it first.
        if(!dirFile.exists()){
            dirFile.mkdir();
        }
        return dirFile;
    }

    private static File getSaveDir() {
        File file = new File(Environment.getExternalStorageDirectory(), "星云下载文档");
        if(!file.exists()){
            file.mkdir();
        }
        return file;
    }

}
