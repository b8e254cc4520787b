/*
 * Opens the append-text screen for a form field and writes the returned text back into the form.
 * onFormContent builds an AppendTextEntity, works out how much length is still free and starts
 * AppendTextActivity for request 111. onActivityResult then fills that same kept entity and sends
 * it on.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.content.Intent;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.common.form.entity.AppendTextEntity;
import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.common.form.relatedform.AppendTextActivity;
import com.rentedex.saas.android.model.common.form.relatedform.AppendTextFragment;
import com.rentedex.saas.android.model.common.utils.LogM;

public class AppendTextControl extends ExtendedControlsable {
	private static Controlsable instance ; 
	public static synchronized Controlsable getInstance(){
		if(instance==null){
			instance = new AppendTextControl();
		}
		 return instance ; 
	}
	AppendTextEntity entity;
	@Override
	public void onFormContent(Object o) {
		try {
			String con = JSONUtil.writeEntityToJSONString(o);
			MOrgMember me = ((M1ApplicationContext)getActivity().getApplication()).getCurrMember();
			String name = me.getOrgName();
	        // Writing the value to JSON and reading it back turns a generic map into a typed
	        // AppendTextEntity.
	        entity = JSONUtil.parseJSONString(con, AppendTextEntity.class);
			Intent in = new Intent();
	        in.setClass(getActivity(), AppendTextActivity.class);
			// Free room is maxLen minus the weighted lengths of the current value and of the org
			// name plus a space, minus a fixed 18; e.g. maxLen 100, initValue "abc" and org name
			// "Ops" give 100-3-4-18 = 75.
			int count = entity.getMaxLen()-getTextLength(entity.getInitValue())-getTextLength(name+" ")-18;
			if(count<0){//当没有可追加的内容的时候
				// A maxLen of 0 always lands here, since count is then at most -18; the screen
				// still opens, with -1 as "num".
				if(entity.getMaxLen()==0){
					in.putExtra("num", -1);
					getActivity().startActivityForResult(in, 111);
					
				}else{
					getActivity().sendNotifacationBroad("\u5df2\u65e0\u6cd5\u8ffd\u52a0");
				}
			}else{
				in.putExtra("num", count);
				getActivity().startActivityForResult(in, 111);
			}
		} catch (M1Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得字符串的长度，对于双字节字符计算长度为3。
	 */
	private  int getTextLength(String value){
		// Characters below U+0100 count 1 and all others 3, so "a" plus one CJK character weighs
		// 4; null gives 0.
		int valueLength = 0;  
		if (value==null||value=="") {
			return 0;
		}
		for (int i = 0,len=value.length(); i < len; i++) {  
			if (value.charAt(i) < '\u0100') {  
				valueLength += 1;  
			} else {  
				valueLength += 3;  
			}  
		}
		return valueLength;  
	}  
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 111 with the fragment's append result code is used; a null "content" leaves
		// the form unchanged.
		if (requestCode == 111&&resultCode==AppendTextFragment.C_iAppendText_Result) {
			String content = data.getStringExtra("content");
			LogM.i(content);
			if (content!=null) {
				entity.setValue(content);
				JsonEntity<AppendTextEntity> json = new JsonEntity<AppendTextEntity>();
				json.setCommand(JsonEntity.C_iFormCommand_AppendText);
				json.setValue(entity);
				transformEntityToFormstring(json);
			}
		}
	}
}
