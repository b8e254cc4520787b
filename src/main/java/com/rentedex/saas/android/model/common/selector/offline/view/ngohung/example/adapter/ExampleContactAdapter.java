/*
 * Adapter for the offline contacts list that also serves as the SectionIndexer for fast scrolling.
 * The constructor walks the items once and records each new first letter together with the
 * position where it starts. getSections, getPositionForSection and getSectionForPosition answer
 * from those two lists. getView works out the letter of a row and of the row before it to decide
 * whether to show the header. Both depend on items with the same letter being next to each other;
 * otherwise that letter appears as several sections.
 */
package com.rentedex.saas.android.model.common.selector.offline.view.ngohung.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.selector.offline.view.ngohung.example.models.ExampleContactItem;
import com.rentedex.saas.android.model.common.selector.offline.view.ngohung.widget.ContactItemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线通讯录列表的适配器：每行显示姓名与岗位，首字母变化处显示分组字母；
 * 按拼音首字母分段，供快速滚动使用。列表须已按拼音排好序。
 */
public class ExampleContactAdapter extends ArrayAdapter<ContactItemInterface> implements SectionIndexer {
	private final int resource;
	/**
	 * Parallel to sectionStarts: sectionStarts.get(i) is the first position whose letter is
	 * sections.get(i). Letters A, A, B, # give sections [A, B, #] and starts [0, 2, 3]. Both lists
	 * are built once in the constructor, so items added later are not counted.
	 */
	private final List<String> sections = new ArrayList<String>();
	private final List<Integer> sectionStarts = new ArrayList<Integer>();

	public ExampleContactAdapter(Context context, int resource, List<ContactItemInterface> items) {
		// A null list is replaced by an empty one, which leaves both section lists empty.
		super(context, resource, items == null ? new ArrayList<ContactItemInterface>() : items);
		this.resource = resource;
		for (int i = 0; i < getCount(); i++) {
			String s = sectionOf(getItem(i));
			// A section is added only when the letter differs from the last one recorded.
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(s)) {
				sections.add(s);
				sectionStarts.add(i);
			}
		}
	}

	/** 分组字母：拼音首字母大写，非字母为 # */
	public static String sectionOf(ContactItemInterface item) {
		String key = item.getItemForIndex();
		if (key == null || key.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(key.charAt(0));
		// Only ASCII A to Z count as letters; "zhang" gives "Z", while "3abc" or a key starting
		// with a Chinese character gives "#".
		return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row still shows its old values, so every field is set again below.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		ContactItemInterface item = getItem(position);
		TextView header = (TextView) row.findViewById(R.id.tv_off_contact_section);
		String section = sectionOf(item);
		// Uses the same comparison as the constructor, so a header shows exactly at each section
		// start.
		boolean first = position == 0 || !sectionOf(getItem(position - 1)).equals(section);
		header.setVisibility(first ? View.VISIBLE : View.GONE);
		header.setText(section);
		TextView name = (TextView) row.findViewById(R.id.tv_off_contact_name);
		TextView post = (TextView) row.findViewById(R.id.tv_off_contact_post);
		if (item instanceof ExampleContactItem) {
			name.setText(((ExampleContactItem) item).getNickName());
			post.setText(((ExampleContactItem) item).getPostName());
		} else {
			// Other item types show their index key as the name, and the post field is cleared so
			// text left in a reused row does not show.
			name.setText(item.getItemForIndex());
			post.setText("");
		}
		return row;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// With no items there are no sections, so every section maps to position 0.
		if (sectionStarts.isEmpty()) {
			return 0;
		}
		// Clamps the index into range. With 3 sections, index 5 gives starts[2] and -1 gives
		// starts[0].
		return sectionStarts.get(Math.max(0, Math.min(sectionIndex, sectionStarts.size() - 1)));
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		// Keeps the last section starting at or before the position. With starts [0, 2, 3],
		// position 2 gives section 1. The first start is always 0, so every position finds a
		// section.
		for (int i = 0; i < sectionStarts.size(); i++) {
			if (sectionStarts.get(i) <= position) {
				section = i;
			}
		}
		return section;
	}
}
