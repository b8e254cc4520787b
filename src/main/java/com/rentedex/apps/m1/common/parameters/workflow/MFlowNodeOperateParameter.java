/*
 * Groups node items under one workflow operation. Beside the list of MFlowNodeOperateItemParameter
 * entries, it records the operation type, a form permission value and an order number.
 */
package com.rentedex.apps.m1.common.parameters.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MFlowNodeOperateParameter extends MBaseVO {
	private int formOperatePermission;
	private List<MFlowNodeOperateItemParameter> nodeList;
	private int operateType;
	/**
	 * Stored as given; this class does not sort nodeList or any enclosing list by it, so ordering
	 * is left to callers.
	 */
	private int orderNO;

	public int getFormOperatePermission() {
		return formOperatePermission;
	}
	public void setFormOperatePermission(int formOperatePermission) {
		this.formOperatePermission = formOperatePermission;
	}
	public List<MFlowNodeOperateItemParameter> getNodeList() {
		return nodeList;
	}
	public void setNodeList(List<MFlowNodeOperateItemParameter> nodeList) {
		this.nodeList = nodeList;
	}
	public int getOperateType() {
		return operateType;
	}
	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}
	public int getOrderNO() {
		return orderNO;
	}
	public void setOrderNO(int orderNO) {
		this.orderNO = orderNO;
	}
}
