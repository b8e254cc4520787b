/*
 * Joins the two halves of the message settings: prompt settings in MMessagePromptConfig and
 * per-category push settings in MUserMessagePushConfig, both null until set, with lowercase-m
 * accessors keeping the bean property mUserMessagePushConfig.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MMessageConfig extends MBaseVO {
	private MMessagePromptConfig promptConfig;
	private MUserMessagePushConfig mUserMessagePushConfig;

	public MMessagePromptConfig getPromptConfig() {
		return promptConfig;
	}
	public void setPromptConfig(MMessagePromptConfig promptConfig) {
		this.promptConfig = promptConfig;
	}
	public MUserMessagePushConfig getmUserMessagePushConfig() {
		return mUserMessagePushConfig;
	}
	public void setmUserMessagePushConfig(MUserMessagePushConfig mUserMessagePushConfig) {
		this.mUserMessagePushConfig = mUserMessagePushConfig;
	}
}
