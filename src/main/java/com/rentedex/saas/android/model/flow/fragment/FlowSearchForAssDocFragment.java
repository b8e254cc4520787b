/*
 * A search fragment for choosing associated documents. It reads the relation parameter and the
 * sub-table flag from the arguments and replaces the parent's adapter with
 * FlowListForAssDocumentAdapter. The selection map and limit are read when setListViewAdapter
 * runs, so the setters must be called before that. Result counts and selection counts are passed
 * on to notifaInterface.
 */
package com.rentedex.saas.android.model.flow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.saas.android.model.flow.adapter.FlowListForAssDocumentAdapter;
import com.rentedex.saas.android.model.from.FromAssDocActivity;

import java.util.Map;

public class FlowSearchForAssDocFragment extends FlowSerrchFragment implements FlowListForAssDocumentAdapter.SelectDataChangerListener{

	private String relationInitParam;
	
	private Map<Long, MCollaborationListItem> selectMap;
	/**
	 * Used unless setSelectLimt is called before the adapter is built.
	 */
	private int selectLimt=10000;
	
	private boolean containSubTable=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null){
			relationInitParam = bundle.getString(FromAssDocActivity.C_sFromAssDoc_Select_RelationInitParam);
			// Defaults to false when the argument is missing.
			containSubTable = bundle.getBoolean("containSubTable",false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The empty listener makes the root view clickable, so touches on it are consumed and do
		// not reach views behind the fragment.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return v;
	}
	
	@Override
	public void setListViewAdapter() {
		super.setListViewAdapter();
		// Replaces whatever adapter the parent's setListViewAdapter just set, then attaches this
		// one to listRefresh.
		listAdapter = new FlowListForAssDocumentAdapter(baseActivity,modleType,relationInitParam,containSubTable);
		((FlowListForAssDocumentAdapter)listAdapter).setSelectMap(selectMap);
		((FlowListForAssDocumentAdapter)listAdapter).setDataChangerListener(this);
		((FlowListForAssDocumentAdapter)listAdapter).setSelectNum(selectLimt);
		listRefresh.setAdapter(listAdapter);
		listRefresh.getListView().setDivider(null);
	}
	
	public void setSelectMap(Map<Long, MCollaborationListItem> selectMap){
		this.selectMap = selectMap;
	}
	
	public void setSelectLimt(int selectNum) {
		this.selectLimt = selectNum;
	}

	@Override
	public void searchResultCount(int resultCount) {
		super.searchResultCount(resultCount);
		// A positive count sends true, and zero sends false. A null notifaInterface is skipped.
		if (resultCount>0) {
			if(notifaInterface!=null)
				notifaInterface.notifaMainActivity(true);
		} else {
			//接口回调，通知页面记录
			if(notifaInterface!=null)
				notifaInterface.notifaMainActivity(false);
		}
	}

	@Override
	public void notifacationDataChange(int count) {
		// Forwards the adapter's current selection count to the int overload.
		if(notifaInterface!=null){
			notifaInterface.notifaMainActivity(count);
		}
	}

}
