/*
 * Returns true when the flow's first content item has type 5, and false for a null flow or any
 * other type.
 */
package com.rentedex.saas.android.model.flow.utile;

import com.rentedex.apps.m1.collaboration.vo.MCollaboration;

public class FlowUtile {
	
	/*
	 * 判断summary 是否是表单
	 * true：表单，false：非表单
	 */
	public static boolean iSFromCotent(MCollaboration flow){
		if (flow==null) {
			return false;
		}
		int contentType = flow.getContent().get(0).getType();
		if (contentType==5) {
			return true;
		}
		return false;
	}
}
