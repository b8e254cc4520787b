/*
 * Carries the result of choosing a form. It has two parallel halves: flow (collaboration) basic
 * info with its list of FromFlowFormDataItem, and non-flow basic info with its list of
 * FromNoflowFormDataItem. selectType is stored as a plain int beside them, and nothing in this
 * class links its value to either half. Both list getters create their list on first access, so
 * callers always get a non-null list.
 */
package com.rentedex.saas.android.model.from.entity;

import com.rentedex.apps.m1.form.vo.MFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择表单返回数据
 * 
 * 
 */
public class SelectNoflowFromResultEntity {

	/**
	 * 选择类型
	 */
	private int							selectType;

	/**
	 * 协同数据
	 */
	private MFlowFormBasicInfo			flowBaseInfo;
	/**
	 * 协同业务数据列表
	 */
	private List<FromFlowFormDataItem>	flowListData;

	/**
	 * 表单数据
	 */
	private MNoFlowFormBasicInfo		noFlowBaseInfo;
	/**
	 * 表单业务数据列表
	 */
	private List<FromNoflowFormDataItem>	noFlowlistData;

	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	public MFlowFormBasicInfo getFlowBaseInfo() {
		return flowBaseInfo;
	}

	public void setFlowBaseInfo(MFlowFormBasicInfo flowBaseInfo) {
		this.flowBaseInfo = flowBaseInfo;
	}

	/**
	 * The list is created lazily and kept in the field, so callers can add items straight to the
	 * returned list. This differs from getSubList in the item classes, which does not keep its
	 * empty list.
	 */
	public List<FromFlowFormDataItem> getFlowListData() {
		if(flowListData == null){
			flowListData = new ArrayList<FromFlowFormDataItem>();
		}
		return flowListData;
	}

	public void setFlowListData(List<FromFlowFormDataItem> flowListData) {
		this.flowListData = flowListData;
	}

	/**
	 * Created lazily and stored like the flow list, so items added to the returned list stay in
	 * this entity.
	 */
	public List<FromNoflowFormDataItem> getNoFlowlistData() {
		if(noFlowlistData == null){
			noFlowlistData = new ArrayList<FromNoflowFormDataItem>();
		}
		return noFlowlistData;
	}

	public void setNoFlowlistData(List<FromNoflowFormDataItem> noFlowlistData) {
		this.noFlowlistData = noFlowlistData;
	}

	public MNoFlowFormBasicInfo getNoFlowBaseInfo() {
		return noFlowBaseInfo;
	}

	public void setNoFlowBaseInfo(MNoFlowFormBasicInfo noFlowBaseInfo) {
		this.noFlowBaseInfo = noFlowBaseInfo;
	}
}
