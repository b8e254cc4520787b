/*
 * Holds one level as a long ID, which is 0 until set, and a name.
 */
package com.rentedex.apps.m1.common.vo.chooseperson;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MChooseLevel extends MBaseVO {
	private long levelID;
	private String name;

	public long getLevelID() {
		return levelID;
	}
	public void setLevelID(long levelID) {
		this.levelID = levelID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
