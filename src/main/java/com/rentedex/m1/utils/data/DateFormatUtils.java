/*
 * Formats a date with the given pattern in the device's default locale and returns null for a null
 * date.
 */
package com.rentedex.m1.utils.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化.
 */
public class DateFormatUtils {

	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		// A new formatter is built on each call, so no formatter state is shared between callers.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
