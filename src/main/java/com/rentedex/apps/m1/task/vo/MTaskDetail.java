/*
 * Carries the full view of one task in one object: text and subject, planned and actual times, the
 * parent task's subject and planned times, project and source references, member lists with
 * matching display strings, attachments and linked documents, status, weight and flags, plus one
 * page of comments and one page of feedback entries. Every accessor only stores or returns a
 * field, so no value is checked, converted or derived from another. Setters keep the caller's
 * reference, so a list or page passed in is shared, not copied.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import java.util.List;

public class MTaskDetail extends MBaseVO {
	/**
	 * Times are strings, so this class never parses them; comparing planned with actual times
	 * needs parsing elsewhere.
	 */
	private String actualEndTime;
	private String actualStartTime;
	private List<MAssociateDocument> associateDocumentList;
	private List<MAttachment> attachmentList;
	private String content;
	private String createUserName;
	/**
	 * finishRate and weight are strings, not numbers, so arithmetic on them needs conversion
	 * first.
	 */
	private String finishRate;
	private int fulltime;
	private String importantLevelText;
	/**
	 * Each member list has a separate name string (inspectorsName, managerNames,
	 * participatorsName); setting a list does not refresh its string, so callers must set both to
	 * keep them in step.
	 */
	private List<MTaskChooseMember> inspectorsList;
	private String inspectorsName;
	/**
	 * The getter is getIsOverdue rather than isOverdue, so under JavaBeans naming the property is
	 * isOverdue; renaming the getter to isOverdue would make introspection report the property as
	 * overdue instead.
	 */
	private boolean isOverdue;
	private String logicalPath;
	private String managerNames;
	private List<MTaskChooseMember> managersList;
	/**
	 * milestone, fulltime, remindStartTime and remindEndTime are ints with no named values in this
	 * class; each reads 0 until set.
	 */
	private int milestone;
	/**
	 * parentId, projectId, projectPhaseId and sourceId are boxed Longs, so null means absent,
	 * while taskId is a primitive long that reads 0 when unset; unboxing a null one into a long
	 * throws NullPointerException.
	 */
	private Long parentId;
	/**
	 * The parent's planned times and subject are stored values, not looked up from parentId, so
	 * they stay as set even if parentId changes.
	 */
	private String parentPlannedEndTime;
	private String parentPlannedStartTime;
	private String parentTaskSubject;
	private List<MTaskChooseMember> participatorsList;
	private String participatorsName;
	private String plannedEndTime;
	private String plannedStartTime;
	private Long projectId;
	private String projectName;
	private Long projectPhaseId;
	private int remindEndTime;
	private int remindStartTime;
	/**
	 * Integer codes as given; nothing here interprets them, and the list reads null until set.
	 */
	private List<Integer> right;
	private Long sourceId;
	private String sourceName;
	/**
	 * sourceType and status are bare ints with no constants defined in this class.
	 */
	private int sourceType;
	private int status;
	private String subject;
	private long taskId;
	private String weight;
	/**
	 * Wrapped in MPageData rather than a plain List; the detail itself keeps no paging state of
	 * its own.
	 */
	private MPageData<MTaskComment> mTaskComments;
	private MPageData<MTaskFeedback> mTaskFeedbacks;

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
	public List<MAssociateDocument> getAssociateDocumentList() {
		return associateDocumentList;
	}
	public void setAssociateDocumentList(List<MAssociateDocument> associateDocumentList) {
		this.associateDocumentList = associateDocumentList;
	}
	public List<MAttachment> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<MAttachment> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateUserName() {
		return createUserName;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	public String getFinishRate() {
		return finishRate;
	}
	public void setFinishRate(String finishRate) {
		this.finishRate = finishRate;
	}
	public int getFulltime() {
		return fulltime;
	}
	public void setFulltime(int fulltime) {
		this.fulltime = fulltime;
	}
	public String getImportantLevelText() {
		return importantLevelText;
	}
	public void setImportantLevelText(String importantLevelText) {
		this.importantLevelText = importantLevelText;
	}
	public List<MTaskChooseMember> getInspectorsList() {
		return inspectorsList;
	}
	public void setInspectorsList(List<MTaskChooseMember> inspectorsList) {
		this.inspectorsList = inspectorsList;
	}
	public String getInspectorsName() {
		return inspectorsName;
	}
	public void setInspectorsName(String inspectorsName) {
		this.inspectorsName = inspectorsName;
	}
	public boolean getIsOverdue() {
		return isOverdue;
	}
	public void setIsOverdue(boolean isOverdue) {
		this.isOverdue = isOverdue;
	}
	public String getLogicalPath() {
		return logicalPath;
	}
	public void setLogicalPath(String logicalPath) {
		this.logicalPath = logicalPath;
	}
	public String getManagerNames() {
		return managerNames;
	}
	public void setManagerNames(String managerNames) {
		this.managerNames = managerNames;
	}
	public List<MTaskChooseMember> getManagersList() {
		return managersList;
	}
	public void setManagersList(List<MTaskChooseMember> managersList) {
		this.managersList = managersList;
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
	public String getParentPlannedEndTime() {
		return parentPlannedEndTime;
	}
	public void setParentPlannedEndTime(String parentPlannedEndTime) {
		this.parentPlannedEndTime = parentPlannedEndTime;
	}
	public String getParentPlannedStartTime() {
		return parentPlannedStartTime;
	}
	public void setParentPlannedStartTime(String parentPlannedStartTime) {
		this.parentPlannedStartTime = parentPlannedStartTime;
	}
	public String getParentTaskSubject() {
		return parentTaskSubject;
	}
	public void setParentTaskSubject(String parentTaskSubject) {
		this.parentTaskSubject = parentTaskSubject;
	}
	public List<MTaskChooseMember> getParticipatorsList() {
		return participatorsList;
	}
	public void setParticipatorsList(List<MTaskChooseMember> participatorsList) {
		this.participatorsList = participatorsList;
	}
	public String getParticipatorsName() {
		return participatorsName;
	}
	public void setParticipatorsName(String participatorsName) {
		this.participatorsName = participatorsName;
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
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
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
	public List<Integer> getRight() {
		return right;
	}
	public void setRight(List<Integer> right) {
		this.right = right;
	}
	public Long getSourceId() {
		return sourceId;
	}
	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}
	public String getSourceName() {
		return sourceName;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public int getSourceType() {
		return sourceType;
	}
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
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
	/**
	 * The lowercase m after get makes the JavaBeans property name mTaskComments; a getter named
	 * getMTaskComments would instead give MTaskComments, because two leading capitals are kept as
	 * they are.
	 */
	public MPageData<MTaskComment> getmTaskComments() {
		return mTaskComments;
	}
	public void setmTaskComments(MPageData<MTaskComment> mTaskComments) {
		this.mTaskComments = mTaskComments;
	}
	public MPageData<MTaskFeedback> getmTaskFeedbacks() {
		return mTaskFeedbacks;
	}
	public void setmTaskFeedbacks(MPageData<MTaskFeedback> mTaskFeedbacks) {
		this.mTaskFeedbacks = mTaskFeedbacks;
	}
}
