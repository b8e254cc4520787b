/*
 * Turns the form's signature-field payload into a list of MJINGESignature, fills in each entry's
 * picture data from its field value, and sends the list back to the form under the show-signature
 * command. A single shared instance comes from getInstance, and onActivityResult does nothing.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.content.Intent;

import com.rentedex.apps.m1.common.vo.signature.MJINGESignature;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.signa.entity.SignatureData;
import com.rentedex.saas.android.model.signa.utile.SignatureUtils;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * @function 表单控件---签章域
 * 
 */
public class ShowSingnatureControl extends ExtendedControlsable{
	
	private static Controlsable instance = null;
	
	public static synchronized Controlsable getInstance(){
		if(instance==null){
			instance = new ShowSingnatureControl();
		}
		return instance;
	}

	@Override
	public void onFormContent(Object content) {
		try {
			// Writing the untyped content to JSON and parsing it back turns it into a typed list.
			// A parse failure lands in the M1Exception branch and nothing is sent to the form.
			String temp = JSONUtil.writeEntityToJSONString(content);
			List<MJINGESignature> list = JSONUtil.parseJSONString(temp,
					new TypeReference<List<MJINGESignature>>() {
					});
			// 设置图片数据
			for (MJINGESignature sing : list) {
				// Each entry's picture is derived from its own fieldValue, so the form gets the
				// stored value and its rendered image together.
				SignatureData date = SignatureUtils.getPicInfoForDocument(sing
						.getFieldValue());
				sing.setPicData(date.getPicData());
			}
			JsonEntity<List<MJINGESignature>> json = new JsonEntity<List<MJINGESignature>>();
			json.setCommand(JsonEntity.C_iFormCommand_ShowSingnature);
			json.setValue(list);
			transformEntityToFormstring(json);
		} catch (M1Exception e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


}
