/*
 * Sets up an action bar holding only a return button and the detail title, then shows a
 * DeeDetailFragment in the shared content frame. The fragment is made by the multi-version view
 * generator and gets the three intent values before it is committed. The return button finishes
 * the activity; nothing else is handled here.
 */
package com.rentedex.saas.android.model.dee;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.dee.fragment.DeeDetailFragment;

/**
 * DEE数据的扩展（从表）数据页面：承载DeeDetailFragment。Intent参数：subDataID（主表数据id），
 * fildid（DEE表单ID），fildname（DEE表单字段名）。
 */
public class DeeDetailActivity extends ActionBarBaseActivity implements View.OnClickListener {

	private ImageView ivReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		m1Bar.cleanAllView();
		ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(this);
		m1Bar.setHeadTextViewContent(getString(R.string.common_Detail));

		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		// The fragment comes from the view generator by class name rather than a constructor, so
		// the cast relies on the generator returning a DeeDetailFragment for that name.
		ViewInfo viewInfo = MultiVersionController.getViewInfo(DeeDetailFragment.class.getName(), null);
		DeeDetailFragment detailFragment = (DeeDetailFragment) viewGenerator.getView(viewInfo);
		// The fragment loads once, when its header is created, so the ids are set before commit.
		detailFragment.setDataID(getIntent().getLongExtra("subDataID", -1));
		// A missing fildid or fildname reaches the fragment as null, and a missing subDataID above
		// as -1.
		detailFragment.setDeeFormID(getIntent().getStringExtra("fildid"));
		detailFragment.setDeeFormFieldName(getIntent().getStringExtra("fildname"));
		ftransaction.replace(R.id.fl_activity_content, detailFragment);
		ftransaction.commit();
	}

	@Override
	public void onClick(View v) {
		// A reference check is enough because ivReturn is the only view this activity registers
		// itself on.
		if (v == ivReturn) {
			finish();
		}
	}
}
