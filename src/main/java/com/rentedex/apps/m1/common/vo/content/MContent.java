/*
 * Groups one content item: a title, an int type, a free-form attribute map and three optional
 * bodies (attachment, form and HTML), each kept by reference.
 */
package com.rentedex.apps.m1.common.vo.content;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Map;

public class MContent extends MBaseVO {
	private MAttachmentContent attContent;
	/**
	 * Starts null; the map is stored as given, so entries the caller adds to it later show up
	 * here.
	 */
	private Map<String,Object> extrasAttrs;
	private MFormContent formContent;
	private MHTMLContent htmlContent;
	private String title;
	/**
	 * Nothing in this class links type to which body field is filled, so all three may be set
	 * together or all left null.
	 */
	private int type;

	public MAttachmentContent getAttContent() {
		return attContent;
	}
	public void setAttContent(MAttachmentContent attContent) {
		this.attContent = attContent;
	}
	public Map<String,Object> getExtrasAttrs() {
		return extrasAttrs;
	}
	public void setExtrasAttrs(Map<String,Object> extrasAttrs) {
		this.extrasAttrs = extrasAttrs;
	}
	public MFormContent getFormContent() {
		return formContent;
	}
	public void setFormContent(MFormContent formContent) {
		this.formContent = formContent;
	}
	public MHTMLContent getHtmlContent() {
		return htmlContent;
	}
	public void setHtmlContent(MHTMLContent htmlContent) {
		this.htmlContent = htmlContent;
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
}
