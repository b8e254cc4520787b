/*
 * Base layout for the selector lists, holding the chosen-org list, the adapter that subclasses
 * create and the add/delete listener that rows use. As an Observer of a SelectorObservable it
 * keeps each list in step with selection changes made elsewhere: a notification of 1 adds the
 * observable's entity and 2 removes it, and any other value is ignored.
 */
package com.rentedex.saas.android.model.common.selector.view.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.utils.LayoutUtils;
import com.rentedex.saas.android.model.common.selector.utils.SelectorObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class  ListObserverLayout extends LinearLayout implements Observer {
	protected List<MChooseOrg> orgList;
	protected TArrayListAdapter<MChooseOrg> adapter;
	protected OnAddDeleteNodeListener listener;
	public ListObserverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// orgList starts empty; adapter is left for subclasses to build, and it must exist before
		// update runs, because update passes it to LayoutUtils.
		orgList=new ArrayList<MChooseOrg>();
	}
	public void update(Observable observable, Object data) {
		// The notification argument must be a non-null Integer and the observable a
		// SelectorObservable; anything else throws here.
		int type=(Integer) data;
		SelectorObservable o=(SelectorObservable) observable;
		NodeEntity entity=o.getEntity();
		if(type==1){
			LayoutUtils.addNode(entity,orgList,adapter,null);
		}else if(type==2){
			LayoutUtils.deleteNode(entity, orgList,adapter,null);
		}
	}
	public void setOnAddDeleteNodeListener(OnAddDeleteNodeListener l){
		listener=l;
	}

}
