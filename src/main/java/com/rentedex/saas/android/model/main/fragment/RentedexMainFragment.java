package com.rentedex.saas.android.model.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.lbs.view.indicator.CirclePageIndicator;

/**
 * 主要界面方框架
 */
public class RentedexMainFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
	private ActionBarBaseActivity baseActivity;
	private View mainView;
	
	private MyFragmentPagerAdapter adapter = null;
	private ViewPager mPager = null;
	
	//两个子页面
	private RentedexAllTodoListFragment todoFragment;
	private RentedexPortalFragment portalFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseActivity = (ActionBarBaseActivity)getActivity();
		mainView = inflater.inflate(R.layout.fragment_main, null);
		//适配器
		adapter = new MyFragmentPagerAdapter(this);
		mPager = (ViewPager) mainView.findViewById(R.id.fragment_main_pager);
		mPager.setAdapter(adapter);
		//圆点
		CirclePageIndicator indicator = (CirclePageIndicator) mainView.findViewById(R.id.ci_fragment_main_indicator);
		DisplayMetrics dm =getResources().getDisplayMetrics();
		float ds = dm.density;//屏幕密度
        // Dot radius 6 and stroke 1 are scaled by density: at density 3 they become 18 px and 3
        // px.
        indicator.setRadius(6 * ds);
        indicator.setStrokeWidth(1 * ds);
        indicator.setViewPager(mPager);
        indicator.setOnPageChangeListener(this);
        indicator.setPageCount(2);
        //恢复之前保存的当前页
        if(savedInstanceState!=null&& savedInstanceState.containsKey("currmItem")){
        	int index = savedInstanceState.getInt("currmItem");
        	mPager.setCurrentItem(index);
        	setTitle(index);
        }else{
        	mPager.setCurrentItem(0);
        }
        
		return mainView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Repeats setTitle's branches, so returning to this screen gives the bar back to whichever
		// page is showing.
		int index = mPager.getCurrentItem();
		switch (index) {
		case 0:
			if(todoFragment!=null){
				todoFragment.setTodoActionBar(true);
			}
			break;
		case 1:
			if(todoFragment!=null){
				todoFragment.setTodoActionBar(false);
				if(portalFragment!=null){
					portalFragment.setPortalActionBar();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Picked again from the bottom tabs: its visible page's bar (the first pick comes before onCreateView).
		if (isVisibleToUser && mPager != null) {
			setTitle(mPager.getCurrentItem());
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
	}
	
	//当页面被选中
	@Override
	public void onPageSelected(int index) {
		setTitle(index);
	}
	
	private void setTitle(int index){
		switch (index) {
		case 0:
			if(todoFragment!=null){
				todoFragment.setTodoActionBar(true);
			}
			break;
		case 1:
			if(todoFragment!=null){
				todoFragment.setTodoActionBar(false);
				if(portalFragment!=null){
					portalFragment.setPortalActionBar();
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the key that onCreateView reads back on recreation.
		outState.putInt("currmItem", mPager.getCurrentItem());
	}
	
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		
		public MyFragmentPagerAdapter(Fragment fragment) {
			// support-v4 r7 has no child fragment manager: the pages go into the activity's.
			super(fragment.getFragmentManager());
		}

		//创建SeeyonAllTodoListFragment 和SeeyonPortalFragment
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only for pages its manager does not already hold;
			// any other position also gets a to-do page.
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				todoFragment = new RentedexAllTodoListFragment();
				fragment = todoFragment;
				break;
			case 1:
				portalFragment = new RentedexPortalFragment();
				// The portal is given the activity up front, while the to-do page casts
				// getActivity itself in onCreateView.
				portalFragment.setActivity(baseActivity);
				fragment = portalFragment;
				break;
			default:
				todoFragment = new RentedexAllTodoListFragment();
				fragment = todoFragment;
				break;
			}
			return fragment;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the manager returns restored fragments without calling getItem, so
			// the references are refreshed here. The instanceof checks leave a field unchanged for
			// other types.
			Object obj = super.instantiateItem(container, position);
			switch (position) {
			case 0:
				if (obj instanceof RentedexAllTodoListFragment) {
					todoFragment = (RentedexAllTodoListFragment) obj;
				}
				break;
			case 1:
				if (obj instanceof RentedexPortalFragment) {
					portalFragment = (RentedexPortalFragment) obj;
				}
				break;
			default :
				break;
			}
			return obj;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// The pager fills while its tab is hidden too (通讯录 opened from its shortcut): the
			// to-do page then leaves the shared bar to the tab shown.
			if (!getUserVisibleHint() && todoFragment != null) {
				todoFragment.setTodoActionBar(false);
			}
		}

		@Override
		public int getCount() {
			// Must match indicator.setPageCount(2) and the cases handled in getItem.
			return 2;
		}
	}
}
