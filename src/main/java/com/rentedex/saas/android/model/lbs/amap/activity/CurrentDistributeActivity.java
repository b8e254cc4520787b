/*
 * Shows one day's sign-in records of other users on an AMap map, with one avatar marker per record
 * and a swipeable Gallery of detail cards kept in step with the marker selection. On start the
 * activity sets up the map, then loads the list asynchronously through LbsBiz. The list is
 * filtered by the view mode passed in the intent, and drawIconOnMap then places white markers
 * whose avatars are drawn in as they download. Selecting a card adds a blue overlay marker at that
 * record, and clicking a marker turns it blue and scrolls the Gallery to it. The record list, the
 * markers list and imageHeaderMap all share the same position indexes.
 */
package com.rentedex.saas.android.model.lbs.amap.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.rentedex.apps.lbs.vo.MAttendanceOther;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.lbs.LbsBiz;
import com.rentedex.saas.android.model.common.attachment.third.FitAllDownloadAtt;
import com.rentedex.saas.android.model.common.remotImage.widget.ImageIconUtil;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.lbs.LBSCommentActivity;
import com.rentedex.saas.android.model.lbs.LBSShowPhotoActivity;
import com.rentedex.saas.android.provider_local.lbs.amap.base.BaseMapView;
import com.rentedex.saas.android.provider_local.lbs.amap.implamap.AmapUtilImpl;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the Gallery selection listener, the map's location source, the AMap location callback
 * and the marker click handler, so all state below is touched from these callbacks.
 */
