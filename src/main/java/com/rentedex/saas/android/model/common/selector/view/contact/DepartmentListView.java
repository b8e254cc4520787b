/*
 * A drill-down list of departments for one account. Tapping a row's arrow pushes that organization
 * onto a stack and reloads the list for its unit, and setContentBack pops one level. setContent
 * clears the stack and starts at the given organization. Every load goes through
 * ContactRequestToView.getDeparmentList with the account ID set in setContent and the current unit
 * ID. Back-arrow visibility and title changes are reported to the listeners the owner sets.
 */
package com.rentedex.saas.android.model.common.selector.view.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.selector.utils.ContactRequestToView;
import com.rentedex.saas.android.model.common.selector.utils.LayoutUtils;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;

import java.util.Stack;

public class DepartmentListView extends ListObserverLayout implements
		RefreshListView.OnRefreshListener {
	private View v;
	private RefreshListLayout listview;
	/**
	 * Path from the root organization to the shown level; the bottom entry is the one from
	 * setContent, and size 1 means the root is shown.
	 */
	private Stack<MChooseOrg> orgStack = new Stack<MChooseOrg>();
	private MChooseOrg currentOrg;
	private long accountID;
	private TwoListView.OnIsCanBackListener backListener;
	private TwoListView.OnSetSelectCompanyBarTitleListener onSetSelectCompanyBarTitleListener;

	public DepartmentListView(Context context) {
		this(context, null);
	}

	public DepartmentListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		v = LayoutInflater.from(context).inflate(
				R.layout.view_selector_searchlistview, null);
		this.addView(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		initLayout();
	}

	private void initLayout() {
		listview = (RefreshListLayout) v.findViewById(R.id.lv_selector_search);
		adapter = new TArrayListAdapter<MChooseOrg>(getContext());
		adapter.setLayout(R.layout.view_selector_listitem1);
		adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MChooseOrg>() {

			@Override
			public void OnDrawViewEx(Context aContext,
					final MChooseOrg templateItem, ViewGropMap view, int aIndex) {
				LayoutUtils.setDepAndOtheritem(aIndex, templateItem, view,
						orgList);
				LayoutUtils.setDepAndPersonOnclick(templateItem, view,
						orgList, listener, true);
				RelativeLayout rl = (RelativeLayout) view
						.getView(R.id.rl_selector_arr);
				// An arrow tap enables the back arrow, then drills into that row's organization.
				rl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (backListener != null) {
							backListener.onCanBack(true);
						}
						setListViewContent(templateItem);
					}
				});
			}
		});

		listview.setAdapter(adapter);
	}

	public void setContent(MChooseOrg org) {
		currentOrg = org;
		accountID = org.getAccountID();
		// Clearing first makes the given organization the single root entry.
		orgStack.clear();
		setListViewContent(org);
	}

	/**
	 * Expects at least two entries, because peek follows pop. For example, with root, A, B on the
	 * stack, back shows A and size 2 keeps the arrow; a second back shows root and size 1 hides
	 * it.
	 */
	public void setContentBack() {
		orgStack.pop();
		currentOrg = orgStack.peek();
		if(orgStack.size() == 1&&backListener!=null){
			backListener.onCanBack(false);
		}
		if(onSetSelectCompanyBarTitleListener!=null){
			onSetSelectCompanyBarTitleListener.setTitle(currentOrg.getOrgUnit());
		}
		listview.setOnRefreshListener(this);
		ContactRequestToView.getDeparmentList(accountID, currentOrg
				.getOrgUnit().getUnitID(), listview, adapter);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onGetMore() {
		ContactRequestToView.getDeparmentList(accountID, currentOrg
				.getOrgUnit().getUnitID(), listview, adapter);
	}

	/**
	 * Pushes the organization, updates the title, then loads its departments into the adapter.
	 */
	private void setListViewContent(MChooseOrg org) {
		orgStack.add(org);
		currentOrg = org;
		listview.setOnRefreshListener(this);
		if(onSetSelectCompanyBarTitleListener!=null){
			onSetSelectCompanyBarTitleListener.setTitle(org.getOrgUnit());
		}
		ContactRequestToView.getDeparmentList(accountID, currentOrg
				.getOrgUnit().getUnitID(), listview, adapter);
	}
	
	public void setOnIsCanBackListener(TwoListView.OnIsCanBackListener l){
		this.backListener = l;
	}
	public void setOnSetSelectCompanyBarTitleListener(TwoListView.OnSetSelectCompanyBarTitleListener l){
		this.onSetSelectCompanyBarTitleListener = l;
	}

}
