/*
 * Summarises one task for a list row: title, status, importance level, finish rate, planned end
 * time, overdue flag, member icons, class type, counts of replies, attachments and linked
 * documents, and a list of integer rights. All values are stored as given; the counts are separate
 * ints, not sizes of any list held here, so they default to 0 and must be set explicitly.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import java.util.List;

public class MTasksListItem extends MBaseVO {
	private int associateDocumentsCount;
	private int attachmentsCount;
	private String classType;
	private String finishRate;
	private int importantLevel;
	/**
	 * Holds the caller's list reference, so later changes to that list show through here.
	 */
	private List<MMemberIcon> members;
	private boolean overdueFlag;
	/**
	 * Kept as a string, so ordering or comparing dates needs parsing elsewhere.
	 */
	private String plannedEndTime;
	private int replyCount;
	/**
	 * Integer codes as delivered; nothing in this class interprets them, and the list reads null
	 * until set.
	 */
	private List<Integer> right;
	private int status;
	private long taskId;
	private String title;

	public int getAssociateDocumentsCount() {
		return associateDocumentsCount;
	}
	public void setAssociateDocumentsCount(int associateDocumentsCount) {
		this.associateDocumentsCount = associateDocumentsCount;
	}
	public int getAttachmentsCount() {
		return attachmentsCount;
	}
	public void setAttachmentsCount(int attachmentsCount) {
		this.attachmentsCount = attachmentsCount;
	}
	public String getClassType() {
		return classType;
	}
	public void setClassType(String classType) {
		this.classType = classType;
	}
	public String getFinishRate() {
		return finishRate;
	}
	public void setFinishRate(String finishRate) {
		this.finishRate = finishRate;
	}
	public int getImportantLevel() {
		return importantLevel;
	}
	public void setImportantLevel(int importantLevel) {
		this.importantLevel = importantLevel;
	}
	public List<MMemberIcon> getMembers() {
		return members;
	}
	public void setMembers(List<MMemberIcon> members) {
		this.members = members;
	}
	public boolean isOverdueFlag() {
		return overdueFlag;
	}
	public void setOverdueFlag(boolean overdueFlag) {
		this.overdueFlag = overdueFlag;
	}
	public String getPlannedEndTime() {
		return plannedEndTime;
	}
	public void setPlannedEndTime(String plannedEndTime) {
		this.plannedEndTime = plannedEndTime;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public List<Integer> getRight() {
		return right;
	}
	public void setRight(List<Integer> right) {
		this.right = right;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getTaskId() {
		return taskId;
	}
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
