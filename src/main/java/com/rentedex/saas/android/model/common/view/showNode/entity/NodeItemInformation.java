/*
 * Describes one node of a flow diagram for drawing. It wraps the flow item and holds the node's
 * canvas position, parent and child links, split, join and end flags, and vertical and horizontal
 * levels. It also carries a handling type taken from the class constants and a drawing level. A
 * new node starts with empty link lists, false flags, the show-node type, drawing level 1 and
 * permission 2.
 */
package com.rentedex.saas.android.model.common.view.showNode.entity;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点的扩展属性，主要处理联动、
 * 
 * 
 */
public class NodeItemInformation extends MBaseVO {
	/**
	 * 对整理出来的数组，在任意节点位置插入一个节点
	 */
	public static final int C_iHanderNodeType_AddNode = 3;
	/**
	 * 需要协同处理的节点
	 */
	public static final int C_iHanderNodeType_HQNode = 4;
	/**
	 * 表示需要展示出来的节点
	 */
	public static final int C_iHanderNodeType_ShowNode = 1;
	/**
	 * 封发节点
	 */
	public static final int C_iHanderNodeType_CreatNode = 2;
	/**
	 * 封发之前的节点
	 */
	public static final int C_iHanderNodeType_FrontNode = 7;
	/**
	 * 发文显示 β
	 * 封发之后的节点
	 */
	public static final int C_iHanderNodeType_RearNode = 8;
	/**
	 * 终止节点
	 */
	public static final int C_iHanderNodeType_EndNode = -1;
	/**
	 * 会签节点
	 */
	public static final int C_iHanderNodeType_ZHNode = 5;
	/**
	 * 传阅节点
	 */
	public static final int C_iHanderNodeType_CYNode = 6;
	/** 电议会签节点*/
	public static final int C_iHanderNodeType_DJHQNode = 21;
	/** 电议会签节点 --- ------初始要去掉的会签节点*/
	public static final int C_iHanderNodeType_DJHQNode_Cruu = 22;
	/**
	 * 电议节点特殊处理
	 */
	private int handerNodeType = C_iHanderNodeType_ShowNode;

	/**
	 * 节点权限
	 */
	public int formOperatePermission = 2;
	/**
	 * 节点所包含的信息
	 */
	public MFlowNodeItem item;
	/**
	 * 所在画布的X坐标
	 */
	public int x = 0;
	/**
	 * 所在画布的Y坐标
	 */
	public int y = 0;
	/**
	 * 节点对应的子节点
	 */
	public List<NodeItemInformation> childNode = new ArrayList<NodeItemInformation>();
	/**
	 * 节点对应的父节点
	 */
	public List<NodeItemInformation> preantNode = new ArrayList<NodeItemInformation>();
	/**
	 * 标识该节点是不是分支节点
	 */
	public boolean isSplit = false;
	/**
	 * 标识节点是不是null是不是合并的节点
	 */
	public boolean isJoin = false;
	/**
	 * 节点是不是最后一个
	 */
	public boolean isEnd = false;
	/**
	 * 节点的处理等级---纵向定位所处的级别
	 */
	public int level_V = 0;
	/**
	 * 横向等级
	 */
	public int level_H = 0;
	/**
	 * 添加节点特殊标识
	 */
	public int index = 0;
	/**
	 * 绘图时候的绘制等级,控制是否需要绘制线和
	 */
	private int handerNodeLevel = 1;

	/**
	 * Reads the ID from the wrapped item, so item must be set first; there is no fallback when it
	 * is null.
	 */
	public String getNodeID() {
		return this.item.getNodeID();
	}

	public int getHanderNodeLevel() {
		return handerNodeLevel;
	}

	public void setHanderNodeLevel(int handerNodeLevel) {
		this.handerNodeLevel = handerNodeLevel;
	}

	public int getHanderNodeType() {
		return handerNodeType;
	}

	/**
	 * Accepts any int; nothing checks it against the type constants, and the type stays show-node
	 * until this is called.
	 */
	public void setHanderNodeType(int nodeType) {
		handerNodeType = nodeType;
	}
}
