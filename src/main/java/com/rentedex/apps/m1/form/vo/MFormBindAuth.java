/*
 * Holds three boolean switches for new, delete and update, each false until set, so a fresh
 * instance reports all three as disabled.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MFormBindAuth extends MBaseVO {
	/**
	 * Each flag has its own setter, and setting one does not affect the others.
	 */
	private boolean enableNew;
	private boolean enableDelete;
	private boolean enableUpdate;

	public boolean isEnableNew() {
		return enableNew;
	}
	public void setEnableNew(boolean enableNew) {
		this.enableNew = enableNew;
	}
	public boolean isEnableDelete() {
		return enableDelete;
	}
	public void setEnableDelete(boolean enableDelete) {
		this.enableDelete = enableDelete;
	}
	public boolean isEnableUpdate() {
		return enableUpdate;
	}
	public void setEnableUpdate(boolean enableUpdate) {
		this.enableUpdate = enableUpdate;
	}
}
