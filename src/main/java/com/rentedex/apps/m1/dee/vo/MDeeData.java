/*
 * Holds a numeric dataID, a map from string keys to string values and an extendFlag boolean, with
 * accessors only.
 */
package com.rentedex.apps.m1.dee.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Map;

public class MDeeData extends MBaseVO {
	private long dataID;
	/**
	 * The map is kept by reference and is null until set.
	 */
	private Map<String,String> datas;
	private boolean extendFlag;

	public long getDataID() {
		return dataID;
	}
	public void setDataID(long dataID) {
		this.dataID = dataID;
	}
	public Map<String,String> getDatas() {
		return datas;
	}
	public void setDatas(Map<String,String> datas) {
		this.datas = datas;
	}
	public boolean isExtendFlag() {
		return extendFlag;
	}
	public void setExtendFlag(boolean extendFlag) {
		this.extendFlag = extendFlag;
	}
}
