package com.rentedex.saas.android.model.common.utils;

import android.content.Context;
import android.content.res.Resources;

import com.rentedex.saas.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversions between dates and their texts, and the relative date texts the lists show.
 */
public class TransitionDate {

	/** The date in the pattern; "" for a null date. */
	public static String DateToStr(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/** The date the text names in the pattern; null when it does not parse. */
	public static Date StrToDate(String str, String pattern) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Re-formats a date text; the text itself when it does not parse. */
	public static String StrToStr(String str, String fromPattern, String toPattern) {
		Date d = StrToDate(str, fromPattern);
		return d == null ? str : DateToStr(d, toPattern);
	}

	/**
	 * Compares two date texts: -2 when one does not parse, 1 when the first is later, -1 when it
	 * is earlier, 0 when they are equal.
	 */
	public static int compare_date(String pattern, String date1, String date2) {
		Date d1 = StrToDate(date1, pattern);
		Date d2 = StrToDate(date2, pattern);
		if (d1 == null || d2 == null) {
			return -2;
		}
		if (d1.getTime() > d2.getTime()) {
			return 1;
		} else if (d1.getTime() < d2.getTime()) {
			return -1;
		}
		return 0;
	}

	/** Whether the date text names today. */
	public static boolean isToday(String date, String pattern) {
		return isToday(StrToDate(date, pattern), pattern, 0);
	}

	/** Whether the date falls on the day that is dayOffset days from today (0 = today). */
	public static boolean isToday(Date date, String pattern, int dayOffset) {
		if (date == null) {
			return false;
		}
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, dayOffset);
		return DateToStr(day.getTime(), pattern).equals(DateToStr(date, pattern));
	}

	/** "yyyy-MM-dd" as "M月d日"; the text itself when it does not parse. */
	public static String getStDate(String date) {
		return StrToStr(date, "yyyy-MM-dd", "M月d日");
	}

	/** The weekday's name of the date text; "" when it does not parse. */
	public static String getWeek(String date, String pattern, Resources res) {
		Date d = StrToDate(date, pattern);
		if (d == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return res.getStringArray(R.array.common_week_days)[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * "今天 HH:mm", "昨天 HH:mm" or "明天 HH:mm" for dates near today, otherwise
	 * "yyyy-MM-dd HH:mm"; "" for a null date.
	 */
	public static String getDaysBeforeNow(Date date, Context context) {
		if (date == null) {
			return "";
		}
		String time = DateToStr(date, "HH:mm");
		if (isToday(date, "yyyy-MM-dd", 0)) {
			return context.getString(R.string.common_time_today) + " " + time;
		} else if (isToday(date, "yyyy-MM-dd", -1)) {
			return context.getString(R.string.common_time_yesterday) + " " + time;
		} else if (isToday(date, "yyyy-MM-dd", 1)) {
			return context.getString(R.string.common_time_tomorrow) + " " + time;
		}
		return DateToStr(date, "yyyy-MM-dd HH:mm");
	}
}
