/*
 * Map screen where the user picks a point to return to the caller as location JSON. On open it
 * locates the device once, fills the locality spinners and drops a draggable marker there. Typing
 * an address geocodes it and moves the marker. Dragging the marker reverse-geocodes the new spot.
 * All three paths feed the single aMapLocationInfo that the confirm button serializes. The map
 * view must get every lifecycle call this activity gets.
 */
package com.rentedex.saas.android.model.lbs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.lbs.view.LBSLocalView;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;
import com.rentedex.saas.android.provider_local.lbs.amap.base.BaseMapView;
import com.rentedex.saas.android.provider_local.lbs.amap.base.LocationCallback;
import com.rentedex.saas.android.provider_local.lbs.amap.domain.AMapLocationInfo;
import com.rentedex.saas.android.provider_local.lbs.amap.implamap.AmapUtilImpl;
import com.rentedex.saas.android.provider_local.lbs.amap.interf.GeoCodeCallback;
import com.rentedex.saas.android.provider_local.lbs.amap.interf.ReGeoCodeCallback;

public class LBSLabelPointMapActivity extends Activity implements AMap.OnMarkerDragListener {
	/**
	 * 手动定位时的返回值
	 */
	public static final String C_sLBS_lablepointKEY="labelpointKEY";
	
	public static final String C_sLBS_lablepointLBSIDKEY="labelpointLBSIDKEY";
	/**
	 * Result code passed to setResult on confirm, in place of RESULT_OK.
	 */
	public static final int C_iLBS_labelpoint_resultKEY = 0x65;
	
	/**
	 * Set after the first address search so the drag hint toast shows only once.
	 */
	private boolean flag;
	
	/**
	 * Location that confirm returns. It is set by the first fix or a successful address search,
	 * and drag end changes it in place.
	 */
	private AMapLocationInfo aMapLocationInfo;//获取位置信息
	
	private BaseMapView mapview;
	
	private Marker marker;//标注点
	
	private LBSLocalView localView;
	
	/**
	 * Stays true until a fix with a province arrives, so later location callbacks are ignored.
	 */
	private boolean isFrist = true;//第一次定位开关
	
