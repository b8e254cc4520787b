/*
 * Maps bracketed chat-emoticon codes to drawable resources in two sets, an older set of 25 codes
 * and a newer set of 32 codes. Each set is a code array plus a resource-id array that must stay
 * aligned index by index. getFace and getFaceIds pick a set through isNewVersion, which reads the
 * server version from HttpConfigration on every call. faceCompat and imageArrayCompat hold both
 * sets together, newer codes first, so one lookup covers either set. regularExpression finds codes
 * of either set in text.
 */
package com.rentedex.saas.android.model.uc.bean;

import android.text.TextUtils;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;

/**
 * 聊天表情类
 */
public class Expressions {
	
	/**
	 * Alternation of the codes of both sets. The square brackets are escaped because unescaped
	 * they would open a character class, so \\[wx\\] matches only the literal text [wx]. A code
	 * added to an array but not here is never matched by this pattern.
	 */
	public static final String regularExpression = "\\[wx\\]|\\[cy\\]|\\[dx\\]|\\[tl\\]|\\[huaix\\]|\\[hx\\]|\\[xa\\]|\\[wq\\]|\\[dk\\]|\\[sx\\]|\\[sq\\]|\\[han\\]|\\[zk\\]|\\[jy\\]|\\[yw\\]|\\[gz\\]|\\[bb\\]|\\[jb\\]|\\[yl\\]|\\[ws\\]|\\[hao\\]|\\[fd\\]|\\[dg\\]|\\[jz\\]|\\[zan\\]|"
			+"\\[5_1\\]|\\[5_2\\]|\\[5_3\\]|\\[5_4\\]|\\[5_5\\]|\\[5_6\\]|\\[5_7\\]|\\[5_8\\]|\\[5_9\\]|\\[5_10\\]|\\[5_11\\]|\\[5_12\\]|\\[5_13\\]|\\[5_14\\]|\\[5_15\\]|\\[5_16\\]|\\[5_17\\]|\\[5_18\\]|\\[5_19\\]|\\[5_20\\]|\\[5_21\\]|\\[5_22\\]|\\[5_23\\]|\\[5_24\\]|\\[5_25\\]|\\[5_26\\]|\\[5_27\\]|\\[5_28\\]|\\[5_29\\]|\\[5_30\\]|\\[5_31\\]|\\[5_32\\]";
	
	/*旧版本表情*/
	private static String[] face_version_1 = {"[wx]","[cy]","[dx]","[tl]","[huaix]","[hx]","[xa]","[wq]","[dk]",
		"[sx]","[sq]","[han]","[zk]","[jy]","[yw]","[gz]","[bb]","[jb]","[yl]","[ws]","[hao]","[fd]","[dg]","[jz]","[zan]"
	};
	
	/**
	 * Entry i is the drawable for face_version_1[i], so [wx] at index 0 maps to R.drawable.wx;
	 * reordering one array without the other shows the wrong image for a code.
	 */
	private static int[] image_array_version_1 = {
		R.drawable.wx,R.drawable.cy,R.drawable.dx,R.drawable.tl,R.drawable.huaix,
		R.drawable.hx,R.drawable.xa,R.drawable.wq,R.drawable.dk,R.drawable.sx,
		R.drawable.sq,R.drawable.han,R.drawable.zk,R.drawable.jy,R.drawable.yw,
		R.drawable.gz,R.drawable.bb,R.drawable.jb,R.drawable.yl,R.drawable.ws,
		R.drawable.hao,R.drawable.fd,R.drawable.dg,R.drawable.jz,R.drawable.zan
		};
	/*新版本表情*/
	private static final String[] face_version_2 = {
		"[5_1]","[5_2]","[5_3]","[5_4]","[5_5]","[5_6]","[5_7]","[5_8]","[5_9]","[5_10]","[5_11]"
		,"[5_12]","[5_13]","[5_14]","[5_15]","[5_16]","[5_17]","[5_18]","[5_19]","[5_20]","[5_21]"
		,"[5_22]","[5_23]","[5_24]","[5_25]","[5_26]","[5_27]","[5_28]","[5_29]","[5_30]","[5_31]","[5_32]"
	};
	/**
	 * Aligned with face_version_2: code [5_k] sits at index k-1, so [5_10] at index 9 maps to
	 * R.drawable.s5_10.
	 */
	private static final int[] image_array_version_2 = new int[] {
		R.drawable.s5_1, R.drawable.s5_2, R.drawable.s5_3, R.drawable.s5_4, R.drawable.s5_5, 
		R.drawable.s5_6, R.drawable.s5_7, R.drawable.s5_8, R.drawable.s5_9, R.drawable.s5_10, 
		R.drawable.s5_11, R.drawable.s5_12, R.drawable.s5_13, R.drawable.s5_14, R.drawable.s5_15, 
		R.drawable.s5_16, R.drawable.s5_17, R.drawable.s5_18, R.drawable.s5_19, R.drawable.s5_20, 
		R.drawable.s5_21, R.drawable.s5_22, R.drawable.s5_23, R.drawable.s5_24, R.drawable.s5_25, 
		R.drawable.s5_26, R.drawable.s5_27, R.drawable.s5_28, R.drawable.s5_29, R.drawable.s5_30, 
		R.drawable.s5_31, R.drawable.s5_32
    };
	
