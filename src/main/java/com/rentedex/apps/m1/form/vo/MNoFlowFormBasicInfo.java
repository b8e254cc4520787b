/*
 * Collects the setup of a form listing in one object: bind permissions, column and search-field
 * descriptions, edit and new entries held both as lists and as strings, numeric form and template
 * IDs, a module type code, a sort string and request parameters. Each property is an independent
 * field behind a getter and setter, and nothing derives the string forms from the lists or checks
 * that they agree.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;
import java.util.Map;

public class MNoFlowFormBasicInfo extends MBaseVO {
	/**
	 * Null until set; the nested MFormBindAuth is shared by reference, so changing its flags after
	 * setBindAuth changes what this object reports.
	 */
	private MFormBindAuth bindAuth;
	private List<MNoFlowFormColumnItem> columnList;
	private boolean containSubTable;
	/**
	 * editAuthList and editAuthStr are set separately, as are newAuthList and newAuthStr; updating
	 * one does not update its partner, so callers must keep each pair in step themselves.
	 */
	private List<MNoFlowFormAuth> editAuthList;
	private String editAuthStr;
	/**
	 * formID and formTemplateID read 0 until set, so a 0 cannot be told apart from an ID that was
	 * never provided.
	 */
	private long formID;
	private long formTemplateID;
	/**
	 * Entries are typed Object and need casts when read; the map is stored by reference and is
	 * null until set.
	 */
	private Map<String,Object> listDateRequestParams;
	/**
	 * A raw int code with no validation, which reads 0 on a fresh instance.
	 */
	private int moduleType;
	private boolean multiSelect;
	private List<MNoFlowFormAuth> newAuthList;
	private String newAuthStr;
	private String readOnlyAuthStr;
	private String relationInitParam;
	private List<MFormFieldDesc> searchFieldList;
	private String sortStr;
	private String toFormBean;

	public MFormBindAuth getBindAuth() {
		return bindAuth;
	}
	public void setBindAuth(MFormBindAuth bindAuth) {
		this.bindAuth = bindAuth;
	}
	public List<MNoFlowFormColumnItem> getColumnList() {
		return columnList;
	}
	public void setColumnList(List<MNoFlowFormColumnItem> columnList) {
		this.columnList = columnList;
	}
	public boolean isContainSubTable() {
		return containSubTable;
	}
	public void setContainSubTable(boolean containSubTable) {
		this.containSubTable = containSubTable;
	}
	public List<MNoFlowFormAuth> getEditAuthList() {
		return editAuthList;
	}
	public void setEditAuthList(List<MNoFlowFormAuth> editAuthList) {
		this.editAuthList = editAuthList;
	}
	public String getEditAuthStr() {
		return editAuthStr;
	}
	public void setEditAuthStr(String editAuthStr) {
		this.editAuthStr = editAuthStr;
	}
	public long getFormID() {
		return formID;
	}
	public void setFormID(long formID) {
		this.formID = formID;
	}
	public long getFormTemplateID() {
		return formTemplateID;
	}
	public void setFormTemplateID(long formTemplateID) {
		this.formTemplateID = formTemplateID;
	}
	public Map<String,Object> getListDateRequestParams() {
		return listDateRequestParams;
	}
	public void setListDateRequestParams(Map<String,Object> listDateRequestParams) {
		this.listDateRequestParams = listDateRequestParams;
	}
	public int getModuleType() {
		return moduleType;
	}
	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}
	public boolean isMultiSelect() {
		return multiSelect;
	}
	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
	public List<MNoFlowFormAuth> getNewAuthList() {
		return newAuthList;
	}
	public void setNewAuthList(List<MNoFlowFormAuth> newAuthList) {
		this.newAuthList = newAuthList;
	}
	public String getNewAuthStr() {
		return newAuthStr;
	}
	public void setNewAuthStr(String newAuthStr) {
		this.newAuthStr = newAuthStr;
	}
	public String getReadOnlyAuthStr() {
		return readOnlyAuthStr;
	}
	public void setReadOnlyAuthStr(String readOnlyAuthStr) {
		this.readOnlyAuthStr = readOnlyAuthStr;
	}
	public String getRelationInitParam() {
		return relationInitParam;
	}
	public void setRelationInitParam(String relationInitParam) {
		this.relationInitParam = relationInitParam;
	}
	public List<MFormFieldDesc> getSearchFieldList() {
		return searchFieldList;
	}
	public void setSearchFieldList(List<MFormFieldDesc> searchFieldList) {
		this.searchFieldList = searchFieldList;
	}
	public String getSortStr() {
		return sortStr;
	}
	public void setSortStr(String sortStr) {
		this.sortStr = sortStr;
	}
	public String getToFormBean() {
		return toFormBean;
	}
	public void setToFormBean(String toFormBean) {
		this.toFormBean = toFormBean;
	}
}
