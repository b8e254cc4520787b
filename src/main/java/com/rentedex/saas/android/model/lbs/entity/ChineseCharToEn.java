/*
 * Gives the lowercase initial of a string's first character. ASCII letters map to themselves; any
 * other character is encoded in GB2312 and its area-position code is looked up in a table of
 * ranges, one range per letter.
 */
package com.rentedex.saas.android.model.lbs.entity;

import java.nio.charset.Charset;

/**
 * 取汉字的拼音首字母: 一级汉字在 GB2312 中按拼音排序, 由其区位码所在的区间得出字母。
 */
public class ChineseCharToEn {

	/** 各字母第一个汉字的区位码, 最后一项为一级汉字的末尾 */
	private static final int[] LI_SECPOSVALUE = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
			3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String[] LC_FIRSTLETTER = { "a", "b", "c", "d", "e", "f", "g", "h", "j", "k", "l", "m",
			"n", "o", "p", "q", "r", "s", "t", "w", "x", "y", "z" };

	/**
	 * 字符串首字的拼音首字母(小写); 首字是英文字母时即为该字母, 其它字符或空串得 ""。
	 */
	public String getFirstLetter(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		char c = str.charAt(0);
		if (c < 0x80) {
			return Character.isLetter(c) ? String.valueOf(Character.toLowerCase(c)) : "";
		}
		byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
		// Characters that GB2312 cannot encode, or that do not take exactly two bytes, give an
		// empty string.
		if (bytes.length != 2) {
			return "";
		}
		// Each byte minus 160 gives the area and the position. Bytes 0xB0 and 0xA1 give 16 * 100 +
		// 1 = 1601, the first bound, so the letter is a.
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		// Letter i covers codes from bound i up to, but not including, bound i + 1. There is one
		// more bound than letters, so i + 1 stays in range, and codes outside 1601 to 5589 give an
		// empty string.
		for (int i = 0; i < LC_FIRSTLETTER.length; i++) {
			if (code >= LI_SECPOSVALUE[i] && code < LI_SECPOSVALUE[i + 1]) {
				return LC_FIRSTLETTER[i];
			}
		}
		return "";
	}
}
