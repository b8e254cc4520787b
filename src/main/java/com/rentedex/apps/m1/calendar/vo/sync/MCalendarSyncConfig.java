package com.rentedex.apps.m1.calendar.vo.sync;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * Holds one master autoSync switch plus one MCalendarSyncConfigListItem per category, and each
 * item wraps a single boolean. Nothing links the master flag to the item flags. Each item
 * reference is null until set, so reading an item's flag needs a null check first.
 */
public class MCalendarSyncConfig extends MBaseVO {
	private boolean autoSync;
	private MCalendarSyncConfigListItem collSyncConfigItem;
	private MCalendarSyncConfigListItem docSyncConfigItem;
	private MCalendarSyncConfigListItem eventSyncConfigItem;
	private MCalendarSyncConfigListItem meetingSyncCofigItem;
	private MCalendarSyncConfigListItem planSyncConfigItem;
	private MCalendarSyncConfigListItem taskSyncConfigItem;

	/**
	 * The getter uses the "get" prefix rather than "is". For a primitive boolean, JavaBeans
	 * accepts both, so the property is still named autoSync.
	 */
	public boolean getAutoSync() {
		return autoSync;
	}
	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}
	public MCalendarSyncConfigListItem getCollSyncConfigItem() {
		return collSyncConfigItem;
	}
	public void setCollSyncConfigItem(MCalendarSyncConfigListItem collSyncConfigItem) {
		this.collSyncConfigItem = collSyncConfigItem;
	}
	public MCalendarSyncConfigListItem getDocSyncConfigItem() {
		return docSyncConfigItem;
	}
	public void setDocSyncConfigItem(MCalendarSyncConfigListItem docSyncConfigItem) {
		this.docSyncConfigItem = docSyncConfigItem;
	}
	public MCalendarSyncConfigListItem getEventSyncConfigItem() {
		return eventSyncConfigItem;
	}
	public void setEventSyncConfigItem(MCalendarSyncConfigListItem eventSyncConfigItem) {
		this.eventSyncConfigItem = eventSyncConfigItem;
	}
	public MCalendarSyncConfigListItem getMeetingSyncCofigItem() {
		return meetingSyncCofigItem;
	}
	public void setMeetingSyncCofigItem(MCalendarSyncConfigListItem meetingSyncCofigItem) {
		this.meetingSyncCofigItem = meetingSyncCofigItem;
	}
	public MCalendarSyncConfigListItem getPlanSyncConfigItem() {
		return planSyncConfigItem;
	}
	public void setPlanSyncConfigItem(MCalendarSyncConfigListItem planSyncConfigItem) {
		this.planSyncConfigItem = planSyncConfigItem;
	}
	public MCalendarSyncConfigListItem getTaskSyncConfigItem() {
		return taskSyncConfigItem;
	}
	public void setTaskSyncConfigItem(MCalendarSyncConfigListItem taskSyncConfigItem) {
		this.taskSyncConfigItem = taskSyncConfigItem;
	}
}
