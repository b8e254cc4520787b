/*
 * Lays out and draws a workflow graph as a scrollable view. Each flow item becomes a node record,
 * and parent and child links are built in both directions. The code then computes each node's
 * column depth and the number of rows its subtree spans, turns these into pixel positions, and
 * adds one child view per node except join nodes. onLayout places the views at those positions,
 * and onDraw draws the connecting lines beneath them. layout must run its steps in a fixed order,
 * because each step reads fields the previous one filled: flowNodeMap, the split/join pairing
 * maps, maxLevel_H/maxLevel_V and the static mc_width/mc_height.
 */
package com.rentedex.saas.android.model.common.view.showNode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNode;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeItem;
import com.rentedex.apps.m1.common.vo.workflow.MSelectPeopleAndConditionDESC;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.view.showNode.entity.NodeItemInformation;
import com.rentedex.saas.android.model.common.view.showNode.utile.PxToDipUtile;
import com.rentedex.saas.android.model.handernode.entity.NodeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文档节点自动布局
 */
public class DocumentNodeShowForA8 extends FrameLayout {

    /**
     * Node whose view gets the current-node background in addItems; compared with equals, so null
     * highlights nothing.
     */
    private String currentNodeID;
    /**
     * Receives clicks on a node's click area, and only when isShowOnclickBG was true at
     * construction; it is read at click time, so it may be set after layout.
     */
    private IFlowNodeHander flowNodeHander = null;// 流程监听器
    /**
     * Receives clicks on the branch-condition area, which is wired only for nodes whose ID is a
     * key of mapChoosePerson.
     */
    private IFlowNodeHander flowNodeXRChoose = null;// 选人节点监听器
    /**
     * Keyed by node ID. When non-null and containing a node's ID, that node shows its match state
     * and gets the branch-condition click handler. When null, split nodes with a nonzero force
     * type show the plain branch icon instead.
     */
    Map<String, MSelectPeopleAndConditionDESC> mapChoosePerson = null;
    /**
     * Filled in addItems with the inflated view of every node found in mapChoosePerson, and handed
     * out live by getMapChoosePersonView.
     */
    Map<String, View> mapChoosePersonView = null;
    /**
     * Cleared when level counting throws; onDraw then draws no lines.
     */
    private boolean isShowNode = true;
    private boolean isShowOnclickBG = false;// 是否出现背景
    /**
     * Shared by all drawing. The color is set in the constructors and the style in
     * initDraw(Canvas); drarDottedLineeee changes the xfermode and path effect temporarily and
     * resets both.
     */
    Paint paint = new Paint();
    /**
     * Source order matters: initData appends children in this order, so it fixes sibling order and
     * each child's index, which countPosition uses for vertical offsets.
     */
    List<NodeItemInformation> flowNodeItem = null;
    /** 流程图各个节点 */
    private Map<String, NodeItemInformation> flowNodeMap = new HashMap<String, NodeItemInformation>();// 所有节点
    /** Split集合 */
    private Map<String, NodeItemInformation> flowNodeSplit = new HashMap<String, NodeItemInformation>();
    /** join集合 */
    private Map<String, NodeItemInformation> flowNodeJoin = new HashMap<String, NodeItemInformation>();
    /**
     * Set in putNodeToMap when items carry more than one distinct nonzero company ID.
     */
    boolean isShowCommplayName = false;
    /**
     * Org ID of the current member, read in layout; addItems appends a company short name to nodes
     * whose company differs from it.
     */
    private long orgcommplayID = 0;
    /**
     * Column step in pixels. layout replaces this and the following four defaults with
     * density-scaled values; note that layout converts w_half from 70 dp, not 75.
     */
    int x_distance = 110;
    /**
     * Shorter column step, used right after a split or join, for splits with several children, and
     * for leaf nodes.
     */
    int x_distance_S = 80;
    /**
     * Height of one vertical unit; a node spanning level_V units gets a band of y_distance *
     * level_V pixels.
     */
    int y_distance = 115;
    /**
     * Every line endpoint is offset by h_half vertically and w_half horizontally from a node's
     * x/y, so lines meet at a fixed point inside each node view.
     */
    int h_half = 75;// 节点高度一半
    int w_half = 75;// 节点宽度一半
    int nodeVSpace;
    int nodeHSpace;
    int nodeHight;
    int nodeWidth;
    /**
     * ID of a node with no parents; when several have none, the last one in list order wins.
     */
    String startNodeId;
    Process process;
    int siteX;
    int siteY;
    /**
     * Largest column depth found by countLevelH; countDistance multiplies it by x_distance for the
     * view width.
     */
    int maxLevel_H = 0;
    /**
     * Largest row span found by countLevelV; it drives the view height and centers the start node
     * vertically.
     */
    int maxLevel_V = 0;
    /**
     * Cache for getBranchLevelV, recreated on each layout call.
     */
    Map<String, Integer> branchLevelVMap;
    /**
     * Split-to-join pairs, first filled by doInitSplitAndJoinMap and extended on demand by
     * findJoin.
     */
    Map<String, NodeItemInformation> splitJoinMap;// split join
    /**
     * Join-to-split pairs, the reverse of splitJoinMap, extended by findJoin and findSplit.
     */
    Map<String, NodeItemInformation> joinSplitMap;//join split

    int currentScrollX;
    int currentScrollY;
    /**
     * Copied from mc_height and mc_width at the end of a full layout; if layout returns early,
     * height stays 2000 and width stays 0. The getters add margins to these values.
     */
    public int currentViewHight = 2000;
    public int currentViewWeith = 0;


    /**
     * Values compared with getFlowNodeType; addItems uses only C_iNODETYPE_FLOW, in its
     * select-person check.
     */
    public static final int C_iNODETYPE_FLOW = 1;
    public static final int C_iNODETYPE_DOC = 2;

    /**
     * Static, so every instance shares these sizes and the last layout run in any instance
     * overwrites them; countPosition can also overwrite mc_width when it places a leaf node.
     */
    public static int mc_width;
    public static int mc_height;
    private Bitmap bitmap;
    /**
     * Replaced on each onDraw by the canvas being drawn; drarDottedLineeee paints into whichever
     * canvas was stored last.
     */
    private Canvas canvas;

    private Context context;

