package com.rentedex.saas.android.model.common.view.showNode;

import android.view.View;

import com.rentedex.saas.android.model.common.view.showNode.entity.NodeItemInformation;

/**
 * 节点绘图接口
 * 
 * 
 */
public interface IFlowNodeHander {
	/**
	 * 绘图代理
	 * @param nodeView
	 * @param item
	 */
	void handerNode(View nodeView, NodeItemInformation item);
}
