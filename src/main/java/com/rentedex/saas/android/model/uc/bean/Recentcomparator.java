/*
 * Orders RecentContacts newest first by longTime: lhs 2000 and rhs 1000 give -1, so lhs sorts
 * first; equal times give 0.
 */
package com.rentedex.saas.android.model.uc.bean;

import java.util.Comparator;

/**
 * 最近会话排序，按时间从新到旧
 * 
 * 
 */
public class Recentcomparator implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {
		RecentContacts user1 = (RecentContacts) lhs;
		RecentContacts user2 = (RecentContacts) rhs;
		if (user2.getLongTime() == user1.getLongTime()) {
			return 0;
		}
		return user2.getLongTime() < user1.getLongTime() ? -1 : 1;
	}

}
