/*
 * Spreads a list of items over calendar days so each day key maps to the items active on it. A
 * caller-supplied TimeImp writes each item's start and end date text into two buffers. getDayMap
 * or getDayMapC then files the item under every day from start to end inclusive, in one lazily
 * created ShuntDataMap that is kept across calls, so results accumulate until clear() runs.
 * addTaday can then add an empty entry for today; it builds "yyyy-MM-dd" keys, the same form
 * getDayMapC uses.
 */
package com.rentedex.saas.android.model.carlendar.utils;

import com.rentedex.saas.android.model.common.utils.TransitionDate;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * key为日期 value为一天内的信息
 * 
 * @param <T>
 *            传入数据类型
 */
public class DataShunt<T> {
	private ShuntDataMap<T> map = null;
	private TimeImp<T> time;

	/**
	 * 增加当前日期，如果有此日历参加活动，则显示在上面
	 * 
	 * @param map
	 *            当前数据
	 */
	public void addTaday(ShuntDataMap<T> map) {
		// Today is reduced to midnight so it compares against the parsed day-start dates of the
		// first and last keys.
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
		nowCalendar.set(Calendar.MINUTE, 0);
		nowCalendar.set(Calendar.SECOND, 0);
		nowCalendar.set(Calendar.MILLISECOND, 0);
		// The map must hold at least one key, because firstKey on an empty TreeMap throws
		// NoSuchElementException.
		Date da_start = TransitionDate.StrToDate(map.firstKey(), "yyyy-MM-dd");
		Date da_end = TransitionDate.StrToDate(map.lastKey(), "yyyy-MM-dd");
		String today = TransitionDate.DateToStr(nowCalendar.getTime(),
				"yyyy-MM-dd");
		// Both bounds are strict: when today equals the first or last key it is already contained,
		// so nothing is lost.
		if (!map.containsKey(today)
				&& da_start.getTime() < nowCalendar.getTimeInMillis()
				&& da_end.getTime() > nowCalendar.getTimeInMillis()) {
			// A null item only registers the key with an empty list, since add skips null values.
			map.add(today, null);
		}
	}

	/**
	 * 通过传来的数据类型与接口实现，返回日期为key值的数据结构
	 * 
	 * @param li
	 *            要分解的数据
	 * @param time
	 *            分解数据需要实现的接口
	 * @return 返回日期为key值的数据结构
	 */
	public ShuntDataMap<T> getDayMap(List<T> li, TimeImp<T> time) {
		this.time = time;
		// A null list returns null and leaves the stored map untouched.
		if (li != null) {
			if (map == null) {
				map = new ShuntDataMap<T>();
			}
			Iterator<T> liIT = li.iterator();
			while (liIT.hasNext()) {
				T item = liIT.next();
				try {
					StringBuffer start_time = new StringBuffer();
					StringBuffer end_time = new StringBuffer();
					// The callback fills both buffers for this item; the text must match the
					// "yyyy-M-d" pattern parsed below.
					this.time.setTime(start_time, end_time, item);
					Date da_start = TransitionDate.StrToDate(
							start_time.toString(), "yyyy-M-d");
					Date da_end = TransitionDate.StrToDate(
							end_time.toString(), "yyyy-M-d");
					
					if (da_end.equals(da_start)) {
						map.add(TransitionDate.DateToStr(da_end, "yyyy-M-d"),
								item);
						continue;
					}
					// When start is after end, neither branch runs and the item is skipped.
					if (da_start.before(da_end)) {
						long tmTime = da_start.getTime();
						Date da_temp = new Date(tmTime);
						// The bound is inclusive, so an item from day 1 to day 3 is filed under
						// three keys: days 1, 2 and 3.
						while (da_temp.getTime() <= da_end.getTime()) {
							map.add(TransitionDate.DateToStr(da_temp, "yyyy-M-d"),
									item);
							// Step one calendar day, so the time stays on midnight across DST changes.
							Calendar step = Calendar.getInstance();
							step.setTimeInMillis(tmTime);
							step.add(Calendar.DAY_OF_MONTH, 1);
							tmTime = step.getTimeInMillis();
							da_temp.setTime(tmTime);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The same map instance is returned on every call, so earlier results are included.
			return map;
		}
		return null;
	}
	
	/**
	 * 通过传来的数据类型与接口实现，返回日期为key值的数据结构
	 * 
	 * @param li
	 *            要分解的数据
	 * @param time
	 *            分解数据需要实现的接口
	 * @return 返回日期为key值的数据结构
	 */
	public ShuntDataMap<T> getDayMapC(List<T> li, TimeImp<T> time) {
		// Works like getDayMap but with zero-padded "yyyy-MM-dd" keys, whose string order in the
		// TreeMap matches date order.
		this.time = time;
		if (li != null) {
			if (map == null) {
				map = new ShuntDataMap<T>();
			}
			Iterator<T> liIT = li.iterator();
			while (liIT.hasNext()) {
				T item = liIT.next();
				try {
					StringBuffer start_time = new StringBuffer();
					StringBuffer end_time = new StringBuffer();
					this.time.setTime(start_time, end_time, item);
					Date da_start = TransitionDate.StrToDate(
							start_time.toString(), "yyyy-MM-dd");
					Date da_end = TransitionDate.StrToDate(
							end_time.toString(), "yyyy-MM-dd");
					if (da_end.equals(da_start)) {
						map.add(TransitionDate.DateToStr(da_end, "yyyy-MM-dd"),
								item);
						continue;
					}
					if (da_start.before(da_end)) {
						long tmTime = da_start.getTime();
						Date da_temp = new Date(tmTime);
						while (da_temp.getTime() <= da_end.getTime()) {
							map.add(TransitionDate.DateToStr(da_temp, "yyyy-MM-dd"),
									item);
							Calendar step = Calendar.getInstance();
							step.setTimeInMillis(tmTime);
							step.add(Calendar.DAY_OF_MONTH, 1);
							tmTime = step.getTimeInMillis();
							da_temp.setTime(tmTime);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return map;
		}
		return null;
	}

	/**
	 * 分解数据时需要实现此接口
	 * 
	 * @param <T>
	 */
	public interface TimeImp<T> {
		public void setTime(StringBuffer start_time, StringBuffer end_time,
				T item);
	}

	/**
	 * 清除数据
	 */
	public void clear() {
		if (map != null) {
			map.clear();
		}
	}
}
