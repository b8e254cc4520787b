/*
 * Shows a user's check-in points on an AMap map as numbered blue markers, with a swipeable Gallery
 * of detail cards underneath. onCreate reads the list from the launching intent, and initView then
 * builds the markers and the gallery. Gallery positions equal item indexes, while the markers list
 * holds the items in reverse order. Selecting a card draws a red numbered marker over that point
 * and centres the camera on it. Tapping a blue marker turns it red and moves the gallery to the
 * matching card, and the two paths share marker_red, marker_clicked and marker_clicked_index to
 * undo each other's highlight.
 */
package com.rentedex.saas.android.model.lbs.amap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.attachment.third.FitAllDownloadAtt;
import com.rentedex.saas.android.model.lbs.LBSCommentActivity;
import com.rentedex.saas.android.model.lbs.LBSSearchActivity;
import com.rentedex.saas.android.model.lbs.LBSShowPhotoActivity;
import com.rentedex.saas.android.provider_local.lbs.amap.base.BaseMapView;
import com.rentedex.saas.android.provider_local.lbs.amap.implamap.AmapUtilImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索签到点的图标模式地图视图
 *
 */
public class MapModeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, AMap.OnMarkerClickListener {
	private BaseMapView mapview;
	private Gallery gallery;
	private MAttendanceListVO mAttendanceListVO;
	private List<MAttendanceListItem> mAttendanceListItems;
	private AMap aMap;
	/**
	 * markers.get(k) stands for item size - 1 - k and uses icon number k, so with 3 items, item 0
	 * is marker 2 and carries icon index 2.
	 */
	private List<Marker> markers;
	/**
	 * An extra marker added over the selected card's point. onItemSelected and onMarkerClick
	 * destroy it before highlighting anything else.
	 */
	private Marker marker_red;
	/**
	 * A marker from markers whose icon a tap has switched to red. marker_clicked_index keeps its
	 * position so the matching blue icon can be put back later.
	 */
	private Marker marker_clicked;
	private int marker_clicked_index;
	/**
	 * Filled in onCreate. Gallery cards take their width from it.
	 */
	private DisplayMetrics dm;
	private AmapUtilImpl amapUtilImpl;
	/**
	 * A value of 1 hides the search button; when the extra is absent it defaults to 0.
	 */
	private int no_search;
	/**
	 * Icons are picked by marker index. Each array holds 30 entries, so indexes 0 to 29 have an
	 * icon in both colours.
	 */
	private int[] mDrawableArrs_red = new int[] { R.drawable.icon_mark1,
			R.drawable.icon_mark2, R.drawable.icon_mark3,
			R.drawable.icon_mark4, R.drawable.icon_mark5,
			R.drawable.icon_mark6, R.drawable.icon_mark7,
			R.drawable.icon_mark8, R.drawable.icon_mark9,
			R.drawable.icon_mark10, R.drawable.icon_mark11,
			R.drawable.icon_mark12, R.drawable.icon_mark13,
			R.drawable.icon_mark14, R.drawable.icon_mark15,
			R.drawable.icon_mark16, R.drawable.icon_mark17,
			R.drawable.icon_mark18, R.drawable.icon_mark19,
			R.drawable.icon_mark20, R.drawable.icon_mark21,
			R.drawable.icon_mark22, R.drawable.icon_mark23,
			R.drawable.icon_mark24, R.drawable.icon_mark25,
			R.drawable.icon_mark26, R.drawable.icon_mark27,
			R.drawable.icon_mark28, R.drawable.icon_mark29,
			R.drawable.icon_mark30 };
	/**
	 * Numbered the same way as the red array, so a marker changes colour but keeps its number.
	 */
	private int[] mDrawableArrs_blue = new int[] { R.drawable.icon_maker_blue1,
			R.drawable.icon_maker_blue2, R.drawable.icon_maker_blue3,
			R.drawable.icon_maker_blue4, R.drawable.icon_maker_blue5,
			R.drawable.icon_maker_blue6, R.drawable.icon_maker_blue7,
			R.drawable.icon_maker_blue8, R.drawable.icon_maker_blue9,
			R.drawable.icon_maker_blue10, R.drawable.icon_maker_blue11,
			R.drawable.icon_maker_blue12, R.drawable.icon_maker_blue13,
			R.drawable.icon_maker_blue14, R.drawable.icon_maker_blue15,
			R.drawable.icon_maker_blue16, R.drawable.icon_maker_blue17,
			R.drawable.icon_maker_blue18, R.drawable.icon_maker_blue19,
			R.drawable.icon_maker_blue20, R.drawable.icon_maker_blue21,
			R.drawable.icon_maker_blue22, R.drawable.icon_maker_blue23,
			R.drawable.icon_maker_blue24, R.drawable.icon_maker_blue25,
			R.drawable.icon_maker_blue26, R.drawable.icon_maker_blue27,
			R.drawable.icon_maker_blue28, R.drawable.icon_maker_blue29,
			R.drawable.icon_maker_blue30 };

