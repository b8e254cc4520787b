/*
 * Floating menu: a central button (ivMenu) that, while hover mode is enabled, toggles four item
 * groups that slide up in a staggered fan, and whose item buttons open FlowNewActivity with a type
 * code. While hover mode is disabled, the same button navigates instead, choosing the target from
 * the hosting BusinessShowActivity's current listener. The menuUnfold flag is the shared state:
 * menuReset reads it to pick unfold or fold, the all-menu helpers check it before it is flipped,
 * and onAnimationEnd uses it to enable or disable the item icons. templateID and basicInfo must be
 * set through setHoverEnable and setNoflowInfo before the disabled-mode click needs them.
 */
package com.rentedex.saas.android.model.common.menu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.listener.IAsyRequestListener;
import com.rentedex.saas.android.model.business.BusinessShowActivity;
import com.rentedex.saas.android.model.business.fragment.BusinessNoflowList2;
import com.rentedex.saas.android.model.business.utile.BusinessLoadDataUtil;
import com.rentedex.saas.android.model.flow.FlowNewActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowListFragment;
import com.rentedex.saas.android.model.template.TemplateShowActivity;

public class HoverMenu extends LinearLayout implements
		Animation.AnimationListener
{
	/**
	 * Context used to start every activity; it is also cast to BusinessShowActivity when hover
	 * mode is disabled.
	 */
	private Context con;
	private View view;

	private ImageView ivMenu;  

	private ImageView ivNote;  
	private ImageView ivPhoto; 
	private ImageView ivVoice; 
	private ImageView ivTable; 

	private LinearLayout allRes; 

	private ImageView ivNoteRES;  
	private ImageView ivPhotoRES; 
	private ImageView ivVoiceRES; 
	private ImageView ivTableRES; 

	private LinearLayout GR_note;
	private LinearLayout GR_voice;
	private LinearLayout GR_photo;
	private LinearLayout GR_table;
	
	private Animation operatingAnim;
	private Animation operatingAnimBack;

	/**
	 * True while the item groups are shown; menuReset updates it only after calling unfoldAllMenu
	 * or foldAllMenu, which both test the old value.
	 */
	private boolean menuUnfold = false;
	/**
	 * Stays true until the first unfold, which restores the alpha the constructor cleared.
	 */
	private boolean isFirst = true;
	/**
	 * Records which icon menuAni last set, so the next animation end swaps it.
	 */
	private boolean isTip = true;
	/**
	 * When false, an ivMenu click navigates away instead of toggling the menu.
	 */
	private boolean isHoverEnable = true;
    /**
     * Remains -1 until setHoverEnable supplies a value; it is passed on to TemplateShowActivity.
     */
    private long templateID=-1;

	private HoverClickEvent clickEvent;
	private MNoFlowFormBasicInfo basicInfo;

	@SuppressLint("NewApi")
	public HoverMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.hovermenu, null);
		this.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		clickEvent = new HoverClickEvent();

		ivMenu = (ImageView) view.findViewById(R.id.ivMenu);

		ivNote = (ImageView) view.findViewById(R.id.ivNote); // 笔记
		ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto); // 图片
		ivVoice = (ImageView) view.findViewById(R.id.ivVoice); // 语音
		ivTable = (ImageView) view.findViewById(R.id.ivTable); // 表格
		
		allRes = (LinearLayout) view.findViewById(R.id.all_iv_res);		

		ivNoteRES = (ImageView) view.findViewById(R.id.ivNote_res); // 触发笔记
		ivPhotoRES = (ImageView) view.findViewById(R.id.ivPhoto_res); // 触发图片
		ivVoiceRES = (ImageView) view.findViewById(R.id.ivVoice_res); // 触发语音
		ivTableRES = (ImageView) view.findViewById(R.id.ivTable_res); // 触发表格

		GR_note = (LinearLayout) view.findViewById(R.id.GR_note);
		GR_voice = (LinearLayout) view.findViewById(R.id.GR_voice);
		GR_photo = (LinearLayout) view.findViewById(R.id.GR_photo);
		GR_table = (LinearLayout) view.findViewById(R.id.GR_table);

		operatingAnim = AnimationUtils.loadAnimation(con, R.anim.tip);
		operatingAnimBack = AnimationUtils.loadAnimation(con, R.anim.tip_back);
		DecelerateInterpolator dip = new DecelerateInterpolator();

		operatingAnimBack.setInterpolator(dip);
		operatingAnim.setInterpolator(dip);

		// isFirst is always true at construction, so on API 11+ the groups start fully transparent
		// and the plain icons start disabled.
		if (isFirst && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			GR_note.setAlpha(0.0f);
			GR_voice.setAlpha(0.0f);
			GR_photo.setAlpha(0.0f);
			GR_table.setAlpha(0.0f);
			
			isEnableViews(false);
		}

		ivMenu.setOnClickListener(clickEvent);

		ivNoteRES.setOnClickListener(clickEvent);
		ivPhotoRES.setOnClickListener(clickEvent);
		ivVoiceRES.setOnClickListener(clickEvent);
		ivTableRES.setOnClickListener(clickEvent);
	}

	private class HoverClickEvent implements OnClickListener {

		@Override
		public void onClick(View view) {
			if (view == ivMenu) { // 展开菜单 动画
				if (isHoverEnable) {
					// Passes the current state, so a closed menu (false) unfolds and an open one
					// (true) folds.
					menuReset(menuUnfold);
				} else { 
                    // For any other host context the click does nothing.
                    if (con instanceof BusinessShowActivity) {
                    	IAsyRequestListener listener = ((BusinessShowActivity) con).asyRequestListener;
                    	if(listener instanceof FlowListFragment){//切换到流程
                    		 Intent intent=new Intent();
							 intent.setClass(con, TemplateShowActivity.class);
							 intent.putExtra("templateID", templateID);
					    	 intent.putExtra("affairID", -1);
					    	 intent.putExtra("listItem", "");
					    	 intent.putExtra("modetype", 2);
					    	 con.startActivity(intent);
                    	}else if(listener instanceof BusinessNoflowList2){//保持在表单
                    		// Stores basicInfo in the shared util for the started screen to read;
                    		// it is null if setNoflowInfo was never called.
                    		BusinessLoadDataUtil.setObjectForKey(
        							BusinessLoadDataUtil.C_sBGSearch_BaseInfo, basicInfo);
                    		Intent intent=new Intent();
        					intent.setClass(con, BusinessShowActivity.class);
        					intent.putExtra("typeKey", 4);
        					Bundle bundlee = new Bundle();
        					bundlee.putBoolean("isnew", true);
        					intent.putExtra("data", bundlee);
        					((BusinessShowActivity) con)
        							.startActivityForResult(intent, 1002);
                    	}
                    }
				}
			} else if (view == ivNoteRES) { 
				// Folds the menu first so it is closed when the user returns; menuReset(true) only
				// animates if the menu is open.
				menuReset(true);
				Intent standardIntent = new Intent();
				standardIntent.setClass(con, FlowNewActivity.class);
				standardIntent.putExtra("type", 1); // 笔记
				con.startActivity(standardIntent);
			} else if (view == ivPhotoRES) {
				menuReset(true);
				Intent photoIntent = new Intent();
				photoIntent.setClass(con, FlowNewActivity.class);
				photoIntent.putExtra("type", 2);// 图片
				con.startActivity(photoIntent);
			} else if (view == ivTableRES) {
				menuReset(true);
				Intent tempIntent = new Intent();
				tempIntent.setClass(con, FlowNewActivity.class);
				tempIntent.putExtra("type", 4);// 表格
				con.startActivity(tempIntent);
			} else if (view == ivVoiceRES) {
				menuReset(true);
				Intent soundIntent = new Intent();
				soundIntent.setClass(con, FlowNewActivity.class);
				soundIntent.putExtra("type", 3);// 语音
				con.startActivity(soundIntent);
			}
		}

	}

	@SuppressLint("NewApi")
	public void menuReset(Boolean menuunfold) {
		// Overshoot with tension 1 replaces the decelerate interpolator that the constructor set
		// on both ivMenu animations.
		OvershootInterpolator oi = new OvershootInterpolator(1);
		if (!menuunfold) {
			if (operatingAnim != null) {
				try {
					operatingAnim.setInterpolator(oi);
					operatingAnim.setDuration(300);
					operatingAnim.setRepeatCount(0);
					operatingAnim.setFillAfter(true);
					operatingAnim.setAnimationListener(this); // 注册监听器
					ivMenu.setImageResource(R.drawable.ic_hover_new);
					ivMenu.startAnimation(operatingAnim);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Must run before menuUnfold becomes true, because unfoldAllMenu does nothing once the
			// flag is set.
			unfoldAllMenu();
			
			if (isFirst && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Undoes the constructor's zero alpha, and only on the first unfold, because
				// isFirst is cleared right after.
				GR_note.setAlpha(1000.0f);
				GR_voice.setAlpha(1000.0f);
				GR_photo.setAlpha(1000.0f);
				GR_table.setAlpha(1000.0f);
				isFirst = false;
			}
			menuUnfold = true;
		} else {
			// The back animation only plays if the menu is open; foldAllMenu is also a no-op when
			// closed, so a fold on a closed menu only clears the flag.
			if (operatingAnimBack != null && menuUnfold) {
				try {
					operatingAnimBack.setInterpolator(oi);
					operatingAnimBack.setDuration(300);
					operatingAnimBack.setRepeatCount(0);
					operatingAnimBack.setFillAfter(true);
					operatingAnimBack.setAnimationListener(this); // 注册监听器
					ivMenu.setImageResource(R.drawable.ic_hover_cancel);
					ivMenu.startAnimation(operatingAnimBack);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			foldAllMenu();
			menuUnfold = false;
		}
	}

	private void unfoldMenu(View v, int loc) {
		// Offset grows with loc; with a 48 px group height, loc 4 gives -192 and loc 1 gives -48,
		// so GR_note rises highest.
		int l = -loc * v.getHeight() ;
		AnimationSet aSet = new AnimationSet(true);
		// Higher groups overshoot more: tension 1.4 for loc 4, down to 1.1 for loc 1.
		OvershootInterpolator oi = new OvershootInterpolator(1 + 0.1f * loc);
		Animation am = new TranslateAnimation(0.0f, 0.0f, 0.0f, l);
		AlphaAnimation ala = new AlphaAnimation(0.0f, 1.0f);

		aSet.addAnimation(am);
		aSet.addAnimation(ala);
		aSet.setDuration(240);
		aSet.setRepeatCount(0);
		aSet.setFillAfter(true);
		aSet.setAnimationListener(this); // 注册监听器
		aSet.setInterpolator(oi);
		// setAnimation attaches the set without an explicit start; fill-after keeps each group at
		// its raised, opaque end state.
		v.setAnimation(aSet);
	}


	@SuppressLint("NewApi")
	private void unfoldAllMenu() {
		// Shows the clickable RES row before animating; repeated unfold calls are ignored while
		// already open.
		if (!menuUnfold) {
			isResEnable(true);
			unfoldMenu(GR_note, 4);
			unfoldMenu(GR_voice, 3);
			unfoldMenu(GR_photo, 2);
			unfoldMenu(GR_table, 1);
		}
	}

	private void foldMenu(View v, int loc) {
		int l = -loc * v.getHeight();
		AnimationSet aSet = new AnimationSet(true);  
		// Moves from the raised offset to 40% of it; for -192 that is -192 to -76.8, while fading
		// out.
		Animation am = new TranslateAnimation(0.0f, 0.0f, l, l * 0.4f);
		AlphaAnimation ala = new AlphaAnimation(1.0f, 0.0f);
		aSet.addAnimation(am);
		aSet.addAnimation(ala);
		// The 80 ms fold is much shorter than the 240 ms unfold, and fill-after leaves each group
		// invisible.
		aSet.setDuration(80);
		aSet.setRepeatCount(0);
		aSet.setFillAfter(true);
		aSet.setAnimationListener(this); // 注册监听器
		v.setAnimation(aSet);
	}

	/**
	 * Toggles only the four plain icons; the RES buttons are hidden or shown through allRes
	 * instead.
	 */
	private void isEnableViews(boolean isEnable) {
		ivNote.setEnabled(isEnable);
		ivVoice.setEnabled(isEnable);
		ivPhoto.setEnabled(isEnable);
		ivTable.setEnabled(isEnable);
	}

	private void menuAni(Animation animation) {
		// If the back animation ends while isTip is true, the cancel icon is shown; any other case
		// restores the new icon and resets isTip.
		if (isTip && animation != operatingAnim) {
			ivMenu.setImageResource(R.drawable.ic_hover_cancel);
			isTip = false; 
		} else {
			ivMenu.setImageResource(R.drawable.ic_hover_new);
			isTip = true; 
		}
	}

	/**
	 * 折叠全部菜单项
	 */
	@SuppressLint("NewApi")
	public void foldAllMenu() {
		if (menuUnfold) {
			isResEnable(false);
			foldMenu(GR_note, 4);
			foldMenu(GR_voice, 3);
			foldMenu(GR_photo, 2);
			foldMenu(GR_table, 1);
		}
	}

	public void setHoverEnable(boolean enable,long templateID) {
		isHoverEnable = enable;
		this.templateID=templateID;
	}
	
	public void setNoflowInfo(MNoFlowFormBasicInfo basicInfo){
		this.basicInfo = basicInfo;
	}
	
	

	/************************************** 以下为动画停止的入口 ************************************** */
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The group AnimationSets also report to this listener but are ignored here; only ivMenu's
		// animations swap the icon and set the plain icons' enabled state to match the new
		// menuUnfold.
		if (animation == operatingAnim || animation == operatingAnimBack) {
			menuAni(animation);
			isEnableViews(menuUnfold);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	/**
	 * GONE also removes the RES row from layout, so its buttons cannot be tapped while folded.
	 */
	private void isResEnable(boolean isEnable){
		if(isEnable){
			allRes.setVisibility(View.VISIBLE);
		}else{
			allRes.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets only the flag, with no animation or visibility change; the next menuReset click acts on
	 * the new value.
	 */
	public void setMenuUnfold(boolean menuUnfold) {
		this.menuUnfold =menuUnfold;
	}
	
	public boolean getMenuUnfold(){
		return menuUnfold;
	}



}
