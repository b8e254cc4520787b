/*
 * Gathers the push settings for each message category into one object: archive, bulletin,
 * calendar, collaboration, edoc, form, meeting, news and online messages, each a wrapper around
 * one or more MPushConfigItem values. It is the push half of MMessageConfig, so a full settings
 * tree runs from MMessageConfig to this object, then to the category wrappers, then to
 * MPushConfigItem. Every field reads null until set, so a reader walking the tree must check each
 * level.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MUserMessagePushConfig extends MBaseVO {
	private MArchivePushConfig mArchivePushConfig;
	private MBulletinPushConfig mBulletinPushConfig;
	private MCalendarPushConfig mCalendarPushConfig;
	private MCollaborationPushConfig mCollaborationPushConfig;
	private MEdocPushConfig mEdocPushConfig;
	private MFormPushConfig mFormPushConfig;
	private MMeetingPushConfig mMeetingPushConfig;
	private MNewsPushConfig mNewsPushConfig;
	private MOnlineMessagePushConfig mOnlineMessagePushConfig;

	/**
	 * Each accessor keeps a lowercase m after get or set, so the JavaBeans property names match
	 * the fields, such as mArchivePushConfig; an uppercase M after get would make the property
	 * MArchivePushConfig.
	 */
	public MArchivePushConfig getmArchivePushConfig() {
		return mArchivePushConfig;
	}
	public void setmArchivePushConfig(MArchivePushConfig mArchivePushConfig) {
		this.mArchivePushConfig = mArchivePushConfig;
	}
	public MBulletinPushConfig getmBulletinPushConfig() {
		return mBulletinPushConfig;
	}
	public void setmBulletinPushConfig(MBulletinPushConfig mBulletinPushConfig) {
		this.mBulletinPushConfig = mBulletinPushConfig;
	}
	public MCalendarPushConfig getmCalendarPushConfig() {
		return mCalendarPushConfig;
	}
	public void setmCalendarPushConfig(MCalendarPushConfig mCalendarPushConfig) {
		this.mCalendarPushConfig = mCalendarPushConfig;
	}
	/**
	 * Collaboration, form and edoc hold three items each and the online wrapper holds two, while
	 * the other five hold one.
	 */
	public MCollaborationPushConfig getmCollaborationPushConfig() {
		return mCollaborationPushConfig;
	}
	public void setmCollaborationPushConfig(MCollaborationPushConfig mCollaborationPushConfig) {
		this.mCollaborationPushConfig = mCollaborationPushConfig;
	}
	public MEdocPushConfig getmEdocPushConfig() {
		return mEdocPushConfig;
	}
	public void setmEdocPushConfig(MEdocPushConfig mEdocPushConfig) {
		this.mEdocPushConfig = mEdocPushConfig;
	}
	public MFormPushConfig getmFormPushConfig() {
		return mFormPushConfig;
	}
	public void setmFormPushConfig(MFormPushConfig mFormPushConfig) {
		this.mFormPushConfig = mFormPushConfig;
	}
	public MMeetingPushConfig getmMeetingPushConfig() {
		return mMeetingPushConfig;
	}
	public void setmMeetingPushConfig(MMeetingPushConfig mMeetingPushConfig) {
		this.mMeetingPushConfig = mMeetingPushConfig;
	}
	public MNewsPushConfig getmNewsPushConfig() {
		return mNewsPushConfig;
	}
	public void setmNewsPushConfig(MNewsPushConfig mNewsPushConfig) {
		this.mNewsPushConfig = mNewsPushConfig;
	}
	public MOnlineMessagePushConfig getmOnlineMessagePushConfig() {
		return mOnlineMessagePushConfig;
	}
	public void setmOnlineMessagePushConfig(MOnlineMessagePushConfig mOnlineMessagePushConfig) {
		this.mOnlineMessagePushConfig = mOnlineMessagePushConfig;
	}
}
