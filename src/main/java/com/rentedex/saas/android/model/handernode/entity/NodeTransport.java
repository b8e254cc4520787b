/*
 * Carries a list of NodeItemTransport entries, the sunnaryId they belong to, the current node's
 * id, and the current level, which starts at 1.
 */
package com.rentedex.saas.android.model.handernode.entity;

import java.util.List;

public class NodeTransport {
    
    /**
     * Starts at 1, matching the default level of each NodeItemTransport.
     */
    private int currentLever = 1;//当前的节点层级
    
    /**
     * Null until it is set; each entry keeps its own level, type and permission source.
     */
    private List<NodeItemTransport> nodeInfoList;
    /**
     * A primitive long, so it is 0 when never set.
     */
    private long sunnaryId;
    private String currentNodeID;//当前节点id
    public int getCurrentLever() {
        return currentLever;
    }
    public void setCurrentLever(int currentLever) {
        this.currentLever = currentLever;
    }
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
    public List<NodeItemTransport> getNodeInfoList() {
        return nodeInfoList;
    }
    public void setNodeInfoList(List<NodeItemTransport> nodeInfoList) {
        this.nodeInfoList = nodeInfoList;
    }
}
