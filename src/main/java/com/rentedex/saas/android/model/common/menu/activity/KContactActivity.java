/*
 * Shows the contacts selector on its own page. A new SelectorFragment receives the argument from =
 * kuaijie and replaces the content frame. A return icon added to the left of the bar closes the
 * activity.
 */
package com.rentedex.saas.android.model.common.menu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.selector.SelectorFragment;

/** 通讯录（常用栏快捷入口），与主页“通讯录”页签一样显示 SelectorFragment */
public class KContactActivity extends ActionBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by name through getLayoutId, not by an R constant; it must
		// contain fl_activity_content for the replace below.
		setContentView(getLayoutId("activity_common"));
		FragmentManager fmanager = getSupportFragmentManager();
		FragmentTransaction ftransaction = fmanager.beginTransaction();
		// "from" tells SelectorFragment it is the quick entry: its left shows 返回 beside the search picture.
		SelectorFragment fragment = new SelectorFragment();
		Bundle bundle = new Bundle();
		// Arguments are set before the fragment is added, so the fragment can read them when it is
		// created.
		bundle.putString("from", "kuaijie");
		fragment.setArguments(bundle);
		ftransaction.replace(R.id.fl_activity_content, fragment);
		ftransaction.commit();
		// m1Bar is an inherited field. addLaftIconButton returns the icon view, which then gets
		// the click handler.
		m1Bar = this.getM1Bar();
		ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KContactActivity.this.finish();
			}
		});
	}
}
