/*
 * Buffered stream copying and whole-stream reading into bytes or UTF-8 text, with closing handed
 * to IOUtils.
 */
package com.rentedex.m1.base.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 流的复制、读取与关闭.
 */
public class IOUtility {

	private static final int BUFFER_SIZE = 8192;

	/** 把输入流全部复制到输出流，返回复制的字节数. */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		long count = 0;
		int n;
		// Copies in 8 KB chunks until end of stream and flushes out but closes neither stream; the
		// long count handles inputs over 2 GB.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			count += n;
		}
		out.flush();
		return count;
	}

	public static byte[] toByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	/** 以 UTF-8 把字节转为字符串. */
	public static String toString(byte[] data) throws UnsupportedEncodingException {
		// Malformed byte sequences decode to replacement characters instead of failing.
		return new String(data, "UTF-8");
	}

	public static void shutdownStream(Closeable stream) {
		IOUtils.closeStream(stream);
	}
}
