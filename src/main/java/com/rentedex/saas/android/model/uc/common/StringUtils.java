package com.rentedex.saas.android.model.uc.common;

/** String helpers of the chat. */
public class StringUtils {
	/** True for null and "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** The last len characters of s (all of s when shorter). */
	public static String right(String s, int len) {
		if (s == null || s.length() <= len) {
			return s;
		}
		return s.substring(s.length() - len);
	}
}
