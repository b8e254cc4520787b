/*
 * Shows the collaboration or board flow lists as four pages in a pager: to-do, done, sent and
 * waiting-to-send. onCreateView reads the start page and options from the host intent and the
 * arguments, sets up the action bar and tabs, builds the four list pages, and posts the first
 * load. The field currentList (1 to 4) is the shared state: tab clicks, setDefautPress and
 * loadList all read it to choose the page. loadList checks the privilege for that page, then
 * fetches asynchronously through the version controller. Results are merged into the page's
 * adapter, either as a refresh or as the next page.
 */
package com.rentedex.saas.android.model.flow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.bg.MBGBiz;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.ViewPageAdapter;
import com.rentedex.saas.android.model.common.fragment.SearchFragment;
import com.rentedex.saas.android.model.common.menu.view.HoverMenu;
import com.rentedex.saas.android.model.common.utils.CommonUtil;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.PrivilegeUtile;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.common.view.TabLayout;
import com.rentedex.saas.android.model.flow.FlowListViewFlipper;
import com.rentedex.saas.android.model.flow.FlowSearchActivity;
import com.rentedex.saas.android.model.flow.adapter.FlowListAdapter;
import com.rentedex.saas.android.model.publicinfo.view.PublicinfoViewPager;
import com.rentedex.saas.android.model.template.TemplateShowActivity;

import java.util.ArrayList;
import java.util.List;

public class FlowListFragment extends BaseFragment implements View.OnClickListener {
	private long templateID;
	private String title;
	/**
	 * Page code for the current list: 1 waiting-to-send, 2 sent, 3 to-do, 4 done. It defaults to
	 * 3.
	 */
	private int currentList = 3;
	private int modleType = C_iFlowListFragment_ModleType_Flow;
	private boolean hasNew = true;
	/**
	 * The arguments bundle is kept here so that a search can forward it whole.
	 */
	private Bundle bundle;

	public final static int C_iFlowListFragment_ModleType_Flow = 1;// 协同
	public final static int C_iFlowListFragment_ModleType_BG = 2;// 板报
	public static final int C_iFlowListFragment_New_RequestCode = 112;
	public static final int C_iFlowListFragment_ModleType_From = 3;// 表单

	/**
	 * 是流程列表的标识参数key别名为int型
	 */
	public static final String C_sFlowListFragment_ModleType = "modleType";
	/**
	 * 模板ID
	 */
	public static final String C_sFlowListFragment_TemplateID = "templateID";
	/**
	 * 标题栏Title
	 */
	public static final String C_sFlowListFragment_Title = "title";
	/**
	 * 是否显示新建的标识符，boolean型，true为显示，false为隐藏
	 */
	public static final String C_sFlowListFragment_HasNew = "hasNew";
	/**
	 * 指定打开哪个流程列表，int型
	 */
	public static final String C_sFlowListFragment_InitLoadList = "initLoadList";
	/**
	 * 是否点击是已发列表
	 */
	public static final String C_iFlowListFragment_isSend = "isSend";

