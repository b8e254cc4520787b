/*
 * Holds a type's long id and title, together with a spaceName string and a separate spaceNameFlag
 * boolean, all through plain accessors.
 */
package com.rentedex.apps.m1.common.vo.publicinfo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MPublicInfoType extends MBaseVO {
	private String spaceName;
	/**
	 * Set apart from spaceName; nothing here clears or fills the name based on this flag.
	 */
	private boolean spaceNameFlag;
	private String title;
	private long typeID;

	public String getSpaceName() {
		return spaceName;
	}
	public void setSpaceName(String spaceName) {
		this.spaceName = spaceName;
	}
	public boolean isSpaceNameFlag() {
		return spaceNameFlag;
	}
	public void setSpaceNameFlag(boolean spaceNameFlag) {
		this.spaceNameFlag = spaceNameFlag;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public long getTypeID() {
		return typeID;
	}
	public void setTypeID(long typeID) {
		this.typeID = typeID;
	}
}
