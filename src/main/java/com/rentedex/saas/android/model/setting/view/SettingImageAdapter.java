/*
 * Shows a caller-owned list of LoadedImage in a grid, each cell a thumbnail with a delete label at
 * the top right. The list is kept by reference, so addPhoto and deletes change the caller's list
 * as well.
 */
package com.rentedex.saas.android.model.setting.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;

import java.util.List;

/**
 * The feedback pictures: each shows its thumbnail with a delete mark; deleting one tells the host
 * how many are left (an Integer through notifaMainActivity).
 */
public class SettingImageAdapter extends BaseAdapter {

	private final Context							context;
	private final List<LoadedImage>					photos;
	private final BaseNotifaMainActivityInterface	notifaInterface;

	/**
	 * notifaInterface may be null, in which case deletes are not reported.
	 */
	public SettingImageAdapter(Context context, List<LoadedImage> photos, BaseNotifaMainActivityInterface notifaInterface) {
		this.context = context;
		this.photos = photos;
		this.notifaInterface = notifaInterface;
	}

	/**
	 * This does not refresh the grid; the caller must call notifyDataSetChanged afterwards.
	 */
	public void addPhoto(LoadedImage image) {
		photos.add(image);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after a delete.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new cell is built on each call.
		FrameLayout item = new FrameLayout(context);
		ImageView image = new ImageView(context);
		image.setImageBitmap(photos.get(position).getBitmap());
		item.addView(image);
		TextView delete = new TextView(context);
		delete.setText(R.string.Setting_Clean);
		delete.setBackgroundResource(R.drawable.btn_message_delete_selector);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position was captured when the cell was built, and notifyDataSetChanged rebuilds
				// the cells so their positions match again. Deleting index 1 of three photos
				// leaves two, and 2 is reported.
				photos.remove(position);
				notifyDataSetChanged();
				if (notifaInterface != null) {
					notifaInterface.notifaMainActivity(Integer.valueOf(photos.size()));
				}
			}
		});
		item.addView(delete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		return item;
	}
}
