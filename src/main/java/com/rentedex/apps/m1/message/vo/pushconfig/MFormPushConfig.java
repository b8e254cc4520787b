/*
 * Holds three MPushConfigItem settings named general, important and veryImportant, the same fields
 * as MCollaborationPushConfig; the two types share no parent beyond MBaseVO, so one cannot stand
 * in for the other.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MFormPushConfig extends MBaseVO {
	private MPushConfigItem general;
	private MPushConfigItem important;
	private MPushConfigItem veryImportant;

	public MPushConfigItem getGeneral() {
		return general;
	}
	public void setGeneral(MPushConfigItem general) {
		this.general = general;
	}
	public MPushConfigItem getImportant() {
		return important;
	}
	public void setImportant(MPushConfigItem important) {
		this.important = important;
	}
	public MPushConfigItem getVeryImportant() {
		return veryImportant;
	}
	public void setVeryImportant(MPushConfigItem veryImportant) {
		this.veryImportant = veryImportant;
	}
}
