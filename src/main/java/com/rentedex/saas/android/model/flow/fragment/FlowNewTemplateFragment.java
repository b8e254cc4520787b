/*
 * Shows two template lists in one pager (recently used templates on page 0, all templates on page
 * 1) and picks which one to open when the view is created. onCreate reads the arguments, and
 * onCreateView sets up the action bar, pushes the page name onto the stack shared with
 * TemplateListActivity.nameStack, builds both lists and calls loadList(true). Every fetch goes
 * through baseActivity.execute_asy with a TemplateBiz method looked up by MultiVersionController,
 * and every success callback ends in loadTemplateList. The currentList field holds the visible
 * tab, and isBackFromShow is set in onActivityResult and then read by the server callback.
 */
package com.rentedex.saas.android.model.flow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.apps.m1.template.vo.MTemplateListItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.template.TemplateBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.ViewPageAdapter;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.publicinfo.view.PublicinfoViewPager;
import com.rentedex.saas.android.model.template.TemplateListActivity;
import com.rentedex.saas.android.model.template.TemplateListViewFlipper;
import com.rentedex.saas.android.model.template.TemplateSearchActivity;
import com.rentedex.saas.android.model.template.TemplateShowActivity;
import com.rentedex.saas.android.model.template.adapter.TemplateListAdapter;
import com.rentedex.saas.android.model.template.util.TemplateDatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FlowNewTemplateFragment extends BaseFragment implements View.OnClickListener {

	private TextView tvRecently, tvAll;
	private View mainView;
	private PublicinfoViewPager vpContent;
	private ActionBarBaseActivity baseActivity;
	private ImageView bannerClose;
	private View bannerSearch;
	private long userId;
	/**
	 * Stays -1 only when there are no arguments; if the arguments lack "tempId", Bundle.getLong
	 * returns 0. Used as the category ID for every fetch of the all-templates list.
	 */
	private long tempId = -1;
	private List<TemplateListViewFlipper> listViewFlipper;
	public static final int C_iTemplateList_ResultCode = 2000;
	private ActionBarBaseActivity.M1ActionBar m1bar;
	public static final int C_iTemplateFrom_New = 0;
	public static final int C_iTemplateFrom_Folder = 1;
	/**
	 * C_iTemplateFrom_Folder hides the tab row, uses the return icon and always shows the
	 * all-templates list.
	 */
	private int from = C_iTemplateFrom_New;
	//当前页名称
	private String name = null;
	//当前bar名称栈
	private Stack<String> nameStack = TemplateListActivity.nameStack;
	//当前显示列表 1:最近使用 2:全部模板
	private int currentList = 1;
	//是否从模板详情返回
	private boolean isBackFromShow = false;

	@Override
	/** 生命周期 **/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance and its fields across configuration changes; onCreateView still
		// rebuilds the lists each time.
		setRetainInstance(true);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			tempId = bundle.getLong("tempId");
			from = bundle.getInt("from");
			name = bundle.getString("name");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		baseActivity = (ActionBarBaseActivity) getActivity();
		mainView = inflater.inflate(R.layout.fragment_flow_new_template, null);
		M1ApplicationContext app = ((M1ApplicationContext) baseActivity.getApplication());
		MOrgMember member = app.getCurrMember();
		// Without a current member the fragment has no view and sets up no bar, tabs or lists.
		if (null == member) {
			return null;
		}
		// The organization ID is the key for recent templates, both in the local database and on
		// the server.
		userId = member.getOrgID();
		if (name == null) {
			name = getString(R.string.coll_from_template);
		}
		m1bar = baseActivity.getM1Bar();
		m1bar.showNavigation(false);
		m1bar.cleanRight();
		if (from == C_iTemplateFrom_Folder) {
			bannerClose = m1bar.addLaftIconButton(R.drawable.ic_banner_return);
			((LinearLayout) mainView.findViewById(R.id.ll_flow_new_temp_tab)).setVisibility(View.GONE);
		}else{
			bannerClose = m1bar.addLaftIconButton(R.drawable.ic_banner_close);
		}

		m1bar.setHeadTextViewContent(name);
		nameStack.add(name);
		bannerClose.setOnClickListener(this);
		bannerSearch = m1bar.getRightBarButton();
		bannerSearch.setOnClickListener(this);
		// initWidgets must run before getTemplateCount, which sets tab backgrounds, and the pager
		// needs its adapter before loadList calls setCurrentItem.
		initWidgets();
		getTemplateCount();
		listViewFlipper = getListFlipper();
		List<View> contentListView = getListView(listViewFlipper);
		ViewPageAdapter adapter = new ViewPageAdapter(contentListView);
		vpContent = (PublicinfoViewPager) mainView.findViewById(R.id.wp_templatelist_content);
		vpContent.setAdapter(adapter);
		loadList(true);
		return mainView;
	}

	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		tvRecently = (TextView) mainView.findViewById(R.id.tv_flownew_template_recently);
		tvRecently.setBackgroundResource(R.drawable.tab_default3);
		tvRecently.setOnClickListener(this);
		tvAll = (TextView) mainView.findViewById(R.id.tv_flownew_template_all);
		tvAll.setOnClickListener(this);
	}

	/**
	 * Only chooses the starting tab and does not return a count. Folder mode always uses the all
	 * list. On older servers the local count decides. On newer servers recent is chosen for now,
	 * and the isFirst server callback decides again.
	 */
	private void getTemplateCount() {
		switch (from) {
		case (C_iTemplateFrom_Folder):
			tvRecently.setBackgroundResource(R.drawable.tab_default3);
			tvAll.setBackgroundResource(R.drawable.tab_pressdown3);
			currentList = 2;
			break;
		case C_iTemplateFrom_New:
			// Server versions are compared numerically, part by part. A version older than
			// "5.6.0" (e.g. "5.5.1") makes the recent tab depend on the local database count.
			// "5.6.0" itself and newer versions take the server path.
			if (HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) > 0) {
				TemplateDatabaseHelper database = new TemplateDatabaseHelper(baseActivity);
				int result = database.getTemplateCount(new String[] { String.valueOf(userId) });
				if (result > 0) {
					tvRecently.setBackgroundResource(R.drawable.tab_pressdown3);
					tvAll.setBackgroundResource(R.drawable.tab_default3);
					currentList = 1;
				} else {
					tvRecently.setBackgroundResource(R.drawable.tab_default3);
					tvAll.setBackgroundResource(R.drawable.tab_pressdown3);
					currentList = 2;
				}
			} else {
				// Tab backgrounds stay as initWidgets left them until getTemplateListFromServer's
				// callback sets them.
				currentList = 1;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tab clicks call loadList(false), which fetches only if the chosen list is empty, so
		// switching back and forth does not fetch again.
		switch (v.getId()) {
		case R.id.tv_flownew_template_recently:
			tvRecently.setBackgroundResource(R.drawable.tab_pressdown3);
			tvAll.setBackgroundResource(R.drawable.tab_default3);
			currentList = 1;
			loadList(false);
			break;
		case R.id.tv_flownew_template_all:
			tvRecently.setBackgroundResource(R.drawable.tab_default3);
			tvAll.setBackgroundResource(R.drawable.tab_pressdown3);
			currentList = 2;
			loadList(false);
			break;
		}
		// The close and search buttons sit in the action bar, not in mainView, so they are matched
		// by identity.
		if (v == bannerClose) {
			// Read before popping. A count of 1 means popping returns to the first fragment, so
			// the icon becomes close. A count of 0 means this is the first fragment, so the
			// activity finishes with C_iTemplateList_ResultCode.
			int fragmentCount = baseActivity.getSupportFragmentManager().getBackStackEntryCount();
			if (nameStack != null && !nameStack.isEmpty()) {
				nameStack.pop();
				if (!nameStack.isEmpty()) {
					m1bar.setHeadTextViewContent(nameStack.peek());
				}
			}
			if(fragmentCount==1){
				bannerClose.setImageResource(R.drawable.ic_banner_close);
			}else if (fragmentCount==0) {
				baseActivity.setResult(C_iTemplateList_ResultCode);
				baseActivity.finish();
				return ;
			}
			baseActivity.getSupportFragmentManager().popBackStack();
		} else if (v == bannerSearch) {
			Intent intent = new Intent();
			intent.setClass(baseActivity, TemplateSearchActivity.class);
			baseActivity.startActivity(intent);
		}
	}

	/**
	 * <p>
	 * Description: 初始化加载列表
	 * </p>
	 */
	private void loadList(boolean isFirst) {
		// Fetches only when the chosen list's adapter is null or empty. Recent loads from the
		// database on older servers and from the server otherwise, passing isFirst on. All pages
		// from tempId.
		switch (currentList) {
		case 1:
			TemplateListViewFlipper vf = listViewFlipper.get(0);
			vpContent.setCurrentItem(0, false);
			if((vf.listAdapter==null||vf.listAdapter.getCount()<1)){
				if (HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) > 0) {
					getTemplateListFromDB(listViewFlipper.get(0));
				}else{
					getTemplateListFromServer(vf,isFirst);
				}
			}
			
			break;
		case 2:
			TemplateListViewFlipper vf2 = listViewFlipper.get(1);
			vpContent.setCurrentItem(1, false);
			if (vf2.listAdapter==null||vf2.listAdapter.getCount()<1) {
				getDataList(tempId, vf2);
			}
			break;
		}
	}

	/**
	 * <p>
	 * Description: 获取列表数据
	 * </p>
	 * 
	 * @param categoryID
	 *            模板目录的ID
	 */
	private void getDataList(long categoryID, final TemplateListViewFlipper vf) {
		// Continues from the list's own start index and appends, so repeated calls page forward.
		Object[] params = { categoryID, vf.listTemplate.getStartIndex(), 20, baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TemplateBiz.class, "getTemplateList", null);
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MPageData<MTemplateListItem>>(baseActivity) {
			@Override
			public void sucess(MPageData<MTemplateListItem> data) {
				loadTemplateList(data, vf, false);
			}
		});
	}

	/**
	 * <p>
	 * Description:从本地取列表数据
	 * </p>
	 */
	private void getTemplateListFromDB(final TemplateListViewFlipper vf) {
		// Queries recently used templates stored locally for userId.
		Object[] params = { new String[] { String.valueOf(userId) }, baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TemplateBiz.class, "selectTemplateList", null);
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<List<MTemplateListItem>>(baseActivity) {

			@Override
			public void error(M1Exception e) {
				// Failures are only logged, and the list keeps what it shows.
				LogM.i(e.getMessage());
			}

			@Override
			public void sucess(List<MTemplateListItem> result) {
				if (result != null) {
					MPageData<MTemplateListItem> data = new MPageData<MTemplateListItem>();
					data.setDataList(result);
					// Clearing before an append makes the database result replace the list.
					vf.listAdapter.clear();
					loadTemplateList(data, vf, false);
				}
			}
		});
	}

	/**
	 * <p>
	 * Description: 从服务器取数据
	 * </p>
	 */
	private void getTemplateListFromServer(final TemplateListViewFlipper vf,final boolean isFirst) {
		Object[] params = { new String[] { String.valueOf(userId) }, baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TemplateBiz.class, "getRecentTemplate", null);
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MPageData<MTemplateListItem>>(baseActivity) {

			@Override
			public void error(M1Exception e) {
				super.error(e);
				// 获取模版列表失败
			}

			@Override
			public void sucess(MPageData<MTemplateListItem> t) {
				// On the first load the server total decides the tab. For example, a total of 0
				// switches to page 1 and fetches the all list, while a total above 0 fills page 0
				// with this result.
				if(isFirst){
					if (t.getTotal() > 0) {
						tvRecently.setBackgroundResource(R.drawable.tab_pressdown3);
						tvAll.setBackgroundResource(R.drawable.tab_default3);
						currentList = 1;
					} else {
						tvRecently.setBackgroundResource(R.drawable.tab_default3);
						tvAll.setBackgroundResource(R.drawable.tab_pressdown3);
						currentList = 2;
					}
					switch (currentList) {
					case 1:
						TemplateListViewFlipper vf1 = listViewFlipper.get(0);
						vpContent.setCurrentItem(0, false);
						if(vf1.listAdapter==null||vf1.listAdapter.getCount()<1){
							vf1.listAdapter.clear();
							loadTemplateList(t, vf1,true);
						}
						break;
					case 2:
						TemplateListViewFlipper vf2 = listViewFlipper.get(1);
						vpContent.setCurrentItem(1, false);
						if (vf2.listAdapter==null||vf2.listAdapter.getCount()<1) {
							getDataList(tempId, vf2);
						}
						break;
					}
				}else{
					
					// For later calls (a tab click or a return from TemplateShowActivity), the
					// recent tab is always shown. It is refilled only after a return or when it is
					// empty.
					tvRecently.setBackgroundResource(R.drawable.tab_pressdown3);
					tvAll.setBackgroundResource(R.drawable.tab_default3);
					currentList = 1;
					TemplateListViewFlipper vf1 = listViewFlipper.get(0);
					vpContent.setCurrentItem(0, false);
					if(isBackFromShow){
						vf1.listAdapter.clear();
						loadTemplateList(t, vf1,true);
						// Reset so a later tab click does not force another reload.
						isBackFromShow = false;
					}else{
						if(vf1.listAdapter==null||vf1.listAdapter.getCount()<1){
							vf1.listAdapter.clear();
							loadTemplateList(t, vf1,true);
						} 
					}
				}
			}

		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * <p>
	 * Description:下拉刷新
	 * </p>
	 * 
	 * @param categoryID
	 */
	private void refreshList(long categoryID, final TemplateListViewFlipper vf) {
		// Start index 0, together with isRefresh = true in loadTemplateList, makes pull-to-refresh
		// replace the list instead of appending.
		Object[] params = { categoryID, 0, 20, baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(TemplateBiz.class, "getTemplateList", null);
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MPageData<MTemplateListItem>>(baseActivity) {
			@Override
			public void sucess(MPageData<MTemplateListItem> data) {
				loadTemplateList(data, vf, true);
			}
		});
	}

	/**
	 * <p>
	 * Description: 获取列表UI
	 * </p>
	 * 
	 * @return
	 */
	private List<TemplateListViewFlipper> getListFlipper() {
		// The order matters: index 0 is recent (type 1) and index 1 is all (type 2), matching
		// currentList - 1 and the pager pages.
		List<TemplateListViewFlipper> list = new ArrayList<TemplateListViewFlipper>();
		TemplateListViewFlipper vfRecently = new TemplateListViewFlipper(baseActivity, 1);
		TemplateListViewFlipper vfAll = new TemplateListViewFlipper(baseActivity, 2);
		list.add(vfRecently);
		list.add(vfAll);
		return list;
	}

	/**
	 * <p>
	 * Description: 获取列表视图并初始化适配器
	 * </p>
	 * 
	 * @param vfList
	 * @return
	 */
	private List<View> getListView(List<TemplateListViewFlipper> vfList) {
		List<View> viewList = null;
		if (vfList != null) {
			viewList = new ArrayList<View>();
			for (final TemplateListViewFlipper vf : vfList) {
				// Pager pages are the list views themselves, in the same order as vfList.
				viewList.add(vf.listTemplate);
				// An existing adapter is reused but emptied; otherwise a new one is made and
				// attached.
				if (vf.listAdapter != null) {
					vf.listAdapter.clear();
				} else {
					vf.listAdapter = new TemplateListAdapter(baseActivity, notifaInterface);
					vf.listTemplate.setAdapter(vf.listAdapter);
				}
				// The recent list has no pull-to-refresh or load-more. The all list refreshes from
				// start 0 and loads more from its current start index.
				if (vf.templateType == 1) {
					vf.listTemplate.setIsHasRefresh(false);
					vf.listTemplate.setIsHasGetMore(false);
				} else {
					vf.listTemplate.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							refreshList(tempId, vf);
						}

						@Override
						public void onGetMore() {
							getDataList(tempId, vf);
						}
					});
				}
			}
		}
		return viewList;
	}

	/**
	 * 模板列表加载
	 */
	private void loadTemplateList(MPageData<MTemplateListItem> data, TemplateListViewFlipper vf,boolean isRefresh) {
		TemplateListAdapter adapter = vf.listAdapter;
		// A refresh empties the adapter first and fills it from scratch, while the other path
		// appends a page.
		if(isRefresh){
			adapter.clear();
			RefreshListViewUtils.refreshListView(data, vf.listTemplate, adapter);
		}else{
			RefreshListViewUtils.getMoreListView(data, vf.listTemplate, adapter);
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only to TemplateShowActivity's result code and reloads the visible list: recent
		// through the database or the server (with isBackFromShow set, since that list is not
		// empty), and all through refreshList.
		if(resultCode==TemplateShowActivity.C_iTemplate_ShowResultCode) {
			switch (currentList) {
			case 1:
				TemplateListViewFlipper vf1 = listViewFlipper.get(0);
				vpContent.setCurrentItem(0, false);
				if (HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) > 0) {
					getTemplateListFromDB(vf1);
				} else {
					isBackFromShow = true;
					getTemplateListFromServer(vf1, false);
				}
				break;
			case 2:
				TemplateListViewFlipper vf2 = listViewFlipper.get(1);
				vpContent.setCurrentItem(1, false);
				refreshList(tempId, vf2);
				break;
			}
		}
	}
}
