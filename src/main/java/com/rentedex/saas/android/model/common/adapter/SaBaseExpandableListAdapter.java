package com.rentedex.saas.android.model.common.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list of titled sections; each section's rows come from its own ArrayListAdapter.
 * The titles are kept in mGroupData (looked up by title), the row adapters in the same order.
 */
public class SaBaseExpandableListAdapter extends BaseExpandableListAdapter {

	public TArrayListAdapter<String> mGroupData;
	private List<ArrayListAdapter<?>> mChildData = new ArrayList<ArrayListAdapter<?>>();
	private Context context;

	public SaBaseExpandableListAdapter(Context context) {
		this.context = context;
		mGroupData = new TArrayListAdapter<String>(context);
	}

	/** Adds a section at the end. */
	public void addSection(String title, ArrayListAdapter<?> adapter) {
		mGroupData.getListData().add(title);
		mChildData.add(adapter);
	}

	/** Replaces the rows of the section with this title, or adds the section when there is none. */
	public void setSection(String title, ArrayListAdapter<?> adapter) {
		int index = mGroupData.getPosition(title);
		if (index == -1) {
			addSection(title, adapter);
		} else {
			mChildData.set(index, adapter);
		}
	}

	/** Removes all sections. */
	public void cleanAll() {
		mGroupData.clear();
		mChildData.clear();
		notifyDataSetChanged();
	}

	public void NotifyDataChange() {
		notifyDataSetChanged();
	}

	/** The row adapter of a section. */
	public ArrayListAdapter<?> getChild(int groupPosition) {
		return mChildData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroupData.getCount();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition < 0 || groupPosition >= mChildData.size() || mChildData.get(groupPosition) == null) {
			return 0;
		}
		return mChildData.get(groupPosition).getCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupData.getItem(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildData.get(groupPosition).getItem(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/** Sections titled "ass" or "" have no visible title row. */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String title = mGroupData.getItem(groupPosition);
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		if (title == null || title.length() == 0 || title.equals("ass")) {
			tv.setText("");
			tv.setPadding(0, 0, 0, 0);
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		} else {
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					context.getResources().getDisplayMetrics());
			tv.setText(title);
			tv.setPadding(pad, pad, pad, pad);
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return tv;
	}

	/** Rows of different sections use different layouts, so rows are not recycled across them. */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return mChildData.get(groupPosition).getView(childPosition, null, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
