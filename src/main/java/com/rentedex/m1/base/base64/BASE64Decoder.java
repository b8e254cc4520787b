/*
 * Decodes with the MIME decoder, which skips line breaks and other non-alphabet characters, and
 * turns malformed input into IOException.
 */
package com.rentedex.m1.base.base64;

import java.io.IOException;
import java.util.Base64;

/**
 * BASE64 解码，忽略换行等非编码字符.
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String data) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
