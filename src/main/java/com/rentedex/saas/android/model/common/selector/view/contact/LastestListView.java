/*
 * Lists the nodes chosen recently, read from LastestSelectorDataBase. Each setContent call clears
 * the adapter, reads every stored NodeEntity, converts each one to an MChooseOrg and refreshes the
 * list. Rows use the same LayoutUtils drawing and click helpers as the other selector lists, so
 * they reflect and change the shared orgList selection.
 */
package com.rentedex.saas.android.model.common.selector.view.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.db.LastestSelectorDataBase;
import com.rentedex.saas.android.model.common.selector.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class LastestListView extends ListObserverLayout{
	private View v;
	public LastestListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		v=LayoutInflater.from(context).inflate(R.layout.view_selector_lastestlistview, null);
		addView(v,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// A plain ListView with no paging, because the whole history is loaded in one go.
		ListView listview = (ListView) v.findViewById(R.id.lv_selector_lastest);
		adapter = new TArrayListAdapter<MChooseOrg>(context);
		adapter.setLayout(R.layout.view_selector_listitem);
		adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MChooseOrg>() {
			public void OnDrawViewEx(Context aContext, MChooseOrg templateItem,
					ViewGropMap view, int aIndex) {
				LayoutUtils.setDepAndPersonitem(true,aIndex,templateItem, view,orgList,false);
				LayoutUtils.setDepAndPersonOnclick(templateItem, view,orgList,listener,false);
			}
		});
		listview.setAdapter(adapter);
	}
	
	public LastestListView(Context context) {
		this(context, null);
	}
	
	public void setContent(){
		// Clearing first keeps repeated setContent calls from adding the same rows twice.
		adapter.clear();
		LastestSelectorDataBase database=new LastestSelectorDataBase(getContext());
		// The database is opened, queried and closed on the calling thread before any rows are
		// built.
		database.open();
		List<NodeEntity> list=database.select();
		database.close();
		List<MChooseOrg> orgs=new ArrayList<MChooseOrg>();
		for (NodeEntity nodeEntity : list) {
			orgs.add(NodeEntity.getMChooseOrg(nodeEntity));
		}
		adapter.addListData(orgs);
		adapter.notifyDataSetChanged();
	}
	

}
