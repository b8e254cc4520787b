/*
 * Builds and edits a workflow graph held as a map from node ID to NodeItemInformation, where each
 * node's MFlowNodeItem parent-ID list is the only stored edge data. The create methods make start,
 * end, front, rear, split and join nodes, with temporary IDs from one shared generator. The insert
 * and delete methods rewrite parent-ID lists to splice nodes in serially or in parallel. They
 * first call initData, which rebuilds the transient childNode and preantNode links and the
 * split/join/end flags from those lists, because the graph walks read only these links. The
 * permission helpers change nodes selected by handler type and level.
 */
package com.rentedex.saas.android.model.handernode.util;

import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeItem;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.saas.android.model.common.view.showNode.entity.NodeItemInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreatNewNodeUtil {

	/**
	 * Shared by every method that needs a fresh temporary node ID, so each created or inserted
	 * node gets its ID from this one instance.
	 */
	static private RentedexTemporaryNodeIDGenerator generator = PojoCreater_Entity.createGenerator();

	/**
	 * Turns varargs into a new mutable list; a null array, as from creatFontNode(null), gives an
	 * empty list so the node has no parents.
	 */
	private static List<String> stringToList(String... strings) {
		List<String> list = new ArrayList<String>();
		if (strings != null) {
			for (String s : strings) {
				list.add(s);
			}
		}
		return list;
	}

	/**
	 * Start node with the fixed node ID "Root" and handler type 9, taking entity ID and company
	 * from currNode; it sets no parent list.
	 */
	public static NodeItemInformation creatStartNode(NodeItemInformation currNode) {
		NodeItemInformation nodeInfo = new NodeItemInformation();
		MFlowNodeItem item = new MFlowNodeItem();
		item.setEntityID(currNode.item.getEntityID());
		item.setBelongCompany(currNode.item.getBelongCompany());
		item.setEntityName("发起者");
		item.setNodeID("Root");
		MNodePermission nodePermission = new MNodePermission();
		nodePermission.setName("发起");
		item.setNodePermission(nodePermission);
		item.setFlowNodeType(0);
		item.setHasChild(false);
		item.setHandleState(-1);
		nodeInfo.setHanderNodeType(9);
		nodeInfo.item = item;
		return nodeInfo;
	}
	
	/**
	 * Returns null when currNodeId is null, before orgMember is read; otherwise builds a
	 * handler-type-9 node for the member and uses the given permission object as is.
	 */
	public static NodeItemInformation creatCrurrNode(MOrgMember orgMember,String currNodeId,MNodePermission permission) {
		NodeItemInformation nodeInfo = null;
		if(currNodeId==null){
			return nodeInfo;
		}

		nodeInfo = new NodeItemInformation();
		MFlowNodeItem item = new MFlowNodeItem();
		item.setEntityID(orgMember.getOrgID());
		item.setEntityName(orgMember.getOrgName());
		item.setBelongCompany(orgMember.getAccount());
		item.setNodeID(currNodeId);
		MNodePermission nodePermission = permission;
		item.setNodePermission(nodePermission);
		item.setFlowNodeType(0);
		item.setHasChild(false);
		item.setHandleState(-1);
		nodeInfo.setHanderNodeType(9);
		nodeInfo.item = item;
		return nodeInfo;
	}

	/**
	 * Split nodes are marked by entity name "split", which initData uses to set isSplit, and by
	 * flow type -2; the varargs become its parent IDs.
	 */
	public static NodeItemInformation creatSplitNode(int currentLevel,String... prent) {
		NodeItemInformation nodeInfo = new NodeItemInformation();
		nodeInfo.setHanderNodeLevel(currentLevel);
		MFlowNodeItem item = new MFlowNodeItem();
		item.setEntityID(-1);
		item.setEntityName("split");
		item.setNodeID(generator.getTempFlowNodeID());
		MNodePermission nodePermission = new MNodePermission();
		nodePermission.setName("split");
		item.setNodePermission(nodePermission);
		item.setFlowNodeType(-2);
		item.setHasChild(false);
		item.setHandleState(-1);
		item.setParentIDList(stringToList(prent));
		nodeInfo.item = item;
		return nodeInfo;
	}

	/**
	 * Same shape as creatSplitNode, but with entity name "join" (isJoin in initData), entity ID -2
	 * and flow type -3; the varargs are usually the IDs of all parallel branches.
	 */
	public static NodeItemInformation creatJoinNode(int currentLevel,String... prent) {
		NodeItemInformation nodeInfo = new NodeItemInformation();
		nodeInfo.setHanderNodeLevel(currentLevel);
		MFlowNodeItem item = new MFlowNodeItem();
		item.setEntityID(-2);
		item.setEntityName("join");
		item.setNodeID(generator.getTempFlowNodeID());
		MNodePermission nodePermission = new MNodePermission();
		nodePermission.setName("join");
		item.setNodePermission(nodePermission);
		item.setFlowNodeType(-3);
		item.setHasChild(false);
		item.setHandleState(-1);
		item.setParentIDList(stringToList(prent));
		nodeInfo.item = item;
		return nodeInfo;
	}

	/**
	 * The entity name "end" makes initData set isEnd; handler type is -1 and no level is set.
	 */
	public static NodeItemInformation creatEndNode(String... prent) {
		NodeItemInformation nodeInfo = new NodeItemInformation();
		MFlowNodeItem item = new MFlowNodeItem();
		item.setEntityID(-1);
		item.setEntityName("end");
		item.setNodeID(generator.getTempFlowNodeID());
		MNodePermission nodePermission = new MNodePermission();
		nodePermission.setName("end");
		item.setNodePermission(nodePermission);
		item.setFlowNodeType(-4);
		item.setHasChild(false);
		item.setHandleState(-1);
		item.setParentIDList(stringToList(prent));
		nodeInfo.setHanderNodeType(-1);
		nodeInfo.item = item;
		return nodeInfo;
	}

	/**
	 * Front node with flow type -4 and handler type 7; creatHanderIntiNode calls it with null, so
	 * it gets an empty parent list.
	 */
	public static NodeItemInformation creatFontNode(String... prent) {
		NodeItemInformation nodeInfo = new NodeItemInformation();
		MFlowNodeItem item = new MFlowNodeItem();
		item.setEntityID(-1);
		item.setEntityName("前置节点");
		item.setNodeID(generator.getTempFlowNodeID());
		MNodePermission nodePermission = new MNodePermission();
		nodePermission.setName("front");
		item.setNodePermission(nodePermission);
		item.setFlowNodeType(-4);
		item.setHasChild(false);
		item.setHandleState(-1);
		item.setParentIDList(stringToList(prent));
		nodeInfo.setHanderNodeType(7);
		nodeInfo.item = item;
		return nodeInfo;
	}

	/**
	 * Unlike the other fixed nodes, the rear node gets no permission object; its handler type is
	 * 8.
	 */
	public static NodeItemInformation creatRearNode(String... prent) {
		NodeItemInformation nodeInfo = new NodeItemInformation();
		MFlowNodeItem item = new MFlowNodeItem();
		item.setEntityID(-1);
		item.setEntityName("后置节点");
		item.setNodeID(generator.getTempFlowNodeID());
		item.setFlowNodeType(-4);
		item.setHasChild(false);
		item.setHandleState(-1);
		item.setParentIDList(stringToList(prent));
		nodeInfo.setHanderNodeType(8);
		nodeInfo.item = item;
		return nodeInfo;
	}

	public static NodeItemInformation creatCreatFlowIntiNode(Map<String, NodeItemInformation> nodeItemMap,
			NodeItemInformation currNode) {
		// An empty map is seeded with a start node and an end node whose only parent is the start,
		// giving a two-node chain; the start node is returned.
		if (nodeItemMap == null || nodeItemMap.size() == 0) {
			NodeItemInformation item = creatStartNode(currNode);
			nodeItemMap.put(item.getNodeID(), item);
			NodeItemInformation itemEnd = creatEndNode(item.getNodeID());
			nodeItemMap.put(itemEnd.getNodeID(), itemEnd);
			return item;
		}
		// For a non-empty map the first handler-type-9 node found is returned, in whatever order
		// the map's values iterate; null if there is none.
		for (NodeItemInformation item : nodeItemMap.values()) {
			if (item.getHanderNodeType() == 9) {
				return item;
			}
		}
		return null;
	}

	public static NodeItemInformation creatHanderIntiNode(Map<String, NodeItemInformation> nodeItemMap,
			NodeItemInformation currNode) {

		// An empty map gets a front node, then currNode with the front as its only parent, then a
		// rear node whose parent is currNode, so the chain is front → currNode → rear.
		if (nodeItemMap == null || nodeItemMap.size() == 0) {
			NodeItemInformation fontNode = creatFontNode(null);
			currNode.item.setParentIDList(CreatNewNodeUtil.stringToList(fontNode.getNodeID()));
			NodeItemInformation rearNode = creatRearNode(currNode.getNodeID());
			nodeItemMap.put(currNode.getNodeID(), currNode);
			nodeItemMap.put(fontNode.getNodeID(), fontNode);
			nodeItemMap.put(rearNode.getNodeID(), rearNode);
			return currNode;
		}
		// A non-empty map is left unchanged, and the first handler-type-9 node is returned, or
		// null.
		for (NodeItemInformation item : nodeItemMap.values()) {
			if (item.getHanderNodeType() == 9) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Reads childNode links, so they must be current from initData. For each handler-type-4 node
	 * whose first child is a join, that join's ID replaces the result; the last match wins and the
	 * given ID is returned when none match.
	 */
	private static String getcruuNode(Map<String, NodeItemInformation> nodeItemMap, String cruuNodeID) {
		for (NodeItemInformation item : nodeItemMap.values()) {
			if (item.getHanderNodeType() == 4) {
				if (item.childNode != null && item.childNode.size() > 0) {
					if (item.childNode.get(0).isJoin) {
						cruuNodeID = item.childNode.get(0).getNodeID();
					}
				}

			}
		}
		return cruuNodeID;
	}

	//nodeType 是类型：1 为串行，2 为并行
	public static void creatModleNode(Map<String, NodeItemInformation> nodeItemMap, String cruuNodeID,
			List<NodeItemInformation> listTemp, int nodeType, MNodePermission permission,int currentLevel) {
		// Empty or null input changes nothing. initData must run first, since the rewiring below
		// reads cruuNode.childNode, and those links are computed before any new node is put, so
		// new nodes are never rewired by mistake.
		if (listTemp == null || listTemp.size() == 0) {
			return;
		}
		initData(nodeItemMap);
		NodeItemInformation cruuNode = nodeItemMap.get(cruuNodeID);
		NodeItemInformation temp = cruuNode;
		// A single item is always inserted serially, whatever nodeType says; a nodeType other than
		// 1 or 2 with several items changes nothing.
		if (nodeType == 1 || listTemp.size() == 1) {//串行

			// Each item gets a new ID and points to the previous one, forming a chain; with items
			// A and B after X, A's parent is X, B's is A, and temp ends at B.
			for (NodeItemInformation nodeInfo : listTemp) {
				MFlowNodeItem item = nodeInfo.item;
				item.setNodeID(generator.getTempFlowNodeID());
				item.setNodePermission(permission);
				item.setHasChild(true);
				item.setHandleState(-1);
				item.setParentIDList(stringToList(new String[] { temp.getNodeID() }));
				temp = nodeInfo;
				nodeItemMap.put(nodeInfo.getNodeID(), nodeInfo);
			}

			// Each former child of cruuNode drops cruuNode from its parents and appends the
			// chain's last node, so X → C becomes X → A → B → C.
			if (cruuNode.childNode != null) {
				for (NodeItemInformation nodeInfo : cruuNode.childNode) {
					MFlowNodeItem item = nodeInfo.item;
					List<String> listP = new ArrayList<String>();
					for (String cs : item.getParentIDList()) {
						if (!cs.equals(cruuNode.getNodeID())) {
							listP.add(cs);
						}
					}
					listP.add(temp.getNodeID());
					item.setParentIDList(listP);
				}
			}

		} else if (nodeType == 2) {  //并行
			
			// The split's parent is the current node, and every item hangs off the split.
			NodeItemInformation split = CreatNewNodeUtil.creatSplitNode(currentLevel,cruuNodeID);
			nodeItemMap.put(split.getNodeID(), split);
			int i = 0;
			String[] joinP = new String[listTemp.size()];
			for (NodeItemInformation nodeInfo : listTemp) {
				MFlowNodeItem item = nodeInfo.item;
				item.setNodeID(generator.getTempFlowNodeID());
				joinP[i] = item.getNodeID();
				item.setNodePermission(permission);
				item.setHasChild(true);
				item.setHandleState(-1);
				item.setParentIDList(stringToList(new String[] { split.getNodeID() }));
				nodeItemMap.put(nodeInfo.getNodeID(), nodeInfo);
				i++;
			}
			// joinP collects every branch ID, so the join has all parallel items as parents.
			NodeItemInformation join = CreatNewNodeUtil.creatJoinNode(currentLevel,joinP);
			nodeItemMap.put(join.getNodeID(), join);

			// Former children now follow the join instead of the current node: X → C becomes X →
			// split → {A, B} → join → C.
			if (cruuNode.childNode != null) {
				for (NodeItemInformation nodeInfo : cruuNode.childNode) {
					MFlowNodeItem item = nodeInfo.item;
					List<String> listP = new ArrayList<String>();
					for (String cs : item.getParentIDList()) {
						if (!cs.equals(cruuNode.getNodeID())) {
							listP.add(cs);
						}
					}
					listP.add(join.getNodeID());
					item.setParentIDList(listP);
				}
			}

		}
	}
	
	public static void creatModleNodeTODJHQ(MOrgMember cruuUsher,Map<String, NodeItemInformation> nodeItemMap, String cruuNodeID,
			List<NodeItemInformation> listTemp,MNodePermission permission,MNodePermission currNodePermission,int currentLevel) {
		if (listTemp == null || listTemp.size() == 0) {
			return;
		}
		
		// Builds a handler-type-22 node for cruuUsher at the given level, without an ID;
		// creatModleNode assigns one.
		NodeItemInformation cruuUsherNode = new NodeItemInformation();
        MFlowNodeItem itemCurr = new MFlowNodeItem();
        cruuUsherNode.item = itemCurr;
        itemCurr.setEntityID(cruuUsher.getOrgID());
        itemCurr.setEntityName(cruuUsher.getOrgName());
        itemCurr.setFlowNodeType(0);

        itemCurr.setBelongCompany(cruuUsher.getAccount());
        cruuUsherNode.setHanderNodeType(22);
        cruuUsherNode.setHanderNodeLevel(currentLevel);
        List<NodeItemInformation> listTempc = new ArrayList<NodeItemInformation>();
        listTempc.add(cruuUsherNode);
        // Order matters: the serial call first puts the type-22 node directly after the current
        // node, and the parallel call then rebuilds links and finds that node as the only child.
        // The result is current → split → listTemp items → join → type-22 node → former children.
        creatModleNode(nodeItemMap,cruuNodeID,listTempc,1,currNodePermission,currentLevel);
        creatModleNode(nodeItemMap,cruuNodeID,listTemp,2,permission,currentLevel);
	}

/**
 * 在当前节点之后创建串行或并行节点
 * @param cruuNodeID
 * @param listTemp
 * @param nodeType
 * @param permission
 * @param currentLevel
 */
	public static void creatModleNodeToNextC(Map<String, NodeItemInformation> nodeItemMap, String cruuNodeID,
			List<NodeItemInformation> listTemp, int nodeType, MNodePermission permission,int currentLevel) {
		// Follows the same steps as creatModleNode, placing listTemp after the current node,
		// serially or between a new split and join.
		if (listTemp == null || listTemp.size() == 0) {
			return;
		}
		initData(nodeItemMap);
		NodeItemInformation cruuNode = nodeItemMap.get(cruuNodeID);
		NodeItemInformation temp = cruuNode;
		if (nodeType == 1 || listTemp.size() == 1) {//串行

			for (NodeItemInformation nodeInfo : listTemp) {
				MFlowNodeItem item = nodeInfo.item;
				item.setNodeID(generator.getTempFlowNodeID());
				item.setNodePermission(permission);
				item.setHasChild(true);
				item.setHandleState(-1);
				item.setParentIDList(stringToList(new String[] { temp.getNodeID() }));
				temp = nodeInfo;
				nodeItemMap.put(nodeInfo.getNodeID(), nodeInfo);
			}

			if (cruuNode.childNode != null) {
				for (NodeItemInformation nodeInfo : cruuNode.childNode) {
					MFlowNodeItem item = nodeInfo.item;
					List<String> listP = new ArrayList<String>();
					for (String cs : item.getParentIDList()) {
						if (!cs.equals(cruuNode.getNodeID())) {
							listP.add(cs);
						}
					}
					listP.add(temp.getNodeID());
					item.setParentIDList(listP);
				}
			}

		} else if (nodeType == 2) {  //并行
			
			NodeItemInformation split = CreatNewNodeUtil.creatSplitNode(currentLevel,cruuNodeID);
			nodeItemMap.put(split.getNodeID(), split);
			int i = 0;
			String[] joinP = new String[listTemp.size()];
			for (NodeItemInformation nodeInfo : listTemp) {
				MFlowNodeItem item = nodeInfo.item;
				item.setNodeID(generator.getTempFlowNodeID());
				joinP[i] = item.getNodeID();
				item.setNodePermission(permission);
				item.setHasChild(true);
				item.setHandleState(-1);
				item.setParentIDList(stringToList(new String[] { split.getNodeID() }));
				nodeItemMap.put(nodeInfo.getNodeID(), nodeInfo);
				i++;
			}
			NodeItemInformation join = CreatNewNodeUtil.creatJoinNode(currentLevel,joinP);
			nodeItemMap.put(join.getNodeID(), join);

			if (cruuNode.childNode != null) {
				for (NodeItemInformation nodeInfo : cruuNode.childNode) {
					MFlowNodeItem item = nodeInfo.item;
					List<String> listP = new ArrayList<String>();
					for (String cs : item.getParentIDList()) {
						if (!cs.equals(cruuNode.getNodeID())) {
							listP.add(cs);
						}
					}
					listP.add(join.getNodeID());
					item.setParentIDList(listP);
				}
			}

		}
	
	}
/**
 * 创建与当前节点并行的节点，必要时生成分割/合并节点
 * @param nodeItemMap
 * @param cruuNodeID
 * @param listTemp
 * @param permission
 * @param currentLevel
 */
	public static void creatModleNodeToCurrNodeC(Map<String, NodeItemInformation> nodeItemMap, String cruuNodeID,
			List<NodeItemInformation> listTemp, MNodePermission permission,int currentLevel) {
		// Needs the current node to have at least one parent and one child in the rebuilt links;
		// only the first of each is examined.
		if (listTemp == null || listTemp.size() == 0) {
			return;
		}
		initData(nodeItemMap);
		NodeItemInformation cruuNode = nodeItemMap.get(cruuNodeID);
		NodeItemInformation prentNode = cruuNode.preantNode.get(0);//找到上一个节点
		NodeItemInformation childNode = cruuNode.childNode.get(0);
		// If the current node already sits in a split/join branch, the new items become extra
		// branches of that split. Their IDs go in front of the join's existing parents.
		if (prentNode.isSplit && childNode.isJoin) {//不用新生成split和join节点组
			List<String> listP = new ArrayList<String>();
			for (NodeItemInformation nodeInfo : listTemp) {
				MFlowNodeItem item = nodeInfo.item;
				item.setNodeID(generator.getTempFlowNodeID());
				listP.add(item.getNodeID());
				item.setNodePermission(permission);
				item.setHasChild(true);
				item.setHandleState(-1);
				item.setParentIDList(stringToList(new String[] { prentNode.getNodeID() }));
				nodeInfo.setHanderNodeType(4);
				nodeItemMap.put(nodeInfo.getNodeID(), nodeInfo);
			}
			for (String cs : childNode.item.getParentIDList()) {
				listP.add(cs);
			}
			childNode.item.setParentIDList(listP);
		} else {
			
			// Otherwise a new split is placed under the first parent, and the current node's
			// parent list is replaced by the split alone, dropping any other parents.
			NodeItemInformation split = CreatNewNodeUtil.creatSplitNode(currentLevel,prentNode.getNodeID());
			nodeItemMap.put(split.getNodeID(), split);
			List<String> listP = new ArrayList<String>();
			listP.add(split.getNodeID());
			cruuNode.item.setParentIDList(listP);
			int i = 0;
			// One slot more than the item count, so the current node's ID can be the join's last
			// parent after all new items.
			String[] joinP = new String[(listTemp.size() + 1)];
			for (NodeItemInformation nodeInfo : listTemp) {
				MFlowNodeItem item = nodeInfo.item;
				item.setNodeID(generator.getTempFlowNodeID());
				joinP[i] = item.getNodeID();
				item.setNodePermission(permission);
				item.setHasChild(true);
				item.setHandleState(-1);
				item.setParentIDList(stringToList(new String[] { split.getNodeID() }));
				nodeInfo.setHanderNodeType(4);
				nodeItemMap.put(nodeInfo.getNodeID(), nodeInfo);
				i++;
			}
			joinP[i] = cruuNodeID;
			NodeItemInformation join = CreatNewNodeUtil.creatJoinNode(currentLevel,joinP);
			nodeItemMap.put(join.getNodeID(), join);

			// In each former child the current node's ID is swapped for the join's ID in the same
			// position. Example: P → X → C with item A becomes P → S → {A, X} → J → C.
			if (cruuNode.childNode != null) {
				for (NodeItemInformation nodeInfo : cruuNode.childNode) {
					MFlowNodeItem item = nodeInfo.item;
					List<String> listPP = new ArrayList<String>();
					for (String cs : item.getParentIDList()) {
						if (!cs.equals(cruuNode.getNodeID())) {
							listPP.add(cs);
						} else {
							listPP.add(join.getNodeID());
						}
					}
					item.setParentIDList(listPP);
				}
			}

		}

	}

	public static boolean ModifyNodePermiss(String nodeItemID, MNodePermission permisson,
			Map<String, NodeItemInformation> nodeItemMap, boolean isReplaceAll) {
		// Returns false without changes on a null ID or permission. Replace-all applies the
		// permission to handler types 2 and 3 only, and ignores nodeItemID.
		if (nodeItemID == null || permisson == null) {
			return false;
		}
		if (isReplaceAll) {
			for (NodeItemInformation nodeItem : nodeItemMap.values()) {
				if (nodeItem.getHanderNodeType() == 2
						|| nodeItem.getHanderNodeType() == 3) {
					nodeItem.item.setNodePermission(permisson);
				}
			}
		} else {
			// The ID must be in the map; otherwise node is null here.
			NodeItemInformation node = nodeItemMap.get(nodeItemID);
			node.item.setNodePermission(permisson);
		}

		return true;
	}

    //修改表单权限
	public static boolean modifyFromNodePermiss(String nodeItemID, Map<String, NodeItemInformation> nodeItemMap,
			int formOperatePermission, boolean isReplaceAll) {

		// Without replace-all, only the named node changes. With replace-all, the ID is still
		// looked up but every handler-type-3 node gets the value.
		NodeItemInformation information = nodeItemMap.get(nodeItemID);
		if (!isReplaceAll) {
			information.formOperatePermission = formOperatePermission;
			return true;
		}
		for (NodeItemInformation nodeItem : nodeItemMap.values()) {
			if (nodeItem.getHanderNodeType() == 3) {
				nodeItem.formOperatePermission = formOperatePermission;
			}
		}

		return true;
	}

	public static boolean modifyFromNodePermiss(String nodeItemID, Map<String, NodeItemInformation> nodeItemMap,
			int formOperatePermission) {

		// Sets the form permission on all handler-type-3 nodes at the same handler level as the
		// named node, which must be in the map.
		NodeItemInformation node = nodeItemMap.get(nodeItemID);
		for (NodeItemInformation nodeItem : nodeItemMap.values()) {
			if (nodeItem.getHanderNodeType() == 3
					&& node.getHanderNodeLevel() == nodeItem.getHanderNodeLevel()) {
				nodeItem.formOperatePermission = formOperatePermission;
			}
		}

		return true;
	}
	

	/**
	 * Collects entity names of handler-type-3 nodes at the named node's level. Flow types -3 and
	 * -2, which creatJoinNode and creatSplitNode assign, are excluded.
	 */
	public static ArrayList<String> getPersonListByLevel(String nodeItemID, Map<String, NodeItemInformation> nodeItemMap ){
		NodeItemInformation node = nodeItemMap.get(nodeItemID);
		
		ArrayList<String> list = new ArrayList<String>();
		for (NodeItemInformation nodeItem : nodeItemMap.values()) {
			if ( node.getHanderNodeLevel() == nodeItem.getHanderNodeLevel()//同级别的节点
					&& nodeItem.item.getFlowNodeType()!= -3 && nodeItem.item.getFlowNodeType()!= -2
					&& nodeItem.getHanderNodeType() == 3 ) {
				list.add(nodeItem.item.getEntityName());
			}
		}
		return list;
	
	}

	/**
	 * Unlike the other overload, this applies the permission to every node in the map, whatever
	 * its type.
	 */
	public static boolean ModifyNodePermiss(MNodePermission permisson, Map<String, NodeItemInformation> nodeItemMap) {
		if (permisson == null) {
			return false;
		} else {
			for (NodeItemInformation nodeItem : nodeItemMap.values()) {
				nodeItem.item.setNodePermission(permisson);
			}
			return true;
		}
	}

	public static boolean deleteDJHQNode(Map<String, NodeItemInformation> nodeItemMap, NodeItemInformation nodeTemp) {
		if (nodeTemp == null) {
			return false;
		}
		// Links are rebuilt before reading nodeTemp.childNode, then again before the final delete,
		// since each deleteNode call changes parent lists and deleteNode reads the links.
		initData(nodeItemMap);
		List<NodeItemInformation> childNodeList = nodeTemp.childNode;
		if (childNodeList != null && childNodeList.size() > 0) {
			for (NodeItemInformation item : childNodeList) {
				// Only direct children with handler type 22 are removed, as placed by
				// creatModleNodeTODJHQ.
				if (item.getHanderNodeType() == 22) {
					CreatNewNodeUtil.deleteNode(nodeItemMap, item);
				}
			}
		}
		initData(nodeItemMap);
		CreatNewNodeUtil.deleteNode(nodeItemMap, nodeTemp);
		return true;
	}

	/**
	 * Needs links from initData and at least one child and one parent; only the first of each is
	 * used, and the links are not rebuilt afterwards.
	 */
	public static boolean deleteNode(Map<String, NodeItemInformation> nodeItemMap, NodeItemInformation nodeTemp) {
		if (nodeTemp == null) {
			return false;
		}
		NodeItemInformation itemC = nodeTemp.childNode.get(0);
		NodeItemInformation itemP = nodeTemp.preantNode.get(0);
		if (itemP.isSplit && itemC.isJoin) {
			// With exactly two branches the split/join pair is removed. The remaining branch takes
			// the split's parents, and the node after the join takes the join's other parent.
			// Example: P → S → {X, Y} → J → N, deleting X gives P → Y → N.
			if (itemP.childNode.size() == 2) {
				NodeItemInformation itemAth = null;
				for (NodeItemInformation sC : itemP.childNode) {
					if (sC.getNodeID() != nodeTemp.getNodeID()) {
						itemAth = sC;
					}
				}
				if (itemAth == null) {
					return false;
				}
				List<String> ps = itemP.item.getParentIDList();
				itemAth.item.setParentIDList(ps);
				nodeItemMap.remove(itemP.getNodeID());

				// The node after the join keeps its other parents, and the join is replaced with
				// its remaining parents.
				NodeItemInformation ccNode = itemC.childNode.get(0);
				List<String> listP = new ArrayList<String>();
				for (String cs : ccNode.item.getParentIDList()) {
					if (!cs.equals(itemC.getNodeID())) {
						listP.add(cs);
					}
				}

				for (String cs : itemC.item.getParentIDList()) {
					if (!cs.equals(nodeTemp.getNodeID())) {
						listP.add(cs);
					}
				}
				ccNode.item.setParentIDList(listP);
				nodeItemMap.remove(itemC.getNodeID());
				nodeItemMap.remove(nodeTemp.getNodeID());
			} else {
				// With three or more branches the split and join stay, and only the deleted branch
				// is taken off the join's parent list.
				itemC.item.getParentIDList().remove(nodeTemp.getNodeID());
				nodeItemMap.remove(nodeTemp.getNodeID());
			}
		} else {
			// Outside a split/join pair the node is spliced out: its child drops it and inherits
			// its parents, so P → X → C becomes P → C.
			itemC.item.getParentIDList().remove(nodeTemp.getNodeID());
			for (String s : nodeTemp.item.getParentIDList()) {
				itemC.item.getParentIDList().add(s);
			}

			nodeItemMap.remove(nodeTemp.getNodeID());
		}
		return true;
	}

	/**
	 * Copies entity ID, name, flow type, members and company onto the node already in the map.
	 * Node ID, parent list and permission stay, so the graph edges do not change.
	 */
	public static boolean ReplaceNode(String nodeItemID, NodeItemInformation node,
			Map<String, NodeItemInformation> nodeItemMap) {
		if (nodeItemID == null || node == null) {
			return false;
		} else {
			NodeItemInformation nodeTemp = nodeItemMap.get(nodeItemID);
			nodeTemp.item.setEntityID(node.item.getEntityID());
			nodeTemp.item.setEntityName(node.item.getEntityName());
			nodeTemp.item.setFlowNodeType(node.item.getFlowNodeType());
			nodeTemp.item.setNodeMembers(node.item.getNodeMembers());
			nodeTemp.item.setBelongCompany(node.item.getBelongCompany());
			return true;
		}
	}

	/**
	 * The first pass clears every node before any links are added; a single pass could clear a
	 * child list after earlier nodes had already added to it.
	 */
	private static void initData(Map<String, NodeItemInformation> nodeItemMap) {
		for (NodeItemInformation nodeInfo : nodeItemMap.values()) {
			nodeInfo.childNode.clear();
			nodeInfo.preantNode.clear();
			nodeInfo.x = 0;
			nodeInfo.y = 0;
			nodeInfo.isSplit = false;
			nodeInfo.isJoin = false;
			nodeInfo.isEnd = false;
			nodeInfo.level_V = 0;
			nodeInfo.level_H = 0;
			nodeInfo.index = 0;
		}
		// 第二遍遍历，建立父子节点关系
		for (NodeItemInformation nodeInfo : nodeItemMap.values()) {
			MFlowNodeItem item = nodeInfo.item;
			List<String> parentID = item.getParentIDList();
			List<String> ps = new ArrayList<String>();
			if (parentID != null) {
				for (String pId : parentID) {
					NodeItemInformation pNode = nodeItemMap.get(pId);
					if (pNode != null) {
						nodeInfo.preantNode.add(pNode);
						pNode.childNode.add(nodeInfo);
						ps.add(pId);
					} else {
						if ("Root".equals(pId)) {
							ps.add(pId);
						}
					}
				}
			}

			// The flags come from the entity name alone, so a node with entity name "split",
			// "join" or "end" is treated as that kind whatever its flow type.
			if ("split".equals(item.getEntityName())) {
				nodeInfo.isSplit = true;
				nodeInfo.isJoin = false;
				nodeInfo.isEnd = false;
			} else if ("join".equals(item.getEntityName())) {
				nodeInfo.isJoin = true;
				nodeInfo.isSplit = false;
				nodeInfo.isEnd = false;
			} else if ("end".equals(item.getEntityName())) {
				nodeInfo.isEnd = true;
				nodeInfo.isSplit = false;
				nodeInfo.isJoin = false;
			}
		}
	}

}
