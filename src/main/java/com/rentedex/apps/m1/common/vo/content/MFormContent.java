/*
 * Carries form text with a locked flag and a lockMassage string; setting locked leaves the message
 * untouched, so the two fields change only together when a caller sets both.
 */
package com.rentedex.apps.m1.common.vo.content;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MFormContent extends MBaseVO {
	private String formContent;
	private String lockMassage;
	private boolean locked;

	public String getFormContent() {
		return formContent;
	}
	public void setFormContent(String formContent) {
		this.formContent = formContent;
	}
	public String getLockMassage() {
		return lockMassage;
	}
	public void setLockMassage(String lockMassage) {
		this.lockMassage = lockMassage;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
