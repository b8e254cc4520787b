/*
 * Holds three independent MPushConfigItem settings named edocRec, edocSend and edocSign, each null
 * until its setter is called; MUserMessagePushConfig holds one of these objects. No code here ties
 * the three together.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MEdocPushConfig extends MBaseVO {
	private MPushConfigItem edocRec;
	private MPushConfigItem edocSend;
	private MPushConfigItem edocSign;

	public MPushConfigItem getEdocRec() {
		return edocRec;
	}
	public void setEdocRec(MPushConfigItem edocRec) {
		this.edocRec = edocRec;
	}
	public MPushConfigItem getEdocSend() {
		return edocSend;
	}
	public void setEdocSend(MPushConfigItem edocSend) {
		this.edocSend = edocSend;
	}
	public MPushConfigItem getEdocSign() {
		return edocSign;
	}
	public void setEdocSign(MPushConfigItem edocSign) {
		this.edocSign = edocSign;
	}
}
