/*
 * Makes temporary IDs "NEW1", "NEW2" and so on, by appending a post-incremented counter.
 */
package com.rentedex.saas.android.model.handernode.util;

public class RentedexTemporaryNodeIDGenerator implements IRentedexTemporaryNodeIDGenerator {
	/**
	 * Each instance has its own counter, so two generators can return the same ID.
	 */
	private int flowIDCounter = 1;
	public static final String C_iTemporaryID_Prefix = "NEW";

	@Override
	public String getTempFlowNodeID() {
		return C_iTemporaryID_Prefix + flowIDCounter ++;
	}
}
