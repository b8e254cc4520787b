/*
 * Bulletin list screen with five filter tabs: all, unit, company, department and team. After the
 * base setup it inflates fragment_bulletinlist into v and builds a PageViewControler around the
 * view pager. It registers this fragment as the click listener of every tab text and marks the
 * controller's first tab view pressed. A tab click maps the tab id to a page index from 0 to 4,
 * shows that page, and marks the clicked tab pressed.
 */
package com.rentedex.saas.android.model.publicinfo.bulletin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.view.TabLayout;
import com.rentedex.saas.android.model.publicinfo.base.PublicinfoFragment;
import com.rentedex.saas.android.model.publicinfo.view.PageViewControler;
import com.rentedex.saas.android.model.publicinfo.view.PublicinfoViewPager;

public class BulletinFragment extends PublicinfoFragment implements View.OnClickListener
{
	private TextView tvAll;
	private TextView tvUint;
	private TextView tvCompany;
	private TextView tvDepart;
	private TextView tvTeam;

	private PublicinfoViewPager mViewPager;
	
	/**
	 * Page indices passed to controler.setDisplayedPage: All is 0, Team is 4.
	 */
	public final static int C_iListAll		= 0;
	public final static int C_iListUnit 	= 1;
	public final static int C_iListCompany  = 2;
	public final static int C_iListDepart 	= 3;
	public final static int C_iListTeam 	= 4;
	
	private PageViewControler controler;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflation must follow super.onCreateView, because initView and the inherited helpers
		// look up views in v.
		v = inflater.inflate(((BaseActivity)getActivity()).getLayoutId("fragment_bulletinlist"), null);
		initView();
		return v;
	}
	

	private void initView() {
		
		m1Bar.setHeadTextViewContent(getString(R.string.Menu_Bulletin));
		mViewPager = (PublicinfoViewPager) v.findViewById(R.id.vp_newslist_content);
		
		controler = new PageViewControler((BaseActivity)getActivity(), BulletinFragment.this, mViewPager);
		
		// The adapter is set before the default tab is pressed, since that step reads
		// controler.getTabViewList().
		controler.setAdapter();
		
		tvAll = (TextView) findViewById(R.id.tv_bulletinlist_all);
	
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0){//5.6版本以后多了“全部”选项
			tvAll.setVisibility(View.GONE);
		}
		tvUint =(TextView)findViewById(R.id.tv_bulletinlist_unit);
		tvCompany = (TextView)findViewById(R.id.tv_bulletinlist_company);
		tvDepart = (TextView)findViewById(R.id.tv_bulletinlist_depart);
		tvTeam = (TextView)findViewById(R.id.tv_bulletinlist_team);

		setViewListener();
		
		TabLayout tab = ((TabLayout)findViewById(R.id.tl));
		// Requires a non-empty tab view list; an empty one throws IndexOutOfBoundsException.
		tab.setDefautPress(controler.getTabViewList().get(0));
		
		// Government-version logins label the unit tab with the organization string.
		if(loginResult.isGovVer()){
			tvUint.setText(getString(R.string.publicinfo_org));
		}else{
			tvUint.setText(getString(R.string.publicinfo_unit));
		}
		
	}



	private void setViewListener() {
		tvAll.setOnClickListener(this);
		tvUint.setOnClickListener(this);
        tvCompany.setOnClickListener(this);
        tvDepart.setOnClickListener(this);
        tvTeam.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int currId = v.getId();
		// An id outside these cases leaves the page unchanged, but setTabPressed still receives
		// that id.
		switch (v.getId()) {
		case R.id.tv_bulletinlist_all:
			controler.setDisplayedPage(C_iListAll);
			break;
		case R.id.tv_bulletinlist_unit:
			
			controler.setDisplayedPage(C_iListUnit);
			break;
		case R.id.tv_bulletinlist_company:
			controler.setDisplayedPage(C_iListCompany);
			break;
		case R.id.tv_bulletinlist_depart:
			controler.setDisplayedPage(C_iListDepart);
			break;
		case R.id.tv_bulletinlist_team:
			controler.setDisplayedPage(C_iListTeam);
			break;
		}
		setTabPressed(currId);
	}

}
