/*
 * Gathers request values as plain fields: numeric affairID and edocID, string archiveID and
 * baseObjectID, an integer from code and a boolean onlyShowContent.
 */
package com.rentedex.apps.m1.edoc.parameters;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MGetEdocParameter extends MBaseVO {
	/**
	 * The long IDs read 0 until set while the String IDs read null, so an unset value looks
	 * different depending on its type.
	 */
	private long affairID;
	private String archiveID;
	private String baseObjectID;
	private long edocID;
	private int from;
	private boolean onlyShowContent;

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
	public long getEdocID() {
		return edocID;
	}
	public void setEdocID(long edocID) {
		this.edocID = edocID;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public boolean isOnlyShowContent() {
		return onlyShowContent;
	}
	public void setOnlyShowContent(boolean onlyShowContent) {
		this.onlyShowContent = onlyShowContent;
	}
}