    /**
     * Wraps each MFlowNodeItem in a NodeItemInformation in list order, then runs the whole layout,
     * so the child views exist once construction returns. flowNode.getNodes() must be non-null for
     * the loop. If level counting fails, context is cast to BaseActivity.
     */
    public DocumentNodeShowForA8(Context context, MFlowNode flowNode, String currentNodeID,
                                 Map<String, MSelectPeopleAndConditionDESC> mapChoosePerson,
                                 boolean isShowOnclickBG) {
        super(context);
        // A FrameLayout skips onDraw by default; without this no connecting lines would be drawn.
        this.setWillNotDraw(false);
        this.isShowOnclickBG = isShowOnclickBG;
        paint.setColor(getResources().getColor(R.color.node_flow_line));
        NodeItem node = new NodeItem();
        List<NodeItemInformation> infoList = new ArrayList();
        node.setNodeInfoList(infoList);
        for (MFlowNodeItem item : flowNode.getNodes()) {
            NodeItemInformation infoItem = new NodeItemInformation();
            infoItem.item = item;
            infoList.add(infoItem);
        }

        this.mapChoosePerson = mapChoosePerson;
        mapChoosePersonView = new HashMap<String, View>();
        this.context = context;
        this.currentNodeID = currentNodeID;
        this.flowNodeItem = node.getNodeInfoList();
        // Runs last because layout reads context, flowNodeItem, currentNodeID and mapChoosePerson.
        layout("false");
    }

    /**
     * Takes node records that are already built. The 0.5 stroke width set here is replaced by 1 in
     * initDraw(Canvas) before every draw.
     */
    public DocumentNodeShowForA8(Context context, NodeItem node, String currentNodeID, Map<String,
            MSelectPeopleAndConditionDESC> mapChoosePerson, boolean isShowOnclickBG) {
        super(context);
        this.setWillNotDraw(false);
        this.isShowOnclickBG = isShowOnclickBG;
        paint.setColor(getResources().getColor(R.color.node_flow_line));
        paint.setStrokeWidth(0.5f);

        this.mapChoosePerson = mapChoosePerson;
        mapChoosePersonView = new HashMap<String, View>();
        this.context = context;
        this.currentNodeID = currentNodeID;
        this.flowNodeItem = node.getNodeInfoList();
        layout("false");
    }

    /**
     * 数据初始化，转换成Map，方便查找、索引
     */
    private void putNodeToMap() {
        // tempId keeps the first nonzero company ID seen. Example: company IDs 0, 5, 5, 7 give
        // tempId 5, and the flag is set on reaching 7; items with a null company or ID 0 are
        // ignored.
        long tempId = 0;
        for (NodeItemInformation nodeInfo : flowNodeItem) {
            MFlowNodeItem item = nodeInfo.item;
            if (item.getBelongCompany() != null
                    && item.getBelongCompany().getOrgID() != 0) {
                if (tempId == 0) {
                    tempId = item.getBelongCompany().getOrgID();
                } else {
                    if (tempId != item.getBelongCompany().getOrgID()) {
                        isShowCommplayName = true;
                    }
                }
            }

            // A null or empty parent list marks the start node. layout needs at least one such
            // node, because every later traversal begins from process.startNode.
            if (item.getParentIDList() == null
                    || item.getParentIDList().size() == 0) {//获取起始节点
                startNodeId = item.getNodeID();// 获取起始节点id
            }

            // Keyed by node ID, so a later item with a duplicate ID replaces the earlier one.
            flowNodeMap.put(nodeInfo.getNodeID(), nodeInfo);
        }
    }

    /**
     * 初始化数据，包括父节点、子节点、是否是分支节点、是否是合并节点等信息
     */
    private void initData() {
        // Runs as a second pass so that every parent is already in flowNodeMap, even when it
        // appears after its child in the list.
        for (NodeItemInformation nodeInfo : flowNodeItem) {
            MFlowNodeItem item = nodeInfo.item;//绘制信息
            NodeItemInformation node = flowNodeMap.get(item.getNodeID());
            node.item = item;
            String id = item.getNodeID();
            // The node kind comes only from the entity name; any other name leaves the node as an
            // ordinary step.
            if ("split".equals(item.getEntityName())) {//分支
                node.isSplit = true;
                flowNodeSplit.put(id, node);
            } else if ("join".equals(item.getEntityName())) {//合并
                node.isJoin = true;
                flowNodeJoin.put(id, node);
            } else if ("end".equals(item.getEntityName())) {//流程终点
                node.isEnd = true;
            }
            // Each resolved edge is recorded on both ends so traversals can go down through
            // childNode and up through preantNode; parent IDs not present in the map are dropped.
            // These lists are only appended to, and layout does not clear them.
            List<String> ps = item.getParentIDList();
            if (ps == null)
                continue;
            for (String pId : ps) {
                NodeItemInformation pNode = flowNodeMap.get(pId);
                if (pNode != null) {
                    node.preantNode.add(pNode);
                    pNode.childNode.add(node);
                }
            }
        }
    }

    /**
     * 自动布局
     */
    void AutoLayout() {
        // A fresh holder for the start node on each layout, resolved by the ID found in
        // putNodeToMap.
        process = new Process();//重新new对象
        process.startNode = flowNodeMap.get(startNodeId);
    }

    /**
     * 计算并设置每个节点的横纵坐标
     */
    public void layout(String isNew) {
        splitJoinMap = new HashMap<String, NodeItemInformation>();
        joinSplitMap = new HashMap<String, NodeItemInformation>();
        branchLevelVMap = new HashMap<String, Integer>();

        // Spacing is converted from dp so the graph scales with screen density; for example, at
        // density 2, 110 dp becomes 220 px.
        x_distance = PxToDipUtile.dip2px(context, 110);
        x_distance_S = PxToDipUtile.dip2px(context, 80);
        y_distance = PxToDipUtile.dip2px(context, 115);
        h_half = PxToDipUtile.dip2px(context, 75);// 节点高度一半
        w_half = PxToDipUtile.dip2px(context, 70);// 节点宽度一半
        // Returns with spacing set but no positions or views.
        if (flowNodeItem == null) {
            return;
        }
        // Needs a logged-in member with an account.
        orgcommplayID = M1ApplicationContext.getInstance().getCurrMember().getAccount().getOrgID();
        // temp holds already-seen split IDs as comma-terminated text, and splitArr is the stack of
        // splits still waiting for their join.
        String temp = "";
        ArrayList<NodeItemInformation> splitArr = new ArrayList<NodeItemInformation>();
        putNodeToMap();//转换成Map，方便获取
        initData();//记录父节点、子节点等数据
        AutoLayout();
        doInitSplitAndJoinMap(process.startNode, splitArr, temp);
        // When either count throws, the graph is hidden, the message is sent as a notification,
        // and no positions or views are produced.
        try {
            this.countLevelH(process.startNode, 0);
            this.countLevelV(process.startNode, 0);
        } catch (M1Exception e) {
            isShowNode = false;
            ((BaseActivity) context).sendNotifacationBroad(e.getMessage());
            return;
        }
        countDistance();

        countPosition(process.startNode, isNew);

        addItems();
        currentViewHight = mc_height;
        currentViewWeith = mc_width;
    }

