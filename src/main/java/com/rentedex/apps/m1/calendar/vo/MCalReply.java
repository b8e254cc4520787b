/*
 * Holds reply text, the replying member and the reply time. MCalEvent carries a page of these
 * objects.
 */
package com.rentedex.apps.m1.calendar.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import java.util.Date;

public class MCalReply extends MBaseVO {
	private String content;
	private MOrgMember replier;
	/**
	 * The Date is a mutable shared reference and is null until set.
	 */
	private Date replyDate;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public MOrgMember getReplier() {
		return replier;
	}
	public void setReplier(MOrgMember replier) {
		this.replier = replier;
	}
	public Date getReplyDate() {
		return replyDate;
	}
	public void setReplyDate(Date replyDate) {
		this.replyDate = replyDate;
	}
}
