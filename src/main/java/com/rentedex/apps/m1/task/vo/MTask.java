/*
 * Holds every field of one task as mutable state: text fields, planned and actual times, people
 * fields, reminder and status codes, project, parent and source links, and lists of attachment and
 * associated-document parameters. Nothing is parsed or checked; each setter stores its argument
 * and each getter returns it. The lists use the MAttachmentParameter and
 * MAssociateDocumentParameter types from the parameters package, unlike MNews, which holds
 * MAttachment and MAssociateDocument.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MTask extends MBaseVO {
	/**
	 * All four times are Strings, so their format is whatever the caller supplies, and no ordering
	 * between start and end is enforced here.
	 */
	private String actualEndTime;
	private String actualStartTime;
	/**
	 * Both lists are stored by reference and stay null until set.
	 */
	private List<MAssociateDocumentParameter> associateList;
	private List<MAttachmentParameter> attachmentList;
	private String content;
	/**
	 * finishRate and weight are Strings rather than numbers, so any arithmetic on them needs the
	 * caller to parse them first.
	 */
	private String finishRate;
	private String from;
	/**
	 * fulltime and importantLevel are plain ints with no range check, defaulting to 0.
	 */
	private int fulltime;
	private int importantLevel;
	/**
	 * inspectors, managers and participators are each a single String, not a list; their internal
	 * format is set by whoever fills them.
	 */
	private String inspectors;
	private String localPath;
	private String managers;
	private String participators;
	private String plannedEndTime;
	private String plannedStartTime;
	/**
	 * projectId and projectPhaseId are boxed Longs, so they can be null when unset, unlike the
	 * primitive taskId; assigning a null one to a long throws NullPointerException.
	 */
	private Long projectId;
	private Long projectPhaseId;
	/**
	 * The remind values and status are ints defaulting to 0. statusFlag is a separate boolean, and
	 * nothing here keeps it consistent with status.
	 */
	private int remindEndTime;
	private int remindStartTime;
	private int status;
	private boolean statusFlag;
	private String title;
	/**
	 * milestone is an int rather than a boolean, so any value, including values other than 0 and
	 * 1, is stored as given.
	 */
	private int milestone;
	/**
	 * parentId and sourceId are nullable Longs like projectId. parentTaskSubject is kept apart
	 * from parentId and is not looked up from it.
	 */
	private Long parentId;
	private String parentTaskSubject;
	private Long sourceId;
	private int sourceType;
	/**
	 * taskId is a primitive long, so an unset task reads as 0, while the other ids in this class
	 * are nullable Longs.
	 */
	private long taskId;
	private String weight;

	public String getActualEndTime() {
		return actualEndTime;
	}
	public void setActualEndTime(String actualEndTime) {
		this.actualEndTime = actualEndTime;
	}
	public String getActualStartTime() {
		return actualStartTime;
	}
	public void setActualStartTime(String actualStartTime) {
		this.actualStartTime = actualStartTime;
	}
	public List<MAssociateDocumentParameter> getAssociateList() {
		return associateList;
	}
	public void setAssociateList(List<MAssociateDocumentParameter> associateList) {
		this.associateList = associateList;
	}
	public List<MAttachmentParameter> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<MAttachmentParameter> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFinishRate() {
		return finishRate;
	}
	public void setFinishRate(String finishRate) {
		this.finishRate = finishRate;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public int getFulltime() {
		return fulltime;
	}
	public void setFulltime(int fulltime) {
		this.fulltime = fulltime;
	}
	public int getImportantLevel() {
		return importantLevel;
	}
	public void setImportantLevel(int importantLevel) {
		this.importantLevel = importantLevel;
	}
	public String getInspectors() {
		return inspectors;
	}
	public void setInspectors(String inspectors) {
		this.inspectors = inspectors;
	}
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public String getManagers() {
		return managers;
	}
	public void setManagers(String managers) {
		this.managers = managers;
	}
	public String getParticipators() {
		return participators;
	}
	public void setParticipators(String participators) {
		this.participators = participators;
	}
	public String getPlannedEndTime() {
		return plannedEndTime;
	}
	public void setPlannedEndTime(String plannedEndTime) {
		this.plannedEndTime = plannedEndTime;
	}
	public String getPlannedStartTime() {
		return plannedStartTime;
	}
	public void setPlannedStartTime(String plannedStartTime) {
		this.plannedStartTime = plannedStartTime;
	}
	public Long getProjectId() {
		return projectId;
	}
	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}
	public Long getProjectPhaseId() {
		return projectPhaseId;
	}
	public void setProjectPhaseId(Long projectPhaseId) {
		this.projectPhaseId = projectPhaseId;
	}
	public int getRemindEndTime() {
		return remindEndTime;
	}
	public void setRemindEndTime(int remindEndTime) {
		this.remindEndTime = remindEndTime;
	}
	public int getRemindStartTime() {
		return remindStartTime;
	}
	public void setRemindStartTime(int remindStartTime) {
		this.remindStartTime = remindStartTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public boolean isStatusFlag() {
		return statusFlag;
	}
	public void setStatusFlag(boolean statusFlag) {
		this.statusFlag = statusFlag;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getMilestone() {
		return milestone;
	}
	public void setMilestone(int milestone) {
		this.milestone = milestone;
	}
	public Long getParentId() {
		return parentId;
	}
	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}
	public String getParentTaskSubject() {
		return parentTaskSubject;
	}
	public void setParentTaskSubject(String parentTaskSubject) {
		this.parentTaskSubject = parentTaskSubject;
	}
	public Long getSourceId() {
		return sourceId;
	}
	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}
	public int getSourceType() {
		return sourceType;
	}
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
	public long getTaskId() {
		return taskId;
	}
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
}
