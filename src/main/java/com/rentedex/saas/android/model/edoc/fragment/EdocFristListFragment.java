/*
 * Builds the top-level document screen: four list pages in a swipe pager, one per tab (to-do,
 * sent, received, sign-off), with a keyword search button in the action bar. onCreateView sets up
 * the bar, runs initView to build the pages and adapter, then opens either the tab named by an
 * intent extra or page 0. Tab clicks, resume, results from child screens and returns from search
 * all reach the pages through contentListView, whose order fixes page indexes 0 to 3. The static
 * isRefash flag lets EdocSecondListFragment ask this fragment to reload its to-do page on its next
 * resume.
 */
package com.rentedex.saas.android.model.edoc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.ViewPageAdapter;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.view.TabLayout;
import com.rentedex.saas.android.model.edoc.search.EdocSearchActivity;
import com.rentedex.saas.android.model.publicinfo.view.PublicinfoViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 公文 fragment 最上层fragment
 */

public class EdocFristListFragment extends BaseFragment implements View.OnClickListener  {

	/**已待办 ID标志*/
	private TextView tvAllWaitTodo;
	/**已发送 ID标志*/
	private TextView tvSend;
	/**已接收ID标志*/
	private TextView tvRec;
	/**签收ID标志*/
	private TextView tvSign;
	/**公文上下效果*/
	private TabLayout tl;
	/**左右切换view*/
	private PublicinfoViewPager vpContent;
	/**保存页面的链表*/
	private List<View> contentListView = null;

	// 定义一个常量，用来记录intent中公文的类型 公文类型常量("stateID")
	public static final String C_iEdoc_StateID = "stateID";

	/** 公文关键字搜索图标 */
	protected View ivSearch;

	/** m1标题栏 */
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	/** m1标题栏展示当前的值 */
	private int showSite = 0;
	/**
	 * Holds the tab id read from the intent extra while it is dispatched; afterwards it is reset
	 * to the to-do tab id.
	 */
	private int stateID;

	/**
	 * Static, so it is shared by all instances. EdocSecondListFragment.resultRefesh sets it, and
	 * onResume here reloads page 0 and clears it.
	 */
	public static boolean isRefash = false;  //如果处理页面作过留痕评论  返回列表页面时是否需要刷新

