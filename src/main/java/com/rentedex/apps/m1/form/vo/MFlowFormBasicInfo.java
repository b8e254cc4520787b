/*
 * Holds form setup values as plain fields: two booleans, a map of request parameters and two
 * strings, with no logic in the accessors.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Map;

public class MFlowFormBasicInfo extends MBaseVO {
	private boolean containSubTable;
	/**
	 * Map values are typed Object, so readers must cast each entry; the map is kept by reference
	 * and is null until set.
	 */
	private Map<String,Object> listDateRequestParams;
	private boolean multiSelect;
	/**
	 * This and toFormBean are opaque Strings; the class does not parse or check their content.
	 */
	private String relationInitParam;
	private String toFormBean;

	public boolean isContainSubTable() {
		return containSubTable;
	}
	public void setContainSubTable(boolean containSubTable) {
		this.containSubTable = containSubTable;
	}
	public Map<String,Object> getListDateRequestParams() {
		return listDateRequestParams;
	}
	public void setListDateRequestParams(Map<String,Object> listDateRequestParams) {
		this.listDateRequestParams = listDateRequestParams;
	}
	public boolean isMultiSelect() {
		return multiSelect;
	}
	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
	public String getRelationInitParam() {
		return relationInitParam;
	}
	public void setRelationInitParam(String relationInitParam) {
		this.relationInitParam = relationInitParam;
	}
	public String getToFormBean() {
		return toFormBean;
	}
	public void setToFormBean(String toFormBean) {
		this.toFormBean = toFormBean;
	}
}
