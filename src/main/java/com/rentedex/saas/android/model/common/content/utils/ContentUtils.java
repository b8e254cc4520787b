/*
 * Reports whether every list given is null or empty.
 */
package com.rentedex.saas.android.model.common.content.utils;

import java.util.List;

/**
 * Content相关的的工具类
 */
public class ContentUtils {

	/**是否列表都为空*/
	public static boolean isAllNone(List<?>... listArray){
		// Calling it with no arguments at all leaves this true.
		boolean flag = true;
		for(List<?> list : listArray){
			if(list != null && list.size() != 0){
				if(flag){
					flag = false;
				}
			}
		}
		return flag;
	}
}