	private AmapUtilImpl amapUtilImpl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lbs_labelpoint);
		localView = (LBSLocalView)findViewById(R.id.lbslocalview);
		mapview = (BaseMapView)findViewById(R.id.MapView);
		// The map view needs the saved state here and the matching onResume, onPause,
		// onSaveInstanceState and onDestroy calls below.
		mapview.onCreate(savedInstanceState);
		mapview.getMap().setOnMarkerDragListener(this);
		amapUtilImpl = new AmapUtilImpl();
		lacationToMap();
		clickEvent();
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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		isFrist = true;
		amapUtilImpl.distroy();
		super.onDestroy();
		mapview.onDestroy();
	}
	
	private void lacationToMap()
	{
		// Dismissed from onSuccess or onFail.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.Setting_Feedbak_Wait));
		dialog.show();
		amapUtilImpl.location(this, new LocationCallback(){

			@Override
			public void onSuccess(AMapLocationInfo aMapLocationInfo) {
				// Callbacks after the first good fix return early, so the marker and spinners are
				// not reset while the user moves the point.
				if(!isFrist)
				{
					return;
				}
				dialog.dismiss();
				
				String prov = aMapLocationInfo.getProvince();
				// An empty province leaves isFrist true, so a later callback can still fill the
				// screen. The dialog is already dismissed at this point.
				if(prov==null || "".equals(prov))
				{
					return;
				}
				CMPLog.i(prov);
				isFrist=false;
				// Strips 省 for the first argument and 市 for the second, e.g. 广东省 gives 广东 then
				// 广东省.
				localView.loadSpinner(aMapLocationInfo.getProvince().replace("省", ""), aMapLocationInfo.getProvince().replace("市", ""), aMapLocationInfo.getCity());
				// A marker the user placed by address search before the fix arrives is kept, and
				// so is its location.
				if(marker==null)
				{
					LBSLabelPointMapActivity.this.aMapLocationInfo = aMapLocationInfo;
					amapUtilImpl.moveToPoint(aMapLocationInfo.getLatitudeME6(), aMapLocationInfo.getLongitudeME6(),mapview);
					marker = amapUtilImpl.addMarkerCanDrag(aMapLocationInfo.getLatitudeME6(), aMapLocationInfo.getLongitudeME6(), mapview, R.drawable.icon_mark1);
					marker.setDraggable(true);
				}
			}

			@Override
			public void onFail() {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void clickEvent()
	{
		findViewById(R.id.btn_bar_btnitem).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm does nothing until a location exists. If serialization fails, the
				// activity stays open.
				if(aMapLocationInfo!=null)
				{
					Intent in = new Intent();
					try {
						in.putExtra(C_sLBS_lablepointKEY, JSONUtil.writeEntityToJSONString(aMapLocationInfo));
						LBSLabelPointMapActivity.this.setResult(C_iLBS_labelpoint_resultKEY, in);//手动定位返回值
						LBSLabelPointMapActivity.this.finish();
					} catch (M1Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LBSLabelPointMapActivity.this.finish();
			}
		});
		final EditText et = (EditText)findViewById(R.id.et_lbs_labelpoint); 
		findViewById(R.id.ib_lbs_labelpoint_add).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!flag)
				{
					Toast.makeText(getApplicationContext(), getString(R.string.lbs_longpressformove), Toast.LENGTH_SHORT).show();
					flag=true;
				}
				// Only the typed text and the spinner city are geocoded, so the search is scoped
				// to that city.
				labelPoint(localView.getLocalString()+et.getText().toString(), localView.getCity(), et.getText().toString());
			}
		});
		findViewById(R.id.ib_lbs_labelpoint_delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Removing the marker leaves aMapLocationInfo as it was, so confirm still returns
				// the last point.
				if(marker!=null)
				{
					marker.destroy();
					mapview.getMap().invalidate();
					marker = null;
				}
			}
		});
	}
	
	/**
	 * 设定位点
	 */
	private void labelPoint(String msg,String city,String address)
	{
		//通过地址获取经纬度
		amapUtilImpl.addressToPoint(this, address, city, new GeoCodeCallback(){

			@Override
			public void onSuccess(AMapLocationInfo aMapLocationInfo) {
				amapUtilImpl.moveToPoint(aMapLocationInfo.getLatitudeME6(), aMapLocationInfo.getLongitudeME6(),mapview);
				// The old marker is removed before the new one is added, so at most one marker is
				// on the map.
				if(marker!=null)
				{
					marker.destroy();
					mapview.getMap().invalidate();
					marker = null;
				}
				Marker m = amapUtilImpl.addMarkerCanDrag(aMapLocationInfo.getLatitudeME6(), aMapLocationInfo.getLongitudeME6(), mapview, R.drawable.icon_mark1);
				m.setDraggable(true);
				marker = m;
				LBSLabelPointMapActivity.this.aMapLocationInfo = aMapLocationInfo;
			}

			@Override
			public void onFail() {
				Toast.makeText(getApplicationContext(), "查询失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * 发送通知广播
	 * @param text
	 */
	public void sendNotifacationBroad(String text) {
		// Broadcasts the text under the notification action for NotifacationBroadReciever to show.
		Intent intent = new Intent();
		intent.setAction("com.rentedex.mobile.notifacation");
		intent.putExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content, text);
		sendBroadcast(intent);
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		
	}

	@Override
	public void onMarkerDragEnd(final Marker mark) {
		// A marker only exists after aMapLocationInfo has been assigned, so the update below has
		// an object to change. A failed lookup keeps the old address and coordinates.
		amapUtilImpl.pointToAddress(this, mark.getPosition().latitude, mark.getPosition().longitude, new ReGeoCodeCallback() {
			
			@Override
			public void onSuccess(RegeocodeResult regeocodeResult) {
				// The first nearby POI title names the building; with no POIs the address is just
				// province plus city.
				String building = regeocodeResult.getRegeocodeAddress().getPois().isEmpty() ? "" : regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle();
				
				aMapLocationInfo.setAddress(regeocodeResult.getRegeocodeAddress().getProvince()+regeocodeResult.getRegeocodeAddress().getCity()+building);
				aMapLocationInfo.setLatitudeME6(mark.getPosition().latitude);
				aMapLocationInfo.setLongitudeME6(mark.getPosition().longitude);
			
			}

			@Override
			public void onFail() {
				
			}
		});
		
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {
		
	}
}
