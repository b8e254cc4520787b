/*
 * Runs a header bar whose center area opens and closes a drop-down module menu, and whose menu
 * clicks open MainActivity2 with an "action" extra. The constructor looks up every header view
 * through the host activity, so that activity's layout must already be set when this object is
 * created. The isShowMenu flag carries the menu state between the center click handler and
 * itemClick. Closing happens in two steps: the flag drops as soon as the hide animation starts,
 * and only the animation's end callback hides the menu and flips the arrow icon back down.
 */
package com.rentedex.saas.android.model.base;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.menu.view.BaseLunchFlipper;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.menu.view.OnItemCilickListener;
import com.rentedex.saas.android.model.common.menu.view.RentedexMainMenuLayout;
import com.rentedex.saas.android.model.main.MainActivity2;

public class M1ActionBar implements OnItemCilickListener {
	private BaseLunchFlipper lunch;
	private RelativeLayout rlHead;
	private RelativeLayout rlCenter;
	private ImageView ivDis;
	private TextView tvTitle;
    private LinearLayout llLeftContent; 
    private LinearLayout llRightContent;
	/**
	 * True from the moment the show animation starts until a hide animation starts; the center
	 * click reads it to choose between opening and closing.
	 */
	private boolean isShowMenu;
	private ActionBarBaseActivity activity;
	private Entity selectedEntity;//用于比对点击的是否是选中的模块
	public M1ActionBar(ActionBarBaseActivity activit) {
		this.activity = activit;
		isShowMenu = false;
		lunch = (BaseLunchFlipper) activit.findViewById(R.id.root_menu_item);
		rlHead = (RelativeLayout) activity.findViewById(R.id.rl_head);
		rlCenter = (RelativeLayout) activity.findViewById(R.id.rl_head_center);
		ivDis = (ImageView) activity.findViewById(R.id.iv_head_dis);
		tvTitle = (TextView) activity.findViewById(R.id.tv_head_title);
	    llLeftContent = (LinearLayout) activity.findViewById(R.id.ll_m1bar_left);
	    llRightContent = (LinearLayout) activity.findViewById(R.id.ll_m1bar_right);
		new RentedexMainMenuLayout(activity);
		// Registers this object so that the menu's item clicks and long-press callbacks arrive at
		// itemClick, startLongPress and stopLongPress.
		lunch.setOnItemClickListener(this);
		rlCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opening: the menu is made visible before its animation starts, so the slide-in
				// is drawn; the arrow switches to the up icon at once.
				if (!isShowMenu) {
					lunch.setVisibility(View.VISIBLE);
					lunch.startAnimation(setPopAnimation());
					ivDis.setBackgroundResource(R.drawable.ic_banner_triangle_up);
					isShowMenu = true;
				} else {
					// Closing: the menu stays visible here and is hidden only when the animation
					// ends.
					lunch.startAnimation(setSmallPopAnimation());
					isShowMenu = false;
				}
			}
		});
	}

	public void addLaftView(int resuoceID){
	    
    }
	
	public void addLaftView(View laftView){
        
    }
	
	public void addRightView(int resuoceID){
        
    }
	
	public void addRightView(View rightView){
        
    }
	
	public void cleanAllView(){
	    
	}

	public void setHeadTextViewContent(String headTextViewContent) {
		this.tvTitle.setText(headTextViewContent);
	}

	/**
	 * 菜单点击事件
	 */
	@Override
	public final void itemClick(Entity e) {
		// Compares by reference, not by name, so a different Entity object with the same name
		// still opens the activity.
		if(e != selectedEntity){
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity2.class);
			// Each known module name maps to one action value. A null entity, a null name or any
			// other name starts MainActivity2 with no action extra.
			if (e != null && e.getName() != null && e.getName().equals("协同")) {
				intent.putExtra("action", "flow");
			} else if (e != null && e.getName() != null && e.getName().equals("公告")) {
				intent.putExtra("action", "bulletin");
			} else if (e != null && e.getName() != null && e.getName().equals("新闻")) {
				intent.putExtra("action", "new");
			} else if (e != null && e.getName() != null && e.getName().equals("会议")) {
				intent.putExtra("action", "meeting");
			} else if (e != null && e.getName() != null && e.getName().equals("离线文档")) {
				intent.putExtra("action", "offline");
			}
			activity.startActivity(intent);
		}
		// The menu closes after every item click, whether or not an activity was started.
		lunch.startAnimation(setSmallPopAnimation());
		isShowMenu = false;
	}

	@Override
	public void startLongPress() {
		// Disables the whole header while a long press is in progress; stopLongPress turns the
		// same four views back on.
		rlHead.setEnabled(false);
		rlCenter.setEnabled(false);
        llLeftContent.setEnabled(false); 
        llRightContent.setEnabled(false);
	}

	@Override
	public void stopLongPress() {
		rlHead.setEnabled(true);
		rlCenter.setEnabled(true);
        llLeftContent.setEnabled(true); 
        llRightContent.setEnabled(true);
	}

	private Animation setPopAnimation() {
		// Y goes from -1 to 0 of the view's own height: the menu slides down from one full height
		// above into place over 400 ms.
		Animation panelHideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		panelHideAnimation.setInterpolator(AnimationUtils.loadInterpolator(
				activity,
				android.R.anim.accelerate_decelerate_interpolator));
		panelHideAnimation.setDuration(400);
		return panelHideAnimation;
	}

	private Animation setSmallPopAnimation() {
		// Y goes from 0 to -1 of its own height: the menu slides up out of place over 400 ms, the
		// reverse of setPopAnimation.
		Animation panelHideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-1.0f);
		panelHideAnimation.setDuration(400);
		panelHideAnimation.setInterpolator(AnimationUtils.loadInterpolator(
				activity,
				android.R.anim.accelerate_decelerate_interpolator));
		panelHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Without fillAfter, the view would jump back to its resting position when the
				// animation ends, so it is set to GONE here to finish the close.
				lunch.setVisibility(View.GONE);
				ivDis.setBackgroundResource(R.drawable.ic_banner_triangle_down);
			}
		});
		return panelHideAnimation;
	}

    //显示导航按钮
    public void showNavigation(boolean isShow){
    	
    }
}
