/*
 * Pairs a meeting list type with a newly inflated refresh list layout, tagging the layout with a
 * value derived from that type. All fields are public, and listAdapter is not set here, so callers
 * must assign it.
 */
package com.rentedex.saas.android.model.meeting.view;

import android.view.LayoutInflater;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.meeting.adapter.MeetingListAdapter;

/**
 * 会议列表
 * 
 */
public class MeetingListViewFlipper {
	/***************** 静态常量 ********************/
	// 点击待开会议进来
	public static final int C_iMeetingList_Type_TODO = 1;
	// 点击未开会议进来
	public static final int C_iMeetingList_Type_UNDO = 2;

	/***************** 成员变量 ********************/
	public int meetingListType;
	public RefreshListLayout meetingList;
	public MeetingListAdapter listAdapter;

	public MeetingListViewFlipper(BaseActivity baseActivity, int type) {
		this.meetingListType = type;
		// Inflated with a null parent, so the caller must add the layout to a container itself.
		this.meetingList = (RefreshListLayout) LayoutInflater.from(baseActivity).inflate(R.layout.view_refresh_layout, null);
		this.meetingList.setTag(type + 200);
	}
}
