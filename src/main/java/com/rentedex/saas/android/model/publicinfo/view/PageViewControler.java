/*
 * Decides which tab pages the public-info screen shows and keeps the ViewPager, the tab labels and
 * the search icon in step. The constructor reads the user's privilege tree once and keeps the
 * child resources of the news and bulletin branches. setAdapter then builds one
 * PublicinfoViewFlipper per permitted tab, in a fixed order, alongside a parallel list of tab
 * label ids, and sizes the labels to the screen. A posted Runnable picks the opening page once the
 * adapter is set. Pages are addressed by a fixed slot number (0 all, 1 unit, 2 company, 3 depart,
 * 4 team), which setDisplayedPage maps to the pager position of the matching flipper.
 */
package com.rentedex.saas.android.model.publicinfo.view;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.common.adapter.ViewPageAdapter;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.main.MainActivity2;
import com.rentedex.saas.android.model.publicinfo.base.PublicinfoFragment;
import com.rentedex.saas.android.model.publicinfo.news.NewsFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * @description 谁可以见哪些TAB选项卡
 */

public class PageViewControler {

	/** 新闻栏目 */
	private List<MPrivilegeResource> mPrivilegeNewsList;
	/** 公告栏目 */
	private List<MPrivilegeResource> mPrivilegeBulletinList;
	private PublicinfoFragment fragment;
	private BaseActivity activity;
	private ViewPager viewPager;
	/**
	 * Pages handed to the adapter; both builders append to this same list and return it, so it has
	 * to be cleared before each rebuild.
	 */
	private List<View> viewList=new ArrayList<View>();

	/**
	 * Label ids kept in the same order as viewList, one per page, so entry i names the tab for
	 * pager position i.
	 */
	private List<Integer> tabViewList; //tab栏目显示的控件
	/** 当前页 */
	private int currentPageIndex;
	private ImageView ivReturn;

	/**
	 * One flipper per tab slot, each null until its tab is built; getSelectedModel and
	 * getSelectIndex map slots to these fields by identity.
	 */
	PublicinfoViewFlipper vfAll;
	PublicinfoViewFlipper vfUnit;
	PublicinfoViewFlipper vfCompany;
	PublicinfoViewFlipper vfDepart;
	PublicinfoViewFlipper vfTeam;

	
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so posted work runs
	 * on that thread.
	 */
	private Handler handler = new Handler();
	
	public PageViewControler(BaseActivity activity, PublicinfoFragment fragment, ViewPager viewPager) {
		this.activity = activity;
		this.fragment = fragment;
		this.viewPager = viewPager;
		RBACControlService controlService = (RBACControlService) M1ApplicationContext.getInstance().getM1Service("rbac");

		// 取公告、新闻上级栏目权限列表
		MList<MPrivilegeResource> mList = controlService.getPrivilegeResourceMList();
		// Only types 10 and 9 are read; if several top-level resources share one of these types,
		// the children of the last one are kept.
		for (MPrivilegeResource re : mList.getValue()) {
			if (re.getResourceType() == 10) {// 取公告上级栏目列表
				mPrivilegeBulletinList = re.getChildMPrivilegeResource();
			} else if (re.getResourceType() == 9) {// 取新闻上级栏目列表
				mPrivilegeNewsList = re.getChildMPrivilegeResource();
			}
		}

		tabViewList = new ArrayList<Integer>();

	}

	/**
	 * 设置adapter
	 * 
	 * @return
	 */
	public ViewPageAdapter setAdapter() {

		viewPager.setAnimation(new Animation() {});

		// Without this clear, a second setAdapter call would append a duplicate set of pages to
		// the old ones.
		viewList.clear();
		// The fragment's class picks the branch: a NewsFragment gets news tabs, and any other
		// fragment gets bulletin tabs.
		if (NewsFragment.class.isInstance(fragment)) {// 当前为新闻
			viewList = getNewsViewList();
		} else {
			viewList = getBulletinViewList();
		}

		ViewPageAdapter adapter = new ViewPageAdapter(viewList);
		viewPager.setAdapter(adapter);
		
		// Posting defers initDisplayedPage until after the current message, so the page is chosen
		// once the adapter is in place rather than inside this call.
		handler.post(run);// 适配器设置后再初始化显示页
		return adapter;
	}

