/*
 * Describes one entry in a template listing, which may be a folder or a template: ids for the
 * entry, its form, folders and starting member, names, counts of child folders and templates, type
 * codes, and creation and modification times. One constant names the itemType value 1; the class
 * itself never reads itemType, so any check against that constant happens in callers.
 */
package com.rentedex.apps.m1.template.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Date;

public class MTemplateListItem extends MBaseVO {
	/**
	 * The itemType value named Folder, equal to 1; no other itemType value is named in this class.
	 */
	public static final int C_iTemplateItemType_Folder = 1;

	private long belongFolderID;
	/**
	 * childFolderNum and childTemplateNum are stored counts, not computed from any list here, and
	 * read 0 until set.
	 */
	private int childFolderNum;
	private int childTemplateNum;
	/**
	 * createDate is a java.util.Date while lastModifyTime is a string, so the two timestamps need
	 * different handling when compared or displayed.
	 */
	private Date createDate;
	private long formID;
	private String formName;
	private int itemType;
	private String lastModifyTime;
	/**
	 * parentFolderID and belongFolderID are separate fields with no link enforced between them;
	 * both default to 0.
	 */
	private long parentFolderID;
	private long startMemberID;
	private String startMemberName;
	private int templateFlowType;
	private long templateID;
	private String templateName;
	private int templateType;
	private String title;

	public long getBelongFolderID() {
		return belongFolderID;
	}
	public void setBelongFolderID(long belongFolderID) {
		this.belongFolderID = belongFolderID;
	}
	public int getChildFolderNum() {
		return childFolderNum;
	}
	public void setChildFolderNum(int childFolderNum) {
		this.childFolderNum = childFolderNum;
	}
	public int getChildTemplateNum() {
		return childTemplateNum;
	}
	public void setChildTemplateNum(int childTemplateNum) {
		this.childTemplateNum = childTemplateNum;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public long getFormID() {
		return formID;
	}
	public void setFormID(long formID) {
		this.formID = formID;
	}
	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	}
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public String getLastModifyTime() {
		return lastModifyTime;
	}
	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	public long getParentFolderID() {
		return parentFolderID;
	}
	public void setParentFolderID(long parentFolderID) {
		this.parentFolderID = parentFolderID;
	}
	public long getStartMemberID() {
		return startMemberID;
	}
	public void setStartMemberID(long startMemberID) {
		this.startMemberID = startMemberID;
	}
	public String getStartMemberName() {
		return startMemberName;
	}
	public void setStartMemberName(String startMemberName) {
		this.startMemberName = startMemberName;
	}
	public int getTemplateFlowType() {
		return templateFlowType;
	}
	public void setTemplateFlowType(int templateFlowType) {
		this.templateFlowType = templateFlowType;
	}
	public long getTemplateID() {
		return templateID;
	}
	public void setTemplateID(long templateID) {
		this.templateID = templateID;
	}
	public String getTemplateName() {
		return templateName;
	}
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	public int getTemplateType() {
		return templateType;
	}
	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