	/**
	 * 初始化地图视图，获取展示信息
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before the content view is set, which is why this
		// runs ahead of the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lbs_map_mode_activity);
		// The map view is handed this activity's lifecycle calls (create, resume, pause, save, destroy) so
		// its state follows the activity.
		mapview = (BaseMapView) findViewById(R.id.mapView__search_map_mode);
		mapview.onCreate(savedInstanceState);
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕尺寸
		// getData must run before initView, because the markers, the title and the gallery all
		// read the VO and the list it loads.
		getData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
	}

	/**
	 * 保存地图current 状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapview.onDestroy();

	}

	/**
	 * 获取前个界面传来的数据
	 */
	private void getData() {
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry extras holding a MAttendanceListVO under "data_vo". The list
		// inside it feeds both the map and the gallery.
		no_search = bundle.getInt("no_search", 0);
		mAttendanceListVO = (MAttendanceListVO) bundle.getSerializable("data_vo");
		mAttendanceListItems = mAttendanceListVO.getLstMAttendanceListItem()
				.getDataList();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		ImageView iv_return = (ImageView) findViewById(R.id.iv_return_search_map_mode);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_search_map_mode);
		setUpMapView();
		gallery = (Gallery) findViewById(R.id.gallery__search_map_mode);
		ImageView iv_search = (ImageView) findViewById(R.id.iv_search_map_mode);
		if(no_search == 1){
			iv_search.setVisibility(View.GONE);
		}
		tv_title.setText(mAttendanceListVO.getBelongUserName());
		iv_return.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		// The adapter maps each gallery position straight to the item at the same index.
		gallery.setAdapter(new GalleryAdaper());
		gallery.setOnItemSelectedListener(this);
	}

	/**
	 * 初始化地图
	 */
	private void setUpMapView() {
		amapUtilImpl = new AmapUtilImpl();
		markers = new ArrayList<Marker>();
		aMap = mapview.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// The zoom is set first, and the camera is then centred on the first item below.
		aMap.animateCamera(CameraUpdateFactory.zoomTo(13));
		aMap.setOnMarkerClickListener(this);
		if (mAttendanceListItems != null && mAttendanceListItems.size() > 0) {
			int size = mAttendanceListItems.size();
			Marker marker;
			// Counting i down from size while taking icon size - i fills markers in reverse item
			// order. For size 3, the loop adds item 2 with icon 0, then item 1 with icon 1, then
			// item 0 with icon 2.
			for (int i = size; i > 0; i--) {
				int resourceID = mDrawableArrs_blue[size - i];
				MAttendanceListItem item = mAttendanceListItems.get(i - 1);
				marker = amapUtilImpl.addMarkers(item.getLbsLatitude(),
						item.getLbsLongitude(), mapview, resourceID);
				markers.add(marker);
			}
			// Centres the map on item 0, which is the card the gallery shows first.
			amapUtilImpl.moveToPoint(mAttendanceListItems.get(0)
					.getLbsLatitude(), mAttendanceListItems.get(0)
					.getLbsLongitude(), mapview);
			return;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return_search_map_mode:// 返回
			finish();
			break;
		case R.id.iv_search_map_mode:// 搜索
			Intent intent = new Intent();
			intent.setClass(this, LBSSearchActivity.class);
			// The search screen receives the owner's user ID, a title string and swip_mode 1.
			intent.putExtra("typeID", mAttendanceListVO.getBelongUserID());
			intent.putExtra("title", this.getString(R.string.lbs_sign_in_search));
			intent.putExtra("swip_mode", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Clears the highlight left by either this method or onMarkerClick before the new one is
		// drawn.
		if (marker_red != null) {
			marker_red.destroy();
			marker_red = null;
		}
		if (marker_clicked != null) {
			marker_clicked
					.setIcon(BitmapDescriptorFactory.fromResource(mDrawableArrs_blue[marker_clicked_index]));
			marker_clicked = null;
		}
		MAttendanceListItem item = mAttendanceListItems.get(position);
		// size - 1 - position is the index of this item's blue marker, so the red overlay shows
		// the same number. With 5 items, position 3 uses red[1] over marker 1.
		int resourceID = mDrawableArrs_red[mAttendanceListItems.size() - 1
				- position];
		marker_red = amapUtilImpl.addMarkers(item.getLbsLatitude(),
				item.getLbsLongitude(), mapview, resourceID);
		amapUtilImpl
				.moveToPoint(item.getLbsLatitude(), item.getLbsLongitude(), mapview);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A tap on the red overlay, or on the marker that is already highlighted, changes nothing
		// here. Returning false leaves AMap's default handling of the tap in place.
		if (marker == marker_red || marker == marker_clicked) {
			return false;
		}
		if (marker_red != null) {
			marker_red.destroy();
			marker_red = null;
		}
		if (marker_clicked != null) {
			marker_clicked
					.setIcon(BitmapDescriptorFactory.fromResource(mDrawableArrs_blue[marker_clicked_index]));
		}
		// The index in markers is also the icon number. It maps back to item size - 1 - position.
		int position = markers.indexOf(marker);
		int resourceID = mDrawableArrs_red[position];
		marker.setIcon(BitmapDescriptorFactory.fromResource(resourceID));
		marker_clicked = marker;
		marker_clicked_index = position;
		// With 5 items, marker 1 selects card 3. If this changes the gallery's selection,
		// onItemSelected then restores this marker's blue icon and draws the red overlay in its
		// place.
		gallery.setSelection(mAttendanceListItems.size() - 1 - position, true);
		return false;
	}

	/**
	 * Gallery 适配器
	 */
	private class GalleryAdaper extends BaseAdapter {
		/**
		 * Reassigned on every getView call. The click listeners below capture position and local
		 * finals instead of this field.
		 */
		ViewHolder mViewHolder;

		@Override
		public int getCount() {
			return mAttendanceListItems.size();

		}

		@Override
		public Object getItem(int position) {
			return null;

		}

		@Override
		public long getItemId(int position) {
			return 0;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			// Only a newly inflated card looks up its child views. A recycled card gets its holder
			// back from the view tag.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.view_lbs_map_gallery_item,
						null);
				// Each card is 90 percent of the screen width, for example 972 px on a 1080 px
				// wide screen.
				android.widget.Gallery.LayoutParams params = new Gallery.LayoutParams(
						(int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(params);
				mViewHolder = new ViewHolder();
				mViewHolder.tv_time = (TextView) view
						.findViewById(R.id.tv_time_map_tab);
				mViewHolder.tv_address = (TextView) view
						.findViewById(R.id.tv_address_map_tab);
				mViewHolder.tv_pic_num = (TextView) view
						.findViewById(R.id.tv_num_pic_map_tab);
				mViewHolder.iv_voice = (ImageView) view
						.findViewById(R.id.iv_voice_map_tab);
				mViewHolder.iv_pic = (ImageView) view
						.findViewById(R.id.iv_attachment_pic_map_tab);
				mViewHolder.iv_remark = (ImageView) view
						.findViewById(R.id.iv_remark_map_tab);
				mViewHolder.tv_detail = (TextView) view
						.findViewById(R.id.tv_detail_map_tab);
				view.setTag(mViewHolder);
			} else {

				view = convertView;
				mViewHolder = (ViewHolder) view.getTag();

			}
			MAttendanceListItem mAttendanceListItem = mAttendanceListItems
					.get(position);
			// The pattern gives the date, a 24-hour time and the weekday abbreviation.
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm E");
			String date = dateformat.format(mAttendanceListItem.getCreateDate());
			String remark = mAttendanceListItem.getLbsComment();
			if (remark == null || "".equals(remark)) {
				mViewHolder.iv_remark.setVisibility(View.GONE);
			}
			List<MAttachment> mAttachments = mAttendanceListItem
					.getAttachmentList();
			int images = 0;
			// Stays an empty MAttachment when there is no non-image attachment. The branches below
			// hide the voice icon in exactly those cases.
			MAttachment voiceMAttachment = new MAttachment();
			final List<MAttachment> picsMAttachment = new ArrayList<MAttachment>();
			if (mAttachments != null && mAttachments.size() > 0) {

				// A jpg or png suffix, in any letter case, counts as a picture. Every other
				// attachment is taken as the voice clip, and if there are several, the last one
				// wins.
				for (MAttachment mAttachment : mAttachments) {
					if (mAttachment.getSuffix().equalsIgnoreCase("jpg")
							|| mAttachment.getSuffix().equalsIgnoreCase("png")) {
						images++;
						picsMAttachment.add(mAttachment);
					} else {
						voiceMAttachment = mAttachment;

					}
				}
				if (images == 0) {
					mViewHolder.iv_pic.setVisibility(View.GONE);
					mViewHolder.tv_pic_num.setVisibility(View.GONE);
				} else {
					// When every attachment is a picture, there is no voice clip, so its icon is
					// hidden.
					if (mAttachments.size() - images == 0) {
						mViewHolder.iv_voice.setVisibility(View.GONE);
						mViewHolder.tv_pic_num.setText(images + "");
					} else {
						mViewHolder.tv_pic_num.setText(images + "");
					}
				}

			} else {
				mViewHolder.iv_pic.setVisibility(View.GONE);
				mViewHolder.tv_pic_num.setVisibility(View.GONE);
				mViewHolder.iv_voice.setVisibility(View.GONE);
			}
			mViewHolder.tv_time.setText(date);
			mViewHolder.tv_address.setText(mAttendanceListItem.getLbsAddr());
			mViewHolder.tv_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(getApplicationContext(),
								SignInDetailActivity.class);
						Bundle bundle = new Bundle();
						// The whole VO is serialised to JSON together with the tapped index, so
						// the detail screen gets the full list and knows which item to show. A
						// serialisation failure shows a toast instead of opening the screen.
						String data_string = JSONUtil
								.writeEntityToJSONString(mAttendanceListVO);
						bundle.putString("data_vo", data_string);
						bundle.putInt("index", position);
						intent.putExtra("data", bundle);
						startActivity(intent);
					} catch (M1Exception e) {
						Toast.makeText(getApplicationContext(), e.toString(),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			});

			mViewHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MapModeActivity.this,
							LBSShowPhotoActivity.class);
					try {

						// The picture attachments of this card go to the photo screen as a JSON
						// string. A serialisation failure is only printed.
						intent.putExtra(
								"showphotoKEY",
								JSONUtil.writeEntityToJSONString(picsMAttachment));
						startActivity(intent);
					} catch (M1Exception e) {
						e.printStackTrace();
					}
				}
			});
			mViewHolder.iv_remark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(MapModeActivity.this, LBSCommentActivity.class);
					// The comment is read from the list again at click time and passed under the
					// key exactly as spelled here.
					in.putExtra("commmentkey",
							mAttendanceListItems.get(position).getLbsComment());
					startActivity(in);
				}
			});
			final MAttachment voice = voiceMAttachment;
			mViewHolder.iv_voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shared FitAllDownloadAtt instance gets its listener cleared before it
					// shows this card's voice attachment.
					FitAllDownloadAtt down = (FitAllDownloadAtt) FitAllDownloadAtt
							.getInstance();
					down.setOndownLoadListener(null);
					down.showContent(MapModeActivity.this, "-1", voice);
				}
			});

			return view;
		}

	}

	/**
	 * 适配器中加载的控件
	 */
	class ViewHolder {
		/**
		 * Child views of one inflated card, looked up once and kept in that card's tag.
		 */
		TextView tv_time;
		TextView tv_address;
		TextView tv_pic_num;
		ImageView iv_voice;
		ImageView iv_pic;
		ImageView iv_remark;
		TextView tv_detail;
	}

}
