package com.rentedex.saas.android.model.common.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The login's encoding of the user name and password (servers from 5.6.0): DES/CBC/PKCS5Padding
 * of the UTF-8 text, as Base64 without line breaks. The server decodes it with the same key.
 */
public class AndroidDesUtil {

	private static final byte[] KEY = "rentedex".getBytes();
	private static final byte[] IV = "m1login!".getBytes();

	public static String encode(String text) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decode(String text) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
		return new String(out, "UTF-8");
	}

	private static Cipher cipher(int mode) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY)), new IvParameterSpec(IV));
		return cipher;
	}
}
