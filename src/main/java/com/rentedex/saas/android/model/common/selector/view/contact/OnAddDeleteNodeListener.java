/*
 * Callback that rows use to report when an MChooseOrg is added to or removed from the current
 * selection.
 */
package com.rentedex.saas.android.model.common.selector.view.contact;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;

public interface OnAddDeleteNodeListener {
	public void onAddNode(MChooseOrg org);
	public void onDeleteNode(MChooseOrg org);
}
