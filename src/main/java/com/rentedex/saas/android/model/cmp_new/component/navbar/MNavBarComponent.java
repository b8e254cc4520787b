/*
 * Forwards navigation-bar requests for left buttons, right buttons and the title to the action bar
 * of the hosting activity. The bar is looked up once, in the constructor. If the activity is not a
 * CmpBaseActivity, the bar field stays null and all three setters do nothing.
 */
package com.rentedex.saas.android.model.cmp_new.component.navbar;

import android.app.Activity;

import com.rentedex.cmp.component.IComponent;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.saas.android.model.cmp_new.component.navbar.entity.MCMPButton;
import com.rentedex.saas.android.model.cmp_new.component.ui.CmpBaseActivity;

import java.util.List;

public class MNavBarComponent extends IComponent {

	private CmpBaseActivity.CMPActionBar cmpBar;
	private CmpBaseActivity cmpBaseActivity;
	public MNavBarComponent(IComponentInterface componentInterfacace) {
		super(componentInterfacace);
		Activity activity = componentInterfacace.getActivity();
		if (activity instanceof CmpBaseActivity) {
			cmpBaseActivity = (CmpBaseActivity) activity;
			cmpBar = cmpBaseActivity.getCMPBar();
		}
	}

	public void setLeftBtns(List<MCMPButton> btns) {
		if (cmpBar != null && btns != null) {
			// Buttons go to the bar one call at a time, in list order. An empty list makes no
			// call.
			for (MCMPButton btn : btns) {
				cmpBar.setLeftBtns(btn);
			}
		}
	}

	public void setRightBtns(List<MCMPButton> btns) {
		if (cmpBar != null && btns != null) {
			for (MCMPButton btn : btns) {
				cmpBar.setRightBtns(btn);
			}
		}
	}
	
	public void setTitle(String title) {
		if (cmpBar != null) {
			cmpBar.setTitle(title);
		}
	}
}