	/**
	 * Set by SearchOnClickListener and consumed once in onResume.
	 */
	private boolean isClick2Search = false;  //如果点击了列表页面的搜索按钮 返回列表页面时是否需要刷新
	private View allView;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The hosting activity must be an ActionBarBaseActivity, or this cast throws
		// ClassCastException.
		m1Bar = ((ActionBarBaseActivity) baseActivity).getM1Bar();
		allView = inflater.inflate(R.layout.fragment_edoc_fristlist, null);
		tl = (TabLayout) allView.findViewById(R.id.tl);
		m1Bar.cleanRight();
		m1Bar.setHeadTextViewContent(getString(R.string.Menu_EDoc));
		ivSearch = m1Bar.getRightBarButton();
		// 公文查询 服务器版本5.6.0及以上才有查询功能
		if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
			ivSearch.setVisibility(View.VISIBLE);
			ivSearch.setOnClickListener(new SearchOnClickListener());
		} else {
			ivSearch.setVisibility(View.GONE);
		}
		//初始化一个点击，默认为已待办
		showSite = 0;

		// This must run before the intent branch, because onClick uses vpContent and
		// contentListView.
		initView();

		//判断其它列表进入到公文列表
		if (baseActivity.getIntent().hasExtra(C_iEdoc_StateID)) {
			// The extra is expected to be a tab view id. A throwaway View given that id lets
			// onClick pick the tab as if it were clicked. For example, R.id.tv_edoclist_send shows
			// page 1 and refreshes it, while the default 0 matches no case and only resets the tab
			// highlight.
			stateID=baseActivity.getIntent().getIntExtra(C_iEdoc_StateID, 0);
			View v = new View(baseActivity);
			v.setId(stateID);
			onClick(v);
			stateID = R.id.tv_edoclist_allwaittodo;
		}  else {
			// Posting defers the switch to page 0 until the handler's thread next runs its queue,
			// after this view has been returned.
			h.post(run);
		}
		return allView;
	}

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the fragment.
	 */
	Handler h = new Handler();
	private Runnable run = new Runnable(){

	@Override
	public void run() {
		vpContent.setCurrentItem(0,false);
	}};
	/**
	 * 重写fragment中的onResume方法 多级fragement中从最上层fragement退出去再次进来，加载数据
	 *
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Only the page currently shown has its list adapter notified.
		if (contentListView != null && vpContent != null && contentListView.get(vpContent.getCurrentItem()) != null) {
			((EdocViewFlipper) contentListView
					.get(vpContent.getCurrentItem())).notifyDataSetChanged();
		}
		// Reloads the to-do page at most once per request, because the flag is cleared right
		// after.
		if(isRefash && contentListView.get(0)!=null){
			((EdocViewFlipper) contentListView.get(0)).reLoadData();
			isRefash = false;
		}
		//如果点击了搜索按钮 则在返回的时候刷新列表
		if(isClick2Search){
			((EdocViewFlipper)contentListView.get(0)).reLoadData();
			//查询重置为false
			isClick2Search=false;
		}

	}

	@Override
	public void onClick(final View v) {
		// Each tab id selects a fixed page index: to-do 0, sent 1, received 2, sign-off 3. Only
		// pages 1 to 3 are refreshed on selection.
		switch (v.getId()) {
		case R.id.tv_edoclist_allwaittodo:	// 待办
			vpContent.setCurrentItem(0, false);
			showSite = 0;
			// Search is offered only on the to-do tab, and only when the server supports it.
			if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
				// 只有待办页面才显示关键字搜索
				ivSearch.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_edoclist_send:	// 已发送
			vpContent.setCurrentItem(1, false);
			((EdocViewFlipper) contentListView
					.get(vpContent.getCurrentItem())).onRefresh();
			showSite = 1;
			if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
				// 只有待办页面才显示关键字搜索
				ivSearch.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_edoclist_rec: // 已接收
			vpContent.setCurrentItem(2, false);
			((EdocViewFlipper) contentListView
					.get(vpContent.getCurrentItem())).onRefresh();
			showSite = 2;
			if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
				// 只有待办页面才显示关键字搜索

				ivSearch.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_edoclist_sign: // 签收
			vpContent.setCurrentItem(3, false);
			((EdocViewFlipper) contentListView
					.get(vpContent.getCurrentItem())).onRefresh();
			showSite = 3;
			if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
				// 只有待办页面才显示关键字搜索
				ivSearch.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		// Syncs the tab highlight with showSite after any switch, including an unmatched id.
		setDefautPress();
	}

	@Override
	public void resultRefesh(final int requestCode) {
		super.resultRefesh(requestCode);
		// The to-do page is always reloaded, and the current page is reloaded too when it is not
		// page 0. For example, with currentItem 2, pages 2 and 0 are reloaded.
		final int currentItem = vpContent.getCurrentItem();
		if(currentItem == 0){
			((EdocViewFlipper) contentListView
					.get(0)).reLoadData();
		}else{
			((EdocViewFlipper) contentListView
					.get(vpContent.getCurrentItem())).reLoadData();
			((EdocViewFlipper) contentListView
					.get(0)).reLoadData();
		}
		//更新成功后置false
		isRefash = false;
	}

	private void setDefautPress() {
		// Values 0 to 3 map to the four tabs; any other value falls back to the to-do tab.
		switch (showSite) {
		case 0:
			tl.setDefautPress(R.id.tv_edoclist_allwaittodo);
			break;
		case 1:
			tl.setDefautPress(R.id.tv_edoclist_send);
			break;
		case 2:
			tl.setDefautPress(R.id.tv_edoclist_rec);
			break;
		case 3:
			tl.setDefautPress(R.id.tv_edoclist_sign);
			break;

		default:
			tl.setDefautPress(R.id.tv_edoclist_allwaittodo);
			break;
		}
	}

	private void initView() {
		tvAllWaitTodo = (TextView) allView
				.findViewById(R.id.tv_edoclist_allwaittodo);
		tvRec = (TextView) allView.findViewById(R.id.tv_edoclist_rec);
		tvSend = (TextView) allView.findViewById(R.id.tv_edoclist_send);
		tvSign = (TextView) allView.findViewById(R.id.tv_edoclist_sign);

		vpContent = (PublicinfoViewPager) allView.findViewById(R.id.wp_edoclist_content);

		tvAllWaitTodo.setOnClickListener(this);
		tvRec.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		tvSign.setOnClickListener(this);
		//先调用一下getListView 这个方法
		contentListView = getListView();
		ViewPageAdapter adapter = new ViewPageAdapter(contentListView);
		vpContent.setAdapter(adapter);
		setDefautPress();
	}

	/**
	 * 创建待办、已发送、已接收、签收四个列表页面
	 *
	 * @return 页面列表
	 */

	private List<View> getListView() {
		final List<View> listView = new ArrayList<View>();
		EdocViewFlipper evflipperAll = new EdocViewFlipper(baseActivity);
		// The to-do page is configured with three arguments and the others with one. The add order
		// below sets the page indexes used by onClick and onResume.
		evflipperAll.setData(1, 3, -1);

		EdocViewFlipper evflipperSend = new EdocViewFlipper(baseActivity);
		evflipperSend.setData(19);

		EdocViewFlipper evflipperRec = new EdocViewFlipper(baseActivity);
		evflipperRec.setData(20);

		EdocViewFlipper evflipperSign = new EdocViewFlipper(baseActivity);
		evflipperSign.setData(21);

		listView.add(evflipperAll);
		listView.add(evflipperSend);
		listView.add(evflipperRec);
		listView.add(evflipperSign);
		return listView;
	}

	/** 公文待办列表搜索 */
	private class SearchOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			// Flags onResume to reload page 0 when the user comes back from search.
			isClick2Search = true;
			final Intent intent = new Intent();
			// 公文的类型
			final int affairState = ((EdocViewFlipper) contentListView
					.get(vpContent.getCurrentItem())).getAffairState();
			intent.putExtra("affairState", affairState);
			// 公文类别
			final int edocType = ((EdocViewFlipper) contentListView
					.get(vpContent.getCurrentItem())).getEdocType();
			intent.putExtra("edocType", edocType);
			intent.setClass(getActivity(), EdocSearchActivity.class);
			startActivity(intent);
		}
	}
}
