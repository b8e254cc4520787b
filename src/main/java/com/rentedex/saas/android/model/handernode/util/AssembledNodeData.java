/*
 * Turns the workflow node JSON into operate parameters for the server, and into a JSON view map.
 * assembledFromHandlerNode groups parsed node items by handler level and gives each level one
 * operate entry with its own node list. It then marks which nodes in each list are parents of
 * other nodes in that list. isNeedChoosePersonForA8 reads those entries back to decide whether a
 * person still has to be picked. assembledFromCreateNode and buildCheck4View parse the same
 * NodeTransport shape: the first gives a flat node list and the second a node-ID keyed JSON map.
 */
package com.rentedex.saas.android.model.handernode.util;

import android.util.SparseArray;

import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateItemParameter;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateParameter;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.view.showNode.entity.NodeItemInformation;
import com.rentedex.saas.android.model.handernode.entity.NodeItemTransport;
import com.rentedex.saas.android.model.handernode.entity.NodeTransport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssembledNodeData {
	/**
	 * A parse error is swallowed, so bad JSON gives an empty list rather than null, unlike
	 * assembledFromCreateNode.
	 */
	public static List<MFlowNodeOperateParameter> assembledFromHandlerNode(String jsonNodeData) {
		NodeTransport flowNode = null;
		try {
			flowNode = JSONUtil.parseJSONString(jsonNodeData, NodeTransport.class);
		}
		catch(M1Exception e) {
			e.toString();
		}
		List<MFlowNodeOperateParameter> result = new ArrayList<MFlowNodeOperateParameter>();
		if(flowNode != null) {
			// SparseArray keeps its keys sorted, so the loop below emits one entry per level in
			// ascending level order even if the JSON lists them out of order, e.g. levels 2,1,2
			// give entries for 1 then 2.
			SparseArray<List<NodeItemTransport>> nodeItemGroupByHandlerNodeLevel = new SparseArray<List<NodeItemTransport>>();
			for(NodeItemTransport item : flowNode.getNodeInfoList()) {
				List<NodeItemTransport> nodeItemGroup = nodeItemGroupByHandlerNodeLevel.get(item.getHanderNodeLevel());
				if(nodeItemGroup != null) {
					nodeItemGroup.add(item);
				}
				else {
					nodeItemGroup = new ArrayList<NodeItemTransport>();
					nodeItemGroup.add(item);
					nodeItemGroupByHandlerNodeLevel.put(item.getHanderNodeLevel(), nodeItemGroup);
				}
			}
			for(int i=0; i<nodeItemGroupByHandlerNodeLevel.size(); i++) {
				int key = nodeItemGroupByHandlerNodeLevel.keyAt(i);
				MFlowNodeOperateParameter operateItem = new MFlowNodeOperateParameter();
				operateItem.setOrderNO(key);
				List<MFlowNodeOperateItemParameter> nodeList = new ArrayList<MFlowNodeOperateItemParameter>();
				// Both values start at 1 and are overwritten by each item in the group, so the
				// last item whose type sets them wins. Types outside the switch keep the current
				// values and are still added as nodes.
				int operateType = 1;
				int formOperatePermission = 1;
				for(NodeItemTransport item : nodeItemGroupByHandlerNodeLevel.get(key)) {
					// Here continue applies to the enclosing for loop, not the switch, so types 7,
					// 8 and 9 add nothing and change neither value.
					switch(item.getHanderNodeType()) {
						case 3:
							operateType = 1;
							formOperatePermission = item.getFromPermiss();
							break;
						case 4:
							operateType = 3;
							break;
						case 5:
							operateType = 2;
							break;
						case 6:
							operateType = 1;
							break;
						case 21:
							operateType = 4;
							formOperatePermission = item.getFromPermiss();
							break;
						case 7:
						case 8:
						case 9:
							// 类型 7、8、9 的节点不加入节点列表
							continue;
					}
					MFlowNodeOperateItemParameter nodeItem = new MFlowNodeOperateItemParameter();
                    nodeItem.setEntityID(item.item.getEntityID());
                    nodeItem.setEntityName(item.item.getEntityName());
                    nodeItem.setNodeID(item.item.getNodeID());
                    nodeItem.setFlowNodeType(item.item.getFlowNodeType());
                    nodeItem.setParentIDList(item.item.getParentIDList());
                    nodeItem.setPermissionDesc(item.item.getNodePermission().getDescription());
                    nodeItem.setPermissionName(item.item.getNodePermission().getName());
                    // Account fields are copied only when the node has an owning company and are
                    // otherwise left at their defaults.
                    if(item.item.getBelongCompany() != null) {
                    	nodeItem.setAccountID(item.item.getBelongCompany().getOrgID());
                    	nodeItem.setAccountShortname(item.item.getBelongCompany().getOrgName());
                    }
					nodeList.add(nodeItem);
				}
				operateItem.setOperateType(operateType);
				operateItem.setNodeList(nodeList);
				operateItem.setFormOperatePermission(formOperatePermission);
				result.add(operateItem);
                // This runs after each level is added and covers every entry so far, so earlier
                // lists get their flags reset and computed again. Flags only look within one list,
                // never across levels.
                for(MFlowNodeOperateParameter parItem : result) {
                    AssembledNodeData.setNodeListHasChild(parItem.getNodeList());
                }
			}
		}
		return result;
		
	}
	/**
	 * Returns null when the input is null or fails to parse. An empty list means the JSON had no
	 * nodes.
	 */
	public static List<MFlowNodeOperateItemParameter> assembledFromCreateNode(String jsonNodeData) {
		List<MFlowNodeOperateItemParameter> nodeList = null;
		if(jsonNodeData != null) {
			NodeTransport flowNode = null;
			try {
				flowNode = JSONUtil.parseJSONString(jsonNodeData, NodeTransport.class);
			}
			catch(M1Exception e) {
				e.toString();
			}
			if(flowNode != null) {
				nodeList = new ArrayList<MFlowNodeOperateItemParameter>();
				for(NodeItemTransport item : flowNode.getNodeInfoList()) {
					MFlowNodeOperateItemParameter itemNode = new MFlowNodeOperateItemParameter();
					itemNode.setEntityID(item.item.getEntityID());
					itemNode.setEntityName(item.item.getEntityName());
					itemNode.setNodeID(item.item.getNodeID());
					itemNode.setFlowNodeType(item.item.getFlowNodeType());
					itemNode.setParentIDList(item.item.getParentIDList());
                    itemNode.setPermissionDesc(item.item.getNodePermission().getDescription());
                    itemNode.setPermissionName(item.item.getNodePermission().getName());
					if(item.item.getBelongCompany() != null) {
                    	itemNode.setAccountID(item.item.getBelongCompany().getOrgID());
                    	itemNode.setAccountShortname(item.item.getBelongCompany().getOrgName());
                    }
					nodeList.add(itemNode);
				}
			}
		}
		return nodeList;
	}
    /**
     * The first pass clears every flag and indexes the nodes by ID; with duplicate IDs the later
     * node wins. In the second pass a parent found in this list gets hasChild true. If any parent
     * is missing, the child's parent list is cleared. The loop runs over a copy, so clearing the
     * real list does not stop it. Parents still found in the copy get flagged even after the
     * clear. Example: parents [X, A] with only A present clears the list, yet A is still marked as
     * having a child.
     */
    private static void setNodeListHasChild(List<MFlowNodeOperateItemParameter> listItem) {
        if(listItem != null) {
            Map<String, MFlowNodeOperateItemParameter> mapTemp = new HashMap<String, MFlowNodeOperateItemParameter>();
            for(MFlowNodeOperateItemParameter item : listItem) {
                item.setHasChild(false);
                mapTemp.put(item.getNodeID(), item);
            }
            for(MFlowNodeOperateItemParameter item : listItem) {
                if(item.getParentIDList() != null) {
                    List<String> tempList = new ArrayList<String>();
                    for(String pItem : item.getParentIDList()) {
                        tempList.add(pItem);
                    }
                    for(String pItem : tempList) {
                        if(!mapTemp.containsKey(pItem)) {
                            item.getParentIDList().clear();
                        }
                        else {
                            mapTemp.get(pItem).setHasChild(true);
                        }
                    }
                }
            }
        }
    }
	/**
	 * Null or empty input means a choice is needed. Any group of operate type 3 ends the check
	 * with false. In groups of type 1 or 4, any node that is neither a zhihui or inform permission
	 * nor a join or split entity also gives false. Groups of other types are skipped.
	 */
	public static boolean isNeedChoosePersonForA8(List<MFlowNodeOperateParameter> arrNodeList) {
		if(arrNodeList == null || arrNodeList.size() == 0) return true;
		for(MFlowNodeOperateParameter item : arrNodeList) {
			if(item.getOperateType() == 3) return false;
			if(item.getOperateType() == 1
					|| item.getOperateType() == 4) {
				List<MFlowNodeOperateItemParameter> listNodes = item.getNodeList();
				if(listNodes != null) {
					for(MFlowNodeOperateItemParameter nodeItem : listNodes) {
						if(!("zhihui".equals(nodeItem.getPermissionName())
								|| "inform".equals(nodeItem.getPermissionName())
								|| "join".equals(nodeItem.getEntityName())
								|| "split".equals(nodeItem.getEntityName()))) {
							return false;
						}
					}
				}
				
			}
		}
		return true;
	}
	/**
	 * Nodes are keyed by node ID, so a later duplicate replaces an earlier one. A parse error
	 * serializes an empty map, and a write error returns the empty string.
	 */
	public static String buildCheck4View(String jsonNodeData) {
		NodeTransport check = null;
		try {
			check = JSONUtil.parseJSONString(jsonNodeData, NodeTransport.class);
		}
		catch(M1Exception e) {
			e.toString();
		}
		Map<String, NodeItemInformation> map = new HashMap<String, NodeItemInformation>();
		if(check != null) {
			for(NodeItemTransport item : check.getNodeInfoList()) {
				NodeItemInformation node = new NodeItemInformation();
				node.item = item.item;
				node.setHanderNodeType(item.getHanderNodeType());
				node.setHanderNodeLevel(item.getHanderNodeLevel());
				node.formOperatePermission = item.getFromPermiss();
				map.put(node.getNodeID(), node);
			}
		}
		String json = "";
		try {
			json = JSONUtil.writeEntityToJSONString(map);
		}
		catch(M1Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
