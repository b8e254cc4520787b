/*
 * Pairs a currentNodeID string with a list of MFlowNodeItem entries; nothing here checks that
 * currentNodeID matches any item's nodeID.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MFlowNode extends MBaseVO {
	private String currentNodeID;
	/**
	 * Null until set, not an empty list.
	 */
	private List<MFlowNodeItem> nodes;

	public String getCurrentNodeID() {
		return currentNodeID;
	}
	public void setCurrentNodeID(String currentNodeID) {
		this.currentNodeID = currentNodeID;
	}
	public List<MFlowNodeItem> getNodes() {
		return nodes;
	}
	public void setNodes(List<MFlowNodeItem> nodes) {
		this.nodes = nodes;
	}
}