    /**
     * Computes how many rows a node's subtree needs. A leaf spans 1, and an ordinary node spans
     * the sum of its children. A split instead sums, per branch, the largest span among the splits
     * nested before its join, never less than its child count, and copies that total to its join.
     * A positive level_V acts as a memo. Example: a split whose first branch holds a nested split
     * spanning 2 and whose second branch is a plain chain spans 2 + 1 = 3. index records the
     * child's position among its parent's children.
     */
    public void countLevelV(NodeItemInformation node, int index) throws M1Exception {
        if (node.level_V > 0)//判断是否计算过，如果计算过则返回
            return;
        List<NodeItemInformation> preantNode = node.preantNode;
        List<NodeItemInformation> children = node.childNode;

        node.index = index;//记录当前节点在父节点所有子节点中的排序

        //判断最高结点数是否超过限制，超过则抛出异常，不显示流程图节点
        if (node.level_V > 100) {
            throw new M1Exception(1,
                    "流程图显示最大支持的纵向节点数为100！", "");
        }

        // Leaves span exactly one row.
        if (children.size() == 0) {
            node.level_V = 1;
            return;
        }

        int result = 0;
        int i = 0;
        // Children are counted before the sum is taken. Example: children spanning 1 and 2 give 3.
        for (NodeItemInformation item : children) {
            NodeItemInformation child = item;
            countLevelV(child, i);
            result += child.level_V;
            i++;
        }
        node.level_V = result;

        //获取最大结点数
        if (node.level_V > maxLevel_V) {
            maxLevel_V = node.level_V;
        }

        // The split rule replaces the plain sum computed just above.
        if (node.isSplit) {
            NodeItemInformation join = findJoin(node);
            int resultt = 0;
            for (NodeItemInformation n : children) {
                NodeItemInformation child = n;
                List<NodeItemInformation> splits = findAllSplit(child, join);
                // A branch with no nested splits still takes one row.
                int max = 1;
                if (child.isSplit) {
                    splits.add(child);
                }
                for (NodeItemInformation j : splits) {
                    countLevelV(j, j.index);
                    if (max < j.level_V) {
                        max = j.level_V;
                    }
                }
                resultt += max;
            }
            // Guarantees at least one row per outgoing branch.
            if (resultt < children.size()) {
                resultt = children.size();
            }
            node.level_V = resultt;
            if (resultt > maxLevel_V) {
                maxLevel_V = resultt;
            }
            // The join gets the split's span so that countPosition can detect a join with fewer
            // parents than rows.
            if (join != null)
                join.level_V = resultt;
            return;
        }

        // A join, or a node feeding straight into a join, collapses to one row, so a branch's rows
        // are not counted again past the merge.
        if (node.isJoin || children.get(0).isJoin) {
            node.level_V = 1;
        } else {
            NodeItemInformation split = children.get(0);
            while (!split.isSplit && split.childNode.size() != 0 && !split.isJoin)
                split = split.childNode.get(0);
        }
    }

    /**
     * Assigns column depth: a node with no parents is 1, and a node is one more than its parent.
     * Children are revisited once per incoming path. A join takes its highest parent plus one and
     * stops descending if it already has that value or more. Example: if a join is first reached
     * while its other parent is still 0, it gets the first parent's depth plus 1; a later path
     * raises it and descends again.
     */
    public void countLevelH(NodeItemInformation node, int index) throws M1Exception {
        List<NodeItemInformation> parent = node.preantNode;
        List<NodeItemInformation> children = node.childNode;

        node.index = index;
        //限制最大支持节点数
        if (node.level_H > 100) {
            throw new M1Exception(1,
                    "流程图显示最大支持的横向节点数为100！", "");
        }

        if (parent.size() != 0) {
            // Parents not yet visited still hold 0, so a join's value can rise on later visits.
            if (node.isJoin) {
                int maxCurrentLevel_H = 0;
                for (NodeItemInformation i : parent) {
                    NodeItemInformation parent1 = i;
                    if (parent1.level_H > maxCurrentLevel_H) {
                        maxCurrentLevel_H = parent1.level_H;
                    }
                }
                maxCurrentLevel_H += 1;
                if (node.level_H >= maxCurrentLevel_H)
                    return;
                node.level_H = maxCurrentLevel_H;
                if (node.level_H > maxLevel_H) {
                    maxLevel_H = node.level_H;
                }
            } else {
                // For a non-join node with several parents, each pass overwrites level_H, leaving
                // the last listed parent's depth plus one.
                int maxCurrentLevel_H = 0;
                for (NodeItemInformation i : parent) {
                    node.level_H = i.level_H + 1;
                    if (node.level_H > maxCurrentLevel_H) {
                        maxCurrentLevel_H = node.level_H;
                    }
                }
                if (node.level_H > maxLevel_H) {
                    maxLevel_H = node.level_H;
                }
            }
        } else {
            node.level_H = 1;
        }
        // Recursion passes each child its position in the child list.
        for (int k = 0; k < children.size(); k++) {
            NodeItemInformation child = children.get(k);
            countLevelH(child, k);
        }
    }

