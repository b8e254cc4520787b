/*
 * Carries the inputs for fetching one collaboration record as a serializable bean. It holds two
 * long identifiers, three string identifiers, two int counters and a style string. Each field has
 * one getter and one setter, with no validation and no defaults beyond Java's own.
 */
package com.rentedex.apps.m1.collaboration.parameters;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MGetCollaborationParameter extends MBaseVO {
	/**
	 * Primitive long, so an unset value reads as 0 rather than null; the same holds for summaryID.
	 */
	private long affairID;
	private String archiveID;
	private String baseObjectID;
	/**
	 * The setters store from and size exactly as given; nothing here rejects negative values or
	 * checks that size is positive.
	 */
	private int from;
	private String operationID;
	private int size;
	private String style;
	private long summaryID;

	public long getAffairID() {
		return affairID;
	}
	public void setAffairID(long affairID) {
		this.affairID = affairID;
	}
	public String getArchiveID() {
		return archiveID;
	}
	public void setArchiveID(String archiveID) {
		this.archiveID = archiveID;
	}
	public String getBaseObjectID() {
		return baseObjectID;
	}
	public void setBaseObjectID(String baseObjectID) {
		this.baseObjectID = baseObjectID;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public String getOperationID() {
		return operationID;
	}
	public void setOperationID(String operationID) {
		this.operationID = operationID;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public long getSummaryID() {
		return summaryID;
	}
	public void setSummaryID(long summaryID) {
		this.summaryID = summaryID;
	}
}
