/*
 * Opens the record that a form trace link points to, choosing the target screen from showType and
 * passing dataID along. Types 1, 3 and 4 open FlowShowActivity with differently filled bundles,
 * type 2 opens BusinessShowActivity for a result, and any other type does nothing. A shared
 * instance comes from getInstance.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.content.Intent;
import android.os.Bundle;

import com.rentedex.saas.android.model.business.BusinessShowActivity;
import com.rentedex.saas.android.model.business.fragment.ShowBusinessNoflowDetail;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;

import java.util.LinkedHashMap;

/**
 * @function 表单控件---一键追溯
 * 
 */
public class TraceControl extends ExtendedControlsable{
	
	private static Controlsable instance = null;
	
	public static synchronized Controlsable getInstance(){
		if(instance==null){
			instance = new TraceControl();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onFormContent(Object content) {
		LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) content;
		int showType=0;
		// showType is parsed before the dataID check, so the payload must carry it; a missing
		// dataID stops with a deleted-item notice.
		showType=Integer.valueOf(map.get("showType").toString());
		long dataID=0l;
		if(map.get("dataID")==null){
			getActivity().sendNotifacationBroad("事项已被删除");
			return;
		}
		dataID=Long.valueOf(map.get("dataID").toString());
		// Type 1 treats dataID as the affair ID, with summary ID -1 and from-code 8.
		if(showType==1){
			Intent intent = new Intent();
			intent.setClass(getActivity(), FlowShowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(FlowShowFragment.C_iFlow_From, 8);
			bundle.putLong(FlowShowFragment.C_iFlow_AffairID, dataID);
			bundle.putLong(FlowShowFragment.C_iFlow_SummaryID, -1l);
			// The current model ID from javaScript is passed on as a string.
			bundle.putString(FlowShowFragment.C_iFlow_BaseObjectID, javaScript.getCurrentModelID()+"");
			intent.putExtra("data", bundle);
			getActivity().startActivity(intent);
		}else if(showType==2){
			String rightID="";
			int moduletype=0;
			rightID=map.get("rightID").toString();
			moduletype=Integer.valueOf(map.get("moduleType").toString());
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), BusinessShowActivity.class);
			intent1.putExtra("typeKey", BusinessShowActivity.C_iBusinessShow_Type_EditeUnFlowList);
			Bundle bundlee = new Bundle();
			bundlee.putInt("from", ShowBusinessNoflowDetail.C_iNoflowDetail_From_From);
			bundlee.putLong("dataID", dataID);
			bundlee.putString("rightID", rightID);
			bundlee.putInt("moduleType", moduletype);
			intent1.putExtra("data", bundlee);
			getActivity().startActivityForResult(intent1, 1002);
		}else if(showType==3){
			Intent intent = new Intent();
			intent.setClass(getActivity(), FlowShowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(FlowShowFragment.C_iFlow_From, 8);
			bundle.putLong(FlowShowFragment.C_iFlow_AffairID, -1);
			bundle.putLong(FlowShowFragment.C_iFlow_SummaryID, dataID);
			bundle.putString(FlowShowFragment.C_iFlow_BaseObjectID, javaScript.getCurrentModelID()+"");
			intent.putExtra("data", bundle);
			getActivity().startActivity(intent);
		}else if(showType==4){
			String operationID="";
			operationID=map.get("rightID").toString();
			Intent intent = new Intent();
			intent.setClass(getActivity(), FlowShowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(FlowShowFragment.C_iFlow_From, 12);
			bundle.putLong(FlowShowFragment.C_iFlow_AffairID, -1);
			bundle.putLong(FlowShowFragment.C_iFlow_SummaryID, dataID);
			bundle.putString(FlowShowFragment.C_iFlow_BaseObjectID, javaScript.getCurrentModelID()+"");
			bundle.putString("operationID",operationID);
			intent.putExtra("data", bundle);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
