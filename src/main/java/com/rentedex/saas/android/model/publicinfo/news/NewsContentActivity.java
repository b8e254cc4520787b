/*
 * Shows one news item's detail screen by placing the detail fragment inside the shared
 * activity_common layout. The fragment comes from the view info that MultiVersionController
 * resolves for NewsContentFragment, built by viewGenerator, and is kept in a field so the back key
 * can reach it. The action bar gets a title and a left return button that finishes the activity.
 */
package com.rentedex.saas.android.model.publicinfo.news;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;

/**
 * 新闻详细活动界面
 *
 */
public class NewsContentActivity extends ActionBarBaseActivity {

	/**
	 * Set once in onCreate. It stays null if the key handler runs before onCreate, which is why
	 * the handler checks for null.
	 */
	private NewsContentFragment contentFragment = null;
	
	private M1ActionBar m1Bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo vi = MultiVersionController.getViewInfo(NewsContentFragment.class.getName(), null);
		// The generated view is cast to NewsContentFragment, so the resolved view info must
		// produce that type.
		contentFragment = (NewsContentFragment) viewGenerator.getView(vi);
		ftransaction.replace(R.id.fl_activity_content, contentFragment);
        ftransaction.commit();
        m1Bar = this.getM1Bar();
        m1Bar.setHeadTextViewContent(this.getString(R.string.new_detail));
        ImageView ivReturn=m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
        ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public boolean m1OnKeyDown(int keyCode, KeyEvent event) {
		boolean e=false;
		// KEYCODE_BACK is a static KeyEvent constant, read here through the event instance.
		if(event.KEYCODE_BACK == keyCode) {
			// Back in fullscreen mode only leaves fullscreen and returns true. In every other case
			// this returns false and consumes nothing.
			if(contentFragment != null && contentFragment.isContentFull()){
				contentFragment.setContentFullscreenVisiable(false);
				e = true;
			}
        }
		return e;
	}
}