	/**
	 * 新旧版表情合集
	 */
	public static final String[] faceCompat = {
		"[5_1]","[5_2]","[5_3]","[5_4]","[5_5]","[5_6]","[5_7]","[5_8]","[5_9]","[5_10]","[5_11]"
		,"[5_12]","[5_13]","[5_14]","[5_15]","[5_16]","[5_17]","[5_18]","[5_19]","[5_20]","[5_21]"
		,"[5_22]","[5_23]","[5_24]","[5_25]","[5_26]","[5_27]","[5_28]","[5_29]","[5_30]","[5_31]","[5_32]",
		"[wx]","[cy]","[dx]","[tl]","[huaix]","[hx]","[xa]","[wq]","[dk]",
		"[sx]","[sq]","[han]","[zk]","[jy]","[yw]","[gz]","[bb]","[jb]","[yl]","[ws]","[hao]","[fd]","[dg]","[jz]","[zan]"
	};
	/**
	 * 新旧版表情资源id合集
	 */
	public final static int[] imageArrayCompat = new int[] {
		R.drawable.s5_1, R.drawable.s5_2, R.drawable.s5_3, R.drawable.s5_4, R.drawable.s5_5, 
		R.drawable.s5_6, R.drawable.s5_7, R.drawable.s5_8, R.drawable.s5_9, R.drawable.s5_10, 
		R.drawable.s5_11, R.drawable.s5_12, R.drawable.s5_13, R.drawable.s5_14, R.drawable.s5_15, 
		R.drawable.s5_16, R.drawable.s5_17, R.drawable.s5_18, R.drawable.s5_19, R.drawable.s5_20, 
		R.drawable.s5_21, R.drawable.s5_22, R.drawable.s5_23, R.drawable.s5_24, R.drawable.s5_25, 
		R.drawable.s5_26, R.drawable.s5_27, R.drawable.s5_28, R.drawable.s5_29, R.drawable.s5_30, 
		R.drawable.s5_31, R.drawable.s5_32,
		R.drawable.wx,R.drawable.cy,R.drawable.dx,R.drawable.tl,R.drawable.huaix,
		R.drawable.hx,R.drawable.xa,R.drawable.wq,R.drawable.dk,R.drawable.sx,
		R.drawable.sq,R.drawable.han,R.drawable.zk,R.drawable.jy,R.drawable.yw,
		R.drawable.gz,R.drawable.bb,R.drawable.jb,R.drawable.yl,R.drawable.ws,
		R.drawable.hao,R.drawable.fd,R.drawable.dg,R.drawable.jz,R.drawable.zan
    };
	
	/**
	 * 根据UC版本获取表情数据
	 */
	public static String[] getFace() {
		// Returns the shared static array itself, so a caller that writes into it changes the
		// table for every later caller.
		return isNewVersion() ? face_version_2 : face_version_1;
	}
	
	/**
	 * 根据UC版本获取表情的资源id
	 */
	public static int[] getFaceIds() {
		// Evaluates isNewVersion again rather than reusing the choice made in getFace, so codes
		// and ids only line up if the server version is unchanged between the two calls.
		return isNewVersion() ? image_array_version_2 : image_array_version_1;
	}
	
	/**
	 * 判断是否是新版的uc版本（不低于5.1.3）
	 */
	public static boolean isNewVersion() {
		// Stays false for an empty or null version.
		boolean result = false;
		// Read afresh on each call, so the answer follows whatever server version HttpConfigration
		// currently holds.
		String serverVersion = HttpConfigration.getC_sServerversion();
		try {
			// isEmpty is checked first so compareVersion is never handed a null or empty version;
			// the result is true only when compareVersion returns zero or more against "5.1.3".
			if (!TextUtils.isEmpty(serverVersion) && HttpConfigration.compareVersion(serverVersion, "5.1.3") >= 0) {
				result = true;
			}
		} catch (NumberFormatException e) {
			// When compareVersion throws NumberFormatException the trace is printed and result
			// stays false, so the older set is used.
			e.printStackTrace();
		}
		return result;
	}
}
