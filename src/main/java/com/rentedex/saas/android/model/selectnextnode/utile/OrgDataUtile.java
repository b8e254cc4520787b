/*
 * Holds static state shared across screens for choosing the next workflow node.
 * SelectNextNodeUtile.nextNodeChoose stores the context JSON and from-result here just before it
 * starts the selection activity, instead of putting them in the intent. The branch entity and node
 * list form a second pair. clear and clearSelectNextNodeContext each reset only their own pair.
 */
package com.rentedex.saas.android.model.selectnextnode.utile;

import com.rentedex.saas.android.model.common.selector.Entity.FenZhiEntity;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;

public class OrgDataUtile {
    private static String contextJson;
    private static String fromResult;
    private static FenZhiEntity fenzhiEntity;
    private static MListNode mlNodes;

    public static MListNode getMlNodes() {
        return mlNodes;
    }

    public static void setMlNodes(MListNode mlNodes) {
        OrgDataUtile.mlNodes = mlNodes;
    }

    public static FenZhiEntity getFenzhiEntity() {
        return fenzhiEntity;
    }

    public static void setFenzhiEntity(FenZhiEntity fenzhiEntity) {
        OrgDataUtile.fenzhiEntity = fenzhiEntity;
    }

    public static String getContextJson() {
        return contextJson;
    }

    public static void setContextJson(String contextJson) {
        OrgDataUtile.contextJson = contextJson;
    }

    public static String getFromResult() {
        return fromResult;
    }

    public static void setFromResult(String fromResult) {
        OrgDataUtile.fromResult = fromResult;
    }

    /**
     * Resets only the branch entity and node list; the context strings stay set.
     */
    public static void clear() {
        fenzhiEntity = null;
        mlNodes = null;
    }

    /**
     * Resets only the two context strings; the branch entity and node list stay set.
     */
    public static void clearSelectNextNodeContext(){
        contextJson = null;
        fromResult = null;
    }
}
