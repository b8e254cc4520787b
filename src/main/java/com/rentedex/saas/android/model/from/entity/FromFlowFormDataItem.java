/*
 * Holds one collaboration list item together with the sub-table rows that belong to it. The item
 * is set through the constructor or setItem, and the rows through setSubList.
 */
package com.rentedex.saas.android.model.from.entity;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.saas.android.model.common.form.entity.SubData;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单 有流程表单数据
 * 
 * 
 */
public class FromFlowFormDataItem {

	/**
	 * 协同数据库模型
	 */
	private MCollaborationListItem	item;

	/**
	 * 子表数据
	 */
	private List<SubData>			subList;

	public FromFlowFormDataItem() {

	}

	public FromFlowFormDataItem(MCollaborationListItem item) {
		this.item = item;
	}

	public MCollaborationListItem getItem() {
		return item;
	}

	public void setItem(MCollaborationListItem item) {
		this.item = item;
	}

	/**
	 * Returns a new empty list when no rows were set, but does not store it, so anything added to
	 * the returned list is lost unless it goes through setSubList.
	 */
	public List<SubData> getSubList() {
		return subList == null ? new ArrayList<SubData>() : subList;
	}

	public void setSubList(List<SubData> subList) {
		this.subList = subList;
	}

}
