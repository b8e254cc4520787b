/*
 * Carries the inputs for choosing among workflow branch conditions: three JSON strings and the
 * list of next nodes. The strings are held opaque and never parsed here, so their content and
 * format come entirely from the caller.
 */
package com.rentedex.apps.m1.common.parameters.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;
import java.util.List;

public class MSelectConditionInfoParameter extends MBaseVO {
	private String contextJson;
	private String invalidateActivityJson;
	/**
	 * Same element type as the handling request's nextNodeList.
	 */
	private List<MFlowNextNode> nextNodeList;
	private String resultJson;

	public String getContextJson() {
		return contextJson;
	}
	public void setContextJson(String contextJson) {
		this.contextJson = contextJson;
	}
	public String getInvalidateActivityJson() {
		return invalidateActivityJson;
	}
	public void setInvalidateActivityJson(String invalidateActivityJson) {
		this.invalidateActivityJson = invalidateActivityJson;
	}
	public List<MFlowNextNode> getNextNodeList() {
		return nextNodeList;
	}
	public void setNextNodeList(List<MFlowNextNode> nextNodeList) {
		this.nextNodeList = nextNodeList;
	}
	public String getResultJson() {
		return resultJson;
	}
	public void setResultJson(String resultJson) {
		this.resultJson = resultJson;
	}
}
