/*
 * Decrypts a hex-encoded ciphertext to UTF-8 text in one static call. Hex pairs become bytes, the
 * key becomes a 16-byte AES key, and Cipher does the decryption.
 */
package com.rentedex.saas.android.model.common.updatedversion;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.nio.charset.Charset;

/**
 * 更新服务器协议中地址字段的解密：十六进制的 AES（ECB/PKCS5）密文，密钥取前 16 字节（不足补 0）。
 * 没有密钥或密文不合法时抛出异常（调用方据此保留原来的地址）。
 */
public class AES {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String decryptHexStr2Str(String hex, String key) throws Exception {
		// Odd-length hex is rejected here. A pair that is not hex makes parseInt throw
		// NumberFormatException below.
		if (hex == null || key == null || hex.length() % 2 != 0) {
			throw new IllegalArgumentException("no key or not a hex string");
		}
		byte[] data = new byte[hex.length() / 2];
		// Each pair of characters becomes one byte; "0aff" gives {0x0a, (byte) 0xff}, which is -1
		// as a Java byte.
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		byte[] k = new byte[16];
		byte[] kb = key.getBytes(UTF8);
		// Key bytes beyond the 16th are cut off.
		System.arraycopy(kb, 0, k, 0, Math.min(kb.length, 16));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
		// doFinal throws when the data length is not a multiple of 16 bytes or the padding does
		// not check out.
		return new String(cipher.doFinal(data), UTF8);
	}
}
