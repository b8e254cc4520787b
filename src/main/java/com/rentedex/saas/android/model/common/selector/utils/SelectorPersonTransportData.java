/*
 * Returns a chosen MListNode to the calling activity as JSON under the "personlist" extra and then
 * closes the activity; a null node does nothing and the activity stays open.
 */
package com.rentedex.saas.android.model.common.selector.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;

public class SelectorPersonTransportData {
	public final static String C_iSelectorReturnKey_PersonList = "personlist";
	public static void setResult(MListNode listNode,final Activity content){
		if (listNode != null) {
			String result = null;
			try {
				result = JSONUtil.writeEntityToJSONString(listNode);
			} catch (M1Exception e) {
				// When serialising fails, no result is set; a dialog reports the error, and its
				// button closes the dialog and finishes the activity.
				new WaitDialog(content)
				.setCancelBtn(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						content.finish();
					}
				}, content.getString(R.string.AddressBook_Sure))
				.setContext(content.getString(R.string.AddressBook_Exception)).show();
				return;
			}
			Intent inten = new Intent();
			inten.putExtra(C_iSelectorReturnKey_PersonList, result);
			// The caller receives result code 11, not RESULT_OK.
			content.setResult(11, inten);// 返回list
			content.finish();
		}
	}
}
