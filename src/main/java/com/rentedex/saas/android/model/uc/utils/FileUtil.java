package com.rentedex.saas.android.model.uc.utils;

public class FileUtil {

	private FileUtil() {
		super();
	}
	
	public static String getFormatFilePath(String filePath) {
		String filePahtWithPrefix = "";
		if (android.text.TextUtils.isEmpty(filePath)) {
			return filePahtWithPrefix;
		}
		if (filePath.startsWith("file://")) {
			filePahtWithPrefix = filePath;
		} else {// 拼接
			filePahtWithPrefix = "file://" + filePath;
		}
		return filePahtWithPrefix;
	}
}
