package com.rentedex.saas.android.model.common.menu.view.utile;

import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;

/**
 * 解决菜单和服务器版本兼容的类
 */
public class MenuVersionCompatibleUtile {

    /**
     * 根据服务器的版本和item在菜单中的位置来判断菜单项是否可操作，
     * 5.1及以上版本的服务器最后两项不可操作
     */
	public static boolean canOperating(int station,int size){
	    // Versions compare numerically; below 5.1 every row is allowed. Size 6 allows 0 to 3.
	    return HttpConfigration.compareVersion("5.1", HttpConfigration.C_sServerversion)>0 || station < (size-1-1);
	}
}
