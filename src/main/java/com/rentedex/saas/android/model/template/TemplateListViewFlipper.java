/*
 * Groups one template list view with its adapter, list type and owning activity; the constructor
 * inflates the list layout and tags it, and the caller must set the adapter.
 */
package com.rentedex.saas.android.model.template;

import android.view.LayoutInflater;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.template.adapter.TemplateListAdapter;

public class TemplateListViewFlipper {
	public static final int C_iTemplateList_Type_Recently = 1;
	public static final int C_iTemplateList_Type_All = 2;
	
	public RefreshListLayout listTemplate;
	public TemplateListAdapter listAdapter;
	public int templateType;
	public BaseActivity baseActivity;
	

	public TemplateListViewFlipper(BaseActivity baseActivity, int type) {
		this.baseActivity = baseActivity;
		templateType = type;
		listTemplate = (RefreshListLayout) LayoutInflater.from(baseActivity).inflate(R.layout.view_refresh_layout, null);
		// The tag is 201 for recent and 202 for all.
		listTemplate.setTag(type + 200);
	}
	
}
