package com.rentedex.saas.android.model.gesture.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text, used to keep the login password only as a hash for the gesture settings'
 * password check.
 */
public class MD5Utils {

	/** Lower-case hex MD5 of the UTF-8 bytes of text ("" for null). */
	public static String toMd5(String text) {
		if (text == null) {
			text = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
