/*
 * Lets the user pick at most one local JPEG or PNG and return it to the caller. getImages() reads
 * image paths from MediaStore on a worker thread, then mHandler reverses them to newest first and
 * only then creates MyAdapter for the grid. mSelectedList is the shared selection: the grid
 * checkboxes edit it, the send button returns it as "image" with result code 300, and Util's
 * stored selection replaces it after the detail screen. Album and detail screens are started for a
 * result, and onActivityResult branches on their result code.
 */
package com.rentedex.saas.android.model.uc.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.uc.utils.LocalImageLoader;
import com.rentedex.saas.android.model.uc.utils.Util;
import com.rentedex.saas.android.model.uc.widget.LoadingLayout;
import com.rentedex.saas.android.model.uc.widget.MyImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ImageSelectActivity extends Activity implements View.OnClickListener,
		OnImageSelectedListener, AdapterView.OnItemClickListener {
	private GridView mImagesGv;
	private TextView tv_select_album;
	private LoadingLayout mLoadingLayout;
	private MyAdapter adapter;
	protected static final int SCAN_OK = 100;
	private ArrayList<String> mSelectedList = new ArrayList<String>();
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> allpaths = new ArrayList<String>();
	private Button btnSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_image_select_xh);
		initView();
		getImages();
	}

	private void initView() {
		mImagesGv = (GridView) findViewById(R.id.images_gv);
		mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_select_album = (TextView) findViewById(R.id.tv_select_album);
		btnSend = (Button) findViewById(R.id.btn_send);
		LinearLayout llReturn = (LinearLayout) findViewById(R.id.ll_return);
		llReturn.setOnClickListener(this);
		btnSend.setOnClickListener(this);

		tv_select_album.setOnClickListener(this);

	}

	/**
	 * Without mounted external storage no scan runs, so the loading view stays and adapter stays
	 * null.
	 */
	private void getImages() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = ImageSelectActivity.this
						.getContentResolver();

				// The rows come sorted by modification time, oldest first; the handler reverses
				// them.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);
				// Paths are appended on the worker thread, but the grid cannot read them yet
				// because the adapter is only created after SCAN_OK.
				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					paths.add(path);
				}
				mCursor.close();
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();
	}

	/**
	 * Built during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				if (paths.size() > 0) {
					Collections.reverse(paths);
				}
				// allpaths points to the same list as paths. When an album result replaces paths,
				// allpaths keeps the full scan for the next album screen.
				allpaths = paths;
				mLoadingLayout.showLoading(false);
				adapter = new MyAdapter();
				adapter.setImageSelectedListener(ImageSelectActivity.this);
				mImagesGv.setAdapter(adapter);
				mImagesGv.setOnItemClickListener(ImageSelectActivity.this);
				break;

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;

		case R.id.btn_send:
			// With a selection, the result is code 300 with the paths under "image". With none,
			// the screen closes without setting a result.
			if (null != adapter && mSelectedList.size() > 0) {
				Intent data = new Intent();
				data.putStringArrayListExtra("image", mSelectedList);
				setResult(300, data);
				finish();
			}
			finish();
			break;

		case R.id.tv_select_album:
			Intent intent = new Intent(this, ImageSelectGroupActivity.class);
			// Request 101; the album screen gets the full scan, not the current album subset.
			intent.putStringArrayListExtra("paths", allpaths);
			startActivityForResult(intent, 101);
			break;
		}
	}

	@Override
	public void onImageSeleted(String path, boolean seleted) {
		List<String> lists = adapter.getSelectedImgs();
		int size = lists.size();
		if (size > 0) {
			btnSend.setText(getString(R.string.send) + "(" + size + "/" + 1
					+ ")");
		} else {
			btnSend.setText(R.string.send);
		}
	}

	/**
	 * Adopts the selection stored by Util, so the grid and the send label reflect choices made on
	 * the detail screen.
	 */
	private void showImageCount() {
		ArrayList<String> lists = Util.getSeletedImages(this);
		mSelectedList = lists;
		int size = lists.size();
		if (size > 0) {
			btnSend.setText(getString(R.string.send) + "(" + size + "/" + 1
					+ ")");
		} else {
			btnSend.setText(R.string.send);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sends the current paths, which may be an album subset, with the tapped index, so the
		// detail screen opens on the same image.
		Intent i = new Intent(this, ImageSelectDetailActivity.class);
		i.putExtra("images", paths);
		i.putExtra("selected_images", adapter.getSelectedImgs());
		i.putExtra("position", position);
		startActivityForResult(i, 100);
	}

	private class MyAdapter extends BaseAdapter {
		private OnImageSelectedListener imageSelectedListener;

		public void refreshListAdapter(Context context,
				ArrayList<String> imageList) {
			// The selection is reloaded from Util; the imageList argument is not read.
			mSelectedList = Util.getSeletedImages(context);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reads the field on each call, so after an album result replaces paths,
			// notifyDataSetChanged() shows the new list.
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ImageSelectActivity.this)
						.inflate(R.layout.activity_local_image_select_item_xh,
								null);
				holder.mImageIv = (MyImageView) convertView
						.findViewById(R.id.list_item_iv);
				holder.mClickArea = convertView
						.findViewById(R.id.list_item_cb_click_area);
				holder.mSelectedCb = (CheckBox) convertView
						.findViewById(R.id.list_item_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String path = (String) getItem(position);
			// The path tag lets the load callback find this view later. If the view has been
			// recycled for another path, findViewWithTag returns null and the late bitmap is
			// dropped.
			holder.mImageIv.setTag(path);

			Bitmap bitmap = LocalImageLoader.getInstance().loadImage(path,
					holder.mImageIv.getPoint(),
					new LocalImageLoader.ImageCallBack() {

						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							ImageView mImageView = (ImageView) mImagesGv
									.findViewWithTag(path);
							if (bitmap != null && mImageView != null) {
								mImageView.setImageBitmap(bitmap);
							}
						}
					});

			// A non-null return is shown at once; otherwise the placeholder stays until the
			// callback fills it in.
			if (bitmap != null) {
				holder.mImageIv.setImageBitmap(bitmap);
			} else {
				holder.mImageIv.setImageResource(R.drawable.pic_thumb);
			}
			// A recycled view keeps its old check state, so it is cleared before being matched
			// against the selection.
			holder.mSelectedCb.setChecked(false);
			Iterator<String> iterator = mSelectedList.iterator();
			while (iterator.hasNext()) {
				String selected = iterator.next();
				if (selected.equals(path)) {
					holder.mSelectedCb.setChecked(true);
				}
			}

			final ViewHolder holder1 = holder;
			// The listener is set again on every bind so that it captures this row's path.
			holder.mClickArea.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean checked = holder1.mSelectedCb.isChecked();
					holder1.mSelectedCb.setChecked(!checked);
					if (!checked) {
						// Enforces the single-image cap. If A is selected and B is tapped, the
						// size is 1, so B is unchecked again and a toast names the limit "1". The
						// listener still gets true, but the label only counts the list, so it
						// stays at one.
						if (mSelectedList.size() <  1) {
							addImage(path);
						} else {
							holder1.mSelectedCb.setChecked(false);
							String tips = getApplicationContext().getString(
									R.string.tips_overtop_pic_count,
									"1");
							Toast.makeText(getApplicationContext(),
									tips, Toast.LENGTH_LONG).show();
						}
					} else {
						deleteImage(path);
					}
					if (imageSelectedListener != null) {
						imageSelectedListener.onImageSeleted(path, !checked ? true
								: false);
					}
				}
			});
			return convertView;
		}

		public void setImageSelectedListener(
				OnImageSelectedListener imageSelectedListener) {
			this.imageSelectedListener = imageSelectedListener;
		}

		private void addImage(String path) {
			// The contains check keeps a path from being added twice.
			if (!mSelectedList.contains(path)) {
				mSelectedList.add(path);
			}
		}

		private void deleteImage(String path) {
			mSelectedList.remove(path);
		}

		public ArrayList<String> getSelectedImgs() {
			// Returns the live list rather than a copy, so callers see later changes.
			return mSelectedList;
		}
	}

	static class ViewHolder {
		public MyImageView mImageIv;
		public CheckBox mSelectedCb;
		public View mClickArea;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code alone, so any child screen returning one of these codes
		// takes that branch.
		switch (resultCode) {

		case 102:
			paths = data.getStringArrayListExtra("grouplist");
			adapter.notifyDataSetChanged();
			break;

		// Cancelling a child screen also closes this one and passes RESULT_CANCELED up.
		case RESULT_CANCELED:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case Activity.RESULT_OK:
			// The detail screen confirmed, so the selection stored in Util is returned with the
			// same code 300 the send button uses.
			ArrayList<String> list = Util.getSeletedImages(this);
			Intent i = new Intent();
			i.putStringArrayListExtra("image", list);
			setResult(300, i);
			finish();
			break;
		case 1:
			// Code 1 keeps this screen open and resyncs the selection and grid with Util's stored
			// list.
			showImageCount();
			ArrayList<String> imageList = new ArrayList<String>();
			adapter.refreshListAdapter(this, imageList);
			break;
		}
	}
}
