/*
 * Holds a column string, a display name string and a map from string keys to string values, using
 * only getters and setters.
 */
package com.rentedex.apps.m1.dee.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Map;

public class MSubDeeData extends MBaseVO {
	private String column;
	/**
	 * The map is shared with the caller by reference and is null until set.
	 */
	private Map<String,String> datas;
	private String displaySubTableName;

	public String getColumn() {
		return column;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	public Map<String,String> getDatas() {
		return datas;
	}
	public void setDatas(Map<String,String> datas) {
		this.datas = datas;
	}
	public String getDisplaySubTableName() {
		return displaySubTableName;
	}
	public void setDisplaySubTableName(String displaySubTableName) {
		this.displaySubTableName = displaySubTableName;
	}
}
