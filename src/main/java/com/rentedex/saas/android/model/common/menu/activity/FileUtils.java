/*
 * Stores pictures as files in a header folder under the app's private files directory. savaBitmap
 * writes JPEG at quality 100, getBitmap decodes a file back, and deleteFile removes the folder's
 * entries. The folder is created on the first save. attID and createTime are static, so a single
 * value is shared by every instance.
 */
package com.rentedex.saas.android.model.common.menu.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像等图片的本地存放：应用私有目录下的 header 文件夹。
 * attID/createTime 记下最近一次上传头像后服务器给的文件id与创建时间。
 */
public class FileUtils {
	/** 最近上传的头像文件id */
	public static long attID;
	/** 最近上传的头像创建时间 */
	public static String createTime;

	private final File dir;

	public FileUtils(Context context) {
		dir = new File(context.getFilesDir(), "header");
	}

	/** 存放目录 */
	public String getStorageDirectory() {
		return dir.getAbsolutePath();
	}

	/** 以 JPEG 保存到存放目录 */
	public void savaBitmap(String fileName, Bitmap bitmap) throws IOException {
		// A null bitmap writes nothing and creates neither the folder nor a file.
		if (bitmap == null) {
			return;
		}
		// A failed mkdirs becomes an IOException naming the folder.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** 读存放目录中的图片，没有时为 null */
	public Bitmap getBitmap(String fileName) {
		File file = new File(dir, fileName);
		if (!file.exists()) {
			return null;
		}
		// decodeFile returns null when the file exists but cannot be decoded.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** 清空存放目录 */
	public void deleteFile() {
		// listFiles gives null when the folder does not exist yet, so there is nothing to delete.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
