/*
 * Shows the news list as a paged view with four tab labels. A PageViewControler drives the
 * PublicinfoViewPager. Each tab click maps the label's view id to a page index, shows that page,
 * and marks the tab pressed. The "all" tab is hidden on servers older than 5.6.0. The unit tab's
 * text depends on whether the login is the government version.
 */
package com.rentedex.saas.android.model.publicinfo.news;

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

/**
 * 新闻页面，具有四个滑动页
 */
public class NewsFragment extends PublicinfoFragment implements View.OnClickListener{
	
	private TextView tvAll;
	private TextView tvUint;
	private TextView tvCompany;
	private TextView tvTeam;
	private PublicinfoViewPager mViewPager;
	private PageViewControler controler;
	/**
	 * These are page indices passed to setDisplayedPage. The team page uses 4, not 3.
	 */
	public final static int C_iNewsListAll = 0;
	public final static int C_iNewsListUnit = 1;
	public final static int C_iNewsListCompany = 2;
	public final static int C_iListTeam = 4;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is resolved by name through the activity and stored in the inherited v before
		// initView runs its lookups.
		v = inflater.inflate(((BaseActivity)this.getActivity()).getLayoutId("fragment_bulletinlist"),null);
		initView();
		return v;
	}

	
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		m1Bar.setHeadTextViewContent(this.getString(R.string.Menu_News));
		mViewPager = (PublicinfoViewPager) findViewById(R.id.vp_newslist_content);
		// The controller is built around the pager and its adapter is set before the tabs are
		// wired. The default-press call below reads its tab list.
		this.controler = new PageViewControler((BaseActivity)getActivity(),this,mViewPager);
		controler.setAdapter();
		tvAll = (TextView) findViewById(R.id.tv_bulletinlist_all);
		// Below 5.6.0 the "all" tab is only hidden; it still gets a click listener.
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0)
			tvAll.setVisibility(View.GONE);
		tvUint = (TextView) findViewById(R.id.tv_bulletinlist_unit);
		tvCompany = (TextView) findViewById(R.id.tv_bulletinlist_company);
		tvTeam = (TextView) findViewById(R.id.tv_bulletinlist_team);
		setViewListener();
		TabLayout tab  = (TabLayout) findViewById(R.id.tl);
		// The first entry of the controller's tab list is shown pressed at start.
		tab.setDefautPress(controler.getTabViewList().get(0));
		// loginResult is inherited. For the government version the unit tab shows the organisation
		// label instead of the unit label.
		if(loginResult.isGovVer()){
			tvUint.setText(getString(R.string.publicinfo_org));
		}else
			tvUint.setText(getString(R.string.publicinfo_unit));
	}

	/**
	 * 设置按钮监听
	 */
	private void setViewListener() {
		tvAll.setOnClickListener(this);
		tvUint.setOnClickListener(this);
		tvCompany.setOnClickListener(this);
		tvTeam.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The id is captured once and passed to setTabPressed after the switch. This happens for
		// every click, including ids that match no case.
		int id =  v.getId();
		switch (v.getId()) {
		case R.id.tv_bulletinlist_all:
			controler.setDisplayedPage(C_iNewsListAll);
			break;
		case R.id.tv_bulletinlist_unit:
			controler.setDisplayedPage(C_iNewsListUnit);
			break;
		case R.id.tv_bulletinlist_company:
			controler.setDisplayedPage(C_iNewsListCompany);
			break;
		case R.id.tv_bulletinlist_team:
			controler.setDisplayedPage(C_iListTeam);
			break;
		default:
			break;
		}
		this.setTabPressed(id);
	}
	
}
