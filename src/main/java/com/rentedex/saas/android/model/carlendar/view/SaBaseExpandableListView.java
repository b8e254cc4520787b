/*
 * Expandable list with the default group arrow removed in every constructor, which adds a way to
 * expand all groups and a group-click handler that consumes every click.
 */
package com.rentedex.saas.android.model.carlendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class SaBaseExpandableListView extends ExpandableListView implements ExpandableListView.OnGroupClickListener{
    public SaBaseExpandableListView(Context context) {
        super(context);
        setGroupIndicator(null);
    }

    public SaBaseExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGroupIndicator(null);
    }

    public SaBaseExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGroupIndicator(null);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
    }
    /**
     * Expands each group of the current adapter, so an adapter must be set first or
     * getExpandableListAdapter returns null.
     */
    public void ExpAllGrop(){
    	ExpandableListAdapter ep=getExpandableListAdapter();
    	for(int i=0;i<ep.getGroupCount();i++){
    		expandGroup(i);
    	}
    }
    /**
     * 如有自定义的需要点击展开扩展列表而后再点击隐藏扩展列表，需要重写此方法，返回true，消息将停止，false消息继续传递
     */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the click, so when this view is registered as its own group
		// click listener, taps neither expand nor collapse groups.
		return true;
	}
}
