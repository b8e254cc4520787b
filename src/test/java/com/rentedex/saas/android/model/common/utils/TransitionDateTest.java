package com.rentedex.saas.android.model.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rentedex.saas.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/** Dates as the lists and searches show and check them. */
@RunWith(RobolectricTestRunner.class)
public class TransitionDateTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void searchRangeCheck() {
		assertEquals(-2, TransitionDate.compare_date("yyyy-MM-dd", "2024-13", "2024-01-01"));
		assertEquals(1, TransitionDate.compare_date("yyyy-MM-dd", "2024-02-01", "2024-01-01"));
		assertEquals(-1, TransitionDate.compare_date("yyyy-MM-dd", "2024-01-01", "2024-02-01"));
		assertEquals(0, TransitionDate.compare_date("yyyy-MM-dd", "2024-01-01", "2024-01-01"));
	}

	@Test
	public void nearDatesAreNamedRelativeToToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 5);
		assertEquals(context.getString(R.string.common_time_today) + " 09:05",
				TransitionDate.getDaysBeforeNow(c.getTime(), context));
		c.add(Calendar.DAY_OF_MONTH, -1);
		assertTrue(TransitionDate.getDaysBeforeNow(c.getTime(), context)
				.startsWith(context.getString(R.string.common_time_yesterday) + " "));
		assertEquals("2001-02-03 04:05", TransitionDate.getDaysBeforeNow(
				TransitionDate.StrToDate("2001-02-03 04:05", "yyyy-MM-dd HH:mm"), context));
	}

	@Test
	public void weekdayAndShortDate() {
		assertEquals("星期一", TransitionDate.getWeek("2024-01-01", "yyyy-MM-dd", context.getResources()));
		assertEquals("1月1日", TransitionDate.getStDate("2024-01-01"));
		assertEquals("", TransitionDate.DateToStr((Date) null, "yyyy"));
	}
}
