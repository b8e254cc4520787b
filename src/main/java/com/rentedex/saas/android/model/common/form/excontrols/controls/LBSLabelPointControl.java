/*
 * Handles the check-in point field of a form. In view mode it shows the saved attendance record
 * for the field's lbsId; in edit mode it opens LBSLabelPointMapActivity. When a result with code
 * 101 arrives, the returned location is saved as attendance; once the save succeeds, the location
 * and the field's ids are sent to the form. computeData and watchLabelPointInMap are static and
 * are also used by LBSLocationControl.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.app.Activity;
import android.content.Intent;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.form.entity.AppendTextEntity;
import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.entity.LBSLabelPointEntity;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.lbs.LBSLabelPointMapActivity;
import com.rentedex.saas.android.model.lbs.utils.LBSRequestToView;
import com.rentedex.saas.android.provider_local.lbs.amap.domain.AMapLocationInfo;

import java.util.LinkedHashMap;

public class LBSLabelPointControl extends ExtendedControlsable {
	private static Controlsable instance ; 
	public static synchronized Controlsable getInstance(){
		if(instance==null){
			instance = new LBSLabelPointControl();
		}
		 return instance ; 
	}
	
	AppendTextEntity entity;
	@SuppressWarnings("unchecked")
	@Override
	public void onFormContent(Object o) {
		// Stored in a field because the save callback started from onActivityResult reads the
		// field's ids from it later.
		map =  (LinkedHashMap<String,Object>)o ;
		long lbsID = Long.valueOf(map.get("lbsId").toString()) ; //lbsId
		// Boolean.valueOf returns true only for "true" in any case, so any other text selects view
		// mode.
		boolean  canEdit = Boolean.valueOf(map.get("canEdit").toString()) ;
		if(canEdit==false){//查看打卡位置详情
			// With an lbsId of -1, view mode does nothing.
			if(lbsID!=-1){
			   LBSLabelPointControl.watchLabelPointInMap(lbsID,getActivity());
			}
		}else{//打卡
			Intent in  = new Intent();
			in.putExtra("labelpointLBSIDKEY", lbsID);
			in.setClass(getActivity(), LBSLabelPointMapActivity.class);
			// Started without a result request; onActivityResult reacts only to result code 101
			// and ignores the request code.
			getActivity().startActivity(in);
		}
	}
	
	private LinkedHashMap<String,Object> map ; 

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 101://保存考勤信息
			try {
				String datalabelpoint = data.getStringExtra("labelpointKEY") ;
				final AMapLocationInfo geoPoint = JSONUtil.parseJSONString(datalabelpoint, AMapLocationInfo.class) ;
			    LBSRequestToView.transSaveAttendance(getActivity(), null, geoPoint, new BizExecuteListener<MString>(getActivity()){
	             @Override
	             public void sucess(MString result) {
	            	 JsonEntity<LBSLabelPointEntity> json = new JsonEntity<LBSLabelPointEntity>();
	            	 json.setCommand(JsonEntity.C_iFormCommand_LBSLabelPoint);
	            	 LBSLabelPointEntity  entity = computeData(geoPoint) ;
	            	 // The map is read when the save succeeds, so a newer onFormContent call on
	            	 // this shared instance changes the ids copied here.
	            	 entity.setCanEdit(map.get("canEdit").toString());
	            	 entity.setFiledId(map.get("filedId").toString());
	            	 // The lbsId comes from the save response, not from the map.
	            	 entity.setLbsId(result.getValue());
	            	 entity.setMiniType(map.get("miniType").toString());
	            	 entity.setRecordId(map.get("recordId").toString());
	            	 entity.setReferenceFormId(Long.valueOf(map.get("referenceFormId").toString()));
	            	 entity.setReferenceFormMasterDataId(Long.valueOf(map.get("referenceFormMasterDataId").toString()));
	            	 entity.setReferenceRecordId(map.get("referenceRecordId").toString());
	            	 json.setValue(entity);
	            	 transformEntityToFormstring(json);
	             }
			   }) ;
			} catch (M1Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	
  /**
   * Builds the location part of the entity. The address line joins getDate and getAddress with an
   * HTML line break, e.g. X and Y give "X<br />Y"; continent and country are always empty strings.
   */
  public static LBSLabelPointEntity computeData(AMapLocationInfo geoPoint){
	  LBSLabelPointEntity  entity = new LBSLabelPointEntity() ;
	  entity.setLbsAddr(geoPoint.getDate()+"<br />"+geoPoint.getAddress());
	  entity.setLbsCity(geoPoint.getCity());
	  entity.setLbsContinent("");
	  entity.setLbsCountry("");
	  entity.setLbsLatitude(geoPoint.getLatitudeME6());
	  entity.setLbsLongitude(geoPoint.getLongitudeME6());
	  entity.setLbsProvince(geoPoint.getProvince());
	  entity.setLbsStreet(geoPoint.getStreet());
      return entity ;
  }
  
  public static void watchLabelPointInMap(long lbsID,Activity activity) {  //查看位置详情
	  LBSRequestToView.getAttendanceInfoById(activity, lbsID);
  }
}
