/*
 * Orders contact items by their index strings in natural String order and puts items whose index
 * string is null after all the rest.
 */
package com.rentedex.saas.android.model.common.selector.offline.view.ngohung.widget;

import java.util.Comparator;

public class ContactItemComparator implements Comparator<ContactItemInterface> {

	/**
	 * 比较方法，空值总是放到最后面
	 */
	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
		String left = lhs.getItemForIndex();
		String right = rhs.getItemForIndex();
		if (left==null||right==null) {
			if (left == right) {
				return 0;
			}
			return left == null ? 1 : -1; // 空值放到后面去
		} else {
			// compareTo compares UTF-16 code units, so "Z" sorts before "a".
			return left.compareTo(right);
		}

	}

}
