/*
 * Holds five String values that describe a task result, including a JSON payload kept as text; no
 * field is parsed or validated here.
 */
package com.rentedex.apps.m1.dee.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MDeeTaskResult extends MBaseVO {
	private String blockFormWriteBackJson;
	private String blockInfoMsgType;
	private String blockInfoReason;
	private String currentEventId;
	/**
	 * This flag-like value is a String, not a boolean, so callers compare its text; it is null
	 * until set, which differs from every text value.
	 */
	private String hasNaxtEvent;

	public String getBlockFormWriteBackJson() {
		return blockFormWriteBackJson;
	}
	public void setBlockFormWriteBackJson(String blockFormWriteBackJson) {
		this.blockFormWriteBackJson = blockFormWriteBackJson;
	}
	public String getBlockInfoMsgType() {
		return blockInfoMsgType;
	}
	public void setBlockInfoMsgType(String blockInfoMsgType) {
		this.blockInfoMsgType = blockInfoMsgType;
	}
	public String getBlockInfoReason() {
		return blockInfoReason;
	}
	public void setBlockInfoReason(String blockInfoReason) {
		this.blockInfoReason = blockInfoReason;
	}
	public String getCurrentEventId() {
		return currentEventId;
	}
	public void setCurrentEventId(String currentEventId) {
		this.currentEventId = currentEventId;
	}
	public String getHasNaxtEvent() {
		return hasNaxtEvent;
	}
	public void setHasNaxtEvent(String hasNaxtEvent) {
		this.hasNaxtEvent = hasNaxtEvent;
	}
}
