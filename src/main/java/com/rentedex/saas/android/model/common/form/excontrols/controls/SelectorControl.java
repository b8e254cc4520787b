/*
 * Opens SelectorActivity for a form's selection field and writes the picked entries back.
 * onFormContent converts the content into a FormJsonSelectorEntity, keeps it in json and launches
 * the selector. onActivityResult parses the returned list into that entity with parsValue and
 * sends it under the selector command. The json field ties the two calls together on the shared
 * instance, so onFormContent must run first.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.content.Intent;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.form.entity.FormJsonSelectorEntity;
import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;

/**
 * 
 * 表单中人员选择器的封装
 *  
 */
public class SelectorControl extends ExtendedControlsable{
	private static Controlsable instance = null;

	/**
	 * Request code that onActivityResult matches together with result code 11.
	 */
	private static final int C_iActivityRequestForSelector = 1028;
	
	private FormJsonSelectorEntity json;
	
	public static synchronized Controlsable getInstance(){
		if(instance == null){
			instance = new SelectorControl();
		}
		
		return instance;
	}

	@Override
	public void onFormContent(Object content) {
		try {
			String tmp = JSONUtil.writeEntityToJSONString(content);
			json = JSONUtil.parseJSONString(tmp, FormJsonSelectorEntity.class);
			sendToSelector(json);
		} catch (M1Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendToSelector(FormJsonSelectorEntity json){
		// The select type string is mapped to the selector's numeric type by getSelectorType.
		int type = getSelectorType(json.getSelectType());
		
		Intent intent = new Intent();
		intent.setClass(getActivity(), SelectorActivity.class);
		intent.putExtra("type_key", type);
		intent.putExtra("sendtype_key", 1);
		intent.putExtra("isSureForNull", true);
		// limit_key first takes the field's maximum size and is then overwritten with 1 when the
		// field is single-select.
		intent.putExtra("limit_key", json.getMaxSize());
		
		if(!json.getIsMulti()){
			intent.putExtra("limit_key", 1);
		}
		
		try {
			// The current entries are sent as JSON; if the conversion fails, the selector still
			// opens, but without nodes_key.
			intent.putExtra("nodes_key", JSONUtil.writeEntityToJSONString(json.transform()));
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		
		getActivity().startActivityForResult(intent, C_iActivityRequestForSelector);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == C_iActivityRequestForSelector && resultCode == 11) {
			String personList = data.getStringExtra("personlist");
			
			
			try {
				// personlist holds the picked entries as MListNode JSON; a parse error is printed
				// and the form is left unchanged.
				MListNode entity = JSONUtil.parseJSONString(personList, MListNode.class);
				
				// parsValue updates the kept entity, which is then sent whole.
				json.parsValue(entity);
				
				JsonEntity<FormJsonSelectorEntity> ejson = new JsonEntity<FormJsonSelectorEntity>();
				ejson.setCommand(JsonEntity.C_iFormCommand_Selector);
				ejson.setValue(json);
				
				transformEntityToFormstring(ejson);
				
			} catch (M1Exception e) {
				e.printStackTrace();
			}
		}
	}

	private int getSelectorType(String selectType) {
		// Defaults to 5, so a null or unknown string behaves like Member; e.g. "Department" gives
		// 1, "Post" gives 3 and "Team" gives 5.
		int type = 5;
		
		if("Member".equals(selectType)){
			type = 5;
		}else if("Account".equals(selectType)){
			type = 2;
		}else if("Department".equals(selectType)){
			type = 1;
		}else if("Post".equals(selectType)){
			type = 3;
		}else if("Level".equals(selectType)){
			type = 4;
		}
		
		return type;
	}
}
