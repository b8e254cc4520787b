/*
 * Identifies one archive library by a long id, a name and an int type, each stored exactly as
 * given.
 */
package com.rentedex.apps.m1.archive.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MArchiveLibrary extends MBaseVO {
	private long docLibID;
	private String name;
	/**
	 * Any int is accepted here, and the value reads 0 when unset.
	 */
	private int type;

	public long getDocLibID() {
		return docLibID;
	}
	public void setDocLibID(long docLibID) {
		this.docLibID = docLibID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
