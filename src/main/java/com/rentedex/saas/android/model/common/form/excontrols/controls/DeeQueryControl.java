/*
 * Opens the data-query picker for a form field. The raw value is converted through JSON into a
 * DeeExchangeAndQueryEntity, whose field name, form id, content data id, right id and record id go
 * to SelectDeeDataActivity as extras with type 1. The screen is started without requesting a
 * result, so onActivityResult has nothing to handle.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.content.Intent;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.form.entity.DeeExchangeAndQueryEntity;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.dee.SelectDeeDataActivity;

public class DeeQueryControl extends ExtendedControlsable {
	private static Controlsable instance;

	public static synchronized Controlsable getInstance() {
		if (instance == null) {
			instance = new DeeQueryControl();
		}
		return instance;
	}

	@Override
	public void onFormContent(Object o) {
		try {
			String temp = JSONUtil.writeEntityToJSONString(o);
			DeeExchangeAndQueryEntity entity = JSONUtil.parseJSONString(temp,
					DeeExchangeAndQueryEntity.class);

			Intent intent = new Intent();
			intent.setClass(getActivity(), SelectDeeDataActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("deeFormFieldName", entity.getFormFieldName());
			intent.putExtra("deeFromID", entity.getFormID());
			intent.putExtra("contentDataId", entity.getContentDataId());
			intent.putExtra("rightId", entity.getRightId());
			intent.putExtra("recordId", entity.getRecordId());
			getActivity().startActivity(intent);
		} catch (M1Exception e) {
			// A failed JSON conversion shows a notification instead of opening the screen.
			getActivity().sendNotifacationBroad("\u89e3\u6790\u8868\u5355\u63a7\u4ef6\u547d\u540d\u51fa\u9519");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
