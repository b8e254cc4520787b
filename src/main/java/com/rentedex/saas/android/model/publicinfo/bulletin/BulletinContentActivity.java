/*
 * Hosts the bulletin detail screen. It loads the common activity layout, gets the content fragment
 * through MultiVersionController and viewGenerator, and puts it into fl_activity_content. It then
 * sets the header title and a return button that finishes the activity.
 */
package com.rentedex.saas.android.model.publicinfo.bulletin;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;

public class BulletinContentActivity extends ActionBarBaseActivity
{	
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	private BulletinContentFragment contentFragment;

	protected void onCreate(Bundle savedInstanceState)  
	{
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		ViewInfo viewInfo = MultiVersionController.getViewInfo(BulletinContentFragment.class.getName(), null);
		// The cast assumes the generator returns a BulletinContentFragment for this view info;
		// m1OnKeyDown depends on this reference.
		contentFragment = (BulletinContentFragment) viewGenerator.getView(viewInfo);
		ftransaction.replace(R.id.fl_activity_content, contentFragment);
		ftransaction.commit();
		
		m1Bar = getM1Bar();
		m1Bar.setHeadTextViewContent(getString(R.string.bulletin_detail));
		
		ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	public boolean m1OnKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for a back press while the fragment's content is fullscreen; that
		// press leaves fullscreen instead of closing the screen. Every other key returns false and
		// is left to the caller.
		boolean isDoneKeyDown = false;
		if((keyCode == KeyEvent.KEYCODE_BACK)&&(contentFragment != null)&&contentFragment.isContentFull()){
			contentFragment.setContentFullscreenVisiable(false);
			isDoneKeyDown = true;
		}
		return isDoneKeyDown;
	}
	
}
