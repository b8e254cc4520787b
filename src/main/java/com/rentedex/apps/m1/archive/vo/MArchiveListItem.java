/*
 * Holds the summary fields of one archive entry and is also the base class of MArchive, so any
 * field added here appears in both types. The create and modify times are kept as Strings, not
 * dates, so this class does no formatting or parsing. No field is validated or derived from
 * another.
 */
package com.rentedex.apps.m1.archive.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MArchiveListItem extends MBaseVO {
	/**
	 * Both ids are primitive longs, so 0 is returned for an id that was never set.
	 */
	private long affairID;
	private long archiveID;
	/**
	 * childrenFileNum and size are plain ints, so negative values are accepted. A count above
	 * 2147483647 cannot be stored without overflow.
	 */
	private int childrenFileNum;
	private String createTime;
	private String creatorName;
	private int folderType;
	/**
	 * This flag is stored independently: MArchive's attachmentList is a separate field and does
	 * not change this flag.
	 */
	private boolean hasAttachments;
	private String modifyTime;
	/**
	 * Any int is accepted and the default is 0. Nothing here interprets the value.
	 */
	private int permission;
	private String projectTypeId;
	private int size;
	/**
	 * Unlike the other ids, this is a boxed Long, so it can be null. Unboxing a null value into a
	 * long throws NullPointerException.
	 */
	private Long sourceID;
	private String title;
	private int type;
	/**
	 * This String is stored as given, and the class performs no check or comparison on it.
	 */
	private String verifyCode;

	public long getAffairID() {
		return affairID;
	}
	public void setAffairID(long affairID) {
		this.affairID = affairID;
	}
	public long getArchiveID() {
		return archiveID;
	}
	public void setArchiveID(long archiveID) {
		this.archiveID = archiveID;
	}
	public int getChildrenFileNum() {
		return childrenFileNum;
	}
	public void setChildrenFileNum(int childrenFileNum) {
		this.childrenFileNum = childrenFileNum;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCreatorName() {
		return creatorName;
	}
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public int getFolderType() {
		return folderType;
	}
	public void setFolderType(int folderType) {
		this.folderType = folderType;
	}
	public boolean isHasAttachments() {
		return hasAttachments;
	}
	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
	public String getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	public int getPermission() {
		return permission;
	}
	public void setPermission(int permission) {
		this.permission = permission;
	}
	public String getProjectTypeId() {
		return projectTypeId;
	}
	public void setProjectTypeId(String projectTypeId) {
		this.projectTypeId = projectTypeId;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public Long getSourceID() {
		return sourceID;
	}
	public void setSourceID(Long sourceID) {
		this.sourceID = sourceID;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
