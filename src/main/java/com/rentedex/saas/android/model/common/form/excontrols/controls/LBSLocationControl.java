/*
 * Handles the on-the-spot location check-in field. View mode shows the saved attendance record as
 * LBSLabelPointControl does. Edit mode shows a progress dialog, locates the device and saves the
 * location as attendance; if the dialog is still open, it sends the location with the field's ids
 * to the form. Two flags on the shared instance let only one success fill the form and block
 * filling once the dialog is closed.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.form.entity.AppendTextEntity;
import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.entity.LBSLabelPointEntity;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.lbs.utils.LBSRequestToView;
import com.rentedex.saas.android.provider_local.lbs.amap.base.LocationCallback;
import com.rentedex.saas.android.provider_local.lbs.amap.domain.AMapLocationInfo;
import com.rentedex.saas.android.provider_local.lbs.amap.implamap.AmapUtilImpl;

import java.util.LinkedHashMap;

public class LBSLocationControl extends ExtendedControlsable {
	private static Controlsable instance ; 
	public static synchronized Controlsable getInstance(){
		if(instance==null){
			instance = new LBSLocationControl();
		}
		 return instance ; 
	}
	
	AppendTextEntity entity;
	@SuppressWarnings("unchecked")
	@Override
	public void onFormContent(Object o) {
		// A final local, so each callback keeps the ids of the call that started it.
		final LinkedHashMap<String,Object> map =  (LinkedHashMap<String,Object>)o ;
		boolean  canEdit = Boolean.valueOf(map.get("canEdit").toString()) ;
		if(canEdit==false){//仅仅是看、不能编辑
			// lbsId is parsed only in view mode; with -1 nothing is shown.
			long lbsID = Long.valueOf(map.get("lbsId").toString()) ;
			if(lbsID!=-1){
				LBSLabelPointControl.watchLabelPointInMap(lbsID,getActivity());
			}
		}else{//能编辑
			// Both flags are reset on every edit request because the instance is shared across
			// calls.
			isOnDialogDismiss = false ; 
			isCansign  = true  ; 
			final ProgressDialog dialog = new ProgressDialog(getActivity()); 
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getActivity().getString(R.string.lbs_locating));
			dialog.show(); 
			 // Any dismissal, including the one from onFail, marks the dialog closed, so a late
			 // save result is not filled in.
			 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {  
				 @Override
				 public void onDismiss(DialogInterface dialog) {  
					 isOnDialogDismiss  = true ;
				 }  
			 }); 
			final AmapUtilImpl amapUtilImpl =new AmapUtilImpl() ;
			 amapUtilImpl.location(getActivity(), new LocationCallback(){
						@Override
						public void onFail() {
							// A failed location only closes the dialog; no save is sent.
							dialog.dismiss();
						}
                         //定位完成后获取定位信息，进行打卡请求
						@Override
						public void onSuccess(final AMapLocationInfo aMapLocationInfo){
							 // The save request goes out even if the dialog is already closed;
							 // only the form update below is skipped then.
							 LBSRequestToView.transSaveAttendance(getActivity(), null, aMapLocationInfo, new BizExecuteListener<MString>(getActivity()){
					             @Override
					             public void sucess(MString result) {
					            	// For example, if onSuccess fires twice, both saves run, but
					            	// only the first response to arrive fills the form, because
					            	// isCansign is false after it.
					            	if(isCansign&&!isOnDialogDismiss){ //可签到且对话框未关闭时才回填
					            		 JsonEntity<LBSLabelPointEntity> json = new JsonEntity<LBSLabelPointEntity>();
						            	 json.setCommand(JsonEntity.C_iFormCommand_LBSLocation);
						            	 LBSLabelPointEntity  entity = LBSLabelPointControl.computeData(aMapLocationInfo) ;
						            	 entity.setCanEdit(map.get("canEdit").toString());
						            	 entity.setFiledId(map.get("filedId").toString());
						            	 entity.setLbsId(result.getValue());
						            	 entity.setMiniType(map.get("miniType").toString());
						            	 entity.setRecordId(map.get("recordId").toString());
						            	 entity.setReferenceFormId(Long.valueOf(map.get("referenceFormId").toString()));
						            	 entity.setReferenceFormMasterDataId(Long.valueOf(map.get("referenceFormMasterDataId").toString()));
						            	 entity.setReferenceRecordId(map.get("referenceRecordId").toString());
						            	 json.setValue(entity);
						            	 transformEntityToFormstring(json);
						            	 // The dialog is dismissed after isCansign is cleared, and
						            	 // its listener then sets isOnDialogDismiss, so both
						            	 // guards block later responses.
						            	 isCansign = false ; //请求完一次后将值设置为false，避免多次请求
						            	 dialog.dismiss(); //关闭定位对话框
						            	 amapUtilImpl.distroy();
					            	}
					             }
				            });
					   }
			    });
			 }
	}
	
	private boolean isCansign ; //是否可以签到；控制只进行一次签到操作
	private boolean isOnDialogDismiss ; //对话框关闭后不进行签到操作
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	}

}
