/*
 * Lists the device's videos in a grid with their durations, loading thumbnails asynchronously.
 * Tapping an item asks for confirmation and then returns its path, size and display name to the
 * caller with result code 200 and closes. An empty list shows a failure message in the loading
 * layout and no adapter is set.
 */
package com.rentedex.saas.android.model.uc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.uc.bean.Video;
import com.rentedex.saas.android.model.uc.utils.TextUtils;
import com.rentedex.saas.android.model.uc.utils.VideoInfoUtils;
import com.rentedex.saas.android.model.uc.widget.LoadingLayout;

import java.util.List;

/**
 * 选择本地视频
 */
public class VideoSelectActivity extends Activity implements View.OnClickListener {

	private GridView mImagesGv;
	private LoadingLayout mLoadingLayout;
	private TextView tv_select_album;
	private MyAdapter adapter;
	/**
	 * Loaded once in loadding(); the adapter and the click listener both read from it.
	 */
	private List<Video> list;
	private VideoInfoUtils videoInfoutils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_select_hu);
		videoInfoutils = new VideoInfoUtils(VideoSelectActivity.this);
		initView();
		loadding();
	}

	private void loadding() {
		list = videoInfoutils.getVideoList();
		// The adapter is only attached when there is at least one video.
		if (list.size() > 0) {
			mLoadingLayout.showLoading(false);
			adapter = new MyAdapter();
			mImagesGv.setAdapter(adapter);
		} else {
			mLoadingLayout.showFailed(getString(R.string.common_no_video));
		}
	}


	private void initView() {
		mImagesGv = (GridView) findViewById(R.id.images_gv);
		mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
		tv_select_album = (TextView) findViewById(R.id.tv_select_album);
		
		LinearLayout llReturn = (LinearLayout) findViewById(R.id.ll_return);
		llReturn.setOnClickListener(this);
		tv_select_album.setOnClickListener(this);
		mImagesGv.setOnItemClickListener(new MyOnItemClickListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		}
	}

	
	private class MyAdapter extends BaseAdapter {
		
		/**
		 * One holder field shared across calls; getView reassigns it each time before use.
		 */
		ViewHolder holder = null;
		
		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			if(convertView == null){
				holder = new ViewHolder();
				convertView =  getLayoutInflater().inflate(R.layout.activity_video_select_item_xh, null, false);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Tagging the image view with the video path lets the async callback find the right
			// view; a recycled view now tagged with another path does not get the old thumbnail.
			holder.iv_video.setTag(list.get(position).getPath());
			// Duration is stored in milliseconds and formatted from seconds, e.g. 65000 ms becomes
			// 65.
			holder.tv_time.setText(TextUtils.surplusLongToStrng(list.get(position).getDuration()/1000L));
			videoInfoutils.loadBitbap(list.get(position).getPath(), new VideoInfoUtils.ImageCallBack() {
				
				@Override
				public void loadImage(Bitmap bitmap, String path) {
					// findViewWithTag returns null when that row was recycled or scrolled away, so
					// the bitmap is then dropped.
					ImageView iv = (ImageView) mImagesGv.findViewWithTag(path);
					  if(iv!=null && bitmap!=null){
						  iv.setImageBitmap(bitmap);
					  }
				}
			});
			return convertView;
		}

	}
	
	class ViewHolder{
		ImageView iv_video;
		TextView tv_time;
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
			final String path;
			final long size;
			final String name;
			// Values are copied into finals before the dialog so the button callback can use them.
			Video video = (Video) adapter.getItem(position);
			path = video.getPath();
			size = video.getSize();
			name = video.getDisplayName();
			AlertDialog.Builder builder = new AlertDialog.Builder(VideoSelectActivity.this).setTitle("是否发送视频？");
			// The positive button is labelled cancel and does nothing; the negative button,
			// labelled confirm, sends the result.
			builder.setPositiveButton("取消", null);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent data = new Intent();
					data.putExtra("path", path);
					data.putExtra("size", size);
					data.putExtra("name", name);
					// Callers must check for 200, not RESULT_OK.
					setResult(200, data);
					finish();
				}
			});
			builder.show();
		}

	}

}
