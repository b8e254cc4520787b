/*
 * Holds the fields shared by a task comment and its nested entries: content, origin text, a member
 * icon, reply name, reply time and user id. Times are plain strings, so nothing here parses or
 * formats them, and userId is a primitive that reads 0 until set.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;

public class MTaskCommentBase extends MBaseVO {
	private String content;
	private String fromInfo;
	private MMemberIcon icon;
	private String replyName;
	private String replyTime;
	private long userId;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFromInfo() {
		return fromInfo;
	}
	public void setFromInfo(String fromInfo) {
		this.fromInfo = fromInfo;
	}
	public MMemberIcon getIcon() {
		return icon;
	}
	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}
	public String getReplyName() {
		return replyName;
	}
	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}
	public String getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
}
