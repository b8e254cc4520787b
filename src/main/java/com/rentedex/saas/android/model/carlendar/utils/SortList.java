package com.rentedex.saas.android.model.carlendar.utils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place by the value one no-argument getter of its items returns (for example
 * "getBeginDate"), in the order "asc" or "desc". Values are compared as Comparable, anything
 * else by its text; items whose value is null come first in ascending order.
 */
public class SortList<T> {

	public void Sort(List<T> list, final String method, final String sort) {
		if (list == null || list.size() < 2) {
			return;
		}
		final boolean desc = "desc".equalsIgnoreCase(sort);
		Collections.sort(list, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				int result = compareValues(valueOf(a, method), valueOf(b, method));
				return desc ? -result : result;
			}
		});
	}

	private static Object valueOf(Object item, String method) {
		if (item == null) {
			return null;
		}
		try {
			Method m = item.getClass().getMethod(method);
			return m.invoke(item);
		} catch (Exception e) {
			throw new IllegalArgumentException("no getter " + method + " on " + item.getClass().getName(), e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Comparable && a.getClass().isInstance(b)) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}
}
