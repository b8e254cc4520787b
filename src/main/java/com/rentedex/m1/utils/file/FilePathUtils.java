/*
 * Resolves directories under a rentedex folder at the external storage root and creates them as
 * needed, builds time-stamped media file names, maps file names to MIME types, and deletes trees
 * while counting the bytes removed. Each directory getter calls mkdirs before returning.
 * deleteFile and deleteTopFile recurse into each other: deleteFile empties a directory through
 * deleteTopFile and then removes it.
 */
package com.rentedex.m1.utils.file;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.rentedex.m1.utils.sdcard.SdcardUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用在存储卡上的文件目录：根目录 rentedex，其下有临时目录 temp、下载目录等.
 */
public class FilePathUtils {

	private static final String C_sApplicationFolder = "rentedex";
	private static final String C_sTempFolder = "temp";

	/** 应用根目录（不存在则创建）. */
	public static File getApplicationFolder() {
		File folder = new File(Environment.getExternalStorageDirectory(), C_sApplicationFolder);
		folder.mkdirs();
		return folder;
	}

	/** 根目录下名为 folderName 的目录路径（不存在则创建）. */
	public static String getPath(String folderName) {
		// mkdirs also creates missing parents, so a folderName containing separators yields nested
		// folders.
		File folder = new File(getApplicationFolder(), folderName);
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	public static File getTempFolder() {
		File folder = new File(getApplicationFolder(), C_sTempFolder);
		folder.mkdirs();
		return folder;
	}

	public static String getTempFolderPath() {
		return getTempFolder().getAbsolutePath();
	}

	/** 下载目录 folderName 下的文件 fileName（目录不存在则创建）. */
	public static File getDownloadFile(String folderName, String fileName) {
		File folder = new File(getApplicationFolder(), folderName);
		folder.mkdirs();
		return new File(folder, fileName);
	}

	/**
	 * 新的媒体文件名：type 1 为照片（.jpg），2 为录音（.amr），其他为 .tmp.
	 */
	public static String getOutputMediaFile(Context context, int type) {
		// Names only have one-second resolution, so two calls of the same type within one second
		// return the same name. Only a name is returned, not a path.
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		switch (type) {
		case 1:
			return "IMG_" + time + ".jpg";
		case 2:
			return "VOICE_" + time + ".amr";
		default:
			return "FILE_" + time + ".tmp";
		}
	}

	public static boolean judgeIsExistSdCard() {
		return SdcardUtils.isExistSdCard();
	}

	public static boolean checkFileExists(String path) {
		// isFile is false both for directories and for paths that do not exist.
		return path != null && new File(path).isFile();
	}

	/** 文件名的后缀（不含点），无后缀时为空串. */
	public static String getFileSuffix(String fileName) {
		if (fileName == null) {
			return "";
		}
		// lastIndexOf takes the last dot: "a.tar.gz" gives "gz", "name." gives "" and ".bashrc"
		// gives "bashrc".
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	/** 按文件名后缀得到 MIME 类型，未知时为 application/octet-stream. */
	public static String getMimeTypeForName(String fileName) {
		// Lowercasing with Locale.US turns "PHOTO.JPG" into "jpg" whatever the device locale,
		// avoiding locale-specific case rules.
		String suffix = getFileSuffix(fileName).toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
		return type == null ? "application/octet-stream" : type;
	}

	/** 删除文件或目录（含其下全部内容），返回删除的字节数. */
	public static long deleteFile(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		long size = 0;
		if (file.isDirectory()) {
			// Only regular files add bytes; a directory itself contributes 0.
			size += deleteTopFile(file);
		} else {
			// The length is read before delete, because a deleted file reports length 0.
			size += file.length();
		}
		file.delete();
		return size;
	}

	/** 删除目录下的全部内容（保留目录本身），返回删除的字节数. */
	public static long deleteTopFile(File folder) {
		long size = 0;
		// listFiles returns null for a non-directory or on an I/O error, so the result is 0 and
		// nothing is deleted.
		File[] children = folder == null ? null : folder.listFiles();
		if (children != null) {
			for (File child : children) {
				size += deleteFile(child);
			}
		}
		return size;
	}

	/** 清除应用目录下的全部缓存文件，返回清除的字节数. */
	public static long deleteAllFile() {
		// Keeps the rentedex folder itself. getApplicationFolder creates the folder first if it is
		// missing, so the result is 0 then.
		return deleteTopFile(getApplicationFolder());
	}
}
