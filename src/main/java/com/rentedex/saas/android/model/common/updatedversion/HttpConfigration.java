/*
 * Holds the update check's settings as mutable static fields: server address, server and client
 * versions, client type and key. The server version can also be stored in the "updateV"
 * preferences under "sversion". getC_sServerversion(Context) copies a stored value back into the
 * static field, so the plain getter only sees it after that call. compareVersion orders dotted
 * version strings numerically.
 */
package com.rentedex.saas.android.model.common.updatedversion;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 配置文件
 * 
 *
 */
public class HttpConfigration 
{ 
	public static String C_sHttpURL = "http://update.example";//这个是服务器地址
	public static String C_sServerversion = "5.6.0";//服务器版本号
	public static String C_sClienttype = "androidphone";//手机客户端
	public static String C_sClientversion = "5.6.4";//客户端版本
	public static String C_sEncryptKey = "1234567";//效验码；

	public static String getC_sEncryptKey() {
		return C_sEncryptKey;
	}
	public static void setC_sEncryptKey(String c_sEncryptKey) {
		C_sEncryptKey = c_sEncryptKey;
	}
	public static String getC_sClientversion() {
		return C_sClientversion;
	}
	public static void setC_sClientversion(String c_sClientversion) {
		C_sClientversion = c_sClientversion;
	}

	public static String getC_sHttpURL() {
		return C_sHttpURL;
	}
	public static void setC_sHttpURL(String c_sHttpURL) {
		C_sHttpURL = c_sHttpURL;
	}
	public static String getC_sServerversion() {
		return C_sServerversion;
	}

	/**
	 * 比较两个版本号：按点分段，逐段按数字比较（每段只取开头的数字，缺的段按 0 算）.
	 * @return 负数、0、正数：a 低于、等于、高于 b
	 */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// The result is the raw difference, not just -1, 0 or 1. For example, "5.6.10" against
			// "5.6.4" gives 10 - 4 = 6, and "5.6" against "5.6.0" gives 0 because the missing part
			// counts as 0.
			int d = versionPart(x, i) - versionPart(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		String s = i < parts.length ? parts[i].trim() : "";
		int end = 0;
		// Reading at most 9 digits keeps parseInt within int range. Subtracting two such parts
		// also can't overflow. "4rc1" reads as 4, and "rc" or an empty part reads as 0.
		while (end < s.length() && end < 9 && Character.isDigit(s.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : Integer.parseInt(s.substring(0, end));
	}
	
    /* 
     * 判断版本是否需要更新的时候需要判断版本号。
     * 更新完以后的版本后，用更新过后的版本去参与判断。
     */
	public static String getC_sServerversion(Context co) {
		SharedPreferences mSharedPreferences = co.getSharedPreferences("updateV",Context.MODE_PRIVATE);  
		String sversion = mSharedPreferences.getString("sversion", "");
		// The empty default means nothing is stored, so the static field keeps its current value.
		if (!sversion.equals("")) {
        	C_sServerversion = sversion;
		}
		return C_sServerversion;
	}
	
    /* 
     * 记录更新过后的版本号
     */
	public static void setC_sServerversion(String c_sServerversion,Context co) {
		SharedPreferences mSharedPreferences = co.getSharedPreferences("updateV",Context.MODE_PRIVATE);  
		 Editor ed = mSharedPreferences.edit();
		 // The static field is updated as well as the preference, so later no-context reads in
		 // this process see the new version without reloading it.
		 C_sServerversion = c_sServerversion;
		 ed.putString("sversion",C_sServerversion);
		 ed.commit();
	}
	public static String getC_sClienttype() {
		return C_sClienttype;
	}
	public static void setC_sClienttype(String c_sClienttype) {
		C_sClienttype = c_sClienttype;
	} 
	
}
