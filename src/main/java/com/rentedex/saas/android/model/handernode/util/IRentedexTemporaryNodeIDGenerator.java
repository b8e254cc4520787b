/*
 * Supplies temporary IDs for flow nodes not yet saved.
 */
package com.rentedex.saas.android.model.handernode.util;

public interface IRentedexTemporaryNodeIDGenerator {
	String getTempFlowNodeID();
}
