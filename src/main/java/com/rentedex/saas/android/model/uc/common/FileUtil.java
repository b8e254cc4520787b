/*
 * Gives per-type storage folders for voice, documents, images, head images, thumbnails and video,
 * formats sizes as short strings, and renames or copies files. Each folder getter goes through
 * getDownloadFileDirByType, which chooses external storage when it is mounted and the cache dir
 * otherwise, creates the folder if it is absent and returns its path. The voice path is the one
 * returned without a trailing separator, so getPath and getVoicePath add one themselves.
 * getUCDownloadPath works apart from these, making a folder under
 * FilePathUtils.getApplicationFolder() named after the current member's org ID.
 */
package com.rentedex.saas.android.model.uc.common;

import android.content.Context;
import android.os.Environment;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DecimalFormat;

public class FileUtil {
	 public static final String PROJECT_NAME = "rentedex";
	 public static final String MODULE_NAME = "uc";
	 public static String strTempFile = "ucvoice_";
	 
	    /**
	     * Returns the text after the last "/", so "/a/b/c.amr" gives "c.amr"; a path with no "/"
	     * gets the current time as a Timestamp string instead of any part of the input.
	     */
	    public static String getFileName(String path){
	    	String filename = "";
	            int index = path.lastIndexOf("/");
	            if(index != -1){
	            	filename = path.substring(index+1, path.length());
	        	}else{
	        		filename = new Timestamp(System.currentTimeMillis()).toString();
	        	}
	            return filename;
	    }
	     
