/*
 * Lists the accounts the current member can switch to and performs the switch. onCreateView sets
 * up the action bar and requests the list through OrganizationBiz.getConcurrentAccounts. The
 * success callback fills the list and seeds checkState with one false entry per org ID. loadList
 * draws each row from checkState and ticks the current account the first time its row is drawn.
 * Clicking an unchecked row makes it the only checked entry and calls changeDep, which shows a
 * wait dialog, calls LoginService.changeLoginAccount, stores the new login result and then runs
 * loadPrivilegeMenu. checkState, isFirst, pdata and dialog are shared by these callbacks.
 */
package com.rentedex.saas.android.model.setting.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.login.LoginService;
import com.rentedex.saas.android.biz.organization.OrganizationBiz;
import com.rentedex.saas.android.biz.privilege.PrivilegeBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.skin.SkinCheckDownload;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.FillListView;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.provider_local.utile.M1SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChangedepFragment extends BaseFragment implements View.OnClickListener {
	private ImageView ivClose;
	private View mainView;
	private ActionBarBaseActivity.M1ActionBar actionBar;
	/**
	 * Maps org ID to whether that row is checked; rows read it on every draw, so this map, not the
	 * CheckBox views, holds the selection.
	 */
	private Map<Long, Boolean> checkState = new HashMap<Long, Boolean>();
	private FillListView<MOrgAccount> fillList;
	/**
	 * Stays true until the row whose org ID equals the current member's account has been drawn and
	 * ticked; after that loadList skips the lookup.
	 */
	private boolean isFirst = true;
	// 顶部控件所在类
	private ActionBarBaseActivity baseActivity;
	private RefreshListLayout listView;
	//权限资源
	private MList<MPrivilegeResource> pdata = null;
	private SkinCheckDownload checkSkin = SkinCheckDownload.getInstance();

	/**
	 * Created anew for each switch in changeDep and dismissed by whichever callback ends that
	 * chain.
	 */
	WaitDialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.fragment_setting_changedep, null);
		baseActivity = (ActionBarBaseActivity) getActivity();
		// 顶部工具栏
		actionBar = baseActivity.getM1Bar();
		actionBar.cleanAllView();
		actionBar.showNavigation(false);
		actionBar.setHeadTextViewContent(getString(R.string.Setting_Change_Account));
		ivClose = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		ivClose.setOnClickListener(this);
		
		// 列表
		listView = (RefreshListLayout) mainView.findViewById(R.id.rl_setting_changedep);
		// Paging and pull-to-refresh are both turned off, so the list is filled only by the
		// request made here.
		listView.setIsHasGetMore(false);
		listView.setIsHasRefresh(false);
		fillList = new FillListView<MOrgAccount>(baseActivity,listView);
		
		//加载账户列表
		getSelectedAccountList();
		
		fillList.setListViewAdapter(R.layout.view_setting_changeitem,
				new TArrayListAdapter.IOnDrawViewEx<MOrgAccount>() {

					@Override
					public void OnDrawViewEx(Context aContext, final MOrgAccount templateItem, ViewGropMap view, final int aIndex) {
					loadList(templateItem, view, aIndex);
					}
				});
		
		return mainView;
	}

	/**
	 * 获取账户列表
	 */
	private void getSelectedAccountList()
	{
		MethodInvokeInfo methodInfo = MultiVersionController
				.getMethodInvokeInfo(OrganizationBiz.class,
						"getConcurrentAccounts", null);
		Object[] params = { baseActivity };
		baseActivity.execute_asy(methodInfo, params,
				new BizExecuteListener<MList<MOrgAccount>>(baseActivity) {
					@Override
					public void sucess(MList<MOrgAccount> result) {
						if(result == null)
						{
							return;
						}
						MPageData<MOrgAccount> pageData = new MPageData<MOrgAccount>();
						pageData.setDataList(result.getValue());
						fillList.setListViewContent(pageData);
						
						List<MOrgAccount> dataList = result.getValue();
						// The list content is set before this check, so an empty result still
						// reaches the view; only the seeding of checkState is skipped.
						if(dataList.size() <= 0)
						{
							return;
						}
						
						for(MOrgAccount orgAccount : dataList)
						{
							// Every account starts unchecked; loadList later marks the current
							// one.
							checkState.put(orgAccount.getOrgID(), false);
						}
					}
				});
	}
	
	/**
	 * 加载绑定列表
	 * @param templateItem
	 * @param view
	 * @param aIndex
	 */
	private void loadList(final MOrgAccount templateItem, ViewGropMap view, final int aIndex){

		// 选择框
		final CheckBox select = (CheckBox) view.getView(R.id.cb_setting_change_select);
		long accountID = templateItem.getOrgID();
		// checkState.get returns a Boolean that is unboxed here, so each drawn row's org ID must
		// already be a key in checkState.
		select.setChecked(checkState.get(accountID));

		// 文本
		TextView name = (TextView) view.getView(R.id.tv_setting_change_name);
		String accountName = templateItem.getOrgName();
		name.setText(accountName);
		
		// Example: the current account is 12 and the rows are 7 and 12. Row 7 is drawn with
		// isFirst true but does not match. Row 12 then sets checkState[12] to true, ticks its box
		// and clears isFirst.
		if(isFirst)
		{
			// 单位 Id
			long currentAccountID = ((M1ApplicationContext) baseActivity.getApplicationContext()).getCurrMember().getAccount().getOrgID();
			if(checkState.containsKey(accountID))
			{
				if(currentAccountID == accountID)
				{					
					checkState.put(currentAccountID, true);
					select.setChecked(true);
					isFirst = false;
				}
				
				
			}
		}
		
		
		// 点击 列表项
		LinearLayout listItem = (LinearLayout) view.getView(R.id.ll_setting_change_listitem);
		// A new listener is attached on every draw, so it captures this row's item, check box and
		// index.
		listItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickEvent(templateItem, select, aIndex);
			}
		});
	}
	
	/**
	 * 关闭按钮
	 */
	@Override
	public void onClick(View v) {
		// Only the action-bar icon is registered with this listener.
		if(v == ivClose){
			
			baseActivity.finish();
		}
	}
	
	/**
	 * 加载权限菜单
	 */
	private void loadPrivilegeMenu(MLoginResult result)
	{
		MethodInvokeInfo methodInfo = MultiVersionController
				.getMethodInvokeInfo(PrivilegeBiz.class,
						"getMemberResourcesById", null);
		// The member and account org IDs come from the login result just returned by the switch.
		Object[] arguments = { result.getCurrentUser().getOrgID(), result.getCurrentUser().getAccount().getOrgID(), baseActivity };
		// Clearing this means a value from an earlier switch cannot stop onPostExecute from
		// sending the user to login.
		pdata = null;
		ExecuteAsy.execute_asy(methodInfo, arguments,
				new BizExecuteListener<MList<MPrivilegeResource>>(baseActivity) {
					@Override
					public void sucess(MList<MPrivilegeResource> result) {
						if (result != null) {
							pdata = result;
							//保存权限资源
							RBACControlService controlService = (RBACControlService) M1ApplicationContext
									.getInstance().getM1Service("rbac");
							controlService.setPrivilegeResourceMList(pdata);
							actionBar.saveLunchData();
						}
					}

					@Override
					public void onPostExecute() {
						//判断是否获取菜单成功
						if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
						}
						// onPostExecute runs after the request whether it succeeded or not; a null
						// pdata means no resources were stored, so the login screen is opened.
						if(pdata == null){
							baseActivity.toLoadLogin();
						}
					}
				});
	}

	/**
	 * 列表点事件
	 * @param templateItem
	 * @param cbSelect
	 * @param index
	 */
	private void itemClickEvent(MOrgAccount templateItem, CheckBox cbSelect,final int index)
	{
		long accountID = templateItem.getOrgID();
		boolean state = cbSelect.isChecked();
		// Clicking a row that is already checked does nothing, so choosing the current account
		// again never starts a switch.
		if(!state)
		{
			checkState.put(accountID, true);
			cbSelect.setChecked(true);
			
			// Example: with keys 7, 12 and 20 and row 12 clicked, 12 becomes true and 7 and 20
			// become false, leaving exactly one checked. id is unboxed for the comparison, so
			// values are compared, not Long references.
			Set<Long> idSet = checkState.keySet();
			for(Long id : idSet)
			{
				if(id != accountID)
				{					
					checkState.put(id, false);
				}
			}
			
			// The other rows are redrawn so their boxes pick up the cleared entries in checkState.
			fillList.getAdapter().notifyDataSetChanged();
			changeDep(accountID,index);
		}
	}

	/**
	 * 切换单位
	 * @param id
	 */
	private void changeDep(long id,final int index)
	{
		
		// The dialog stays up through the privilege load and is dismissed in its onPostExecute, or
		// below when the switch returns no result or fails.
		dialog = new WaitDialog(baseActivity).setContext(getString(R.string.Setting_Changing_Account));
		dialog.show();
		Object[] params = { id, baseActivity };
		MethodInvokeInfo methodInfo = MultiVersionController
				.getMethodInvokeInfo(LoginService.class,
						"changeLoginAccount", null);
		baseActivity.execute_asy(methodInfo, params,
				new BizExecuteListener<MLoginResult>(baseActivity) {
					@Override
					public void sucess(MLoginResult result) {
						if (result != null) {
							// The first row in the list (index 0) passes true to checkSkin, and
							// every other row passes false.
							if(index == 0){
								checkSkin.checkSkin(true);
							}else{
								checkSkin.checkSkin(false);
							}
							// The new result is stored in the application context and in
							// preferences before the privilege load starts.
							M1ApplicationContext.getInstance()
									.setLoginResult(result);
							M1SharedPreferencesUtil.saveCurrMember(result,baseActivity);
							
							loadPrivilegeMenu(result);
							
							// The "ischanged" flag is written once the switch returns a result,
							// whether or not the privilege load later succeeds; commit writes it
							// synchronously.
							SharedPreferences shared = baseActivity.getSharedPreferences("SettingChangeDep", Context.MODE_PRIVATE);
							shared.edit().putBoolean("ischanged", true).commit();
						} else if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					@Override
					public void error(M1Exception e) {
						// The base listener's error handling runs first, and then the dialog is
						// closed.
						super.error(e);
						if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}
}
