/*
 * Holds a name and a numeric post id through plain accessors; postID reads 0 and name reads null
 * until they are set.
 */
package com.rentedex.apps.m1.common.vo.chooseperson;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MChoosePost extends MBaseVO {
	private String name;
	private long postID;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getPostID() {
		return postID;
	}
	public void setPostID(long postID) {
		this.postID = postID;
	}
}
