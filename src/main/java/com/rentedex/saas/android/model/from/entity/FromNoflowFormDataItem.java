/*
 * Holds one non-flow form data item together with the sub-table rows that belong to it. The item
 * is set through the constructor or setItem, and the rows through setSubList.
 */
package com.rentedex.saas.android.model.from.entity;

import com.rentedex.apps.m1.form.vo.MNoflowFormDataItem;
import com.rentedex.saas.android.model.common.form.entity.SubData;

import java.util.ArrayList;
import java.util.List;

/**
 * 无流程表单数据
 * 
 * 
 */
public class FromNoflowFormDataItem {

	/**
	 * 表单数据库模型
	 */
	private MNoflowFormDataItem	item;

	/**
	 * 子表数据
	 */
	private List<SubData>		subList;

	public FromNoflowFormDataItem() {

	}

	public FromNoflowFormDataItem(MNoflowFormDataItem item) {
		this.item = item;
	}

	public MNoflowFormDataItem getItem() {
		return item;
	}

	public void setItem(MNoflowFormDataItem item) {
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
