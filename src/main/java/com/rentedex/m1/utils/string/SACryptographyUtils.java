/*
 * Encrypts and decrypts strings with AES and carries the ciphertext as Base64 text. A lazily
 * created singleton derives one key by hashing a fixed seed with SHA-256. If derivation fails the
 * key stays null and both methods return null. Both methods also return null on null input or on
 * any cipher or Base64 error, so a null result does not tell the causes apart.
 */
package com.rentedex.m1.utils.string;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的登录信息（用户名、密码）的加密与解密（AES，结果为 Base64 文本）.
 */
public class SACryptographyUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String C_sKeySeed = "com.rentedex.saas.android.login";

	private static SACryptographyUtils instance;

	private final SecretKeySpec key;

	private SACryptographyUtils() {
		SecretKeySpec k = null;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(C_sKeySeed.getBytes(UTF8));
			// The first 16 of the 32 digest bytes give a 128-bit AES key.
			k = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (Exception e) {
			k = null;
		}
		key = k;
	}

	/**
	 * synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized SACryptographyUtils getInstance() {
		if (instance == null) {
			instance = new SACryptographyUtils();
		}
		return instance;
	}

	/** 加密，失败或参数为空时返回 null. */
	public String encrypt(String plain) {
		if (plain == null || key == null) {
			return null;
		}
		try {
			// ECB mode takes no IV, so the Base64 text holds only ciphertext. PKCS5 padding rounds
			// up to 16-byte blocks: a 5-byte input becomes 16 bytes, which is 24 Base64
			// characters.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(UTF8)));
		} catch (Exception e) {
			return null;
		}
	}

	/** 解密 encrypt 的结果，失败或参数为空时返回 null. */
	public String decrypt(String encrypted) {
		if (encrypted == null || key == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Text that is not valid basic Base64, or that fails padding under this key, throws
			// and ends in null.
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), UTF8);
		} catch (Exception e) {
			return null;
		}
	}
}
