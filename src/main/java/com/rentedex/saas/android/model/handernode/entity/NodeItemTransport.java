/*
 * Carries one MFlowNodeItem together with three integer settings (level, permission source and
 * node type), each starting at 1.
 */
package com.rentedex.saas.android.model.handernode.entity;

import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeItem;

public class NodeItemTransport {
    
    /**
     * Starts at 1 rather than 0, so an object that was never configured reports level 1.
     */
    private int handerNodeLevel = 1;
    private int fromPermiss = 1;
    private int handerNodeType = 1;
    /**
     * Public with no accessor, so callers read and write it directly; it is null until assigned.
     */
    public MFlowNodeItem item;
    public int getHanderNodeLevel() {
        return handerNodeLevel;
    }
    public void setHanderNodeLevel(int handerNodeLevel) {
        this.handerNodeLevel = handerNodeLevel;
    }
    public int getHanderNodeType() {
        return handerNodeType;
    }
    public void setHanderNodeType(int nodeType) {
        this.handerNodeType = nodeType;
    }
    public int getFromPermiss() {
        return fromPermiss;
    }
    public void setFromPermiss(int fromPermiss) {
        this.fromPermiss = fromPermiss;
    }
}
