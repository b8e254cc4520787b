/*
 * Lets the user pick data-exchange data for a form field and fills the chosen value back into the
 * form. onFormContent converts the raw value into a DeeExchangeAndQueryEntity, keeps it in a field
 * and starts SelectDeeDataActivity for a result. onActivityResult sets the returned value on that
 * kept entity and sends it with the data-exchange command.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.content.Intent;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.form.entity.DeeExchangeAndQueryEntity;
import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.dee.SelectDeeDataActivity;

public class DeeExchangeControl extends ExtendedControlsable {
	
	/**
	 * Serves as the request code when starting the picker and as the result code that
	 * onActivityResult waits for.
	 */
	public static final int C_iActivity_Result = 1021;
	
	/**
	 * 单点数据交换返回接收的参数
	 */
	public static final String C_sDeeExchangeContent_key = "deeValue";

	private static Controlsable instance;

	public static synchronized Controlsable getInstance() {
		if (instance == null) {
			instance = new DeeExchangeControl();
		}
		return instance;
	}
	
	/**
	 * Kept from onFormContent so that onActivityResult fills the entity of the same field.
	 */
	DeeExchangeAndQueryEntity entity;

	@Override
	public void onFormContent(Object o) {
		try {
			String temp = JSONUtil.writeEntityToJSONString(o);
			entity = JSONUtil.parseJSONString(temp, DeeExchangeAndQueryEntity.class);

			Intent intent = new Intent();
			intent.setClass(getActivity(), SelectDeeDataActivity.class);
			// Type 2 selects exchange mode; DeeQueryControl opens the same screen with type 1.
			intent.putExtra("type", 2);
			intent.putExtra("deeFormFieldName", entity.getFormFieldName());
			intent.putExtra("deeFromID", entity.getFormID());
			intent.putExtra("contentDataId", entity.getContentDataId());
			intent.putExtra("rightId", entity.getRightId());
			intent.putExtra("recordId", entity.getRecordId());
			// Started for a result, so that onActivityResult below receives result code 1021.
			getActivity().startActivityForResult(intent, C_iActivity_Result);
		} catch (M1Exception e) {
			getActivity().sendNotifacationBroad("\u89e3\u6790\u8868\u5355\u63a7\u4ef6\u547d\u540d\u51fa\u9519");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code; without a "deeValue" extra
		// nothing is sent.
		if (resultCode == C_iActivity_Result) {
			String content = data.getStringExtra(C_sDeeExchangeContent_key);
			if (content != null) {
				entity.setValue(content);
				JsonEntity<DeeExchangeAndQueryEntity> json = new JsonEntity<DeeExchangeAndQueryEntity>();
				json.setCommand(JsonEntity.C_iFormCommand_DeeExchange);
				json.setValue(entity);
				transformEntityToFormstring(json);
			}
		}
	}
}
