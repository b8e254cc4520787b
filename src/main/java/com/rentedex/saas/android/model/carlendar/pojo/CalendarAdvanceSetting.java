/*
 * Plain holder for a calendar event's content, event status, local attachment list and
 * associated-document list, with a getter and setter per field and no checks or defaults.
 */
package com.rentedex.saas.android.model.carlendar.pojo;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;

import java.util.List;

public class CalendarAdvanceSetting {
	private List<MAssociateDocument> assoList;
	private List<LocalAttachment> attList;
	private int eventStatus;
	private MContent mContent;

	public void setContent(MContent mContent) {
		this.mContent = mContent;
	}

	public MContent getContent() {
		return this.mContent;
	}

	public void setEventStatus(int eventStatus) {
		this.eventStatus = eventStatus;
	}

	public int getEventStatus() {
		return this.eventStatus;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list are seen through
	 * getAttList.
	 */
	public void setAttList(List<LocalAttachment> attList) {
		this.attList = attList;
	}

	public List<LocalAttachment> getAttList() {
		return this.attList;
	}

	public void setAssoList(List<MAssociateDocument> assoList) {
		this.assoList = assoList;
	}

	public List<MAssociateDocument> getAssoList() {
		return this.assoList;
	}
}
