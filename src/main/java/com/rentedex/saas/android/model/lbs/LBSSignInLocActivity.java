/*
 * Shows a map centred on the device's position and a list of nearby places to sign in at, then
 * passes the chosen place on to the sign-in screen. Enabling the map's location layer makes the
 * map call activate, which starts location updates. Each fix moves the map dot, is copied into
 * aMapLocationInfo and starts a nearby place search, whose result arrives in onSuccess. notifyData
 * turns the first non-empty result into list rows and posts them to mHandler, which draws them
 * with initListContent. A row tap or the next button fills the shared intent with address,
 * building and server date, and toNextPage adds aMapLocationInfo as JSON before starting the
 * sign-in activity.
 */
package com.rentedex.saas.android.model.lbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.lbs.LbsBiz;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.lbs.view.FiveProgressDialog;
import com.rentedex.saas.android.provider_local.lbs.amap.base.BaseMapView;
import com.rentedex.saas.android.provider_local.lbs.amap.domain.AMapLocationInfo;
import com.rentedex.saas.android.provider_local.lbs.amap.implamap.AmapUtilImpl;
import com.rentedex.saas.android.provider_local.lbs.amap.interf.RePoiResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页获取定位地址的界面
 * 
 */
public class LBSSignInLocActivity extends Activity implements LocationSource,
		AMapLocationListener, RePoiResultCallback {  

	//第一次访问该页面的标识
	public static int C_iLBS_FirstSignin = 1 ;
	//地理位置地址KEY
	public static final String C_sLBS_SigninAddressKey = "address" ;
	//地理位置 签到时间KEY
	public static final String C_sLBS_SinginDateKEY = "date" ;
	//轨迹追踪的KEY
	public static final String C_sLBS_TrackMap_key = "tracksKEY" ;
	
	//列表
	private ListView lv;
	// 列表数据
	private ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Loading view over the list; it is hidden only when the handler draws the first place list.
	 */
	private View list_loading ;
	
	/**
	 * 当前选中的列表项位置
	 * */
	private int position ;
	/**
	 * A single intent is reused for every navigation, so extras from an earlier selection stay on
	 * it until the next selection overwrites the same keys.
	 */
	private Intent intent=new Intent();
	/**是否已点击选中列表中的数据*/
	private boolean checkboo=false;
	/** 进度对话款*/
	private FiveProgressDialog dialog;
  
	private BaseMapView mapview;
	private AMap aMap;
	/**
	 * Set by the map in activate and cleared in deactivate; while it is null, fixes still update
	 * aMapLocationInfo but do not move the map's dot.
	 */
	private OnLocationChangedListener mListener;
	/**
	 * Created lazily in activate, then destroyed and set to null in deactivate, so the next
	 * activate builds a new one.
	 */
	private LocationManagerProxy mAMapLocationManager;
	private AmapUtilImpl amapUtilImpl;
	/**
	 * Holds the latest fix plus the server date; toNextPage serializes it to JSON and the
	 * selection code reads its date.
	 */
	private AMapLocationInfo aMapLocationInfo = new AMapLocationInfo();
	
	/**
	 * Created in onCreate, so handleMessage runs on the main thread and may touch the list views.
	 */
	private Handler mHandler ;
	
	/**
	 * 是否第一次获取到地址数据
	 */
	private boolean isFrist = true;
	
	/** 打开GPS的提示对话框只弹出一次 */
	public static boolean IS_SHOW_OPEN_GPS_DIALOG = true;
	
	/**
	 * Set at the very start of onDestroy so that alertDialog sees it before the activity is torn
	 * down.
	 */
	private boolean aCTIVITY_IS_DESTORY=false ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_lbs_signin_loc);
		amapUtilImpl = new AmapUtilImpl();
		//初始化地图
		mapview = (BaseMapView) findViewById(R.id.MapView_LocInfo);
		mapview.onCreate(savedInstanceState);// 此方法必须调用
		//初始化地图设置
		setUpMap();
		
		//初始化handler
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// A message with a null obj keeps the current listItem, so case 1 then redraws the
				// rows already held.
				if(msg.obj != null){
					listItem =  (ArrayList<HashMap<String, Object>>) msg.obj;
				}
				switch (msg.what) {
				// notifyData sends only what 1. list_loading is already set here because
				// initTitleLayout runs in onCreate before any message can be handled.
				case 1:
					if(listItem != null){
						initListContent();
						list_loading.setVisibility(View.GONE);
					}
					break;

				default:
					break;
				}			
			}
		};
		
		//定位
		getLocPoint();
		// Looks up lv and list_loading. Running it after getLocPoint is enough, because
		// getLocPoint only starts work whose results come back later through callbacks.
		initTitleLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
		IntentFilter filter = new IntentFilter();  
		filter.addAction("exitAct");
		registerReceiver(broadcastReceiver, filter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
		// Stops location updates and releases the location manager while the activity is paused.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so a search callback arriving during teardown does not show
		// the GPS dialog.
		aCTIVITY_IS_DESTORY=true ;
		super.onDestroy();
		mapview.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	
	//设置地图的各种参数
	private void setUpMap() {
		aMap = mapview.getMap();
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		// Alpha 230 of 255 gives a border about 90% opaque; the fill below uses alpha 25, about
		// 10% opaque.
		myLocationStyle.strokeColor(Color.argb(230, 143, 205, 222));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(25, 0, 96, 186));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		// Makes this activity the map's location source, so enabling the layer below leads the map
		// to call activate.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.getUiSettings().setZoomControlsEnabled(false);//关闭系统放大缩小图标
		aMap.animateCamera(CameraUpdateFactory.zoomTo(18));
	}
	
	/**
     * 初始化列表内容
     */
	private void initListContent() {
		// A new adapter is built each time this runs, so any redraw starts from the current
		// listItem.
		final TArrayListAdapter<HashMap<String, Object>> a = new TArrayListAdapter<HashMap<String, Object>>(
				getApplicationContext());
		// Load the template view layout file;
		a.setLayout(R.layout.info_list_item); 	
		a.addListData(listItem);
		// 初始化列表
		lv.setAdapter(a);
		// Draw the detail item view content in this function;
		a.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<HashMap<String, Object>>() {
			@Override
			public void OnDrawViewEx(Context aContext, 
					final HashMap<String, Object> templateItem,
					ViewGropMap view, 
					final int aIndex) {
				// Views come from the info_list_item row layout; the whole row (parents) is the
				// tap target.
				View tv_locInfo = view.getView(R.id.parents);
				final ImageView iv_checkBox = (ImageView) view
						.getView(R.id.checkBox);
				final ImageView iv_gray = (ImageView) view
						.getView(R.id.no_gray);
				final ImageView iv_blue = (ImageView) view
						.getView(R.id.yes_blue);
				final TextView tv_building = (TextView) view
						.getView(R.id.building);
				final TextView tv_detailAdd = (TextView) view
						.getView(R.id.detailAdd);

				// 设置listview 中点击对应的item 选中状态事的图标

				if (position == aIndex) {
					// position starts at 0, so row 0 is drawn as selected before any tap. That
					// matches the row the next button uses when nothing was tapped.
					iv_checkBox.setVisibility(View.VISIBLE);
					iv_gray.setVisibility(View.GONE);
					iv_blue.setVisibility(View.VISIBLE);
					tv_building.setTextColor(getResources().getColor(
							R.color.lbs_blue));
					tv_detailAdd.setTextColor(getResources().getColor(
							R.color.lbs_blue));
					tv_building.setTextColor(getResources().getColor(
							R.color.lbs_text_1));
					tv_detailAdd.setTextColor(getResources().getColor(
							R.color.lbs_text_1));
				} else {
					iv_checkBox.setVisibility(View.GONE);
					iv_gray.setVisibility(View.VISIBLE);
					iv_blue.setVisibility(View.GONE);
					tv_building.setTextColor(getResources().getColor(
							R.color.black));
					tv_detailAdd.setTextColor(getResources().getColor(
							R.color.lbs_gray));
					tv_building.setTextColor(getResources().getColor(
							R.color.lbs_text_2));
					tv_detailAdd.setTextColor(getResources().getColor(
							R.color.lbs_text_2));
				}
				// notifyData sets both the building and detailAdd keys on every row it builds.
				tv_building.setText(templateItem.get("building").toString());
				tv_detailAdd.setText(templateItem.get("detailAdd").toString());

				tv_locInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Records the tapped row and redraws the list so that only this row shows
						// the selected icons.
						position = aIndex;
						a.notifyDataSetChanged();

						String adds = (String) templateItem.get("detailAdd");
						intent.putExtra(C_sLBS_SigninAddressKey, adds);
						String buildin=(String)templateItem.get("building");
						intent.putExtra("building", buildin);
						// The date is filled in by the server call started in getLocPoint. Before
						// that call succeeds, this puts whatever date aMapLocationInfo held
						// before.
						String date = aMapLocationInfo.getDate() ;
						intent.putExtra(C_sLBS_SinginDateKEY, date);
						// Once set, the next button resends this filled intent without rebuilding
						// it from row 0.
						checkboo = true;
						toNextPage();
					}
				});

			}

		});
	}
	
	
	
	/**显示定位进度并获取服务器时间*/
	private void getLocPoint(){
		// The dialog stays until onLocationChanged receives the first fix and dismisses it.
		// Touching outside it does not close it.
		dialog = new FiveProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.lbs_locating));
		dialog.show();
		
		// Looks up LbsBiz.getServerDate through the multi-version controller; the activity is
		// passed as its only argument.
		MethodInvokeInfo methodInfo=MultiVersionController.getMethodInvokeInfo(LbsBiz.class, "getServerDate", null);
		Object[] arguments={this};
		// Runs asynchronously and stores the date only on success; no failure handling is given
		// here.
		ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MString>(LBSSignInLocActivity.this) {
			@Override
			public void sucess(MString result) {
				aMapLocationInfo.setDate(result.getValue());
			}
		});
	}
	
	private void initTitleLayout() {
		lv=(ListView)findViewById(R.id.info_list);
		list_loading = findViewById(R.id.lbs_location_list_loading);
		findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu icon acts as back and returns no result.
				finish();
			}
		});
		//下一步点击按钮
		findViewById(R.id.iv_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a row tap the intent already holds that row's extras, so it is sent as it
				// is.
				if(checkboo){
					toNextPage();
				}else if(listItem!=null&& listItem.size()>0){				
						// With no tap, row 0 is used. An empty or still missing list makes the
						// button do nothing.
						String adds=(String)listItem.get(0).get("detailAdd");
						intent.putExtra(C_sLBS_SigninAddressKey, adds);
					String buildin=(String)listItem.get(0).get("building");
					intent.putExtra("building", buildin);
						String date = aMapLocationInfo.getDate() ;
						intent.putExtra(C_sLBS_SinginDateKEY, date);
					toNextPage();
				}

				
			}
		});
	}
	
	/**
	 * 前往下一个页面
	 */
	private void toNextPage(){
		try {
			// If serialization throws, the error is printed and navigation still goes ahead.
			// jsonString then keeps any value from an earlier call on the reused intent, or is
			// absent.
			intent.putExtra("jsonString", JSONUtil.writeEntityToJSONString(aMapLocationInfo));
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		intent.setClass(getApplicationContext(), LBSSingnInActivity.class);
		// Request code 101 is the one checked in onActivityResult.
		startActivityForResult(intent, 101);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the sign-in screen ends with 1012, that code is passed on to this activity's caller
		// with a where extra, and this screen closes.
		if(requestCode==101 && resultCode == 1012){
			Intent intent = new Intent();
			intent.putExtra("where", "ksqd");
			setResult(1012, intent);
			finish();
		}
	}
	
	private void notifyData(PoiResult regeocodeResult){
		// A new list is built for each result; the field listItem is replaced only when the list is
		// posted, so the next button reads the list that is shown.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// A null result returns before anything is posted, so the list stays as it was.
		if(regeocodeResult == null) return;
		List<PoiItem> poiList = regeocodeResult.getPois();
		if(poiList != null){
			int rSize = poiList.size();
			for(int i = 0 ; i < rSize ; i++){
				PoiItem poiItem = poiList.get(i);
				// Joins province, city, district and snippet, then "-" and the title; for example
				// "ProvA", "CityB", "DistC", "Road 1" and "Tower" give "ProvACityBDistCRoad
				// 1-Tower".
				String add=poiItem.getProvinceName()+poiItem.getCityName()+poiItem.getAdName()+poiItem.getSnippet()+"-"+poiItem.getTitle();
				HashMap<String, Object> hashmap = new HashMap<String, Object>();
				hashmap.put("ic_adress_blue", R.drawable.lbs_select_no_gray);
				hashmap.put("ic_address_blue", R.drawable.lbs_select_yes_blue);
				hashmap.put("building", poiItem.getTitle());//办公大楼
				hashmap.put("detailAdd", add);//详细的地址
				hashmap.put("checkBox", "");
				listItem.add(hashmap);
			}
			
			// Only the first non-empty search result is posted to the handler and drawn. Later
			// location updates still build a list here but post nothing.
			if(isFrist){
				Message msg = new Message();
				msg.what = 1;
				msg.obj = listItem ;
				mHandler.sendMessage(msg);
				// Cleared only after a non-null POI list, so an empty list of zero items still
				// uses up the single post.
				isFrist = false;
			}
		}
	}
	
	
	 /**
     * 提示打开GPS的对话框
     */
    private void alertDialog() {
		// A title-only dialog whose OK button just dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.lbs_open_gps);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						dialog.dismiss();
					}
					
				});
	    if (!aCTIVITY_IS_DESTORY) { // Activity 已销毁时不显示对话框
        builder.create().show();
	    }
	}
	
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The guard keeps repeated activate calls from starting a second set of updates.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 15*1000 gives 15000 ms between updates and 10 is the minimum distance, in the
			// argument order of Android's LocationManager.
			mAMapLocationManager.requestLocationUpdates("lbs", 15*1000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		// Set to null so the next activate creates and registers a fresh manager.
		mAMapLocationManager = null;
	}
	
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// A null fix is ignored: the dialog stays and no search starts.
		if (aLocation == null) return;
		if (mListener != null) {
			// Lets the map move its location dot to this fix.
			mListener.onLocationChanged(aLocation);
		}
		aMapLocationInfo.setAddress(aLocation.getAddress());
		aMapLocationInfo.setLatitudeME6(aLocation.getLatitude());
		aMapLocationInfo.setLongitudeME6(aLocation.getLongitude());
		
		aMapLocationInfo.setProvince(aLocation.getProvince());
		aMapLocationInfo.setCity(aLocation.getCity());
		aMapLocationInfo.setTown(aLocation.getDistrict());
		aMapLocationInfo.setStreet(aLocation.getStreet());
		
		 	// The first fix dismisses the locating dialog. Setting it to null keeps later fixes
		 	// from dismissing it again.
		 	if(dialog!=null){
				dialog.dismiss();		
				dialog=null;
			} 
		LatLonPoint lp = new LatLonPoint(aLocation.getLatitude(), aLocation.getLongitude());
		// Every fix starts a new place search around this point within the fix's city, with this
		// activity as the callback for onSuccess and onFail.
		amapUtilImpl.doSearchQuery(this, aLocation.getCity() ,  lp, this);
	}
	
	/**
	 * Registered for the exitAct action in onResume; its onReceive does nothing.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {  
		  
        @Override
        public void onReceive(Context context, Intent intent) {  
        }
	};

	/**
	 * A failed search changes nothing, so the loading view stays until a later search succeeds.
	 */
	@Override
	public void onFail() {
		
	}

	@Override
	public void onSuccess(PoiResult result) {
		// A null result is ignored, and the GPS prompt is not shown for it.
		if(result != null){
			notifyData(result);
			// The flag is static, so the prompt appears at most once per process, across every
			// instance of this activity.
			if(IS_SHOW_OPEN_GPS_DIALOG){
				alertDialog();
				IS_SHOW_OPEN_GPS_DIALOG = false;
			}
		}
	}
}
