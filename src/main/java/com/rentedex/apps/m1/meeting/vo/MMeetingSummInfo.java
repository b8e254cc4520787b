/*
 * Holds a meeting summary together with the meeting it belongs to: meeting title, room, begin and
 * end dates, host and recorder names, conferees, body content, and the summary's own id, author
 * name, creation date, files and linked documents. It is a plain bean with no logic and no
 * reference to MMeetingDetail, so the meeting fields here must be filled separately. Fields
 * starting with mt describe the meeting, and those starting with summary describe the summary
 * itself.
 */
package com.rentedex.apps.m1.meeting.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;
import java.util.Date;
import java.util.List;

public class MMeetingSummInfo extends MBaseVO {
	/**
	 * Conferees are a single String here, while MMeetingDetail keeps attenders as a List of
	 * Strings; moving between them needs joining or splitting.
	 */
	private String conferees;
	private MContent content;
	private String emceeName;
	/**
	 * Set on its own, so it can disagree with whether summaryAttachmentList is empty.
	 */
	private boolean hasAttachments;
	/**
	 * meetingId and summaryId are primitive longs, so an unset id reads as 0.
	 */
	private long meetingId;
	private Date mtBeginDate;
	private Date mtEndDate;
	private String mtRoomName;
	private String mtTitle;
	private String recorderName;
	private List<MAssociateDocument> summaryAssociateDocumentList;
	private List<MAttachment> summaryAttachmentList;
	private Date summaryCreateDate;
	private String summaryCreateName;
	private long summaryId;

	public String getConferees() {
		return conferees;
	}
	public void setConferees(String conferees) {
		this.conferees = conferees;
	}
	public MContent getContent() {
		return content;
	}
	public void setContent(MContent content) {
		this.content = content;
	}
	public String getEmceeName() {
		return emceeName;
	}
	public void setEmceeName(String emceeName) {
		this.emceeName = emceeName;
	}
	public boolean isHasAttachments() {
		return hasAttachments;
	}
	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
	public long getMeetingId() {
		return meetingId;
	}
	public void setMeetingId(long meetingId) {
		this.meetingId = meetingId;
	}
	public Date getMtBeginDate() {
		return mtBeginDate;
	}
	public void setMtBeginDate(Date mtBeginDate) {
		this.mtBeginDate = mtBeginDate;
	}
	public Date getMtEndDate() {
		return mtEndDate;
	}
	public void setMtEndDate(Date mtEndDate) {
		this.mtEndDate = mtEndDate;
	}
	public String getMtRoomName() {
		return mtRoomName;
	}
	public void setMtRoomName(String mtRoomName) {
		this.mtRoomName = mtRoomName;
	}
	public String getMtTitle() {
		return mtTitle;
	}
	public void setMtTitle(String mtTitle) {
		this.mtTitle = mtTitle;
	}
	public String getRecorderName() {
		return recorderName;
	}
	public void setRecorderName(String recorderName) {
		this.recorderName = recorderName;
	}
	public List<MAssociateDocument> getSummaryAssociateDocumentList() {
		return summaryAssociateDocumentList;
	}
	/**
	 * The list reference is stored without a copy, so later changes to the caller's list show
	 * here.
	 */
	public void setSummaryAssociateDocumentList(List<MAssociateDocument> summaryAssociateDocumentList) {
		this.summaryAssociateDocumentList = summaryAssociateDocumentList;
	}
	public List<MAttachment> getSummaryAttachmentList() {
		return summaryAttachmentList;
	}
	public void setSummaryAttachmentList(List<MAttachment> summaryAttachmentList) {
		this.summaryAttachmentList = summaryAttachmentList;
	}
	public Date getSummaryCreateDate() {
		return summaryCreateDate;
	}
	public void setSummaryCreateDate(Date summaryCreateDate) {
		this.summaryCreateDate = summaryCreateDate;
	}
	public String getSummaryCreateName() {
		return summaryCreateName;
	}
	public void setSummaryCreateName(String summaryCreateName) {
		this.summaryCreateName = summaryCreateName;
	}
	public long getSummaryId() {
		return summaryId;
	}
	public void setSummaryId(long summaryId) {
		this.summaryId = summaryId;
	}
}