    /**
     * Returns the largest row span along a branch, starting at node. For an ordinary node it scans
     * children up to the first join child and recurses through them; for a split it jumps to its
     * join. Results are cached per node ID, and countPosition uses them to stack sibling branches
     * vertically.
     */
    private int getBranchLevelV(NodeItemInformation node) {
        String key = node.getNodeID();
        int max = 0;
        if (branchLevelVMap.containsKey(key)) {
            max = branchLevelVMap.get(key);
            return max;
        }
        max = node.level_V;
        if (!node.isSplit) {
            List<NodeItemInformation> children = node.childNode;
            for (NodeItemInformation i : children) {
                NodeItemInformation child = i;
                // The first join child ends the whole scan, so later children are not considered.
                if (child.isJoin) {
                    break;
                }
                if (child.level_V > max) {
                    max = child.level_V;
                }
                int l = getBranchLevelV(child);
                if (max < l) {
                    max = l;
                }
            }
        } else {
            NodeItemInformation join = findJoin(node);
            int l = getBranchLevelV(join);
            if (max < l) {
                max = l;
            }
        }
        branchLevelVMap.put(key, max);
        return max;
    }

    /**
     * Depth-first pairing of splits with joins using a stack. Each split is pushed the first time
     * it is met, and each join not yet paired pops the most recently pushed split. Example: start,
     * S1, S2, J2, J1 pushes S1 and S2, then J2 pops S2 and J1 pops S1. splitArr is shared across
     * the whole walk, while temp, being an immutable String, carries only the IDs added in this
     * call and its callers.
     */
    private void doInitSplitAndJoinMap(NodeItemInformation node,
                                       ArrayList<NodeItemInformation> splitArr, String temp) {
        // Stops at the end node.
        if (node.item.getEntityName().equals("end"))
            return;
        List<NodeItemInformation> children = node.childNode;
        for (NodeItemInformation nodeItem : children) {
            NodeItemInformation child = nodeItem;
            if (child.isSplit) {
                if (temp.indexOf(child.getNodeID() + ",") != -1)
                    continue;
                splitArr.add(child);
                temp += child.getNodeID() + ",";
            } else if (child.isJoin) {
                if (joinSplitMap.containsKey(child.getNodeID())) {
                    continue;
                }
                // A join met with an empty stack stays unpaired here; findSplit can still resolve
                // it later.
                if (splitArr.size() == 0)
                    continue;
                NodeItemInformation sNode = splitArr.remove(splitArr.size() - 1);
                splitJoinMap.put(sNode.getNodeID(), child);
                joinSplitMap.put(child.getNodeID(), sNode);
            }
            doInitSplitAndJoinMap(child, splitArr, temp);
        }
    }

    /**
     * True when node2 is a descendant of node1, not counting node1 itself. It walks every path
     * with no visited set, so cost grows with the number of paths.
     */
    private boolean passThrough(NodeItemInformation node1, NodeItemInformation node2) {
        List<NodeItemInformation> children = node1.childNode;
        for (NodeItemInformation i : children) {
            NodeItemInformation child = i;
            if (child.getNodeID().equals(node2.getNodeID()))
                return true;
            if (passThrough(child, node2))
                return true;
        }
        return false;
    }

    /**
     * Resolves the join that closes a split. The candidates are descendants with more than one
     * parent that are reachable from every child of the split. When several remain, a candidate
     * replaces the current choice whenever it reaches that choice, so the nearest join wins.
     * Example: with candidates J1 and J2 where J1 leads to J2, either starting order ends on J1.
     * Only the case with several candidates stores its result in the maps; zero or one candidate
     * is recomputed on each call.
     */
    private NodeItemInformation findJoin(NodeItemInformation split) {
        NodeItemInformation result;
        String key = split.getNodeID();
        if (!splitJoinMap.containsKey(key)) {
            List<NodeItemInformation> joins = findAllJoin(split);
            List<NodeItemInformation> children = split.childNode;
            List<NodeItemInformation> arr = new ArrayList<NodeItemInformation>();
            for (NodeItemInformation j : joins) {
                NodeItemInformation join = j;
                boolean allPass = true;
                for (NodeItemInformation i : children) {
                    NodeItemInformation child = i;
                    if (!passThrough(child, join)) {
                        allPass = false;
                        break;
                    }
                }
                if (allPass)
                    arr.add(join);
            }
            if (arr == null || arr.size() < 1) {
                result = null;
            } else if (arr.size() == 1) {
                result = arr.get(0);
            } else {
                result = arr.get(0);
                for (NodeItemInformation i : arr) {
                    if (result.getNodeID().equals(i.getNodeID()))
                        continue;
                    if (passThrough(i, result)) {
                        result = i;
                    }
                }
                splitJoinMap.put(key, result);
                joinSplitMap.put(result.getNodeID(), split);
            }
        } else {
            result = splitJoinMap.get(key);
        }
        return result;
    }

    /**
     * 查找所有的join节点（包括嵌套的子节点）
     */
    private List<NodeItemInformation> findAllJoin(NodeItemInformation node) {
        List<NodeItemInformation> result = new ArrayList<NodeItemInformation>();
        List<NodeItemInformation> children = node.childNode;
        for (NodeItemInformation i : children) {
            NodeItemInformation child = i;
            if (child.preantNode.size() > 1) {
                result.add(child);
            }
            List<NodeItemInformation> arr = findAllJoin(child);
            for (NodeItemInformation j : arr) {
                result.add(j);
            }
        }
        return unique(result);
    }

    /**
     * Rewrites the given list in place and returns it; order follows HashMap key iteration, and
     * for a repeated ID the last element kept wins.
     */
    List<NodeItemInformation> unique(List<NodeItemInformation> array) {
        Map<String, NodeItemInformation> map = new HashMap<String, NodeItemInformation>();
        for (NodeItemInformation i : array) {
            map.put(i.getNodeID(), i);
        }
        array.clear();
        for (String s : map.keySet()) {
            array.add(map.get(s));
        }
        return array;
    }

    /**
     * Collects splits below node, excluding node itself, without descending past end. Branches
     * that never reach end are still searched to their leaves. A null node or end gives an empty
     * list.
     */
    private List<NodeItemInformation> findAllSplit(NodeItemInformation node, NodeItemInformation end) {
        List<NodeItemInformation> result = new ArrayList<NodeItemInformation>();
        if (node == null || end == null)
            return result;
        if (node.getNodeID().equals(end.getNodeID()))
            return result;
        List<NodeItemInformation> children = node.childNode;
        for (NodeItemInformation i : children) {
            NodeItemInformation child = i;
            if (child.isSplit) {
                result.add(child);
            }
            List<NodeItemInformation> arr = findAllSplit(child, end);
            for (NodeItemInformation j : arr) {
                result.add(j);
            }
        }
        result = unique(result);
        return result;
    }

