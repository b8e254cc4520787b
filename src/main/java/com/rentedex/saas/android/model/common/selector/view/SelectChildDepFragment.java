/*
 * Shows one level of an organisation tree as a checkable list and returns the picked unit to the
 * hosting activity. When a from value is passed in, the top level loads the whole tree
 * asynchronously through ChoosePersonBiz. Deeper levels receive the full tree as JSON in the
 * "list" argument and filter it by parentId, so all levels work from one copy of the data. Tapping
 * a row's title or checking its box writes that unit as JSON into the activity result with code
 * 100 and finishes. Tapping a row's arrow asks the host, through the notify interface, to push a
 * child level, and the back icon pops levels until none remain, then closes the activity.
 */
package com.rentedex.saas.android.model.common.selector.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.m1.utils.net.NetworkUtiles;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.ChoosePersonBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 下属单位/部门选择器
 * 
 */
public class SelectChildDepFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Result code set on the activity when the Private button is tapped; unlike code 100 it
	 * carries no intent data.
	 */
	public final static int C_iSelectChildDepFragment_PrivateCode = 30001;// 私有代码

	private View mainView;
	private RefreshListLayout listLayout;
	private ImageView actionBarBack; // 返回
	private ActionBarBaseActivity baseActivity;// 父activity
	private ActionBarBaseActivity.M1ActionBar actionBar;
	private List<MChooseOrg> orgList = new ArrayList<MChooseOrg>();
	private TArrayListAdapter<MChooseOrg> accountAdapter;
	/**
	 * Unit ID of the currently selected unit; the row whose unit ID equals it is drawn checked. It
	 * stays 0 when no itemIndex argument is given.
	 */
	private long itemIndex;

	private String actionBarName;

	/**
	 * -1 marks the top level; any other value makes onCreateView list only units whose parent ID
	 * equals it.
	 */
	private long parentId = -1;

	private boolean isNeedPrivate = false; // 控制是否显示私有

	private Button actionBarRight;

	/**
	 * Source value passed to the account request; -1 means no request is made and the cached
	 * orgList is shown instead.
	 */
	private int from = -1;

	/**
	 * Overwritten from the login result in onCreateView; these initial values only hold until
	 * then.
	 */
	private boolean isGroupVer = true;
	private boolean isGovVer = false;

	/**
	 * True once the group version list was requested here, so a rebuilt top-level view shows
	 * only level 1 units.
	 */
	private boolean showLevelOne = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("list")) {
				try {
					String list = bundle.getString("list");
					// A parse failure is only logged, so orgList keeps its empty initial list and
					// the view then shows no rows.
					orgList = JSONUtil.parseJSONString(list, new TypeReference<List<MChooseOrg>>() {
					});
				} catch (M1Exception e) {
					e.printStackTrace();
				}
			}
			if (bundle.containsKey("parentId")) {
				parentId = bundle.getLong("parentId");
			}
			if (bundle.containsKey("itemIndex")) {
				itemIndex = bundle.getLong("itemIndex");
			}
			// from and private are only taken when itemIndex is also present; a child level gets
			// itemIndex but no from, so its from stays -1.
			if (bundle.containsKey("from") && bundle.containsKey("private") && bundle.containsKey("itemIndex")) {
				from = bundle.getInt("from");
				isNeedPrivate = bundle.getBoolean("private");
			}
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.view_selector_dep, null);

		baseActivity = (ActionBarBaseActivity) this.getActivity();

		actionBar = baseActivity.getM1Bar();
		// Clearing the bar drops the buttons set up by the level beneath, so each level re-adds
		// its own back icon and, at the top, the Private button.
		actionBar.cleanAllView();

		actionBarBack = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		actionBarBack.setOnClickListener(this);

		listLayout = (RefreshListLayout) mainView.findViewById(R.id.refresh_selector_dep);
		setAdapter();

		// 判断是否集团版
		MLoginResult result = ((M1ApplicationContext) baseActivity.getApplicationContext()).getLoginResult();
		isGroupVer = result.isGroupVer();
		isGovVer = result.isGovVer();

		// The group version without gov titles the bar as a unit list, the group version with gov
		// as an organisation list, and any other combination hides the title.
		if (isGroupVer && !isGovVer) {
			actionBar.setHeadTextViewContent(getString(R.string.AddressBook_Unit));
		} else if (isGroupVer && isGovVer) {
			actionBar.setHeadTextViewContent(getString(R.string.AddressBook_Org));
		} else {
			actionBar.getCenterBarView().setVisibility(View.GONE);
		}

		// A from value means this is the top level opened by the activity, so the list comes from
		// the server and the Private button may be offered.
		if (from != -1) {
			// 有网络且需要私有才显示‘私有'
			if (NetworkUtiles.checkNetActive(baseActivity) && isNeedPrivate) {
				actionBarRight = actionBar.addRightButton(getString(R.string.AddressBook_Private));
				actionBarRight.setOnClickListener(this);
			}
			getAccountListToView(from);
		} else {
			List<MChooseOrg> childList = new ArrayList<MChooseOrg>();
			if (orgList != null) {
				for (MChooseOrg org : orgList) {
					// With parentId -1 the whole list is shown and the loop stops at once, unless
					// the list was requested here, when only level 1 units are kept.
					// Otherwise only direct children of parentId are kept.
					if (parentId != -1) {
						if (org.getOrgUnit().getParentID() == parentId) {
							childList.add(org);
						}
					} else if (showLevelOne) {
						if (org.getOrgUnit().getLevel() == 1) {
							childList.add(org);
						}
					} else {
						childList = orgList;
						break;
					}
				}
			}

			// The adapter is reset before filling so a rebuilt view never shows rows twice;
			// onGetMoreViewAfterRequest gets the row count, e.g. 4 children of parentId 12 passes
			// 4.
			accountAdapter.clear();
			accountAdapter.addListData(childList);
			listLayout.setAdapter(accountAdapter);
			accountAdapter.notifyDataSetChanged();
			listLayout.onGetMoreViewAfterRequest(childList.size());
		}
		return mainView;
	}

	/**
	 * Requests the account list off the main thread by resolving ChoosePersonBiz.getAccountList
	 * through MultiVersionController and passing the args positionally; the result arrives in
	 * sucess.
	 */
	private void getAccountListToView(final int from) {
		MethodInvokeInfo invokeInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class,
				"getAccountList", null);
		Object[] args = new Object[] { true, 0, -1, from, baseActivity };
		ExecuteAsy.execute_asy(invokeInfo, args, new BizExecuteListener<MPageData<MChooseOrg>>(baseActivity) {
			public void sucess(MPageData<MChooseOrg> result) {
				// 是否集团版：TRUE 集团版
				if (isGroupVer) {
					// The full tree is kept in orgList because row drawing scans it for children
					// and child levels receive it through the activity, while only level 1 units
					// are listed here.
					orgList = result.getDataList();
					List<MChooseOrg> childList = new ArrayList<MChooseOrg>();
					if (orgList != null) {
						showLevelOne = true;
						for (MChooseOrg org : orgList) {
							if (org.getOrgUnit().getLevel() == 1) {
								childList.add(org);
							}
						}

						accountAdapter.clear();
						accountAdapter.addListData(childList);
						listLayout.setAdapter(accountAdapter);
						accountAdapter.notifyDataSetChanged();
						listLayout.onGetMoreViewAfterRequest(childList.size());
					}
				} else {
					// Outside the group version the list is shown flat and orgList is left
					// unchanged; rows then never offer a drill-down arrow.
					List<MChooseOrg> mChooseOrgs = result.getDataList();
					if (mChooseOrgs != null) {
						accountAdapter.clear();
						accountAdapter.addListData(mChooseOrgs);
						listLayout.setAdapter(accountAdapter);
						accountAdapter.notifyDataSetChanged();
						listLayout.onGetMoreViewAfterRequest(mChooseOrgs.size());
					}
				}
			}
		});
	}

	/**
	 * Builds the one adapter used for every list refresh; its draw callback sets each row's arrow,
	 * checkbox, colours and click handlers from the row's MChooseOrg.
	 */
	private void setAdapter() {
		accountAdapter = new TArrayListAdapter<MChooseOrg>(baseActivity);
		accountAdapter.setLayout(R.layout.view_select_dep_listitem);
		accountAdapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MChooseOrg>() {
			public void OnDrawViewEx(Context aContext, final MChooseOrg templateItem, ViewGropMap aGroupView,
					int aIndex) {
				final ImageView ivMore = (ImageView) aGroupView.getView(R.id.iv_select_dep_more);
				final CheckBox check = (CheckBox) aGroupView.getView(R.id.cb_select_dep);
				// The arrow appears only when some unit in orgList names this row's unit as its
				// parent, e.g. a unit with ID 7 gets one if any unit has parent ID 7; the scan
				// stops at the first match.
				if (isGroupVer) {
					check.setEnabled(true);
					for (MChooseOrg org : orgList) {
						if (org.getOrgUnit().getParentID() == templateItem.getOrgUnit().getUnitID()) {
							ivMore.setVisibility(View.VISIBLE);
							break;
						} else {
							ivMore.setVisibility(View.GONE);
						}
					}
				} else {
					// 如果是非集团版，右侧的黑色箭头不显示
					ivMore.setVisibility(View.GONE);
				}

				TextView title = (TextView) aGroupView.getView(R.id.tv_select_dep_title);

				// Type 3 items are shown grey and unchecked and are ignored by both click handlers
				// below, so they can never be returned.
				if (templateItem.getType() == 3) {
					title.setTextColor(Color.GRAY);
					check.setChecked(false);
				} else {
					// 选中项的checkbox值为true
					if (itemIndex == templateItem.getOrgUnit().getUnitID()) {
						title.setTextColor(getResources().getColor(R.color.menu_bar));
						check.setChecked(true);
					} else {
						title.setTextColor(Color.BLACK);
						check.setChecked(false);
					}
				}
				title.setText(templateItem.getOrgUnit().getName());

				if (templateItem.getType() == 3) {
					title.setTextColor(Color.GRAY);
				}

				if (templateItem.getOrgUnit().getName().equals(actionBarName)) {
					title.setBackgroundColor(title.getResources().getColor(R.color.select_text1));
					title.setTextColor(Color.YELLOW);
				}

				// Only rows with a visible arrow get this listener; the host then opens a level
				// filtered on this unit's ID.
				if (ivMore.getVisibility() == View.VISIBLE) {
					ivMore.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (notifaInterface != null) {
								notifaInterface.notifaMainActivity(templateItem);
							}
						}

					});
				}
				title.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The result is JSON of the tapped item under the key "result" with result
						// code 100; the activity finishes even when serialization throws.
						if (templateItem.getType() != 3 && check.isEnabled()) {
							check.setChecked(true);
							try {
								String str = JSONUtil.writeEntityToJSONString(templateItem);
								Intent intent = new Intent();
								intent.putExtra("result", str);
								baseActivity.setResult(100, intent);
							} catch (M1Exception e) {
								e.printStackTrace();
							}
							baseActivity.finish();
						}
					}
				});
				check.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The checkbox has already toggled when onClick runs, so isChecked is true
						// only when the user just checked it; unchecking does nothing.
						if (check.isChecked() && templateItem.getType() != 3) {
							try {
								String str = JSONUtil.writeEntityToJSONString(templateItem);
								Intent intent = new Intent();
								intent.putExtra("result", str);
								baseActivity.setResult(100, intent);
							} catch (M1Exception e) {
								e.printStackTrace();
							}
							baseActivity.finish();
						}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A back stack count of 0 means this is the top level, so the activity closes; otherwise
		// one level is popped.
		if (v == actionBarBack) {
			int num = baseActivity.getSupportFragmentManager().getBackStackEntryCount();
			if (num == 0) {
				baseActivity.finish();
			} else {
				if (NetworkUtiles.checkNetActive(baseActivity)) {
					// With one entry, popping returns to the top level, whose Private button was
					// removed by the child's cleanAllView, so it is added again under the same
					// network and private conditions as in onCreateView.
					if (num == 1 && isNeedPrivate) {
						if (actionBarRight == null) {
							actionBarRight = actionBar.addRightButton(getString(R.string.AddressBook_Private));
						}
						actionBarRight.setOnClickListener(this);
					}
				}
				baseActivity.getSupportFragmentManager().popBackStack();
			}
		} else if (v == actionBarRight) {
			baseActivity.setResult(C_iSelectChildDepFragment_PrivateCode);
			baseActivity.finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resetting from makes any later onCreateView build rows from the cached orgList instead
		// of repeating the request; showLevelOne then keeps that rebuild to level 1 units.
		from = -1;
	}

	public List<MChooseOrg> getOrgList() {
		return orgList != null ? orgList : null;
	}

}
