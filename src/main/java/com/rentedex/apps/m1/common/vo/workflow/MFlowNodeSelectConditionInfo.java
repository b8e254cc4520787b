/*
 * Carries the result of a node-selection step as plain state: two submit-related values, lists of
 * node identifiers, two JSON payloads kept as raw strings, and a list of per-node condition
 * descriptors. No method validates or derives anything, so each getter returns exactly what its
 * setter last stored. Unset fields keep Java defaults: booleans read false and references read
 * null.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MFlowNodeSelectConditionInfo extends MBaseVO {
	/**
	 * Starts false, so a new instance reports that it cannot submit until setCanSubmit(true) is
	 * called.
	 */
	private boolean canSubmit;
	private String cannotSubMessage;
	/**
	 * Lists are stored by reference, so a caller that changes the list after setting it also
	 * changes what this object returns.
	 */
	private List<String> currentSelectInformNodes;
	private List<String> currentSelectNodes;
	/**
	 * This and resultJson are kept as unparsed Strings; nothing here reads or checks their JSON
	 * content.
	 */
	private String invalidateActivityJson;
	private boolean lastNode;
	/**
	 * Null until set, and no empty list is created here, so code that iterates it must handle
	 * null.
	 */
	private List<MSelectPeopleAndConditionDESC> listMSelectPeopleAndConditionDESC;
	private String resultJson;
	private boolean selectPeople;
	private boolean sendAgain;

	public boolean isCanSubmit() {
		return canSubmit;
	}
	public void setCanSubmit(boolean canSubmit) {
		this.canSubmit = canSubmit;
	}
	public String getCannotSubMessage() {
		return cannotSubMessage;
	}
	public void setCannotSubMessage(String cannotSubMessage) {
		this.cannotSubMessage = cannotSubMessage;
	}
	public List<String> getCurrentSelectInformNodes() {
		return currentSelectInformNodes;
	}
	public void setCurrentSelectInformNodes(List<String> currentSelectInformNodes) {
		this.currentSelectInformNodes = currentSelectInformNodes;
	}
	public List<String> getCurrentSelectNodes() {
		return currentSelectNodes;
	}
	public void setCurrentSelectNodes(List<String> currentSelectNodes) {
		this.currentSelectNodes = currentSelectNodes;
	}
	public String getInvalidateActivityJson() {
		return invalidateActivityJson;
	}
	public void setInvalidateActivityJson(String invalidateActivityJson) {
		this.invalidateActivityJson = invalidateActivityJson;
	}
	public boolean isLastNode() {
		return lastNode;
	}
	public void setLastNode(boolean lastNode) {
		this.lastNode = lastNode;
	}
	public List<MSelectPeopleAndConditionDESC> getListMSelectPeopleAndConditionDESC() {
		return listMSelectPeopleAndConditionDESC;
	}
	public void setListMSelectPeopleAndConditionDESC(List<MSelectPeopleAndConditionDESC> listMSelectPeopleAndConditionDESC) {
		this.listMSelectPeopleAndConditionDESC = listMSelectPeopleAndConditionDESC;
	}
	public String getResultJson() {
		return resultJson;
	}
	public void setResultJson(String resultJson) {
		this.resultJson = resultJson;
	}
	public boolean isSelectPeople() {
		return selectPeople;
	}
	public void setSelectPeople(boolean selectPeople) {
		this.selectPeople = selectPeople;
	}
	public boolean isSendAgain() {
		return sendAgain;
	}
	public void setSendAgain(boolean sendAgain) {
		this.sendAgain = sendAgain;
	}
}
