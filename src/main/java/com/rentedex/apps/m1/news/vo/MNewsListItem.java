/*
 * Carries the summary fields of one news entry and is the base that MNews adds detail to, so any
 * field added here appears in both.
 */
package com.rentedex.apps.m1.news.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Date;

public class MNewsListItem extends MBaseVO {
	private Date createDate;
	/**
	 * Primitive fields default to false or 0, so an unset newsID reads as 0 and cannot be told
	 * apart from an explicit 0; createDate, startMemberName and title are null until set.
	 */
	private boolean hasAttsFlag;
	private boolean newFlag;
	private long newsID;
	private String startMemberName;
	private String title;

	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public boolean isHasAttsFlag() {
		return hasAttsFlag;
	}
	public void setHasAttsFlag(boolean hasAttsFlag) {
		this.hasAttsFlag = hasAttsFlag;
	}
	public boolean isNewFlag() {
		return newFlag;
	}
	public void setNewFlag(boolean newFlag) {
		this.newFlag = newFlag;
	}
	public long getNewsID() {
		return newsID;
	}
	public void setNewsID(long newsID) {
		this.newsID = newsID;
	}
	public String getStartMemberName() {
		return startMemberName;
	}
	public void setStartMemberName(String startMemberName) {
		this.startMemberName = startMemberName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
