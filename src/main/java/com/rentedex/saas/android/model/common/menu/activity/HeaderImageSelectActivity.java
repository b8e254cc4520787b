/*
 * Loads the image paths once in onCreate, before the grid adapter exists. The adapter and the
 * click handler both index into that one list, so a grid position always maps to the same path.
 * The source extra, read once, decides the exit route in selected, onActivityResult and
 * onBackPressed.
 */
package com.rentedex.saas.android.model.common.menu.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选一张图片。extra "source"：1 选头像（选后进入裁剪，裁剪页的结果原样返回），
 * 其他（2 意见反馈/上传附件，3 日程/任务附件）直接返回 RESULT_OK 与 extra "path"。
 */
public class HeaderImageSelectActivity extends BaseActivity {
	/** 进入裁剪页的请求码 */
	private static final int C_iRequest_Crop = 100;
	/**
	 * Fixed for the life of the page; only the value 1 changes behaviour.
	 */
	private int source;
	/**
	 * Filled once by loadImages and never reloaded.
	 */
	private final List<String> images = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_header_image_select);
		// A missing extra counts as 2, so a caller that omits it gets the direct return of the
		// path.
		source = getIntent().getIntExtra("source", 2);
		loadImages();
		GridView grid = (GridView) findViewById(R.id.gv_header_image);
		// The empty-state view is decided once here; since the list is never reloaded, it does not
		// change while the page is open.
		findViewById(R.id.rl_nocontent).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
		grid.setAdapter(new ImageAdapter(this));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes images directly, because the adapter reports the
				// list's own positions.
				selected(images.get(position));
			}
		});
		findViewById(R.id.ll_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.tv_header_image_title)).setText(R.string.header_image_select_title);
	}

	@Override
	public void onBackPressed() {
		// 选头像时与裁剪页一样以 1 表示取消：设置页以请求码 100 打开本页，0 会被当作手势密码设置的取消
		if (source == 1) {
			setResult(1);
		}
		super.onBackPressed();
	}

	/** 相册中的图片，新的在前 */
	private void loadImages() {
		// Only the DATA column, the file path, is read; sorting by DATE_MODIFIED DESC puts the
		// latest pictures first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the list empty, which shows the empty-state view.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			images.add(cursor.getString(0));
		}
		// The cursor is closed after every row has been copied into images.
		cursor.close();
	}

	/** 选中一张图片 */
	void selected(String path) {
		if (source == 1) {
			// Started for a result, so the crop page's answer comes back to onActivityResult
			// rather than going straight to the caller.
			Intent crop = new Intent(this, CropImageActivity.class);
			crop.putExtra("path", path);
			startActivityForResult(crop, C_iRequest_Crop);
		} else {
			Intent data = new Intent();
			data.putExtra("path", path);
			// setResult comes before finish so the caller receives RESULT_OK together with the
			// path.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the crop page, cancel included, is forwarded with its data and this page
		// closes; other request codes are ignored.
		if (requestCode == C_iRequest_Crop) {
			setResult(resultCode, data);
			finish();
		}
	}

	private class ImageAdapter extends BaseAdapter {
		private final Context context;

		ImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled view when it is an ImageView; otherwise a new one is created.
			ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each cell is 240 pixels tall at any density; CENTER_CROP fills it and trims the
			// overflow.
			iv.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 240));
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at one eighth of each side, a 64th of the pixels; a 4000x3000 photo becomes
			// about 500x375.
			opts.inSampleSize = 8;
			iv.setImageBitmap(BitmapFactory.decodeFile(images.get(position), opts));
			return iv;
		}
	}
}
