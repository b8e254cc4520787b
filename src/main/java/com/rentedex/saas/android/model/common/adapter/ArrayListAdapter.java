package com.rentedex.saas.android.model.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter over an ArrayList of items; subclasses draw the rows in getView.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mObjects = new ArrayList<T>();

	/**
	 * Told when the data of an adapter-like holder changes (e.g. SAListView redraws its rows).
	 */
	public interface RentedexNotifyDataChange {
		public void NotifyDataChange();
	}

	public ArrayListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public ArrayListAdapter(Context context, List<T> objects) {
		this(context);
		addListData(objects);
	}

	public ArrayListAdapter(Context context, T[] objects) {
		this(context, objects == null ? null : Arrays.asList(objects));
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getPosition(T item) {
		return mObjects.indexOf(item);
	}

	/** Appends the items; a null list adds nothing. */
	public void addListData(List<T> list) {
		if (list != null) {
			mObjects.addAll(list);
		}
	}

	public List<T> getListData() {
		return mObjects;
	}

	public void add(T item) {
		mObjects.add(item);
		notifyDataSetChanged();
	}

	public void insert(T item, int index) {
		mObjects.add(index, item);
		notifyDataSetChanged();
	}

	public void remove(T item) {
		mObjects.remove(item);
		notifyDataSetChanged();
	}

	public void clear() {
		mObjects.clear();
	}

	public Context getContext() {
		return mContext;
	}
}
