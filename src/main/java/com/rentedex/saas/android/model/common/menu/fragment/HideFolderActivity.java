/*
 * Hosts a new HideFoldorFragment, titles the bar and adds a left return icon that finishes the
 * page. HideFoldorFragment checks whether its activity is this class to pick its mode, so hosting
 * it here makes it list hidden menu entries rather than shortcut modules.
 */
package com.rentedex.saas.android.model.common.menu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;

/** 添加应用（应用菜单的加号）：显示隐藏文件夹 */
public class HideFolderActivity extends ActionBarBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ftransaction.replace(R.id.fl_activity_content, new HideFoldorFragment());
		ftransaction.commit();
		m1Bar = this.getM1Bar();
		m1Bar.setHeadTextViewContent(getString(R.string.Menu_HideFolder_Title));
		ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HideFolderActivity.this.finish();
			}
		});
	}
}
