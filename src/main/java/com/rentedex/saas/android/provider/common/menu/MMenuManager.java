/*
 * Declares one call that fetches per-menu item counts as an MList of MMenuItemsCount.
 */
package com.rentedex.saas.android.provider.common.menu;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.menu.MMenuItemsCount;
import com.rentedex.m1.base.error.M1Exception;

public interface MMenuManager {

    public MList<MMenuItemsCount> getMenusCount() throws M1Exception;

}
