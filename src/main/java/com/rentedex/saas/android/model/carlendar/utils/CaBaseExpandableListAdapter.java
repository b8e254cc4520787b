package com.rentedex.saas.android.model.carlendar.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rentedex.saas.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list of sections: each group is a title (a day) whose children are the rows of the
 * list adapter added with it. A section may come without an adapter and then has no rows.
 */
public class CaBaseExpandableListAdapter extends BaseExpandableListAdapter {

	/** The section titles, in order. */
	public ArrayAdapter<String> mGroupData;
	private final List<ListAdapter> sections = new ArrayList<ListAdapter>();
	private final Context context;

	public CaBaseExpandableListAdapter(Context context) {
		this.context = context;
		this.mGroupData = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
	}

	public void addSection(String title, ListAdapter adapter) {
		mGroupData.add(title);
		sections.add(adapter);
	}

	public void cleanAll() {
		mGroupData.clear();
		sections.clear();
	}

	@Override
	public int getGroupCount() {
		return mGroupData.getCount();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ListAdapter adapter = sections.get(groupPosition);
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public String getGroup(int groupPosition) {
		return mGroupData.getItem(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return sections.get(groupPosition).getItem(childPosition);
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

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		title.setPadding(padding, padding / 2, padding, padding / 2);
		title.setBackgroundResource(R.color.calendar_group_bg);
		title.setTextColor(context.getResources().getColor(R.color.calendar_group_text));
		title.setText(getGroup(groupPosition));
		return title;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Rows of different sections come from different adapters, so a row is only reused by
		// the adapter that made it.
		ListAdapter adapter = sections.get(groupPosition);
		View reuse = convertView != null && convertView.getTag(R.id.tag_calendar_section) == adapter ? convertView : null;
		View row = adapter.getView(childPosition, reuse, parent);
		row.setTag(R.id.tag_calendar_section, adapter);
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
