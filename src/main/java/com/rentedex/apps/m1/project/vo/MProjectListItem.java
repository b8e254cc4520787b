/*
 * Pairs a projectID with a projectName. The id is a primitive long that reads 0 until set, while
 * MTask holds its projectId as a nullable Long.
 */
package com.rentedex.apps.m1.project.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MProjectListItem extends MBaseVO {
	private long projectID;
	private String projectName;

	public long getProjectID() {
		return projectID;
	}
	public void setProjectID(long projectID) {
		this.projectID = projectID;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
}
