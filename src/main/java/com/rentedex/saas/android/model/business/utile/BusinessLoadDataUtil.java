/*
 * Keeps one process-wide static HashMap as a key-to-object cache that all calls share.
 * setObjectForKey stores or overwrites a value, getObjectForKey reads one, and clear empties the
 * map; none of these calls is synchronized.
 */
package com.rentedex.saas.android.model.business.utile;

import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.HashMap;
import java.util.Map;

public class BusinessLoadDataUtil {
	private static Map<String, Object> chachMap = new HashMap<String, Object>();
	public static String C_sBGSearch_BaseInfo = "baseinfo";


	public static Object getObjectForKey(String key) {
		// Returns null both for a key that is missing and for a key stored with a null value.
		if (chachMap != null) {
			if (chachMap.containsKey(key)) {
				return chachMap.get(key);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public static void setObjectForKey(String key, Object o) {
		if (chachMap == null) {
			chachMap = new HashMap<String, Object>();
		}
		LogM.i("数据存入缓存");
		chachMap.put(key, o);
		
	}

	public static void clear() {
		if (chachMap != null) {
			LogM.i("清空无流程表单的基础信息");
			chachMap.clear();
		}
	}
}
