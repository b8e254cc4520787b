package com.rentedex.apps.m1.bulletin.vo;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;
import java.util.List;

/**
 * Full bulletin record: it inherits the summary fields of MBulletinListItem and adds content,
 * attachments, associated documents and a type name. All of these are stored exactly as passed in.
 */
public class MBulletin extends MBulletinListItem {
	private List<MAssociateDocument> bulletinAssociateDocument;
	/**
	 * This list is held by reference and stays null until set. The inherited hasAttsFlag is a
	 * separate field and is not kept in step with the list.
	 */
	private List<MAttachment> bulletinAttachment;
	private MContent content;
	private String typeName;

	public List<MAssociateDocument> getBulletinAssociateDocument() {
		return bulletinAssociateDocument;
	}
	public void setBulletinAssociateDocument(List<MAssociateDocument> bulletinAssociateDocument) {
		this.bulletinAssociateDocument = bulletinAssociateDocument;
	}
	public List<MAttachment> getBulletinAttachment() {
		return bulletinAttachment;
	}
	public void setBulletinAttachment(List<MAttachment> bulletinAttachment) {
		this.bulletinAttachment = bulletinAttachment;
	}
	public MContent getContent() {
		return content;
	}
	public void setContent(MContent content) {
		this.content = content;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