    /**
     * For a join not yet paired, scans the splits between the start node and the join and takes
     * the first one whose findJoin is this join, caching the pair. Returns null when no split
     * matches.
     */
    private NodeItemInformation findSplit(NodeItemInformation join) {
        NodeItemInformation split;
        String key = join.getNodeID();
        // 查找join节点对应的split节点
        if (!joinSplitMap.containsKey(key)) {
            List<NodeItemInformation> splits = findAllSplit(process.startNode,
                    join);
            for (NodeItemInformation i : splits) {
                split = i;
                NodeItemInformation i2 = findJoin(split);
                if (i2.getNodeID().equals(join.getNodeID())) {
                    joinSplitMap.put(key, split);
                    return split;
                }
            }
            return null;
        } else {
            split = joinSplitMap.get(key);
            return split;
        }
    }

    /**
     * Base canvas size in pixels. Example: maxLevel_H 6 with x_distance 220 gives a width of 1320.
     */
    public void countDistance() {
        mc_width = x_distance * maxLevel_H;
        mc_height = y_distance * maxLevel_V;

    }

    /**
     * Assigns pixel positions in pre-order from the start node. A node reached through several
     * parents is recomputed on each visit, so the last visit decides its final position.
     */
    public void countPosition(NodeItemInformation node, String isNew) {
        List<NodeItemInformation> parent = node.preantNode;
        List<NodeItemInformation> children = node.childNode;
        int x;
        int y;
        // The start node sits at x 10 and is centered vertically. Example: maxLevel_V 3 and
        // y_distance 230 give y = 345 + 10 - 50 = 305.
        if (parent.size() == 0) {//起点坐标
            node.x = 10;
            node.y = maxLevel_V * y_distance / 2 + 10 - 50;
        } else if (node.isJoin) {//合并节点：
            y = 0;
            boolean isCountX = false;
            x = parent.get(0).x + x_distance;
            if (parent.size() == 1) {
                if (parent.get(0).isSplit) {
                    x = parent.get(0).x + x_distance_S;
                } else if (parent.get(0).preantNode.size() == 0) {
                    x -= 20;
                }
            } else {
                isCountX = true;
            }
            for (NodeItemInformation i : parent) {
                y += i.y;

                int smallX = node.x;
                if ((smallX == 0 || i.x < smallX)
                        && !isCountX)
                    continue;
                if (node.level_H == i.level_H + 1) {
                    x = i.x + x_distance_S;
                    isCountX = false;
                }
            }
            node.x = x;
            node.y = y / parent.size();
            // Fewer parents than rows means some branches end inside nested splits; the join then
            // lines up with its split instead of the average.
            if (node.preantNode.size() < node.level_V) {
                NodeItemInformation split = findSplit(node);
                node.y = split.y;
            }
        } else {
            // Ordinary nodes step x_distance_S after a split or join, or when they are a split
            // with several children. A leaf steps x_distance_S + 10 and widens mc_width to reach
            // it.
            boolean isCountX = false;
            x = parent.get(0).x + x_distance;
            if (parent.size() == 1) {
                if ((node.isSplit && children.size() > 1)
                        || parent.get(0).isSplit || parent.get(0).isJoin) {
                    x = parent.get(0).x + x_distance_S;
                } else {
                    if (children.size() == 0) {
                        x = parent.get(0).x + x_distance_S + 10;
                        mc_width = x + 60;
                    }
                }
            } else {
                isCountX = true;
            }
            if (isCountX) {
                for (NodeItemInformation i : parent) {
                    if (node.level_H == i.level_H + 1) {
                        x = i.x + x_distance_S;
                        break;
                    }
                }
            }
            node.x = x;

            if (parent.size() == 1 && parent.get(0).isJoin) {
                y = parent.get(0).y;
            } else {
                // Starts at the top of the parent's band, then adds the full branch span of each
                // earlier sibling. Example: parent y 500 with span 3 and y_distance 200 gives a
                // top of 200; at index 1 with sibling 0 spanning 1, y becomes 400, and a split
                // parent adds half of the node's own span of 2, giving 600.
                int disp = parent.get(0).level_V;
                y = parent.get(0).y - y_distance * disp / 2;
                for (int i = 0; i < node.index; i++) {
                    NodeItemInformation sibling = parent.get(0).childNode.get(i);
                    int branchLevelV = getBranchLevelV(sibling);
                    y += y_distance * branchLevelV;
                }
                if (parent.get(0).isSplit) {
                    if (parent.get(0).childNode.size() > 1) {
                        int branchLevelV = getBranchLevelV(node);
                        y += y_distance * branchLevelV / 2;
                    } else {
                        // The only child of a split stays on the split's row.
                        y = parent.get(0).y;
                    }
                } else {
                    y += node.level_V * y_distance / 2;
                }
            }
            node.y = y;
        }
        // Descendants are positioned only after this node has both a nonzero x and a nonzero y.
        if (node.x != 0 && node.y != 0) {
            for (NodeItemInformation i : children) {
                NodeItemInformation child = i;
                countPosition(child, isNew);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowNode) {
            initDraw(canvas);
        }
    }

    /**
     * Inflates one view per node in flowNodeMap iteration order, which also sets their drawing
     * order. Each view's tag is its node ID, which onLayout matches against. Splits get a reduced
     * view, join nodes get none, and all other nodes get the full view. The Boolean tag on the
     * branch icon records the shown match state for code that reads the view later.
     */
    private void addItems() {
        for (String s : flowNodeMap.keySet()) {
            final NodeItemInformation node = flowNodeMap.get(s);
            String nodeID = node.getNodeID();
            int nodeType = node.item.getFlowNodeType();
            final MOrgAccount commpany = node.item.getBelongCompany();
            int handerNodeType = node.getHanderNodeType();

            if (node.isSplit || node.isJoin) {// 创建分支节点
                if (node.isSplit) {
                    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View view = inflater.inflate(R.layout.document_node_item, null);
                    view.setTag(nodeID);
                    final ImageView imNodeFZ = (ImageView) view.findViewById(R.id.img_nodeFZ);
                    imNodeFZ.setTag(true);
                    ImageView imgBg = (ImageView) view.findViewById(R.id.img_bg);
                    LinearLayout llOnclick = (LinearLayout) view.findViewById(R.id.ll_node_onClick);
                    llOnclick.setVisibility(View.INVISIBLE);


                    // The plain branch icon is shown here only when no selection map was supplied.
                    if (node.item.getCondition() != null
                            && node.item.getCondition().getForceType() != 0) {
                        if (mapChoosePerson == null) {
                            imNodeFZ.setVisibility(View.VISIBLE);
                            imNodeFZ.setImageResource(R.drawable.ic_branch_node);
                        }
                    }

                    // Force type 1 disables the condition area and 2 enables it. An unmatched node
                    // shows the fork icon and the faded background, and its icon tag becomes
                    // false. A matched node shows the check icon. Force type 1 when unmatched
                    // swaps in the locked icon and disables the click area; when matched, it hides
                    // the icon.
                    if (mapChoosePerson != null
                            && mapChoosePerson.containsKey(node.item.getNodeID())) {
                        final MSelectPeopleAndConditionDESC rep = mapChoosePerson
                                .get(node.item.getNodeID());
                        boolean isBranchCondition = rep
                                .isBranchCondition();// 判断是不是分支节点
                        LinearLayout ll_nodeFZ = (LinearLayout) view.findViewById(R.id.ll_nodeFZ);
                        if (isBranchCondition) {
                            imNodeFZ.setVisibility(View.VISIBLE);
                            boolean matchState = rep.isMatchState();
                            int forceType = rep.getForceType();
                            if (forceType == 1) {
                                ll_nodeFZ.setEnabled(false);
                            }
                            if (forceType == 2) {
                                ll_nodeFZ.setEnabled(true);
                            }
                            if (!matchState) {
                                imNodeFZ.setImageResource(R.drawable.ic_fork_node);
                                imgBg.setImageResource(R.drawable.bg_flow_node_un);
                                imNodeFZ.setTag(false);
                            }
                            if (matchState) {
                                imNodeFZ.setImageResource(R.drawable.ic_check_node);
                                imNodeFZ.setTag(true);
                            }

                            // 不可操作节点
                            if (forceType == 1 && !matchState) {
                                imNodeFZ.setImageResource(R.drawable.ic_fork_node_for);
                                llOnclick.setEnabled(false);
                            }
                            if (forceType == 1 && matchState) {
                                imNodeFZ.setVisibility(View.GONE);
                            }
                        }
                        mapChoosePersonView.put(node.item.getNodeID(), view);
                        // The handler receives both the view and the node, so the listener can
                        // change the shown state using mapChoosePersonView.
                        ll_nodeFZ.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (flowNodeXRChoose != null) {
                                    flowNodeXRChoose.handerNode(view, node);
                                }
                            }
                        });
                    }

                    addView(view);
                    if (isShowOnclickBG) {
                        llOnclick.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (flowNodeHander != null) {
                                    flowNodeHander.handerNode(view, node);
                                }
                            }
                        });
                    }
                }
            } else {// 创建流程节点
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.document_node_item,
                        null);
                view.setTag(nodeID);
                final ImageView imNodeFZ = (ImageView) view
                        .findViewById(R.id.img_nodeFZ);
                imNodeFZ.setTag(true);
                // 信息获取
                TextView tvNodeName = (TextView) view.findViewById(R.id.tv_nodeName);
                TextView tvPermisee = (TextView) view.findViewById(R.id.tv_permissName);
                ImageView imgStata = (ImageView) view.findViewById(R.id.img_node_state);

                AsyncImageView imgHandler = (AsyncImageView) view.findViewById(R.id.img_node);


                // 添加背景
                ImageView imgBg = (ImageView) view.findViewById(R.id.img_bg);

                RelativeLayout rlBg = (RelativeLayout) view.findViewById(R.id.rl_node_bg);
                // 创建点击
                LinearLayout llOnclick = (LinearLayout) view.findViewById(R.id.ll_node_onClick);
                // The suffix is "(short name)", or empty when there is no company or no short
                // name.
                String nodeConplayName = "";
                if (commpany != null) {
                    nodeConplayName = commpany.getAccountShortname();
                    if (nodeConplayName == null || "".equals(nodeConplayName)) {
                        nodeConplayName = "";
                    } else {
                        nodeConplayName = "(" + nodeConplayName + ")";
                    }
                }
                // The company suffix is shown only for nodes whose type is not 5 and whose company
                // differs from the current member's org.
                if (nodeType != 5
                        && commpany != null
                        && commpany.getOrgID() != orgcommplayID) {
                    tvNodeName.setText(node.item.getEntityName() + nodeConplayName);
                } else {
                    tvNodeName.setText(node.item.getEntityName());
                }


                imgHandler.setVisibility(View.VISIBLE);
                // The icon is chosen by flow node type; types not listed fall back to the default
                // head image. Type 0 loads the first member's icon, keyed by the entity ID as
                // text.
                if (nodeType == 0) {// 人员
                    imgHandler.setDefaultImageResource(R.drawable.ic_head_img);
                    if (node.item.getNodeMembers() != null
                            && node.item.getNodeMembers().size() > 0) {
                        MMemberIcon icon = node.item.getNodeMembers().get(0).getIcon();
                        imgHandler.setHandlerInfo(node.item.getEntityID() + "", icon);
                    } else
                        imgHandler.setHandlerInfo(node.item.getEntityID() + "", null);
                } else if (nodeType == 2) {// 群组

                    imgHandler.setImageResource(R.drawable.ic_group);

                } else if (nodeType == 5) {// 单位

                    imgHandler.setImageResource(R.drawable.ic_unit_png);

                } else if (nodeType == 1) {

                    imgHandler.setImageResource(R.drawable.ic_group2);

                } else if (nodeType == 4) {// 岗位

                    imgHandler.setImageResource(R.drawable.ic_post);

                } else if (nodeType == 3) {// 级别

                    imgHandler.setImageResource(R.drawable.ic_job_level);

                } else if (nodeType == 6) {

                    imgHandler.setImageResource(R.drawable.ic_relative_role);

                } else if (nodeType == -1) {// 空节点

                    imgHandler.setImageResource(R.drawable.ic_empty_node);

                } else if (nodeType == 7) {// 关联角色组

                    imgHandler.setImageResource(R.drawable.ic_rel_role_group);

                } else if (nodeType == -5) {

                    imgHandler.setImageResource(R.drawable.ic_staff_leave);

                } else {
                    imgHandler.setImageResource(R.drawable.ic_head_img);
                }

                // These handler node types replace the icon and label set above.
                if (handerNodeType == 7) {//  pre
                    imgHandler.setImageResource(R.drawable.ic_pre_node);
                    tvNodeName.setText(context.getString(R.string.common_handernode_pre));
                } else if (handerNodeType == 8) {// rear
                    imgHandler.setImageResource(R.drawable.ic_real_node);
                    tvNodeName.setText(context.getString(R.string.common_handernode_rear));
                }
                // The start node hides its permission text. The end node shows only the end icon.
                // All other nodes continue with permission, state and selection details.
                if (nodeID
                        .equals(startNodeId)) {// 发起节点
                    tvPermisee.setVisibility(View.INVISIBLE);
                } else if (node.isEnd) {
                    tvPermisee.setVisibility(View.INVISIBLE);
                    tvNodeName.setVisibility(View.INVISIBLE);
                    imgHandler.setVisibility(View.VISIBLE);
                    imgHandler.setImageResource(R.drawable.ic_process_end_png);
                } else {
                    if (node.item.getNodePermission() != null)// 展示节点权限
                    {
                        String permissName = node.item.getNodePermission().getDescription();
                        tvPermisee.setText("[" + permissName + "]");
                    } else {
                        tvPermisee.setVisibility(View.INVISIBLE);
                    }

                    // 根据不同类型判断是否需要显示状态图标
                    imgStata.setVisibility(View.VISIBLE);
                    // Each state decodes its icon resource anew for every node; state 6 reuses the
                    // done icon, and state 5 or any unknown state hides the icon.
                    switch (node.item.getHandleState()) {
                        case 0: {
                            Bitmap und = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_untread);
                            imgStata.setImageBitmap(und);
                        }
                        break;
                        case 1: {
                            Bitmap d = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_done);
                            imgStata.setImageBitmap(d);
                        }
                        break;
                        case 2: {
                            Bitmap ex = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_stop);
                            imgStata.setImageBitmap(ex);
                        }
                        break;
                        case 3: {
                            Bitmap zc = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_temporary);
                            imgStata.setImageBitmap(zc);
                        }
                        break;
                        case 4: {
                            Bitmap doing = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_viewed);
                            imgStata.setImageBitmap(doing);
                        }
                        break;
                        case 5:// 不显示图标
                            imgStata.setVisibility(View.GONE);
                            break;
                        case 6: {
                            Bitmap zdtg = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_done);
                            imgStata.setImageBitmap(zdtg);
                        }
                        break;
                        default:
                            imgStata.setVisibility(View.GONE);
                            break;
                    }

                    if (nodeType == -1)
                        tvPermisee.setVisibility(View.INVISIBLE);
                    if (currentNodeID != null && currentNodeID.equals(nodeID)) {
                        rlBg.setBackgroundResource(R.drawable.ic_current_node);
                    }

                    // Perform mode 3 reveals an extra marker image on the node.
                    if (node.item.getPerformMode() == 3) {
                        ImageView imgJz = (ImageView) view
                                .findViewById(R.id.img_node_jz);
                        imgJz.setVisibility(View.VISIBLE);
                    }

                    if (node.item.getCondition() != null
                            && node.item.getCondition().getForceType() != 0) {
                        imNodeFZ.setVisibility(View.VISIBLE);
                        imNodeFZ.setImageResource(R.drawable.ic_branch_node);
                    }


                    // 选人节点添加多选按钮和背景图片
                    if (node.getHanderNodeType() == 21
                            && node.item.getFlowNodeType() == C_iNODETYPE_FLOW) {
                        ImageView img = (ImageView) view
                                .findViewById(R.id.img_node_select_person);
                        RelativeLayout rl = (RelativeLayout) view
                                .findViewById(R.id.rl_node_bg);
                        view.findViewById(R.id.tv_select_remind).setVisibility(View.VISIBLE);
                        img.setVisibility(View.VISIBLE);
                        rl.setBackgroundResource(R.drawable.ic_current_node);
                        rl.setVisibility(View.VISIBLE);
                    }

                    // 显示流程分支条件
                    if (mapChoosePerson != null
                            && mapChoosePerson.containsKey(node.item.getNodeID())) {
                        final MSelectPeopleAndConditionDESC rep = mapChoosePerson
                                .get(node.item.getNodeID());
                        boolean isBranchCondition = rep
                                .isBranchCondition();// 判断是不是分支节点
                        LinearLayout ll_nodeFZ = (LinearLayout) view.findViewById(R.id.ll_nodeFZ);
                        if (isBranchCondition) {
                            imNodeFZ.setVisibility(View.VISIBLE);
                            boolean matchState = rep.isMatchState();
                            int forceType = rep.getForceType();
                            if (forceType == 1) {
                                ll_nodeFZ.setEnabled(false);
                            }
                            if (forceType == 2) {
                                ll_nodeFZ.setEnabled(true);
                            }
                            if (!matchState) {
                                imNodeFZ.setImageResource(R.drawable.ic_fork_node);
                                imgBg.setImageResource(R.drawable.bg_flow_node_un);
                                imNodeFZ.setTag(false);
                            }
                            if (matchState) {
                                imNodeFZ.setImageResource(R.drawable.ic_check_node);
                                imNodeFZ.setTag(true);
                            }

                            // 不可操作节点
                            if (forceType == 1 && !matchState) {
                                imNodeFZ.setImageResource(R.drawable.ic_fork_node_for);
                                tvNodeName.setTextColor(this.getResources()
                                        .getColor(R.color.list_data));
                                tvPermisee.setTextColor(this
                                        .getResources()
                                        .getColor(R.color.list_data));
                                llOnclick.setEnabled(false);
                            }
                            if (forceType == 1 && matchState) {
                                imNodeFZ.setVisibility(View.GONE);
                            }
                        }
                        mapChoosePersonView.put(node.item.getNodeID(), view);
                        ll_nodeFZ.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (flowNodeXRChoose != null) {
                                    flowNodeXRChoose.handerNode(view, node);
                                }
                            }
                        });
                    }
                }
                //添加布局
                addView(view);
                // Attached after the view is added; the node is passed through the closure so the
                // handler knows which node was tapped.
                if (isShowOnclickBG) {
                    llOnclick.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (flowNodeHander != null) {
                                flowNodeHander.handerNode(view, node);
                            }
                        }
                    });
                }


            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setVisibility(View.VISIBLE);
            child.measure(r - l, b - l);
            if (child.getTag() != null) {
                for (String s : flowNodeMap.keySet()) {
                    // 获取节点坐标
                    NodeItemInformation node = flowNodeMap.get(s);
                    if (node.getNodeID().equals(child.getTag().toString())) {
                        child.layout(node.x, node.y, node.x
                                        + child.getMeasuredWidth(), node.y
                                        + child.getMeasuredHeight()
                        );
                    }
                }

            } else {
                child.layout(l, t, l + child.getMeasuredWidth(),
                        t + child.getMeasuredHeight());
            }
        }
    }

    /**
     * Adds a 100 px margin to the computed width.
     */
    public int getCurrentViewWeith() {
        return this.currentViewWeith + 100;
    }

    /**
     * Adds one row height as a margin. Example: 690 + 230 = 920.
     */
    public int getCurrentViewHight() {
        return this.currentViewHight + y_distance;
    }

    public void setFlowNodeHander(IFlowNodeHander hander) {
        this.flowNodeHander = hander;
    }

    public void setFlowNodeXRChoose(IFlowNodeHander hander) {
        this.flowNodeXRChoose = hander;
    }

    /**
     * Returns the live map, so changes made by callers affect this view's state.
     */
    public Map<String, View> getMapChoosePersonView() {
        return mapChoosePersonView;
    }

    public Map<String, NodeItemInformation> getFlowNodeMap() {
        return flowNodeMap;
    }


    private void initDraw() {
        bitmap = Bitmap.createBitmap(getCurrentViewWeith(),
                getCurrentViewHight(), Bitmap.Config.ARGB_4444);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
        paint.setStyle(Paint.Style.STROKE);// 设置空心
        paint.setAntiAlias(true);// 消除锯齿
    }

    /**
     * Stores the frame's canvas for drarLine and drarDottedLineeee, and resets the stroke width to
     * 1 on every draw.
     */
    private void initDraw(Canvas c) {
        canvas = c;
        paint.setStyle(Paint.Style.STROKE);// 设置空心
        paint.setAntiAlias(true);// 消除锯齿
        paint.setStrokeWidth(1f);
        drarLine();
    }

    /**
     * Redraws a node's connector segments as dashes. It first erases each segment with CLEAR mode,
     * then draws the same segments with a 5-on, 5-off dash, resets the path effect, and
     * invalidates the node's box. isFront covers the segment spanning the node itself; isBack
     * covers the segment to its first child on the node's own row.
     */
    public void drarDottedLineeee(NodeItemInformation node, boolean isFront, boolean isBack) {

        PathEffect effects = null;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (isFront) {
            canvas.drawLine(node.x - w_half, node.y
                            + h_half, node.x + w_half, node.y + h_half,
                    paint);
        }
        if (isBack) {
            if (node.childNode != null && node.childNode.size() >= 1) {
                NodeItemInformation n = node.childNode.get(0);
                canvas.drawLine(node.x + w_half, node.y + h_half, n.x
                                + w_half, node.y + h_half,
                        paint);
            }
        }
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);

        effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);

        paint.setPathEffect(effects);
        if (isFront) {
            canvas.drawLine(node.x - w_half, node.y
                            + h_half, node.x + w_half, node.y + h_half,
                    paint);
        }
        if (isBack) {
            if (node.childNode != null && node.childNode.size() >= 1) {
                NodeItemInformation n = node.childNode.get(0);
                canvas.drawLine(node.x + w_half, node.y + h_half, n.x
                                + w_half, node.y + h_half,
                        paint);
            }
        }
        paint.setPathEffect(null);
        invalidate(node.x - w_half, node.y, node.x + w_half, node.y
                + h_half * 2);

    }

    /**
     * Draws every connector from stored positions. Horizontal segments stay on the source node's
     * row, and vertical segments at split and join columns bridge the rows between branches. The
     * min start value of 100000 only needs to exceed any real y; with no neighbors, min and max
     * stay at their starting values.
     */
    private void drarLine() {
        for (String s : flowNodeMap.keySet()) {
            // 获取节点坐标
            NodeItemInformation node = flowNodeMap.get(s);
            // A join draws a line on to its first child, plus a vertical bar spanning its parents'
            // lowest to highest y.
            if (node.isJoin) {
                List<NodeItemInformation> ps = node.preantNode;
                int max = 0;
                int min = 100000;
                for (NodeItemInformation n : ps) {
                    if (n.y > max) {
                        max = n.y;
                    }
                    if (n.y < min) {
                        min = n.y;
                    }
                }
                if (node.childNode != null && node.childNode.size() >= 1) {
                    NodeItemInformation n = node.childNode.get(0);
                    canvas.drawLine(node.x + w_half, node.y + h_half, n.x
                                    + w_half, node.y + h_half,
                            paint);
                }
                canvas.drawLine(node.x + w_half, h_half + min, node.x
                                + w_half, h_half + max,
                        paint);


            } else if (node.isSplit) {
                List<NodeItemInformation> ns = node.childNode;
                int max = 0;
                int min = 100000;
                for (NodeItemInformation n : ns) {
                    if (n.y > max) {
                        max = n.y;
                    }
                    if (n.y < min) {
                        min = n.y;
                    }

                    canvas.drawLine(n.x + w_half, n.y + h_half, node.x + w_half, n.y
                                    + h_half,
                            paint);

                }
                canvas.drawLine(node.x + w_half, h_half + min, node.x
                                + w_half, h_half + max,
                        paint);
            } else if (node.item.getEntityName().equals("end")) {
                canvas.drawLine(node.x + h_half, node.y + h_half, node.x
                                + w_half + 10, node.y + h_half,
                        paint);
            } else {
                if (node.childNode != null && node.childNode.size() >= 1) {
                    NodeItemInformation n = node.childNode.get(0);
                    canvas.drawLine(node.x + w_half, node.y + h_half, n.x
                                    + w_half, node.y + h_half,
                            paint);
                }
            }

        }

    }

    /**
     * Holds the start node for one layout pass; AutoLayout replaces it on each call.
     */
    class Process {
        // auto layout的起始点
        NodeItemInformation startNode;
    }


}
