/*
 * Shows the people who have granted authorization to the current user, as an expandable list
 * grouped into sections. onCreateView inflates the layout and keeps the list and the empty
 * placeholder. setListViewData then attaches an empty sectioned adapter and starts the LbsBiz
 * "getLbsScopeOfAuthorityInfo" call through ExecuteAsy. On success, each entry of the result's key
 * order becomes one section, and getAdapter fills that section with its members. Tapping a member
 * row opens AuthorizeToMeDetailActivity for that member.
 */
package com.rentedex.saas.android.model.lbs.amap.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.apps.lbs.vo.MLbsChooseMember;
import com.rentedex.apps.lbs.vo.MLbsScopeOfAuthority;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.lbs.LbsBiz;
import com.rentedex.saas.android.model.carlendar.view.SaBaseExpandableListView;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.lbs.amap.activity.AuthorizeToMeDetailActivity;
import com.rentedex.saas.android.model.lbs.view.SaBaseLBSExpandableListAdapter;

import java.util.List;

/**
 * 授权给我的人
 */
public class TabAuthorizeToMeFragment extends Fragment {
	private SaBaseExpandableListView listview;
	/**
	 * Empty-state placeholder; it stays visible until a result with at least one key arrives, and
	 * is then hidden in sucess.
	 */
	private View view_tmpty;
	private List<MLbsChooseMember> mLbsChooseMembers;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lbs_tab_two_authorize_to_me, null);
		listview = (SaBaseExpandableListView) view.findViewById(R.id.lv_authorize_members);
		view_tmpty = view.findViewById(R.id.rl_empty_view);
		setListViewData(view);
		return view;
	}


	/**
	 * Binds an empty adapter first so the list has an adapter before the asynchronous load fills
	 * it in.
	 */
	private void setListViewData(View view){
		SaBaseLBSExpandableListAdapter adapter = new SaBaseLBSExpandableListAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.ExpAllGrop();
		adapter.NotifyDataChange();
		getAccountListToView(listview, adapter);
	}
	private void getAccountListToView(final SaBaseExpandableListView listview,
			final SaBaseLBSExpandableListAdapter adapter) {
		// Resolves the business method by class and name, with a null third argument; the single
		// call argument is the hosting activity.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LbsBiz.class,
				"getLbsScopeOfAuthorityInfo", null);
		Object[] arguments = { getActivity() };
		ExecuteAsy.execute_asy(methodInfo, arguments,
				new BizExecuteListener<MLbsScopeOfAuthority>(getActivity()) {
					@Override
					public void sucess(MLbsScopeOfAuthority result) {
						// A null result or an empty key order returns early, so the empty view
						// stays visible and any sections already shown are left as they were.
						if (result == null || result.getKeyOrder().size() <= 0)
							return;
						
						// Clears earlier sections so that a repeated successful load replaces the
						// list instead of appending to it.
						adapter.cleanAll();
						view_tmpty.setVisibility(View.GONE);
						for (String key : result.getKeyOrder()) {
							// The header is upper-cased, but the member lookup uses the original
							// key. For example, key "a" gives the header "A" and reads
							// getMembers().get("a"). Keys "a" and "A" would produce two sections
							// both titled "A".
							String upKey = key.toUpperCase();
							adapter.addSection(upKey, getAdapter(result.getMembers().get(key)));
						}
						// All groups are expanded again after the sections are rebuilt, then the
						// adapter is notified so the new sections are drawn.
						listview.ExpAllGrop();
						adapter.NotifyDataChange();
					}
					
					@Override
					public void error(M1Exception e) {
						super.error(e);
					}
				});
	}
	/**
	 * Builds one section's row adapter from its member list; returns null when the fragment is no
	 * longer attached to an activity.
	 */
	private TArrayListAdapter<MLbsChooseMember> getAdapter(
			List<MLbsChooseMember> list) {
		if (getActivity() == null) {
			return null;
		}
		TArrayListAdapter<MLbsChooseMember> accountAdapter = new TArrayListAdapter<MLbsChooseMember>(
				getActivity());
		
		accountAdapter.setLayout(R.layout.view_lbs_selectoritem);
		accountAdapter.addListData(list);
		// Final alias so that the click listener inside the anonymous drawer can refer to this
		// adapter.
		final TArrayListAdapter<MLbsChooseMember> adapter = accountAdapter;
		accountAdapter
				.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MLbsChooseMember>() {
					@Override
					public void OnDrawViewEx(Context aContext,
							final MLbsChooseMember templateItem, ViewGropMap view,
							int aIndex) {
						TextView tvKey = (TextView) view
								.getView(R.id.tv_lbs_selectoritem_key);
						View vContent = view
								.getView(R.id.ll_selector_contentitem);
						AsyncImageView ivPic = (AsyncImageView) view
								.getView(R.id.iv_selector_pic);
						TextView tvName = (TextView) view
								.getView(R.id.tv_selector_name);
						TextView tvtext = (TextView) view
								.getView(R.id.tv_selector_countor);
						// The member id is turned into a string and used as the image handler key,
						// together with the icon value.
						ivPic.setHandlerInfo(templateItem.getMemberID()+"", templateItem.getIcon());
						// The member name is written into both the key label and the name label.
						tvKey.setText(templateItem.getMemberName());
						tvName.setText(templateItem.getMemberName());
						// Department and post are joined by two spaces, e.g. "Sales" and "Manager"
						// give "Sales  Manager".
						tvtext.setText(templateItem.getDepartmentName()+"  "+templateItem.getPostName());
						vContent.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								adapter.notifyDataSetChanged();
								long memberId = templateItem.getMemberID();
								String member_name = templateItem.getMemberName();
								Intent intent = new Intent(getActivity(), AuthorizeToMeDetailActivity.class);
								// The detail screen receives the id as a long extra under
								// "member_id" and the name under "member_name".
								intent.putExtra("member_id", memberId);
								intent.putExtra("member_name", member_name);
		                        startActivity(intent);
							}
						});
					}
				});
		accountAdapter.notifyDataSetChanged();
		return accountAdapter;
	}
}
