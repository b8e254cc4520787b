/*
 * Opens a date/time picker for a form time field and writes the chosen value back to the form
 * under the time command. The parsed TimeEntity is reused as the reply, and a shared instance
 * comes from getInstance.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.content.Intent;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.entity.TimeEntity;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;

/**
 * @function 表单控件---时间
 * 
 */
public class TimeControl extends ExtendedControlsable{
	
	private static Controlsable instance = null;
	
	public static synchronized Controlsable getInstance(){
		if(instance==null){
			instance = new TimeControl();
		}
		return instance;
	}

	@Override
	public void onFormContent(Object content) {
		try {
			String temp = JSONUtil.writeEntityToJSONString(content);
			final TimeEntity time= JSONUtil.parseJSONString(temp, TimeEntity.class);
			DateAndTimePicker picker = new DateAndTimePicker();
			int pickerType=0;
			// Type 1 selects picker mode 2 and every other type selects mode 3; the field's
			// current value seeds the picker.
			if(time.getType()==1){
				pickerType=2;
			}else{
				pickerType=3;
			}
			picker.invokePickerDialog(getActivity(),pickerType, time.getValue(), new DateAndTimePicker.IReturnDate() {
				@Override
				public void selectDate(String date) {
					// A null pick is sent as an empty string, so the form field is cleared rather
					// than given null.
					String s=date==null?"":date;
					JsonEntity<TimeEntity> esjon = new JsonEntity<TimeEntity>();
					esjon.setCommand(JsonEntity.C_iFormCommand_Time);
					time.setValue(s);
					esjon.setValue(time);
					transformEntityToFormstring(esjon);
				}
			});
		} catch (M1Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	
}