	/**
	 * Wires the back arrow each time it is called. Opened from elsewhere finishes the activity. In
	 * another host activity, hidden tabs are shown again and the current page redisplayed, while
	 * visible tabs finish it. Inside MainActivity2 the tabs and action bar are restored and the
	 * page redisplayed.
	 */
	public ImageView getIvReturn() {
		ivReturn = fragment.getLeftReturn();
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fragment.isFromOthers()) {
					fragment.getActivity().finish();
				} else if (!(fragment.getActivity() instanceof MainActivity2) && !(fragment.findViewById(R.id.tl)).isShown()) {
					fragment.setTabLayoutVisiable(View.VISIBLE);
					setDisplayedPage(currentPageIndex);
				} else if (!(fragment.getActivity() instanceof MainActivity2) && (fragment.findViewById(R.id.tl)).isShown()) {
					fragment.getActivity().finish();
				} else {
					fragment.setTabLayoutVisiable(View.VISIBLE);
					fragment.resetActionBar();
					setDisplayedPage(currentPageIndex);
				}
			}
		});
		
		return ivReturn;
		
	}

	/**
	 * 将新闻的tab添加到ViewPager中
	 */
	private List<View> getNewsViewList() {
		// 依次处理的新闻栏目类型：117、118、122
		int[] temp = { 117, 118, 122 };
		tabViewList.clear();
		
		// The server version is compared part by part as numbers. From "5.6.0" on, an
		// "all" page is added first, so it always sits at pager position 0.
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0){
			vfAll = new PublicinfoViewFlipper(activity);
			vfAll.open(fragment, this);
			fragment.getIVSearch().setVisibility(View.GONE);
			viewList.add(vfAll);
			tabViewList.add(R.id.tv_bulletinlist_all);
		}
		
		// The outer loop over the fixed type order sets the page order, so tabs come out as unit,
		// company, team however the server orders its list; with permissions for 122 and 117 on a
		// newer server the pages are [all, unit, team].
		for (int i : temp) {
			// With an empty permission list the unit and company defaults are added on the first
			// pass only; later passes iterate the empty list and add nothing, so no team tab
			// appears.
			if (mPrivilegeNewsList.size() == 0 && i == temp[0]) {
				/* 权限列表为空时显示默认栏目 */
				fragment.findViewById(R.id.tv_bulletinlist_unit).setVisibility(View.VISIBLE);
				vfUnit = new PublicinfoViewFlipper(activity);
				vfUnit.open(fragment, this);
				viewList.add(vfUnit);
				tabViewList.add(R.id.tv_bulletinlist_unit);
				
				fragment.findViewById(R.id.tv_bulletinlist_company).setVisibility(View.VISIBLE);
				vfCompany = new PublicinfoViewFlipper(activity);
				vfCompany.open(fragment, this);
				viewList.add(vfCompany);
				tabViewList.add(R.id.tv_bulletinlist_company);

			}else{
				// A tab is added only when the resource type matches the current pass and its
				// permission flag is set; each matching duplicate in the list adds another page
				// with the same label id.
				for (MPrivilegeResource re : mPrivilegeNewsList) {
					if (i == re.getResourceType() && re.getResourceType() == 117 && re.isHasPermissions()) {
						fragment.findViewById(R.id.tv_bulletinlist_unit).setVisibility(View.VISIBLE);
						vfUnit = new PublicinfoViewFlipper(activity);
						vfUnit.open(fragment, this);
						tabViewList.add(R.id.tv_bulletinlist_unit);
						viewList.add(vfUnit);

					} else if (i == re.getResourceType() && re.getResourceType() == 118 && re.isHasPermissions()) {
						fragment.findViewById(R.id.tv_bulletinlist_company).setVisibility(View.VISIBLE);
						vfCompany = new PublicinfoViewFlipper(activity);
						vfCompany.open(fragment, this);
						tabViewList.add(R.id.tv_bulletinlist_company);
						viewList.add(vfCompany);
					} else if (i == re.getResourceType() && re.getResourceType() == 122 && re.isHasPermissions()) {
						fragment.findViewById(R.id.tv_bulletinlist_team).setVisibility(View.VISIBLE);
						vfTeam = new PublicinfoViewFlipper(activity);
						vfTeam.open(fragment, this);
						tabViewList.add(R.id.tv_bulletinlist_team);
						viewList.add(vfTeam);
						

					}
				
				}
			}
		}
		
		// Runs after tabViewList is complete because the label widths depend on its size.
		modifyLableWidth();
		return viewList;
	}

	/** 将公告的tab添加到ViewPager中 */
	private List<View> getBulletinViewList() {
		int[] temp = { 114, 115, 116,
				121 };
		tabViewList.clear();
		
		// Same server version gate as the news builder; the all page again takes pager position 0.
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0){
			vfAll = new PublicinfoViewFlipper(activity);
			vfAll.open(fragment, this);
			fragment.getIVSearch().setVisibility(View.GONE);
			viewList.add(vfAll);
			tabViewList.add(R.id.tv_bulletinlist_all);
		}
		
		for (int i : temp) {
			// Bulletin defaults are unit, company and depart, added on the first pass only.
			if (mPrivilegeBulletinList.size() == 0 && i == temp[0]) {
				/* 权限列表为空时显示默认栏目 */

				fragment.findViewById(R.id.tv_bulletinlist_unit).setVisibility(View.VISIBLE);
				vfUnit = new PublicinfoViewFlipper(activity);
				vfUnit.open(fragment, this);
				tabViewList.add(R.id.tv_bulletinlist_unit);
				viewList.add(vfUnit);

				fragment.findViewById(R.id.tv_bulletinlist_company).setVisibility(View.VISIBLE);
				vfCompany = new PublicinfoViewFlipper(activity);
				vfCompany.open(fragment, this);
				viewList.add(vfCompany);
				tabViewList.add(R.id.tv_bulletinlist_company);
				
				fragment.findViewById(R.id.tv_bulletinlist_depart).setVisibility(View.VISIBLE);
				vfDepart = new PublicinfoViewFlipper(activity);
				vfDepart.open(fragment, this);
				viewList.add(vfDepart);
				tabViewList.add(R.id.tv_bulletinlist_depart);

			}else{
				for (MPrivilegeResource re : mPrivilegeBulletinList) {
					// Bulletin types map to slots as 114 unit, 115 company, 116 depart and 121
					// team.
					if (i == re.getResourceType() && re.getResourceType() == 114 && re.isHasPermissions()) {
						fragment.findViewById(R.id.tv_bulletinlist_unit).setVisibility(View.VISIBLE);
						vfUnit = new PublicinfoViewFlipper(activity);
						vfUnit.open(fragment, this);
						viewList.add(vfUnit);
						tabViewList.add(R.id.tv_bulletinlist_unit);

					} else if (i == re.getResourceType() && re.getResourceType() == 115 && re.isHasPermissions()) {
						fragment.findViewById(R.id.tv_bulletinlist_company).setVisibility(View.VISIBLE);
						vfCompany = new PublicinfoViewFlipper(activity);
						vfCompany.open(fragment, this);
						viewList.add(vfCompany);
						tabViewList.add(R.id.tv_bulletinlist_company);

					} else if (i == re.getResourceType() && re.getResourceType() == 116 && re.isHasPermissions()) {
						fragment.findViewById(R.id.tv_bulletinlist_depart).setVisibility(View.VISIBLE);
						vfDepart = new PublicinfoViewFlipper(activity);
						vfDepart.open(fragment, this);
						viewList.add(vfDepart);
						tabViewList.add(R.id.tv_bulletinlist_depart);

					} else if (i == re.getResourceType() && re.getResourceType() == 121 && re.isHasPermissions()) {
						fragment.findViewById(R.id.tv_bulletinlist_team).setVisibility(View.VISIBLE);
						vfTeam = new PublicinfoViewFlipper(activity);
						vfTeam.open(fragment, this);
						viewList.add(vfTeam);
						tabViewList.add(R.id.tv_bulletinlist_team);
					}
				}
			}
		}

		modifyLableWidth();
		return viewList;
	}

	
	/**
	 * Returns the live list, which each setAdapter call clears and refills.
	 */
	public List<Integer> getTabViewList(){
		return tabViewList;
	}

	/**
	 * With a single page, the unit, company and depart labels are disabled (the all and team
	 * labels are left as they are), then the page for the fragment's level is opened.
	 */
	public void initDisplayedPage() {
		if (viewList.size() == 1) {
			fragment.findViewById(R.id.tv_bulletinlist_unit).setEnabled(false);
			fragment.findViewById(R.id.tv_bulletinlist_company).setEnabled(false);
			fragment.findViewById(R.id.tv_bulletinlist_depart).setEnabled(false);
		}
			setDisplayedPage(getLevel(fragment.getPLevel()));
			
	}
	
	 /*
	 * 将传来的level转换为对应的Tab序号，0时取第一个Tab
	 */
	
	private int getLevel(int level) {
		// Maps the fragment's level to a slot: 3 to 1, 2 to 2, 1 to 3, 5 to 4; other values pass
		// through unchanged. Level 0 becomes the slot of the first page, so [all, company] gives 0
		// and [company, team] gives 2.
		if (level == 2) {
			level = 2;
		} else if (level == 3) {
			level = 1;
		} else if (level == 1) {
			level = 3;
		} else if (level == 5) {//小组
			level = 4;
		}
		if(level == 0){
			return getSelectIndex(viewList.get(0));
		}
		return level;
	}
	
	/**
	 * pageIndex is a slot, not a pager position; with pages [all, company, team], slot 4 gives
	 * indexOf(vfTeam) = 2 and the pager jumps there without smooth scrolling. The search icon
	 * shows for every slot except 0.
	 */
	public void setDisplayedPage(int pageIndex) {
		currentPageIndex = pageIndex;
		viewPager.setCurrentItem(viewList.indexOf(getSelectedModel(pageIndex)), false);
		if (pageIndex != 0) {
			fragment.getIVSearch().setVisibility(View.VISIBLE);
		} else {
			fragment.getIVSearch().setVisibility(View.GONE);
		}
		// When the fragment was opened from elsewhere, the flipper also gets its type id and
		// title; otherwise only the slot. Slots whose flipper was never built are skipped.
		switch (pageIndex) {
			case 1://单位

				if (vfUnit != null) {
					if (fragment.isFromOthers()) {
						vfUnit.setContentDisplayedOther(pageIndex, fragment.getPTypeID(), fragment.getPTitle());
					}else{
						vfUnit.setVFDisplayedChild(pageIndex);
					}
				}
				break;

			case 2://公司
				if (vfCompany != null) {
					if (fragment.isFromOthers()) {
						vfCompany.setContentDisplayedOther(pageIndex, fragment.getPTypeID(), fragment.getPTitle());
					}else{
						vfCompany.setVFDisplayedChild(pageIndex);
					}
				}
				break;

			case 3://部门
				if (vfDepart != null) {
					if (fragment.isFromOthers()) {
						vfDepart.setContentDisplayedOther(pageIndex,  fragment.getPTypeID(), fragment.getPTitle());
					}else{
						vfDepart.setVFDisplayedChild(pageIndex);
					}
				}
				break;

			case 4://小组
				if (vfTeam != null) {
					if (fragment.isFromOthers()) {
						vfTeam.setContentDisplayedOther(pageIndex, fragment.getPTypeID(), fragment.getPTitle());
					}else{
						vfTeam.setVFDisplayedChild(pageIndex);
					}
				}
				break;

			case 0:// 全部
				 if(vfAll != null){
					 vfAll.setContentDisplayedChild(pageIndex,0L);
				 }
				break;
		}
	}

	/**
	 * Returns null for a slot with no built flipper or outside 0 to 4, and indexOf(null) in
	 * setDisplayedPage then yields -1.
	 */
	private View getSelectedModel(int pageIndex) {
		View v = null;
		switch (pageIndex) {
			case 1:
				v = vfUnit;
				break;
			case 2:
				v = vfCompany;
				break;
			case 3:
				v = vfDepart;
				break;
			case 4:
				v = vfTeam;
				break;
			case 0:
				v = vfAll;
				break;
		}
		return v;
	}
	
	/**
	 * Inverse of getSelectedModel; a view matching no flipper gives slot 0.
	 */
	private int getSelectIndex(View v){
		int index = 0;
			if (v == vfUnit) {
			    index = 1;
			} else  if (v == vfCompany) {
			    index = 2;
			} else if (v == vfDepart) {
			    index = 3;    
			}else if (v == vfAll) {
			    index = 0;
			} else if (v == vfTeam) {
			    index = 4;
			}
			
			return index;
	}
	

	private void modifyLableWidth() {				
		// 根据屏幕宽度动态调整栏目项宽度
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int tabSize = 0;
		// Older servers count every entry, while newer ones count distinct label ids, so a
		// repeated tab counts once.
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0){
			tabSize = tabViewList.size();
		}else{
			Set<Integer> set = new HashSet<Integer>(tabViewList);
			tabSize = set.size();
		}
		// Up to four tabs share the full width: 1080 pixels and 3 tabs give 360 each and a
		// 90-pixel gradient. Five or more use width/9*2, computed with integer division first:
		// 1080/9 = 120, times 2 = 240, gradient 60, and the right gradient is made visible.
		// Math.max keeps an empty list from dividing by zero and gives one full-width label.
		int tabWidth = width/4;
		if (tabSize <= 4) {		
			tabWidth = width/Math.max(tabSize, 1);
		} else {
			tabWidth = width/9 * 2;
			fragment.findViewById(R.id.iv_grident_right).setVisibility(View.VISIBLE);
		}
		
		fragment.findViewById(R.id.iv_grident_right).getLayoutParams().width = tabWidth/4;
		
		// All five labels get the same width, whether or not they are visible.
		fragment.findViewById(R.id.tv_bulletinlist_all).getLayoutParams().width = tabWidth;
		fragment.findViewById(R.id.tv_bulletinlist_company).getLayoutParams().width = tabWidth;
		fragment.findViewById(R.id.tv_bulletinlist_depart).getLayoutParams().width = tabWidth;
		fragment.findViewById(R.id.tv_bulletinlist_team).getLayoutParams().width = tabWidth;
		fragment.findViewById(R.id.tv_bulletinlist_unit).getLayoutParams().width = tabWidth;
	}
	
	/**
	 * Held in a field so every setAdapter call posts the same Runnable instance.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			initDisplayedPage();
		}
	};
}
