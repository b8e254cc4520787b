/*
 * Adds nothing to SaBaseExpandableListAdapter beyond a constructor that passes the activity on, so
 * all grouping and row behaviour comes from the parent.
 */
package com.rentedex.saas.android.model.lbs.view;

import android.app.Activity;

import com.rentedex.saas.android.model.common.adapter.SaBaseExpandableListAdapter;

/**
 * 按姓名首字母分组的人员列表: 每组一个字母标题, 组内行来自该组的列表适配器。
 */
public class SaBaseLBSExpandableListAdapter extends SaBaseExpandableListAdapter {

	public SaBaseLBSExpandableListAdapter(Activity activity) {
		super(activity);
	}
}
