package com.rentedex.saas.android.model.uc.bean;

import java.util.Comparator;

/** Orders chat messages oldest first, as the chat list shows them. */
public class Mycomparator implements Comparator<ChatMessage> {
	@Override
	public int compare(ChatMessage m1, ChatMessage m2) {
		return m1.getLongTime() < m2.getLongTime() ? -1 : (m1.getLongTime() == m2.getLongTime() ? 0 : 1);
	}
}
