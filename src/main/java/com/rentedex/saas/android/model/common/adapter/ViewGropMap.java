/*
 * Indexes a view tree by id so lookups need no repeated search: mapViewGrop registers the given
 * root and walks every descendant breadth first into a map keyed by getId(), and getView reads
 * that map, returning null for an id never registered. Views sharing an id overwrite one another,
 * the last visited winning, so all views without an id collapse onto View.NO_ID.
 */
package com.rentedex.saas.android.model.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ViewGropMap {
	private Map<Integer, View> viewMap=new HashMap<Integer, View>();
	protected void mapViewGrop(View row){
		// A plain view is stored alone; anything else is cast to ViewGroup below, and the root is
		// registered too.
		if(View.class.isInstance(row) && !ViewGroup.class.isInstance(row)){
			viewMap.put(row.getId(), row);
		}else{
			viewMap.put(row.getId(), row);
			// 广度优先遍历所有子View，按id登记
			LinkedList<ViewGroup> groups=new LinkedList<ViewGroup>();
			// Direct children are stored and child groups queued; the loop below drains the queue,
			// so shallower levels are visited before deeper ones.
			for(int i=0;i<((ViewGroup) row).getChildCount();i++){
				if(ViewGroup.class.isInstance(((ViewGroup) row).getChildAt(i))){
					groups.add((ViewGroup) ((ViewGroup) row).getChildAt(i));
					viewMap.put(((ViewGroup) row).getChildAt(i).getId(), ((ViewGroup) row).getChildAt(i));
				}else if(View.class.isInstance(((ViewGroup) row).getChildAt(i))){
					viewMap.put(((ViewGroup) row).getChildAt(i).getId(), ((ViewGroup) row).getChildAt(i));
				}
			}
			while(!groups.isEmpty()){
				ViewGroup view_group=groups.removeFirst(); 
				for(int i=0;i<view_group.getChildCount();i++){
					if(ViewGroup.class.isInstance(view_group.getChildAt(i))){
						groups.add((ViewGroup) view_group.getChildAt(i));
						viewMap.put(view_group.getChildAt(i).getId(), view_group.getChildAt(i));
					}else if(View.class.isInstance(view_group.getChildAt(i))){
						viewMap.put(view_group.getChildAt(i).getId(), view_group.getChildAt(i));
					}
				}
			}
		}
	}
	public View getView(int view_id) {
		return viewMap.get(view_id);
	}
}