	private TextView tvFlowDone, tvFlowSend, tvFlowWaitSend, tvFlowWaitTodo;
	private PublicinfoViewPager vpContent;
	private View ivSearch;
	private ImageView ivNew, ivReturn;
	private View allView;
	private List<FlowListViewFlipper> listViewFlipper;
	private ActionBarBaseActivity.M1ActionBar m1Bar; // title层
	private ActionBarBaseActivity activity;
	private TabLayout tabBar;
	/**
	 * Compared against the literal "isSend" and "isTran" in onCreateView; any other value leaves
	 * all four tabs shown.
	 */
	private String isSend;// 判断是我已发列表还是我监控的其他已发列表
	private HoverMenu hMenu; // 导航菜单
	private View hoverBg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance, with its list pages and adapters, is kept across configuration
		// changes.
		this.setRetainInstance(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Because the instance is retained, the start page is put back to to-do when the fragment
		// is finally destroyed.
		currentList = 3;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		activity = (ActionBarBaseActivity) getActivity();
		allView = inflater.inflate(R.layout.fragment_flow_list, null);
		bundle = getArguments();

		// The start page comes from the host intent first, but any arguments bundle overrides it
		// with its own value, or 3 if the key is absent.
		currentList = getActivity().getIntent().getIntExtra(
				C_sFlowListFragment_InitLoadList, 3);

		if (bundle != null) {
			modleType = bundle.getInt(C_sFlowListFragment_ModleType,
					C_iFlowListFragment_ModleType_Flow);
			templateID = bundle.getLong(C_sFlowListFragment_TemplateID);
			title = bundle.getString(C_sFlowListFragment_Title);
			hasNew = bundle.getBoolean(C_sFlowListFragment_HasNew, true);
			currentList = bundle.getInt(C_sFlowListFragment_InitLoadList,
					3);
			isSend = bundle.getString(C_iFlowListFragment_isSend);
		}

		m1Bar = activity.getM1Bar();
		m1Bar.cleanRight();
		// 设置标题栏
		if (modleType == C_iFlowListFragment_ModleType_BG) {
			m1Bar.setHeadTextViewContent(title);
			ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
			ivReturn.setOnClickListener(this);
		} else {
			m1Bar.setHeadTextViewContent(getResources().getString(
					R.string.Menu_Collaboration));
		}
		// Privilege operation (1, 104) controls whether the hover "new" menu may appear; it
		// overrides hasNew from the arguments whenever it is missing or denied.
		MPrivilegeResource privile = PrivilegeUtile.checkHasOper(baseActivity,
				1, 104);

		if (privile == null || !privile.isHasPermissions()) {
			hasNew = false;
		}

		ivSearch = m1Bar.getRightBarButton();
		ivSearch.setOnClickListener(this);
		tvFlowDone = (TextView) allView.findViewById(R.id.tv_flowlist_done);
		tvFlowSend = (TextView) allView.findViewById(R.id.tv_flowlist_send);
		tvFlowWaitSend = (TextView) allView
				.findViewById(R.id.tv_flowlist_waitsend);
		tvFlowWaitTodo = (TextView) allView
				.findViewById(R.id.tv_flowlist_waittodo);

		// 根据isSend调整标题与标签
		if ("isSend".equals(isSend)) {
			m1Bar.setHeadTextViewContent(getString(R.string.Menu_Check_App));
			currentList = 2;
			tvFlowWaitTodo.setVisibility(View.GONE);
			tvFlowDone.setVisibility(View.GONE);
		} else if ("isTran".equals(isSend)) {
			m1Bar.setHeadTextViewContent(getString(R.string.Menu_Check_App));
			tvFlowSend.setVisibility(View.GONE);
			tvFlowWaitSend.setVisibility(View.GONE);
		}

		vpContent = (PublicinfoViewPager) allView
				.findViewById(R.id.wp_flowlist_content);
		tabBar = (TabLayout) allView.findViewById(R.id.tl);
		tvFlowDone.setOnClickListener(this);
		tvFlowSend.setOnClickListener(this);
		tvFlowWaitSend.setOnClickListener(this);
		tvFlowWaitTodo.setOnClickListener(this);

		// The pager pages follow the flipper list order (to-do, done, sent, waiting-to-send), and
		// loadList relies on that index order.
		listViewFlipper = getListViewFlipper();
		List<View> contentListView = getListView(listViewFlipper);
		ViewPageAdapter adapter = new ViewPageAdapter(contentListView);
		vpContent.setAdapter(adapter);

		// 加载Listview的数据
		handler.post(run);

		setDefautPress();

		// 初始化导航菜单
		hMenu = (HoverMenu) allView.findViewById(R.id.hoverMenu);
		hoverBg = allView.findViewById(R.id.view_menu_bg);
		// Touching the dim background collapses an open hover menu and consumes the touch. When
		// the menu is closed, the touch passes through.
		hoverBg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isHandle = false;
				if (hMenu != null && hMenu.getMenuUnfold()) {
					hMenu.menuReset(true);
					isHandle = true;
				}

				return isHandle;
			}
		});

		if (!hasNew) {
			hMenu.setVisibility(View.GONE);
		} else {
			hMenu.setVisibility(View.VISIBLE);
			if (modleType == C_iFlowListFragment_ModleType_BG) {
				hMenu.setHoverEnable(false, templateID);
			}
		}
		return allView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws each page's current items on return without fetching again.
		for (FlowListViewFlipper item : listViewFlipper) {
			item.listAdapter.notifyDataSetChanged();
		}
		LogM.i("FlowListFragment onResume()");
	}

	/**
	 * 顶部点击事件
	 */
	@Override
	public void onClick(View v) {
		// A tab click sets the page code and loads it; loadList fetches only if that page is still
		// empty.
		switch (v.getId()) {
		case R.id.tv_flowlist_waittodo:
			currentList = 3;
			loadList();
			break;
		case R.id.tv_flowlist_done:
			currentList = 4;
			loadList();
			break;
		case R.id.tv_flowlist_send:
			currentList = 2;
			loadList();
			break;
		case R.id.tv_flowlist_waitsend:
			currentList = 1;
			loadList();
			break;
		}
		// The pressed tab is synced on every click, including clicks that are not tabs.
		setDefautPress();

		// Clicks arriving too fast after the previous one skip the button handling below.
		if (!CommonUtil.isFastDoubleClick()) {
			if (v == ivNew) {
				// 点击新建按钮
				if (modleType != C_iFlowListFragment_ModleType_Flow) {
					if (modleType == C_iFlowListFragment_ModleType_BG) {
						Intent intent = new Intent();
						intent.setClass(baseActivity,
								TemplateShowActivity.class);
						intent.putExtra("templateID", templateID);
						intent.putExtra("affairID", -1);
						intent.putExtra("listItem", "");
						intent.putExtra(TemplateShowActivity.C_sTemplate_ModleType,
								C_iFlowListFragment_ModleType_BG);

						baseActivity.startActivity(intent);
					}
				}
			} else if (v == ivSearch) {
				// 点击搜索按钮
				Intent intent = new Intent();
				intent.setClass(getActivity(), FlowSearchActivity.class);
				// The search screen gets the current page code as its flow state.
				intent.putExtra(SearchFragment.C_sFlowSearch_FlowState,
						currentList);
				// Whenever arguments exist, the search is tagged with the board type, whatever
				// modleType is, and receives the full bundle under "data".
				if (bundle != null) {
					intent.putExtra(C_sFlowListFragment_ModleType,
							C_iFlowListFragment_ModleType_BG);
					intent.putExtra("data", bundle);
				}
				startActivity(intent);
			} else {
				// All remaining clicks, tabs included, end up here and collapse the hover menu.
				// The return button also closes the activity.
				if (v == ivReturn) {
					baseActivity.finish();
				}

				LogM.i(" 协同 导航点击");
				if (hMenu != null)
					hMenu.menuReset(true);
			}
		}
	}

	@Override
	public void resultRefesh(int requestCode) {
		super.resultRefesh(requestCode);
		// Rebuilding the pager with getListView clears every page's adapter, so the loadList below
		// fetches the shown page again.
		List<View> contentListView = getListView(listViewFlipper);
		ViewPageAdapter adapter = new ViewPageAdapter(contentListView);
		vpContent.setAdapter(adapter);

		// After creating a new item, the sent page is selected (code 2), so the new entry is
		// listed there.
		if (requestCode == C_iFlowListFragment_New_RequestCode) {
			currentList = 2;
			setDefautPress();
		}
		loadList();
	}

	/**
	 * 设置标题头按下
	 */
	private void setDefautPress() {
		// Maps the page code to its tab. Other values leave the tab bar as it is.
		switch (currentList) {
		case 4:
			tabBar.setDefautPress(R.id.tv_flowlist_done);
			break;
		case 3:
			tabBar.setDefautPress(R.id.tv_flowlist_waittodo);
			break;
		case 1:
			tabBar.setDefautPress(R.id.tv_flowlist_waitsend);
			break;
		case 2:
			tabBar.setDefautPress(R.id.tv_flowlist_send);
			break;
		}
	}

	/**
	 * Handler bound to the thread that creates the fragment; run simply calls loadList.
	 */
	private Handler handler = new Handler();
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			loadList();
		}
	};

	/**
	 * Picks the page, privilege code and no-permission text for currentList. For example, code 4
	 * selects flipper index 1, pager item 1 and operation 103. It expects currentList to be 1 to
	 * 4, since vf stays null otherwise.
	 */
	private void loadList() {
		FlowListViewFlipper vf = null;
		int mPrivilegeCode_Oper = 102;
		int typeCanNotRead = R.string.coll_toDo;// 无权阅读提示
		switch (currentList) {
		case 1:
			vf = listViewFlipper.get(3);
			vpContent.setCurrentItem(3, false);
			mPrivilegeCode_Oper = 100;
			typeCanNotRead = R.string.coll_noPermissions_canNotRead_unsen;
			break;
		case 2:
			vf = listViewFlipper.get(2);
			vpContent.setCurrentItem(2, false);
			mPrivilegeCode_Oper = 101;
			typeCanNotRead = R.string.coll_noPermissions_canNotRead_sent;
			break;
		case 3:
			vf = listViewFlipper.get(0);
			vpContent.setCurrentItem(0, false);
			mPrivilegeCode_Oper = 102;
			typeCanNotRead = R.string.coll_noPermissions_canNotRead_done;
			break;
		case 4:
			vf = listViewFlipper.get(1);
			vpContent.setCurrentItem(1, false);
			mPrivilegeCode_Oper = 103;
			typeCanNotRead = R.string.coll_noPermissions_canNotRead_toDo;
			break;
		}

		// Privilege is checked on module 1 together with the operation for the selected page.
		int[] operCodes = {
				1,
				mPrivilegeCode_Oper };
		MPrivilegeResource privile = PrivilegeUtile.checkHasOper(baseActivity,
				operCodes);

		// The search button is visible only when the current page's privilege is present and
		// granted.
		if (privile != null && privile.isHasPermissions()) {
			ivSearch.setVisibility(View.VISIBLE);
		} else {
			ivSearch.setVisibility(View.GONE);
		}

		// 只有在列表内容为空时才填充数据
		if (vf.listAdapter == null || vf.listAdapter.getCount() < 1) {
			if (privile != null) {
				if (privile.isHasPermissions()) {
					getFlowListLoadMore(vf);
				} else {
					vf.listFlow.setIsHasRefresh(false);
					vf.listFlow.onGetMoreViewAfterRequest(0);
					vf.listFlow.setLoadContent(privile
							.getNoPermissionsMessage());

				}
			} else {
				vf.listFlow.setIsHasRefresh(false);
				vf.listFlow.onGetMoreViewAfterRequest(0);
				vf.listFlow.setLoadContent(getString(typeCanNotRead));
			}
		}
	}

	/**
	 * 获取协同加载更多
	 */
	private void getFlowListLoadMore(final FlowListViewFlipper vf) {
		// Board mode uses the board service with the template ID. The other modes use the
		// collaboration service.
		if (modleType == C_iFlowListFragment_ModleType_BG) {
			getFlowListLoadMoreForBG(vf);
		} else {
			// Positional arguments: state, last ID, start index, a page size of 20, and the
			// activity. The order differs in each of the four requests, so keep it matched to the
			// named method.
			Object[] arguments = { vf.flowstate, vf.lastestID,
					vf.listFlow.getStartIndex(), 20,
					getActivity() };
			MethodInvokeInfo invokeInfo = MultiVersionController
					.getMethodInvokeInfo(FlowBiz.class,
							"loadMoreColList", null);
			((BaseActivity) getActivity())
					.execute_asy(
							invokeInfo,
							arguments,
							new BizExecuteListener<MPageData<MCollaborationListItem>>(
									getActivity()) {
								@Override
								public void sucess(
										MPageData<MCollaborationListItem> result) {
									loadFlowListAdapter(result, vf, false);
								}

								@Override
								public void error(M1Exception e) {
									super.error(e);
									// On failure, the list's loading footer is ended with zero new
									// items, and the error text is shown in the list.
									vf.listFlow.onGetMoreViewAfterRequest(0);
									vf.listFlow.setLoadContent(e.getMessage());
								}
							});
		}
	}

	/**
	 * 获取板报列表下一页
	 */
	private void getFlowListLoadMoreForBG(final FlowListViewFlipper vf) {
		// The board page request puts the activity and template ID first, followed by state, last
		// ID, start index and a page size of 20.
		Object[] arguments = { activity, templateID, vf.flowstate,
				vf.lastestID, vf.listFlow.getStartIndex(),
				20 };
		MethodInvokeInfo invokeInfo = MultiVersionController
				.getMethodInvokeInfo(MBGBiz.class,
						"loadMoreColListForBG", null);
		((BaseActivity) getActivity())
				.execute_asy(
						invokeInfo,
						arguments,
						new BizExecuteListener<MPageData<MCollaborationListItem>>(
								getActivity()) {
							@Override
							public void sucess(
									MPageData<MCollaborationListItem> result) {
								loadFlowListAdapter(result, vf, false);
							}

							@Override
							public void error(M1Exception e) {
								super.error(e);
								vf.listFlow.onGetMoreViewAfterRequest(0);
								vf.listFlow.setLoadContent(e.getMessage());
							}
						});
	}

	/**
	 * 刷新板报列表
	 */
	private void getFlorListRefreshForBG(final FlowListViewFlipper vf) {
		// The board refresh passes the page size of 20 before the last ID and sends no start
		// index.
		Object[] arguments = { activity, templateID, vf.flowstate,
				20, vf.lastestID };
		MethodInvokeInfo invokeInfo = MultiVersionController
				.getMethodInvokeInfo(MBGBiz.class,
						"refreshCollaborationListForBG", null);
		((BaseActivity) getActivity())
				.execute_asy(
						invokeInfo,
						arguments,
						new BizExecuteListener<MPageData<MCollaborationListItem>>(
								getActivity()) {
							@Override
							public void sucess(
									MPageData<MCollaborationListItem> result) {
								loadFlowListAdapter(result, vf, true);
							}

							@Override
							public void error(M1Exception e) {
								super.error(e);
								vf.listFlow.onGetMoreViewAfterRequest(0);
								vf.listFlow.setLoadContent(e.getMessage());
							}
						});
	}

	/**
	 * 获取协同数据刷新
	 */
	private void getFlowListRefresh(final FlowListViewFlipper vf) {
		if (modleType == C_iFlowListFragment_ModleType_BG) {
			getFlorListRefreshForBG(vf);
		} else {
			// The collaboration refresh order is state, start index, page size 20, last ID, then
			// the activity.
			Object[] arguments = { vf.flowstate,
					vf.listFlow.getStartIndex(), 20,
					vf.lastestID, getActivity() };
			MethodInvokeInfo invokeInfo = MultiVersionController
					.getMethodInvokeInfo(FlowBiz.class,
							"refreshCollaborationList", null);
			((BaseActivity) getActivity())
					.execute_asy(
							invokeInfo,
							arguments,
							new BizExecuteListener<MPageData<MCollaborationListItem>>(
									getActivity()) {
								@Override
								public void sucess(
										MPageData<MCollaborationListItem> result) {
									loadFlowListAdapter(result, vf, true);
								}

								@Override
								public void error(M1Exception e) {
									super.error(e);
									vf.listFlow.onGetMoreViewAfterRequest(0);
									vf.listFlow.setLoadContent(e.getMessage());
								}
							});
		}
	}

	/**
	 * 设置数据适配器
	 */
	private void loadFlowListAdapter(
			MPageData<MCollaborationListItem> result,
			FlowListViewFlipper vf, boolean isRefresh) {
		// Both paths merge into the page's existing adapter. isRefresh chooses whether the result
		// is applied as a refresh or appended as the next page.
		FlowListAdapter adapter;
		// 加载列表
		adapter = vf.listAdapter;
		if (isRefresh) {
			RefreshListViewUtils.refreshListView(result, vf.listFlow, adapter);
		} else {
			RefreshListViewUtils.getMoreListView(result, vf.listFlow, adapter);
		}
	}

	/**
	 * 列表滚动时收起导航菜单
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A touch scroll or a fling collapses the hover menu. Reaching idle does nothing.
			switch (scrollState) {
			// 当触摸滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				hMenu.menuReset(true);
				break;
			// 当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				hMenu.menuReset(true);
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * 获取4个listview页面
	 */
	private List<FlowListViewFlipper> getListViewFlipper() {
		// Each flipper is created with its page code: 3, 4, 2 and 1 in insertion order. That order
		// fixes the indices 0 to 3 used in loadList.
		List<FlowListViewFlipper> listView = new ArrayList<FlowListViewFlipper>();
		FlowListViewFlipper fvWaitToDo = new FlowListViewFlipper(
				(BaseActivity) getActivity(), 3);
		FlowListViewFlipper fvDone = new FlowListViewFlipper(
				(BaseActivity) getActivity(), 4);
		FlowListViewFlipper fvSend = new FlowListViewFlipper(
				(BaseActivity) getActivity(), 2);
		FlowListViewFlipper fvWaitSend = new FlowListViewFlipper(
				(BaseActivity) getActivity(), 1);

		fvWaitToDo.listFlow.setOnScrollListener(scrollListener);
		fvDone.listFlow.setOnScrollListener(scrollListener);
		fvSend.listFlow.setOnScrollListener(scrollListener);
		fvWaitSend.listFlow.setOnScrollListener(scrollListener);

		listView.add(fvWaitToDo);
		listView.add(fvDone);
		listView.add(fvSend);
		listView.add(fvWaitSend);
		return listView;
	}

	/**
	 * 获取各listview页面的视图并设置适配器与刷新监听
	 */
	private List<View> getListView(List<FlowListViewFlipper> aListViewFlipper) {
		// Returns null when the flippers are not built yet. An existing adapter is cleared and
		// kept; a new one is created and attached only the first time.
		if (aListViewFlipper == null) {
			return null;
		} else {
			List<View> viewList = new ArrayList<View>();
			for (final FlowListViewFlipper f : aListViewFlipper) {
				viewList.add(f.listFlow);
				if (f.listAdapter != null) {
					f.listAdapter.clear();
				} else {
					f.listAdapter = new FlowListAdapter(baseActivity);
					f.listFlow.setAdapter(f.listAdapter);
				}
				f.listFlow.getListView().setDivider(null);
				// The listener is registered again on each call. Pull-down refreshes the page, and
				// reaching the end loads the next page, both for this same flipper.
				f.listFlow
						.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
							@Override
							public void onRefresh() {
								getFlowListRefresh(f);
							}

							@Override
							public void onGetMore() {
								getFlowListLoadMore(f);
							}
						});
			}
			return viewList;
		}
	}
}
