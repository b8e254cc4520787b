/*
 * Wraps one page of items of type T with a total count and an extend string.
 */
package com.rentedex.apps.m1.common.vo;

import java.util.List;

public class MPageData<T> extends MBaseVO {
	private List<T> dataList;
	private String extend;
	/**
	 * Set independently of dataList, so a total of 57 beside 20 loaded items is allowed.
	 */
	private int total;

	public List<T> getDataList() {
		return dataList;
	}
	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}
	public String getExtend() {
		return extend;
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
