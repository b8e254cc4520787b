/*
 * Builds a sign-in screen whose row of tab labels drives a pager of two or four page fragments.
 * onCreateView inflates the layout and runs init to build the page list, adapter and tab widths.
 * It then takes the action bar's right button as the search button and replays onClick for the
 * saved tab id, so the page, highlight and button visibility agree. Which labels show and how wide
 * they are is set first from the server version, then again when the background authority lookup
 * in getAuthorizedCount answers. The page list lives in a field, so it outlasts a recreated view.
 */
package com.rentedex.saas.android.model.lbs.amap.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.apps.lbs.vo.MLbsScopeOfAuthority;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.lbs.LbsBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.view.TabLayout;
import com.rentedex.saas.android.model.lbs.LBSSearchActivity;
import com.rentedex.saas.android.model.lbs.amap.activity.AtmeSearchActivity;
import com.rentedex.saas.android.model.publicinfo.view.PublicinfoViewPager;

import java.util.ArrayList;

/**
 * 签到tab
 */
public class SignInMainFragment extends Fragment implements View.OnClickListener{
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private TabLayout tab;
	private PublicinfoViewPager viewPager;
	private ArrayList<Fragment> fragments = null;
	private View search;
	/**
	 * This holds the id of the pressed tab, not a page position. It persists across view
	 * recreation and is reapplied, with its page, by onCreateView.
	 */
	private int index = R.id.tv_my_sign_in;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fragment_lbs_sign_in_main, null);
		init(view);
    	ActionBarBaseActivity.M1ActionBar m1Bar = ((ActionBarBaseActivity) getActivity()).getM1Bar();
		m1Bar.setHeadTextViewContent(getString(R.string.lbs_signin_new));
		// search must be assigned before the onClick replay below, because every tab case of
		// onClick sets its visibility.
		search = m1Bar.getRightBarButton();
		// Replays the saved tab as a press; with the default index this selects page 0 and shows
		// the search button.
		onClick(view.findViewById(index));
		// Read once and captured by the listener, so each search launch passes this member's org
		// ID as typeID.
		final MOrgMember me = ((M1ApplicationContext)getActivity().getApplication()).getCurrMember();
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (viewPager != null) {
					// Page 0 opens the general sign-in search in swipe mode 1, and every other
					// page opens the @-search. onClick hides this button on pages 1 and 3, so when
					// pages are chosen through the tabs the else branch serves page 2.
					if (viewPager.getCurrentItem() == 0) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), LBSSearchActivity.class);
						intent.putExtra("typeID", me.getOrgID());
						intent.putExtra("title", getString(R.string.lbs_sign_in_search));
						intent.putExtra("swip_mode", 1);
						startActivity(intent);
					}else{
						Intent intent = new Intent() ;
						intent.setClass(getActivity(), AtmeSearchActivity.class)  ;
						intent.putExtra("typeID", me.getOrgID());
						intent.putExtra("title", "@"+getString(R.string.lbs_sign_in_search_at));
						startActivity(intent);
					}
				}
			}
		});
		return view;
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * Maps each tab label to a fixed page position from 0 to 3, stores its id for later replays
	 * and switches without animation. The search button shows only for pages 0 and 2. Any other
	 * view id changes nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_sign_in:
			tab.setDefautPress(R.id.tv_my_sign_in);
			index = R.id.tv_my_sign_in;
			viewPager.setCurrentItem(0, false);
			search.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_authorize_to_me:
			tab.setDefautPress(R.id.tv_authorize_to_me);
			index = R.id.tv_authorize_to_me;
			viewPager.setCurrentItem(1, false);
			search.setVisibility(View.GONE);
			break;
		case R.id.tv_at_me:
			tab.setDefautPress(R.id.tv_at_me);
			index = R.id.tv_at_me;
			viewPager.setCurrentItem(2, false);
			search.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_current_distribute:
			tab.setDefautPress(R.id.tv_current_distribute);
			index = R.id.tv_current_distribute;
			viewPager.setCurrentItem(3, false);
			search.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Needs an attached activity, since it reads resources, the window and the fragment manager;
	 * it ends by making this fragment the click handler of all four labels.
	 */
	private void init(View view) {
		tv_1 = (TextView) view.findViewById(R.id.tv_my_sign_in);
		tv_2 = (TextView) view.findViewById(R.id.tv_authorize_to_me);
		tv_3 = (TextView) view.findViewById(R.id.tv_at_me);
		// Only the third label gets its text here: an @ prefix plus the string resource.
		tv_3.setText("@"+getActivity().getResources().getString(R.string.lbs_at_me));
		tv_4 = (TextView) view.findViewById(R.id.tv_current_distribute);
		tab = (TabLayout) view.findViewById(R.id.tab_layout);
		viewPager = (PublicinfoViewPager) view.findViewById(R.id.vp_content);
		viewPager.setOffscreenPageLimit(0);
		// Four page instances are built on every call, but they are kept only while the list is
		// still null. After a view recreation the list from the first call is reused and these are
		// dropped.
		TabSignInFragment fragment_1 = new TabSignInFragment();
		TabAuthorizeToMeFragment fragment_2 = new TabAuthorizeToMeFragment();
		TabAtMeFragment fragment_3 = new TabAtMeFragment();
		TabCurrentDistributeFragment fragment_4 = new TabCurrentDistributeFragment();
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
			fragments.add(fragment_1);
			fragments.add(fragment_2);
			// Server versions are compared part by part as numbers, so "5.10.0" counts
			// as higher than "5.6.0" because 10 is greater than 6. The same comparison decides the
			// page list, the hidden tabs and the widths.
			if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0){
				fragments.add(fragment_3);
				fragments.add(fragment_4);
			}
		}
		// support-v4 r7 has no child fragment manager: the pages go into the activity's, less those
		// that an earlier view of these tabs (a recreated activity) left there.
		FragmentManager fm = getFragmentManager();
		for (int i = 0; i < fragments.size(); i++) {
			// The tag is the name FragmentPagerAdapter gives its pages: the pager's view id plus
			// the position. A page left under that tag would be reattached by the new adapter
			// instead of the list's instance.
			Fragment old = fm.findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + i);
			if (old != null) {
				fm.beginTransaction().remove(old).commit();
			}
		}
		// The adapter reads the list field, so its count is 2 or 4 depending on the branch above.
		viewPager.setAdapter(new MyFragmentPagerAdapter(fm));
		viewPager.setCurrentItem(0);
		
		
		// Highlights the saved tab; the pager is moved to that tab's page by the onClick replay in
		// onCreateView.
		tab.setDefautPress(index);

		DisplayMetrics metric = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
	    // Tab widths are integer fractions of the screen width in pixels. For example, 1080 gives
	    // 540 for two tabs, 360 for three and 270 for four.
	    int width = metric.widthPixels;
	    // On older servers only the first two labels show, at half width each, until the authority
	    // lookup answers.
	    if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0){
			tv_3.setVisibility(View.GONE);
			tv_4.setVisibility(View.GONE);
			tv_1.getLayoutParams().width = width/2;
			tv_2.getLayoutParams().width = width/2;
	    }
	    // 根据授权人员调整tab显示与宽度
		getAuthorizedCount(width);
		

		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_3.setOnClickListener(this);
		tv_4.setOnClickListener(this);
	}

	/**
	 * Fetches the scope of authority in the background and sets label visibility and widths from
	 * it. The second label is kept only when the result's key order list has at least one entry.
	 */
	private void getAuthorizedCount(final int width) {
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LbsBiz.class,"getLbsScopeOfAuthorityInfo",null);
		Object[] arguments = new Object[]{getActivity()};
		ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MLbsScopeOfAuthority>(
				getActivity()) {
			@Override
			public void sucess(MLbsScopeOfAuthority result) {
				boolean hasMembers = false;
				if(result.getKeyOrder()!=null&&result.getKeyOrder().size()>0){
					hasMembers = true;
				}
				// On old servers with members, labels one and two share the width; without
				// members, only the first label stays, at full width. On new servers with members,
				// all four take a quarter each; without members, the second label is hidden and
				// the other three take a third each.
				if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0){
					if(hasMembers){
						tv_3.setVisibility(View.GONE);
						tv_4.setVisibility(View.GONE);
						tv_2.setVisibility(View.VISIBLE);
						tv_1.getLayoutParams().width = width/2;
						tv_2.getLayoutParams().width = width/2;
					}
					else{
						tv_3.setVisibility(View.GONE);
						tv_4.setVisibility(View.GONE);
						tv_2.setVisibility(View.GONE);
						tv_1.getLayoutParams().width = width;
					}

				}else{
					if (hasMembers) {
						tv_2.setVisibility(View.VISIBLE);
						tv_1.getLayoutParams().width = width/4;
						tv_2.getLayoutParams().width = width/4;
						tv_3.getLayoutParams().width = width/4;
						tv_4.getLayoutParams().width = width/4;
					} else {
						tv_2.setVisibility(View.GONE);
						tv_1.getLayoutParams().width = width/3;
						tv_3.getLayoutParams().width = width/3;
						tv_4.getLayoutParams().width = width/3;
					}
				}
			}

			@Override
			public void error(M1Exception e) {
				// On failure the widths assume every label of that server version is shown,
				// visibility stays as init left it, and the listener's own error handling runs
				// last.
				if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0){
					tv_1.getLayoutParams().width = width/2;
					tv_2.getLayoutParams().width = width/2;
				}else{
					tv_1.getLayoutParams().width = width/4;
					tv_2.getLayoutParams().width = width/4;
					tv_3.getLayoutParams().width = width/4;
					tv_4.getLayoutParams().width = width/4;
				}
				super.error(e);
			}
		});
	}
	
	/**
	 * Serves pages straight from the shared fragments list, so position i always yields the same
	 * instance.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Both overrides only delegate to FragmentPagerAdapter's own attach and detach handling.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}
	

}
