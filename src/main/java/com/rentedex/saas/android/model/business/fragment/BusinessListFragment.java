/*
 * Shows BG menus in a pull-to-refresh list and opens a menu's children when its row is tapped.
 * onCreate turns the optional entity argument into the entity field, and onCreateView builds the
 * list and starts loadMenus. loadMenus looks up an MBGBiz method by name through
 * MultiVersionController and runs it with execute_asy. It fetches either one menu, wrapped as a
 * page of at most one row, or a page of up to 20 menus starting at refreshListLayout's start
 * index. A row click passes its menu to openChildMenu, which writes the children into the Intent
 * for BusinessShowActivity. The entity field decides both which fetch runs and whether get-more is
 * offered.
 */
package com.rentedex.saas.android.model.business.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.bg.vo.MBGMenu;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.bg.MBGBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.business.BusinessShowActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.utils.FillListView;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用（BG）第一级菜单列表。一行是一个BG菜单，点击后以typeKey 5打开它的第二级菜单
 * （BusinessListSecondFragment，参数archiveList为子菜单JSON，title为菜单名）。
 * 用newInstance(entity)创建时（首页应用入口，entity为菜单Entity的JSON，sourceID为菜单ID），
 * 只列出该菜单（getMenuByID）；否则分页列出全部菜单（getMenuList）。
 */
public class BusinessListFragment extends BaseFragment {

	/**
	 * Argument key shared by newInstance and onCreate; both must use the same key for the entity
	 * to be read back.
	 */
	private static final String C_sBusinessList_Entity = "entity";
	/**
	 * Page size of the full-list request; the single-menu request sends no size.
	 */
	private static final int C_iBusinessList_PageSize = 20;

	private ActionBarBaseActivity baseActivity;
	private RefreshListLayout refreshListLayout;
	private FillListView<MBGMenu> fillList;
	/**
	 * Stays null when no argument was given or its JSON failed to parse, and then the fragment
	 * lists all menus page by page.
	 */
	private Entity entity;

	public static BusinessListFragment newInstance(String entity) {
		BusinessListFragment fragment = new BusinessListFragment();
		Bundle args = new Bundle();
		args.putString(C_sBusinessList_Entity, entity);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null && args.getString(C_sBusinessList_Entity) != null) {
			try {
				entity = JSONUtil.parseJSONString(args.getString(C_sBusinessList_Entity), Entity.class);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mainView = inflater.inflate(R.layout.fragment_business_list_second, null);
		baseActivity = (ActionBarBaseActivity) getActivity();
		refreshListLayout = (RefreshListLayout) mainView.findViewById(R.id.refresh_business_list_second);
		// One menu, from its id, has nothing more to page through.
		refreshListLayout.setIsHasGetMore(entity == null);
		fillList = new FillListView<MBGMenu>(baseActivity, refreshListLayout);
		fillList.setListViewAdapter(R.layout.view_business_fristitem, new TArrayListAdapter.IOnDrawViewEx<MBGMenu>() {
			@Override
			public void OnDrawViewEx(Context aContext, final MBGMenu menu, ViewGropMap view, int aIndex) {
				LinearLayout listItem = (LinearLayout) view.getView(R.id.ll_business_listitem);
				TextView tvName = (TextView) view.getView(R.id.tv_business_firstlist_title);
				ImageView imgFlag = (ImageView) view.getView(R.id.iv_business_firstlist_flag);
				ImageView imgType = (ImageView) view.getView(R.id.iv_business_firstlist_icon);
				// Both side labels are INVISIBLE rather than GONE, so they keep their space and
				// the rows line up.
				view.getView(R.id.tv_business_fristlist_b).setVisibility(View.INVISIBLE);
				view.getView(R.id.tv_business_fristlist_t).setVisibility(View.INVISIBLE);
				tvName.setText(menu.getName());
				imgType.setImageResource(R.drawable.ic_menu_form);
				final List<?> children = menu.getChildMenuList();
				// The flag shows only when the menu has at least one child; a null list counts as
				// none.
				imgFlag.setVisibility(children != null && !children.isEmpty() ? View.VISIBLE : View.GONE);
				listItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openChildMenu(menu);
					}
				});
			}
		});
		// onRefresh calls reStartListView before loading and onGetMore does not; in the
		// single-menu branch both end in refreshListViewContent with the same one-row page.
		fillList.recoverListView(new RefreshListView.OnRefreshListener() {
			@Override
			public void onGetMore() {
				loadMenus();
			}

			@Override
			public void onRefresh() {
				fillList.reStartListView();
				loadMenus();
			}
		});
		// First load, run each time the view is created; its result arrives later on the listener.
		loadMenus();
		return mainView;
	}

	private void openChildMenu(MBGMenu menu) {
		try {
			Intent intent = new Intent();
			intent.setClass(baseActivity, BusinessShowActivity.class);
			intent.putExtra(BusinessShowActivity.C_iBusinessShow_TypeKey, BusinessShowActivity.C_iBusinessShow_Type_Archive);
			Bundle bundle = new Bundle();
			// A null child list is written as an empty list, so the next screen always gets list
			// JSON.
			bundle.putString("archiveList", JSONUtil.writeEntityToJSONString(
					menu.getChildMenuList() == null ? new ArrayList<Object>() : menu.getChildMenuList()));
			bundle.putString("title", menu.getName());
			intent.putExtra("data", bundle);
			baseActivity.startActivity(intent);
		} catch (M1Exception e) {
			// If serialisation fails, the message is broadcast and no screen opens.
			sendNotifacationBroad(e.getMessage());
		}
	}

	private void loadMenus() {
		if (entity != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("menuID", entity.getSourceID());
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(MBGBiz.class, "getMenuByID", null);
			// The arguments must match the parameters of MBGBiz.getMenuByID, looked up by name:
			// the activity and a map holding menuID.
			baseActivity.execute_asy(methodInfo, new Object[] { baseActivity, params }, new BizExecuteListener<MBGMenu>(baseActivity) {
				@Override
				public void sucess(MBGMenu result) {
					// Wraps the single result as a page: one row with total 1, or, for a null
					// result, an empty list with total 0.
					MPageData<MBGMenu> pageData = new MPageData<MBGMenu>();
					List<MBGMenu> list = new ArrayList<MBGMenu>();
					if (result != null) {
						list.add(result);
					}
					pageData.setDataList(list);
					pageData.setTotal(list.size());
					fillList.refreshListViewContent(pageData);
				}
			});
		} else {
			// The offset is read from refreshListLayout at call time, so the same code serves the
			// first page and each get-more; each request asks for up to C_iBusinessList_PageSize,
			// 20, rows.
			int startIndex = refreshListLayout.getStartIndex();
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(MBGBiz.class, "getMenuList", null);
			baseActivity.execute_asy(methodInfo, new Object[] { baseActivity, startIndex, C_iBusinessList_PageSize },
					new BizExecuteListener<MPageData<MBGMenu>>(baseActivity) {
						@Override
						public void sucess(MPageData<MBGMenu> result) {
							// Paged results go to setListViewContentTemp, not to
							// refreshListViewContent as in the single-menu branch.
							fillList.setListViewContentTemp(result);
						}
					});
		}
	}
}
