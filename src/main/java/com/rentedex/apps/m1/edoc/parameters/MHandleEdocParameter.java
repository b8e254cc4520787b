/*
 * Adds one string, edocFormStr, to the affair-handling parameters of MAffairHandleParameter,
 * carried as-is without parsing.
 */
package com.rentedex.apps.m1.edoc.parameters;

import com.rentedex.apps.m1.common.parameters.opinion.MAffairHandleParameter;

public class MHandleEdocParameter extends MAffairHandleParameter {
	private String edocFormStr;

	public String getEdocFormStr() {
		return edocFormStr;
	}

	public void setEdocFormStr(String edocFormStr) {
		this.edocFormStr = edocFormStr;
	}

}