public class CurrentDistributeActivity extends Activity implements
		AdapterView.OnItemSelectedListener, LocationSource, AMapLocationListener,
		AMap.OnMarkerClickListener {
	private AMap aMap;
	private BaseMapView mapview;

	private AmapUtilImpl amapUtilImpl;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy aMapManager;

	private Gallery gallery;
	private List<MAttendanceOther> attendanceOthers;
	private TextView tv_time_and_numbers;
	private TextView tv_locati1on;
	private int pre_view_index;// 0，全部，1按授权访问查看，2按@我查看
	/**
	 * Width in pixels of the white marker background, used to size avatars so they fit inside it.
	 */
	private int header_width;
	private DisplayMetrics dm;
	/**
	 * One marker per entry of attendanceOthers, in the same order, so indexOf on a marker gives
	 * the record and Gallery position.
	 */
	private List<Marker> markers;
	/**
	 * Extra blue marker added on top of the record chosen in the Gallery; it is destroyed, not
	 * restored, when the choice changes.
	 */
	private Marker marker_selected;
	/**
	 * Scaled avatar bitmaps keyed by record position; a key is absent until that avatar has
	 * loaded, and getMarkerIcon then draws a plain background.
	 */
	private Map<Integer, Bitmap> imageHeaderMap;
	/**
	 * Existing map marker whose icon was switched to blue by a click, so it can be put back to
	 * white later.
	 */
	private Marker marker_click;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_distribute_activity);
		mapview = (BaseMapView) findViewById(R.id.mapView_curr_dis);
		mapview.onCreate(savedInstanceState);
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Decoded only to measure the marker background width.
		Bitmap header = BitmapFactory.decodeResource(getResources(),
				R.drawable.lbs_curr_dis_white);
		header_width = header.getWidth();
		// Defaults to 0 (show everything) when the caller passes no mode.
		pre_view_index = getIntent().getIntExtra("position", 0);
		initView();
		setupAMap();
		getData();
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
		deactivate();
	}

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

	private void setupAMap() {
		amapUtilImpl = new AmapUtilImpl();
		aMap = mapview.getMap();
		MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.argb(230, 143, 205, 222));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(25, 0, 96, 186));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		// Registering this activity as the location source, with the location layer on, is what
		// leads the map to call activate.
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.animateCamera(CameraUpdateFactory.zoomTo(16));
		aMap.setOnMarkerClickListener(this);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏掉自带的放大缩小按钮
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Drop the overlay from the previous Gallery choice before adding a new one.
		if (marker_selected != null) {
			marker_selected.destroy();
			marker_selected = null;
		}

		if (marker_click != null) {
			// Put the clicked marker's icon back to white with its own avatar. The map lookup can
			// return null before the avatar loads, which yields a bare background.
			int index = markers.indexOf(marker_click);
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
					.fromBitmap(getMarkerIcon(imageHeaderMap.get(index), false));
			marker_click.setIcon(bitmapDescriptor);
			marker_click = null;
		}

		MAttendanceOther item = attendanceOthers.get(position);
		// A new marker is added rather than recoloring the existing one, and it is tracked in
		// marker_selected so the next selection can destroy it.
		marker_selected = amapUtilImpl.addMarkers(item.getLbsLatitude(),
				item.getLbsLongitude(), mapview, R.drawable.lbs_curr_dis_blue);
		// 更换marker背景
		BitmapDescriptor des = BitmapDescriptorFactory
				.fromBitmap(getMarkerIcon(imageHeaderMap.get(position), true));
		marker_selected.setIcon(des);
		amapUtilImpl.moveToPoint(item.getLbsLatitude(), item.getLbsLongitude(),
				mapview);

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Clicks on the blue overlay or on the already clicked marker change nothing.
		if (marker != marker_selected && marker != marker_click) {

			if (marker_selected != null) {
				marker_selected.destroy();
				marker_selected = null;
			}
//			当选择一个item的时候我们看看他的_click是不是null 不是的话,吧老的_click 处理掉
			if (marker_click != null) {
				int index = markers.indexOf(marker_click);
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
						.fromBitmap(getMarkerIcon(imageHeaderMap.get(index),
								false));
				marker_click.setIcon(bitmapDescriptor);
			}
//			重新设置新的click
			int position = markers.indexOf(marker);
			BitmapDescriptor des = BitmapDescriptorFactory
					.fromBitmap(getMarkerIcon(imageHeaderMap.get(position),
							true));
			marker.setIcon(des);
			gallery.setSelection(position, true);
			marker_click = marker;
		}

		// Returning false leaves the map's default marker click handling in place.
		return false;
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Only one location manager is created; a second activate just replaces the listener.
		if (aMapManager == null) {
			aMapManager = LocationManagerProxy.getInstance(this);
			// Requests fixes no more often than every 2000 ms and only after 10 m of movement.
			aMapManager.requestLocationUpdates("lbs", 2000, 10, this);
		}

	}

	@Override
	public void deactivate() {
		// With the listener cleared, fixes that still arrive are ignored by onLocationChanged.
		mListener = null;
		if (aMapManager != null) {
			aMapManager.removeUpdates(this);
			aMapManager.destroy();
		}
		// Reset so that a later activate builds a fresh manager.
		aMapManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Forwards the fix to the map so it draws the location dot, and hides the location hint text
	 * once a fix arrives while active.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null) {
			mListener.onLocationChanged(aLocation);// 显示[蓝色小点]
			tv_locati1on.setVisibility(View.GONE);
		}
	}

	private void initView() {
		gallery = (Gallery) findViewById(R.id.gallery_curr_dis);
		tv_time_and_numbers = (TextView) findViewById(R.id.tv_time_and_numbers);
		tv_locati1on = (TextView) findViewById(R.id.tv_location);
		ImageView iv_refresh = (ImageView) findViewById(R.id.iv_refresh_curr);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_curr_dis);
		// Any other mode value leaves the title from the layout unchanged.
		if (pre_view_index == 0) {
			tv_title.setText(getResources().getString(R.string.lbs_curr_dis_all));
		} else if (pre_view_index == 1) {
			tv_title.setText(getResources().getString(R.string.lbs_authorize_to_me));
		} else if (pre_view_index == 2) {
			tv_title.setText("@" + getResources().getString(R.string.lbs_at_me));
		}
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		String date = dateformat.format(new Date());
		// Shows today's date with a count of 0 until getData reports the real number.
		tv_time_and_numbers.setText(date + "  "
				+ getApplicationContext().getResources()
						.getString(R.string.lbs_curr_sign_in_numbers) + 0);

		ImageView iv_return = (ImageView) findViewById(R.id.iv_return_curr_dis);
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A refresh reloads and redraws everything through the same path as startup.
				getData();
			}
		});
	}

	private void getData() {
		// Looks up LbsBiz.getDistributeList through the version controller and runs it off the
		// main thread, with this activity as its only argument.
		MethodInvokeInfo methodInvokeInfo = MultiVersionController
				.getMethodInvokeInfo(LbsBiz.class, "getDistributeList", null);
		Object[] arguments = { this };
		ExecuteAsy.execute_asy(methodInvokeInfo, arguments,
				new BizExecuteListener<MList<MAttendanceOther>>(this) {

					@Override
					public void sucess(MList<MAttendanceOther> templateItem) {
						// A null or empty result leaves the previous list, markers and count on
						// screen.
						if (null != templateItem && templateItem.getValue().size() > 0) {
							attendanceOthers = templateItem.getValue();

							List<MAttendanceOther> temp = new ArrayList<MAttendanceOther>();
							// Mode 1 keeps types 0 and 2 and mode 2 keeps types 1 and 2. For
							// example, types [0, 1, 2] in mode 1 leave two records, and the count
							// shows 2. A mode outside 0 to 2 leaves the list empty.
							switch (pre_view_index) {
							case 0:
								temp.addAll(attendanceOthers);
								break;
							case 1:
								for (MAttendanceOther item : attendanceOthers) {
									if (item.getLbsType() == 0
											|| item.getLbsType() == 2) {
										temp.add(item);
									}
								}
								break;
							case 2:
								for (MAttendanceOther item : attendanceOthers) {
									if (item.getLbsType() == 1
											|| item.getLbsType() == 2) {
										temp.add(item);
									}
								}
								break;
							}
							// From here on, attendanceOthers holds only the filtered records,
							// which the adapter, markers and clicks all index into.
							attendanceOthers = temp;
							SimpleDateFormat dateformat = new SimpleDateFormat(
									"yyyy-MM-dd");
							String date = dateformat.format(new Date());
							tv_time_and_numbers.setText(date
									+ "  "
									+ getApplicationContext().getResources()
											.getString(
													R.string.lbs_curr_sign_in_numbers)
									+ temp.size());

							if (temp != null && temp.size() > 0) {
								gallery.setAdapter(new GalleryAdaper());
								gallery.setOnItemSelectedListener(CurrentDistributeActivity.this);
								drawIconOnMap();
							} else {
								// Nothing matched the mode, so the cards and markers from an
								// earlier load are removed.
								gallery.setAdapter(null);
								clearMarkers();
							}
						}

					}
				});
	}

	/**
	 * Destroys the markers on the map but keeps the list object; drawIconOnMap replaces it right
	 * after.
	 */
	private void clearMarkers() {
		if (markers != null) {
			for (Marker old : markers) {
				old.destroy();
			}
		}
		if (marker_selected != null) {
			marker_selected.destroy();
			marker_selected = null;
		}
		marker_click = null;
	}

	/**
	 * Needs a non-empty attendanceOthers, since it centers the map on the first record before
	 * adding markers.
	 */
	protected void drawIconOnMap() {
		clearMarkers();
		int i = 0;
		markers = new ArrayList<Marker>();
		imageHeaderMap = new HashMap<Integer, Bitmap>();
		MAttendanceOther first_draw_item = attendanceOthers.get(0);
		amapUtilImpl.moveToPoint(first_draw_item.getLbsLatitude(),
				first_draw_item.getLbsLongitude(), mapview);
		for (MAttendanceOther temp_item : attendanceOthers) {
			Marker temp_marker = amapUtilImpl.addMarkers(
					temp_item.getLbsLatitude(), temp_item.getLbsLongitude(),
					mapview, R.drawable.lbs_curr_dis_white);
			markers.add(temp_marker);
			ImageIconUtil util = new ImageIconUtil(getApplicationContext());
			// Each loader carries its record's position, which its callback uses to find the
			// marker and the imageHeaderMap key.
			util.setIndex(i++);
			util.setOnImageViewLoadListener(new ImageIconUtil.OnImageViewLoadListener() {

				@Override
				public void onLoadingStarted(ImageIconUtil imageView) {

				}

				@Override
				public void onLoadingFailed(ImageIconUtil imageView,
						Throwable e) {

				}

				@Override
				public void onLoadingEnded(ImageIconUtil imageView, Bitmap image) {
					// Skips null or recycled images and leaves the marker as a plain white
					// background.
					if (null != mapview && null != image && !image.isRecycled()) {

						// Scales the avatar to the background width less 10 dp. For example, a 100
						// px background at density 2 gives 80 px, so a 160 px wide avatar is
						// scaled by 0.5; height uses the same factor.
						float scaleWidth = (header_width - (10.0f * dm.density))
								/ image.getWidth();// 按照固定宽度显示
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleWidth);

						Bitmap resizeBmp = Bitmap.createBitmap(image, 0, 0,
								image.getWidth(), image.getHeight(), matrix,
								true);

						Bitmap head;
						head = getMarkerIcon(resizeBmp, false);
						markers.get(imageView.getIndex()).setIcon(
								BitmapDescriptorFactory.fromBitmap(head));
						// Stored so that later recoloring in onItemSelected and onMarkerClick can
						// redraw the same avatar.
						imageHeaderMap.put(imageView.getIndex(), resizeBmp);

					}
				}
			});
			// Starts the download keyed by the owner's user ID, and the listener above fires when
			// it ends.
			util.setHandlerInfo(temp_item.getBelongUserID() + "",
					temp_item.getBelongUserIcon());
		}
	}

	/**
	 * Decodes the blue or white background anew on each call and draws the avatar 10 px in from
	 * its top left corner. A null avatar returns the background alone.
	 */
	private Bitmap getMarkerIcon(Bitmap bitmap, boolean sign_has_seleted) {
		Bitmap marker = null;
		if (sign_has_seleted) {
			marker = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.lbs_curr_dis_blue);
		} else {
			marker = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.lbs_curr_dis_white);
		}
		int w = marker.getWidth();
		int h = marker.getHeight();

		// Scaling to one pixel smaller in each direction gives a new bitmap to draw on instead of
		// the decoded resource.
		Bitmap mutablePhoto = Bitmap.createScaledBitmap(marker, w - 1, h - 1,
				false);
		Canvas canvas = new Canvas(mutablePhoto);
		if (null != bitmap) {
			Bitmap mutableBitmap = Bitmap.createScaledBitmap(bitmap,
					bitmap.getWidth(), bitmap.getHeight(), false);
			canvas.drawBitmap(mutableBitmap, 10, 10, null);
		}
		return mutablePhoto;
	}

	/**
	 * Builds one card per record in attendanceOthers; getItem and getItemId are not used by this
	 * screen.
	 */
	private class GalleryAdaper extends BaseAdapter {
		/**
		 * Holds only the record bound most recently, so the click handlers read attendanceOthers
		 * by position instead.
		 */
		private MAttendanceOther attendanceOther;

		@Override
		public int getCount() {
			return attendanceOthers.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			ViewHolder holder;
			final List<MAttachment> picsMAttachment;
			if (convertView == null) {
				view = getLayoutInflater().inflate(
						R.layout.view_lbs_map_gallery_item, null);
				// Each card takes 90% of the screen width, so part of the next card shows.
				Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
						(int) (dm.widthPixels * 0.9), Gallery.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(layoutParams);
				holder = new ViewHolder();
				holder.tv_time = (TextView) view
						.findViewById(R.id.tv_time_map_tab);
				holder.tv_address = (TextView) view
						.findViewById(R.id.tv_address_map_tab);
				holder.tv_pic_num = (TextView) view
						.findViewById(R.id.tv_num_pic_map_tab);
				holder.iv_voice = (ImageView) view
						.findViewById(R.id.iv_voice_map_tab);
				holder.iv_pic = (ImageView) view
						.findViewById(R.id.iv_attachment_pic_map_tab);
				holder.iv_remark = (ImageView) view
						.findViewById(R.id.iv_remark_map_tab);
				holder.tv_detail = (TextView) view
						.findViewById(R.id.tv_detail_map_tab);
				holder.tv_name = (TextView) view
						.findViewById(R.id.tv_name_map_tab);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Each bind formats the record's creation time as date, time and weekday.
			this.attendanceOther = attendanceOthers.get(position);
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm E");
			String date = dateformat.format(attendanceOther.getCreateDate());
			String remark = attendanceOther.getLbsComment();
			// An empty or missing comment hides the remark icon.
			if (remark == null || "".equals(remark)) {
				holder.iv_remark.setVisibility(View.GONE);
			}
			List<MAttachment> mAttachments = attendanceOther
					.getAttachmentList();
			picsMAttachment = new ArrayList<MAttachment>();
			int count = 0;
			MAttachment voiceMAttachment = new MAttachment();
			if (mAttachments != null && mAttachments.size() > 0) {
				// JPG and PNG attachments count as pictures; any other suffix is kept as the voice
				// attachment, and the last one wins. For example, [jpg, png, amr] gives a picture
				// count of 2 and the amr as the voice.
				for (MAttachment mAttachment : mAttachments) {
					if (mAttachment.getSuffix().equalsIgnoreCase("jpg")
							|| mAttachment.getSuffix().equalsIgnoreCase("png")) {
						count++;
						picsMAttachment.add(mAttachment);
					} else {
						voiceMAttachment = mAttachment;
					}
				}
				if (0 == count) {
					holder.iv_pic.setVisibility(View.GONE);
					holder.tv_pic_num.setVisibility(View.GONE);
				} else {
					// When every attachment is a picture, the voice icon is hidden.
					if (mAttachments.size() - count == 0) {
						holder.iv_voice.setVisibility(View.GONE);
						holder.tv_pic_num.setText(count + "");
					} else {
						holder.tv_pic_num.setText(count + "");
					}
				}
			} else {
				holder.iv_pic.setVisibility(View.GONE);
				holder.tv_pic_num.setVisibility(View.GONE);
				holder.iv_voice.setVisibility(View.GONE);
			}
			holder.tv_name.setVisibility(View.VISIBLE);
			holder.tv_name.setText(attendanceOther.getBelongUserName());
			holder.tv_time.setText(date);
			holder.tv_address.setText(attendanceOther.getLbsAddr());
			holder.tv_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							SignInDetailActivity.class);
					Bundle bundle = new Bundle();
					// The whole record goes to the detail screen as a Serializable extra.
					bundle.putSerializable("current_distribute",
							(Serializable) attendanceOthers.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			holder.iv_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(CurrentDistributeActivity.this,
							LBSShowPhotoActivity.class);
					try {
						// The picture list is sent as a JSON string. If writing it fails, the
						// trace is printed and no screen opens.
						intent.putExtra("showphotoKEY",
								JSONUtil.writeEntityToJSONString(picsMAttachment));
						startActivity(intent);
					} catch (M1Exception e) {
						e.printStackTrace();
					}
				}
			});

			holder.iv_remark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(CurrentDistributeActivity.this,
							LBSCommentActivity.class);
					in.putExtra("commmentkey",
							attendanceOthers.get(position).getLbsComment());
					startActivity(in);
				}
			});

			// Copied to a final local so the click listener can use it.
			final MAttachment finalVoice = voiceMAttachment;
			holder.iv_voice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					FitAllDownloadAtt down = (FitAllDownloadAtt) FitAllDownloadAtt
							.getInstance();
					// Clears any listener left from another use before showing the voice
					// attachment.
					down.setOndownLoadListener(null);
					down.showContent(CurrentDistributeActivity.this, 
							"-1", finalVoice);
				}
			});

			return view;
		}

	}

	/**
	 * Caches a card's child views in its tag so a reused card skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView tv_time;
		TextView tv_address;
		TextView tv_pic_num;
		ImageView iv_voice;
		ImageView iv_pic;
		ImageView iv_remark;
		TextView tv_detail;
		TextView tv_name;
	}

}
