/*
 * Null-tolerant close that swallows IOException, so a failed close cannot hide the real result or
 * error.
 */
package com.rentedex.m1.base.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具.
 */
public class IOUtils {

	/** 关闭流，忽略空值与关闭时的错误. */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// 关闭失败不影响结果
			}
		}
	}
}
