/*
 * Concrete activity that adds no behaviour of its own; onCreate only runs CmpBaseActivity's setup.
 */
package com.rentedex.saas.android.model.cmp.changeview;

import android.os.Bundle;

import com.rentedex.saas.android.model.cmp.base.CmpBaseActivity;

public class CommonActivity extends CmpBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
}
