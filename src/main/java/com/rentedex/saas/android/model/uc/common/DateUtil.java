package com.rentedex.saas.android.model.uc.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates of the chat: the send time stamp, parsing, and the short labels the lists show. */
public class DateUtil {
	private static final String TODAY = "today";
	private static final String YESTERDAY = "yesterday";

	public static String getDateFormat(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** The callers hand in text they cut to the pattern; text that doesn't fit throws unchecked. */
	public static Date parseDateFormat(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Now, as the chat server writes its time stamps: yyyy-MM-ddTHH:mm:ss.SSSZ in UTC. */
	public static String getUTCDate() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	/**
	 * A short label of date seen from now: "today HH:mm", "yesterday HH:mm", "MM-dd HH:mm" this
	 * year, else "yyyy-MM-dd HH:mm" (the words are put in by replacDateForSample).
	 */
	public static String getDateFotSample(Date now, Date date) {
		Calendar n = Calendar.getInstance();
		n.setTime(now);
		Calendar d = Calendar.getInstance();
		d.setTime(date);
		String time = getDateFormat(date, "HH:mm");
		Calendar y = (Calendar) n.clone();
		y.add(Calendar.DATE, -1);
		if (y.get(Calendar.YEAR) == d.get(Calendar.YEAR) && y.get(Calendar.DAY_OF_YEAR) == d.get(Calendar.DAY_OF_YEAR)) {
			return YESTERDAY + " " + time;
		}
		if (n.get(Calendar.YEAR) == d.get(Calendar.YEAR)) {
			int days = n.get(Calendar.DAY_OF_YEAR) - d.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return TODAY + " " + time;
			}
			return getDateFormat(date, "MM-dd HH:mm");
		}
		return getDateFormat(date, "yyyy-MM-dd HH:mm");
	}

	/** Puts the words of days (R.array.uc_date_day: today, yesterday) into a getDateFotSample label. */
	public static String replacDateForSample(String sample, String[] days) {
		if (sample == null) {
			return "";
		}
		return sample.replace(TODAY, days[0]).replace(YESTERDAY, days[1]);
	}
}
