/*
 * Reports whether offline contact mode is in use: it logs that online mode is used and always
 * returns false.
 */
package com.rentedex.saas.android.model.common.selector.offline.utile;

import com.rentedex.saas.android.model.common.utils.LogM;

public class OffContactUtile {

	public static boolean getIsUseOff(long accountID) {
		LogM.i("contact", "使用的是在线模式~~~~~~~~~~~~~~~~~~~~·");
		return false;
	}

}
