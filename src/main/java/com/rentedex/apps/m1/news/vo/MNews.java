/*
 * Holds the full detail of a news item as plain mutable state. It extends MNewsListItem, so one
 * object carries the list fields plus a brief, an MContent body, two forwarding flags, attachment
 * and associated-document lists, and a type name. No method computes anything: each setter stores
 * its argument and each getter returns it unchanged.
 */
package com.rentedex.apps.m1.news.vo;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;
import java.util.List;

public class MNews extends MNewsListItem {
	private String brief;
	private MContent content;
	/**
	 * Both forwordTo flags start false and are exposed as isForwordToWeixin and isForwordToWork,
	 * spelled as the fields are.
	 */
	private boolean forwordToWeixin;
	private boolean forwordToWork;
	/**
	 * Both lists are kept by reference, not copied, so a caller that changes a list after setting
	 * it sees that change through the getter; both are null until set.
	 */
	private List<MAssociateDocument> newsAssociateDocument;
	private List<MAttachment> newsAttachment;
	private String typeName;

	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public MContent getContent() {
		return content;
	}
	public void setContent(MContent content) {
		this.content = content;
	}
	public boolean isForwordToWeixin() {
		return forwordToWeixin;
	}
	public void setForwordToWeixin(boolean forwordToWeixin) {
		this.forwordToWeixin = forwordToWeixin;
	}
	public boolean isForwordToWork() {
		return forwordToWork;
	}
	public void setForwordToWork(boolean forwordToWork) {
		this.forwordToWork = forwordToWork;
	}
	public List<MAssociateDocument> getNewsAssociateDocument() {
		return newsAssociateDocument;
	}
	public void setNewsAssociateDocument(List<MAssociateDocument> newsAssociateDocument) {
		this.newsAssociateDocument = newsAssociateDocument;
	}
	public List<MAttachment> getNewsAttachment() {
		return newsAttachment;
	}
	public void setNewsAttachment(List<MAttachment> newsAttachment) {
		this.newsAttachment = newsAttachment;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
