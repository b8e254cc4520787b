/*
 * Holds one opinion as a flat bean: author id, name and icon, text, a String date, module and
 * opinion ids, a level and path, and display flags. It also holds an int attitude, a praise count
 * with two praise flags, a skipInfo string, and three lists for attachments, associated documents
 * and nested MComment entries. Accessors only store or return fields, so nothing here keeps
 * praiseNumber, praiseStatus and praiseSummary in step, or checks that nested comments share this
 * opinionID. MForwardComment carries lists of these.
 */
package com.rentedex.apps.m1.common.vo.opinion;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import java.util.List;

public class MOpinion extends MBaseVO {
	/**
	 * Lists start null, not empty; the setters keep the given list, so entries the caller adds
	 * later appear here.
	 */
	private List<MAssociateDocument> associateDocumentList;
	private List<MAttachment> attachmentList;
	/**
	 * Any int is accepted; this class attaches no meaning to particular attitude values.
	 */
	private int attitude;
	/**
	 * Starts null; each MComment inside has its own opinionID and pid, and this class neither
	 * fills nor compares them.
	 */
	private List<MComment> commentList;
	private String content;
	/**
	 * A String, like MComment's createDate, while MSupplementInfo uses java.util.Date for a field
	 * of the same name, so copying between them needs a conversion.
	 */
	private String createDate;
	private String fromInfo;
	private boolean hidden;
	private MMemberIcon icon;
	private long moduleID;
	private int moduleType;
	private long opinionID;
	/**
	 * opinionLevel and path are independent fields; nothing here derives one from the other.
	 */
	private int opinionLevel;
	private String path;
	/**
	 * An int counter with no bounds check: it starts at 0, and a caller can set it to a negative
	 * value.
	 */
	private int praiseNumber;
	private boolean praiseStatus;
	private boolean praiseSummary;
	private boolean showHiddenStyle;
	/**
	 * Plain text with no format enforced here; it is null until set.
	 */
	private String skipInfo;
	private long startMemberID;
	private String startMemberName;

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
	public int getAttitude() {
		return attitude;
	}
	public void setAttitude(int attitude) {
		this.attitude = attitude;
	}
	public List<MComment> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<MComment> commentList) {
		this.commentList = commentList;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getFromInfo() {
		return fromInfo;
	}
	public void setFromInfo(String fromInfo) {
		this.fromInfo = fromInfo;
	}
	public boolean isHidden() {
		return hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public MMemberIcon getIcon() {
		return icon;
	}
	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}
	public long getModuleID() {
		return moduleID;
	}
	public void setModuleID(long moduleID) {
		this.moduleID = moduleID;
	}
	public int getModuleType() {
		return moduleType;
	}
	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}
	public long getOpinionID() {
		return opinionID;
	}
	public void setOpinionID(long opinionID) {
		this.opinionID = opinionID;
	}
	public int getOpinionLevel() {
		return opinionLevel;
	}
	public void setOpinionLevel(int opinionLevel) {
		this.opinionLevel = opinionLevel;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getPraiseNumber() {
		return praiseNumber;
	}
	public void setPraiseNumber(int praiseNumber) {
		this.praiseNumber = praiseNumber;
	}
	public boolean isPraiseStatus() {
		return praiseStatus;
	}
	public void setPraiseStatus(boolean praiseStatus) {
		this.praiseStatus = praiseStatus;
	}
	public boolean isPraiseSummary() {
		return praiseSummary;
	}
	public void setPraiseSummary(boolean praiseSummary) {
		this.praiseSummary = praiseSummary;
	}
	public boolean isShowHiddenStyle() {
		return showHiddenStyle;
	}
	public void setShowHiddenStyle(boolean showHiddenStyle) {
		this.showHiddenStyle = showHiddenStyle;
	}
	public String getSkipInfo() {
		return skipInfo;
	}
	public void setSkipInfo(String skipInfo) {
		this.skipInfo = skipInfo;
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
}