        /**
         * True only when the state is exactly MEDIA_MOUNTED, so a read-only mount falls back to
         * the cache dir.
         */
        public static boolean checkSDCard() { 
            return Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);
        } 
        
        /**
         * 语音存放的文件夹
         */
		public static String setMkdir(Context context) {
			return getDownloadFileDirByType(context,"voice");
		}
		
		/**
		 * 按类型获取下载文件夹路径，不存在则创建
		 */
		private static String getDownloadFileDirByType(Context context,String type) {
			String sp = File.separator;	
			StringBuilder filePath = new StringBuilder();
			// Uses external storage when it is mounted, otherwise the app cache dir. The result is
			// <root>/rentedex/uc/<type>.
			if(checkSDCard()){
				filePath.append(Environment.getExternalStorageDirectory().getAbsolutePath());				
			}else{						 
				filePath.append(context.getCacheDir().getAbsolutePath());	
			}
			filePath.append(sp).append(PROJECT_NAME).append(sp).append(MODULE_NAME).append(sp).append(type);
			
			// Every type except "voice" gets a trailing separator, giving ".../rentedex/uc/file/"
			// but ".../rentedex/uc/voice".
			if(!"voice".equals(type)){
				filePath.append(sp);
			}
			String path = filePath.toString();			
			File file = new File(path);
			// mkdirs also creates missing parent folders; the path is returned from both branches.
			if (!file.exists()) {
				file.mkdirs();
				LogM.e("file", "目录不存在   创建目录    ");
			} else {
				LogM.e("file", "目录存在");
			}
			return path;
		}
		  
		  /**
			 * 获取语音存放的绝对路径
			 */
			public static String getPath(Context context,String path) {
				String realPath = null;
				try {
					// Keeps only the last "/" segment of path, so "dir/sub/a.amr" becomes "<voice
					// dir>/a.amr"; a null path throws inside the try and null is returned.
					realPath = setMkdir(context) + File.separator + path.substring(path.lastIndexOf("/") + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return realPath;
			}
		  
		public static String getVoicePath(Context context) {
			String realPath = null;
			try {
				// Voice folder plus one separator, ready for a file name to be appended.
				realPath = setMkdir(context) + File.separator;									
			} catch (Exception e) {
				e.printStackTrace();
			}
			return realPath;
		}
		
	    /**
	     * 文档存放的文件夹
	     */
	    public static String getFilePath(Context context){	
	        return getDownloadFileDirByType(context,"file");
	    }
	    
	      /**
	     * 图片存放的文件夹
	     */
	    public static String getImagePath(Context context){	
	        return getDownloadFileDirByType(context,"images");
	    }
	    
	    /**
	     * 头像存放的文件夹
	     */
	    public static String getHeadImagePath(Context context){	
	        return getDownloadFileDirByType(context,"headImages");
	    }
	   
	      /**
	     * 缩略图存放的文件夹
	     */
	    public static String getThumbImagePath(Context context){
	        return getDownloadFileDirByType(context,"thumbImages");
	    }
	    
	     /**
	     * 视频存放的文件夹
	     */
	    public static String getVideoPath(Context context){
	        return getDownloadFileDirByType(context,"video");
	    }
	    
	    /**
	     * Takes a byte count and uses 1024-based steps: anything under 1024 reports "1K", 1536
	     * gives "1.50K" and 2097152 gives "2.00M"; an int tops out near "2.00G".
	     */
	    public static String FormetFileSize(int fileS){
	        DecimalFormat df = new DecimalFormat("#.00");
	        String fileSizeString = "";
	        if (fileS < 1024) {
	        	fileSizeString = "1K";
	        } else if (fileS < 1048576) {
	            fileSizeString = df.format((double) fileS / 1024) + "K";
	        } else if (fileS < 1073741824) {
	            fileSizeString = df.format((double) fileS / 1048576) + "M";
	        } else {
	            fileSizeString = df.format((double) fileS / 1073741824) + "G";
	        }
	        return fileSizeString;
	    }
	    
	    /**
	     * Byte count to a kilobyte number with no unit: up to 1024 gives "1", and 2048 gives
	     * "2.00".
	     */
	    public static String getFileSizek(long size){
	        DecimalFormat df = new DecimalFormat("#.00");
	        String fileSizeString = "";
	        if (size <= 1024) {
	            fileSizeString = "1";
	        } else{
	            fileSizeString = df.format((double) size / 1024);
	        }
	        return fileSizeString;
	    }
	    
	    /**
	     * Input is already in kilobytes, so units shift up one step: 512 gives "512.00KB" and 2048
	     * gives "2.00MB"; "#.00" has no required integer digit, so 0.5 gives ".50KB".
	     */
	    public static String getFileSizebyk(double s){
	        DecimalFormat df = new DecimalFormat("#.00");
	        String fileSizeString = "";
	        if (s < 1024) {
	            fileSizeString = df.format(s) + "KB";
	        } else if (s < 1048576) {
	            fileSizeString = df.format(s / 1024) + "MB";
	        } else if (s < 1073741824) {
	            fileSizeString = df.format(s / 1048576) + "GB";
	        } else {
	            fileSizeString = df.format(s / 1073741824) + "TB";
	        }
	        return fileSizeString;
	    }
	    
	    //文件重命名
	    public static boolean FileRename(String org,String newstr){
	    	File f = new File(org);
	    	File f2 = new File(newstr);
	    	// Reports failure through the returned false rather than an exception.
	    	return f.renameTo(f2);
	    }
	   
	    /**
	     * Returns false without copying when the source is missing, not a regular file or
	     * unreadable, or when the target exists and rewrite is false.
	     */
	    public static boolean copyfile(String fromFile, String toFile,Boolean rewrite) {
			boolean flag = false;
			File fromdelFile = new File(fromFile);
			File todelFile = new File(toFile);

			if (!fromdelFile.exists()) {
				return flag;
			}
			if (!fromdelFile.isFile()) {
				return flag;
			}
			if (!fromdelFile.canRead()) {
				return flag;
			}
			// Creates the target's parent folders so the output stream can be opened.
			if (!todelFile.getParentFile().exists()) {
				todelFile.getParentFile().mkdirs();
			}
			// An existing target is kept when rewrite is false.
			if (todelFile.exists() && !rewrite) {
				return flag;
			}
			// With rewrite set, the old target is deleted before the new copy is written.
			if (todelFile.exists() && rewrite) {
				todelFile.delete();
			}
			
			FileInputStream inStream = null;
			FileOutputStream outStream = null;

			try {
				inStream = new FileInputStream(fromdelFile); // 读入原文件
				outStream = new FileOutputStream(todelFile);

				byte[] buffer = new byte[1024];
				int c = 0;
				// read returns -1 at end of stream, which ends the loop, and only the c bytes
				// actually read are written.
				while((c = inStream.read(buffer)) > 0){
					outStream.write(buffer, 0, c);
				}
				flag = true;
			} catch (Exception e) {
				// Any error while opening, reading or writing makes the copy report false.
				flag = false;
				LogM.e("readfile", e.getMessage());
			}finally{
				if(inStream != null)
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if(outStream != null)
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			return flag;
		}
	    
	    public static String getUCDownloadPath(Context ctx) {
		// The application context must be an AppContext, or this cast throws.
		AppContext appContext = ((AppContext) ctx.getApplicationContext());
		MOrgMember mOrgMember  = appContext.getCurrMember();
        String  userId  = "";
        if(mOrgMember!=null){
        	// With no current member, userId stays empty.
        	userId  = ""+mOrgMember.getOrgID();
        }
        File path   = new File(FilePathUtils.getApplicationFolder(),userId);
		if (!path.exists()) {
			// mkdir creates only this last level, so the application folder must already exist for
			// it to succeed.
			path.mkdir();
		}
		return path.getAbsolutePath();
	}
}
