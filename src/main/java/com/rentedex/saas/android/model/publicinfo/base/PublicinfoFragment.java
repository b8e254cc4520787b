/*
 * Base fragment for the public-info screens. In onCreateView it takes the host activity's action
 * bar, clears its right side, reads the login result from the application context, and copies type
 * id, level, title and origin from the launching intent into protected fields. It returns v
 * unchanged, so subclasses call super first and then inflate their own layout into v. The
 * TabLayout helpers and findViewById resolve views inside v, so they work only after that
 * inflation.
 */
package com.rentedex.saas.android.model.publicinfo.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.view.TabLayout;

public class PublicinfoFragment extends BaseFragment
{
	protected ActionBarBaseActivity.M1ActionBar m1Bar;
	protected View v;
	protected int p_level;
	protected String p_title;
	protected int p_from;
	protected long p_typeId;
	protected ImageView ivReturn;
	
	protected MLoginResult loginResult;
	
	public static final String C_sPublicinfo_TypeID = "p_typeID";
	public static final String C_sPublicinfo_Level = "p_Level";
	public static final String C_sPublicinfo_Title = "p_Title";
	public static final String C_sPublicinfo_From = "p_from";
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		
		// The host activity must be an ActionBarBaseActivity, or this cast throws
		// ClassCastException.
		m1Bar = ((ActionBarBaseActivity)getActivity()).getM1Bar();
		
		m1Bar.cleanRight();
		loginResult = ((M1ApplicationContext)getActivity().getApplicationContext()).getLoginResult();
		
		// Missing extras give typeId 0, level 0 and from 0, and a null title.
		p_typeId= getActivity().getIntent().getLongExtra(C_sPublicinfo_TypeID,0);
		p_level = getActivity().getIntent().getIntExtra(C_sPublicinfo_Level, 0);
		p_title = getActivity().getIntent().getStringExtra(C_sPublicinfo_Title);
		p_from  = getActivity().getIntent().getIntExtra(C_sPublicinfo_From, 0);
		
		
		return v;
	}
	
	
	public boolean isFromOthers(){
		
		// False when from is 0, or when level is 0 and typeId is -1. For example, level 1, typeId
		// 5, from 0 gives false, and level 1, typeId -1, from 2 gives true.
		return  ((p_level == 0&&p_typeId==-1)||p_from==0)? false: true;
	}
	
	
	public int getPLevel(){
		return this.p_level;
	}
	
	public String getPTitle(){
		return this.p_title;
	}
	
	
	public long getPTypeID(){
		return this.p_typeId;
	}
	
	
	/**
	 * 设置并返回左侧按钮
	 */
	public ImageView getLeftReturn(){
		// ivReturn holds the button from the latest call, so callers attach their listener to the
		// returned view.
		ivReturn =  m1Bar.addLaftIconButton(R.drawable.ic_banner_return) ;	 
		return ivReturn;
	}
	
	/**
	 * 设置并返回右侧搜索按钮
	 */
	public View getIVSearch(){
		
		 View searchView = m1Bar.getRightBarButton();
		 // The search button shows only when the server version is numerically at or above
		 // "5.6.0".
		 if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0){
			 searchView.setVisibility(View.GONE);
		 }else{
			 searchView.setVisibility(View.VISIBLE);
		 }
		 return searchView;
	}
	
	/**
	 * 重置Actionbar
	 */
	public void resetActionBar(){
		m1Bar.cleanLeftView();		
	}
	
	/**
	 * 设置TabLayout显示与影藏
	 * @param isInvisiable
	 */
	public void setTabLayoutVisiable(int isInvisiable){
		// The argument is a View visibility constant (VISIBLE, INVISIBLE or GONE), not a boolean.
		TabLayout tabLayout = (TabLayout)findViewById(R.id.tl);
		tabLayout.setVisibility(isInvisiable);
	}
	
	public void setTabPressed(int resId){
		TabLayout tabLayout = ((TabLayout)findViewById(R.id.tl));
		tabLayout.setDefautPress(resId);
	}
	
	/**
	 * Looks only inside v, so calling it before a subclass has inflated v throws
	 * NullPointerException.
	 */
	public View findViewById(int resId){
		return v.findViewById(resId);
		
	}
	
}
