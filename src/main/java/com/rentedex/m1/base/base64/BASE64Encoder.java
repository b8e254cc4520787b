/*
 * Encodes through one shared MIME encoder, breaking output into 76-character lines joined by a
 * bare newline.
 */
package com.rentedex.m1.base.base64;

import java.util.Base64;

/**
 * BASE64 编码，每 76 个字符换行.
 */
public class BASE64Encoder {

	private static final Base64.Encoder ENCODER = Base64.getMimeEncoder(76, new byte[] { '\n' });

	public String encode(byte[] data) {
		return ENCODER.encodeToString(data);
	}
}
