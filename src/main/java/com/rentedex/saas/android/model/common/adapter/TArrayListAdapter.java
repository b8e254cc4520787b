package com.rentedex.saas.android.model.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * List adapter that inflates one layout per row and hands the row's views (by id) with the item
 * to an IOnDrawViewEx that binds them.
 */
public class TArrayListAdapter<T> extends ArrayListAdapter<T> {

	private int layoutId;
	private IOnDrawViewEx<T> drawViewEx;
	/** false: rows drop the background their layout gives (grids of app icons). */
	private boolean isItemBackGround = true;

	public interface IOnDrawViewEx<T> {
		public void OnDrawViewEx(Context aContext, T templateItem, ViewGropMap view, int aIndex);
	}

	public TArrayListAdapter(Context context) {
		super(context);
	}

	public void setLayout(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setIsItemBackGround(boolean isItemBackGround) {
		this.isItemBackGround = isItemBackGround;
	}

	public void setDrawViewEx(IOnDrawViewEx<T> drawViewEx) {
		this.drawViewEx = drawViewEx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewGropMap map;
		if (row == null || !(row.getTag() instanceof ViewGropMap)) {
			row = mInflater.inflate(layoutId, parent, false);
			if (!isItemBackGround) {
				row.setBackground(null);
			}
			map = new ViewGropMap();
			map.mapViewGrop(row);
			row.setTag(map);
		} else {
			map = (ViewGropMap) row.getTag();
		}
		if (drawViewEx != null) {
			drawViewEx.OnDrawViewEx(mContext, getItem(position), map, position);
		}
		return row;
	}
}
