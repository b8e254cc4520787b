/*
 * Extends MTemplate with a template number, a flow-limit ID and several permission flags, plus
 * summary and affair IDs, a title, an importance level and a tracking flag. Every member is a
 * plain getter or setter, so no field is derived from another and no combination of flags is
 * checked.
 */
package com.rentedex.apps.m1.collaboration.vo;

import com.rentedex.apps.m1.template.vo.MTemplate;

public class MCollaborationTemplate extends MTemplate {
	private String templateNum;//模板编号
	/**
	 * A boxed Long, so it reads null when no ID has been set, whereas summaryID and affairID below
	 * are primitives that read 0.
	 */
	private Long flowLimited; //模板节点权限ID
	/**
	 * The explicit false matches Java's default; renaming stays off unless
	 * setCanModifyFlowName(true) is called.
	 */
	private boolean canModifyFlowName = false;
	
	private long summaryID;
	private long affairID;
	private String title;
	/**
	 * Plain int stored as given, 0 until set; no range is enforced here.
	 */
	private int importLevel;
	private boolean track;
	private boolean editFlow;
	private boolean editAttachment;
	
	public String getTemplateNum() {
		return templateNum;
	}
	public void setTemplateNum(String templateNum) {
		this.templateNum = templateNum;
	}
	public Long getFlowLimited() {
		return flowLimited;
	}
	public void setFlowLimited(Long flowLimited) {
		this.flowLimited = flowLimited;
	}
	public boolean isCanModifyFlowName() {
		return canModifyFlowName;
	}
	public void setCanModifyFlowName(boolean canModifyFlowName) {
		this.canModifyFlowName = canModifyFlowName;
	}
	public long getSummaryID() {
		return summaryID;
	}
	public void setSummaryID(long summaryID) {
		this.summaryID = summaryID;
	}
	public long getAffairID() {
		return affairID;
	}
	public void setAffairID(long affairID) {
		this.affairID = affairID;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getImportLevel() {
		return importLevel;
	}
	public void setImportLevel(int importLevel) {
		this.importLevel = importLevel;
	}
	public boolean isTrack() {
		return track;
	}
	public void setTrack(boolean track) {
		this.track = track;
	}
	public boolean isEditFlow() {
		return editFlow;
	}
	public void setEditFlow(boolean editFlow) {
		this.editFlow = editFlow;
	}
	public boolean isEditAttachment() {
		return editAttachment;
	}
	public void setEditAttachment(boolean editAttachment) {
		this.editAttachment = editAttachment;
	}
	/**
	 * Declared apart from the other flags but works the same way: false by default, and read and
	 * written only through this accessor pair.
	 */
	private boolean noWorkflow;
	public boolean isNoWorkflow() {
		return noWorkflow;
	}
	public void setNoWorkflow(boolean noWorkflow) {
		this.noWorkflow = noWorkflow;
	}	
}
