/*
 * Data holder with no logic. nodeList starts as an empty list, so a new instance returns an empty
 * list, not null, until setNodeList replaces it. setNodeList stores the reference it is given,
 * which may be null.
 */
package com.rentedex.saas.android.model.common.selector.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人结果（在选人页与调用者之间以 JSON 传递，extra "personlist" / "nodes_key"）：
 * 选中的节点、发送方式与分支类型。
 */
public class MListNode {
	private List<NodeEntity> nodeList = new ArrayList<NodeEntity>();
	/** 发送方式（串发/并发） */
	private int sendType;
	/** 分支类型 */
	private int fenZhiType;

	public List<NodeEntity> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<NodeEntity> nodeList) {
		this.nodeList = nodeList;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public int getFenZhiType() {
		return fenZhiType;
	}

	public void setFenZhiType(int fenZhiType) {
		this.fenZhiType = fenZhiType;
	}
}
