/*
 * Routes JSON launch parameters to detail screens in the app, and sends an in-process broadcast
 * carrying an error text. isNeedTransfer reads the "module" field and, for content modules, hands
 * the object to transferContent. That method picks the target screen from the second path segment
 * and starts it with the ids taken from the JSON. Parse failures in isNeedTransfer are swallowed
 * and reported as false; in transferContent they print a stack trace and show a toast.
 */
package com.rentedex.saas.android.model.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rentedex.saas.android.model.carlendar.ShowCalendarActivity;
import com.rentedex.saas.android.model.cmp.changeview.CommonActivity;
import com.rentedex.saas.android.model.edoc.EdocShowActivity;
import com.rentedex.saas.android.model.edoc.fragment.EdocShowFragment;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;
import com.rentedex.saas.android.model.publicinfo.bulletin.BulletinContentActivity;
import com.rentedex.saas.android.model.publicinfo.news.NewsContentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdTransferActivity {
	public static final String C_sM1Services_Brodcast = "com.M1Services.Brodcast";	//本进程发送广播启动业务
	public static final String C_sContentParams = "serviceParams";
	
	/**
	 * 本进程发送广播方法，供给相关界面跳转使用
	 */
	public static void sendM1ServicesBroadCast(String error,Activity ac){
		// Sends action C_sM1Services_Brodcast with the error text in the extra "error"; receivers
		// registered for that action get it.
		LogM.i("WU", "##"+error);
		Intent intent = new Intent();
		intent.setAction(ThirdTransferActivity.C_sM1Services_Brodcast);
		intent.putExtra("error", error);
		ac.sendBroadcast(intent);
	}
	
	
	public static boolean isNeedTransfer(String contentParams,Activity ac){
		boolean isNITT = false;
		if (contentParams!=null&&!"".equals(contentParams)) {
			try {
				JSONObject json = new JSONObject(contentParams);
				String module = json.getString("module");
				// The home check comes first, so a module containing both "home" and "content"
				// returns false with no navigation.
				if (module.contains("home")) {
					
				}else if(module.contains("content")){
					// True is set before transferring, so the result is true even when
					// transferContent opens no screen, for example on an unknown segment or a
					// missing field.
					isNITT=true;
					transferContent(json,ac);
				}
			} catch (JSONException e) {
			}
		}
		
		return isNITT;
	}


	/**
	 * 页面跳转
	 * @param json
	 * @param ac
	 */
	public static void transferContent(JSONObject json,Activity ac) {
		
		try {
			String module = json.getString("module");
			String[] split = module.split("/");
			// Needs at least three segments and reads index 1. "content/flow/x" splits to
			// [content, flow, x] and selects flow. A leading slash, as in "/content/flow/x", makes
			// index 1 "content", which matches no branch.
			if (split.length>=3) {
				String commond = split[1];
				if ("flow".equals(commond)) {
					Intent intent=new Intent();
					 // All four fields are read before the intent is started, so a missing one
					 // throws and no screen opens.
					 int from = json.getInt("from");
					 long affairID = json.getLong("affairID");
					 long summaryID = json.getLong("summaryID");
					 long archiveID = json.getLong("archiveID");
						 intent.setClass(ac,FlowShowActivity.class);
						 Bundle bundle=new Bundle();
						 bundle.putInt(FlowShowFragment.C_iFlow_From, from);
						 bundle.putLong(FlowShowFragment.C_iFlow_AffairID, affairID);
						 bundle.putLong(FlowShowFragment.C_iFlow_SummaryID, summaryID);
						 // The archive id is sent as a decimal string, unlike the other ids.
						 bundle.putString(FlowShowFragment.C_iFlow_ArchiveID, new StringBuilder(String.valueOf(archiveID)).toString());
						 intent.putExtra("data", bundle);
						 ac.startActivity(intent);
				
				}else if("edoc".equals(commond)){
					Intent intent=new Intent();
					 int from = json.getInt("from");
					 long affairID = json.getLong("affairID");
					 long summaryID = json.getLong("summaryID");
					 long archiveID = json.getLong("archiveID");
						 intent.setClass(ac,EdocShowActivity.class);
						 Bundle bundle=new Bundle();
						 bundle.putInt(EdocShowFragment.C_iEdoc_From, from);
						 bundle.putLong(EdocShowFragment.C_iEdoc_AffairID, affairID);
						 // For edoc, summaryID is stored under the document id key.
						 bundle.putLong(EdocShowFragment.C_iEdoc_EdocID, summaryID);
						 bundle.putString(EdocShowFragment.C_iEdoc_ArchiveID, new StringBuilder(String.valueOf(archiveID)).toString());
						 intent.putExtra("data", bundle);
						 ac.startActivity(intent);
			
				}else if("news".equals(commond)){
					long id = json.getLong("id");
					// The "type" field goes into the intent extra named module.
					int module2 = json.getInt("type");
					Intent intent=new Intent();
					intent.setClass(ac,NewsContentActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("module", module2);
					ac.startActivity(intent);
					
				}else if("bulltin".equals(commond)){
					long id = json.getLong("id");
					int module2 = json.getInt("type");
					Intent intent=new Intent();
					intent.setClass(ac,BulletinContentActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("module", module2);
					ac.startActivity(intent);
					
				}else if("meetting".equals(commond)){
					long id = json.getLong("id");
					int meetingSource = json.getInt("from");
					Intent intent = new Intent(ac, CommonActivity.class);
					intent.putExtra("isLocal", false);
					intent.putExtra("titleText", "会议");
					// Meetings open as a web page in CommonActivity, with id and from passed as
					// query parameters.
					intent.putExtra("url", "/rentedex/cmp/apps/meeting/phone/meeting_details.jsp?id="+id+"&from="+meetingSource);
					ac.startActivity(intent);
					
				}else if("calender".equals(commond)){
					long id = json.getLong("id");
					Intent intent = new Intent();
					intent.setClass(ac, ShowCalendarActivity.class);
					intent.putExtra("id", id);
					ac.startActivity(intent);
					
				}else if("...".equals(commond)){
						
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(ac, "json解析出错", Toast.LENGTH_SHORT).show();
		}
	}

}
