/*
 * Holds one comment as a flat bean: ids for the affair, module and opinion plus a pid, the
 * author's id, name and icon, text, a path, a level, display flags, and lists of attachments and
 * associated documents. Every accessor only stores or returns its field, so the lists and the icon
 * are shared with whoever passed or reads them. MOpinion keeps a list of these, and most fields
 * here match MOpinion's in both name and type.
 */
package com.rentedex.apps.m1.common.vo.opinion;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import java.util.List;

public class MComment extends MBaseVO {
	private long affairID;
	/**
	 * Both lists start null rather than empty, so callers must check before iterating; each setter
	 * keeps the caller's list instance.
	 */
	private List<MAssociateDocument> associateDocumentList;
	private List<MAttachment> attachmentList;
	private String content;
	/**
	 * Kept as a String rather than a Date, as in MOpinion, so no date parsing happens here and any
	 * ordering on it is by text unless a caller parses it.
	 */
	private String createDate;
	private String fromInfo;
	/**
	 * hidden and showHiddenStyle are separate flags; setting one never changes the other.
	 */
	private boolean hidden;
	private MMemberIcon icon;
	private long moduleID;
	private int moduleType;
	private long opinionID;
	private int opinionLevel;
	private String path;
	/**
	 * pid, affairID and porxy have no counterpart in MOpinion; pid is a plain long that reads 0
	 * when unset, and this class cannot tell that apart from a real id of 0.
	 */
	private long pid;
	private boolean porxy;
	private boolean showHiddenStyle;
	private long startMemberID;
	private String startMemberName;

	public long getAffairID() {
		return affairID;
	}
	public void setAffairID(long affairID) {
		this.affairID = affairID;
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
	public long getPid() {
		return pid;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	public boolean isPorxy() {
		return porxy;
	}
	public void setPorxy(boolean porxy) {
		this.porxy = porxy;
	}
	public boolean isShowHiddenStyle() {
		return showHiddenStyle;
	}
	public void setShowHiddenStyle(boolean showHiddenStyle) {
		this.showHiddenStyle = showHiddenStyle;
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
