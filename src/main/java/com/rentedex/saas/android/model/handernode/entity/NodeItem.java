/*
 * Value object holding the node information list for one workflow record, together with that
 * record's sunnaryId and the id of its current node.
 */
package com.rentedex.saas.android.model.handernode.entity;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.saas.android.model.common.view.showNode.entity.NodeItemInformation;

import java.util.List;

public class NodeItem extends MBaseVO{

    /**
     * Null until it is set, so callers must check for null before iterating.
     */
    private List<NodeItemInformation> nodeInfoList;
    /**
     * A primitive long, so it reads 0 when never set.
     */
    private long sunnaryId;
    private String currentNodeID;//当前节点id
    public String getCurrentNodeID() {
        return currentNodeID;
    }
    public void setCurrentNodeID(String currentNodeID) {
        this.currentNodeID = currentNodeID;
    }
    public long getSunnaryId() {
        return sunnaryId;
    }
    public void setSunnaryId(long sunnaryId) {
        this.sunnaryId = sunnaryId;
    }
    public List<NodeItemInformation> getNodeInfoList() {
        return nodeInfoList;
    }
    public void setNodeInfoList(List<NodeItemInformation> nodeInfoList) {
        this.nodeInfoList = nodeInfoList;
    }

}
