/*
 * String constants that this code compares against node names and permission kinds.
 */
package com.rentedex.saas.android.model.handernode.entity;

public class MPermissConstens {
    
    /**
     * Node-name values, kept apart from the permission values below.
     */
    public final static String C_sNodeName_Split          = "split";
    public final static String C_sNodeName_Join         = "join";
    
    /**
     * Permission identifiers, used as they stand.
     */
    public final static String C_sPERMISSConstant_YD = "read";
    public final static String C_sPERMISSConstant_GWYD = "yuedu";
    public final static String C_sPERMISSConstant_GWZH = "zhihui";
    public final static String C_sPERMISSConstant_ZH = "inform";
    public final static String C_sPERMISSConstant_SP = "shenpi"; //审批
    public final static String C_sPERMISSConstant_FLOW = "collaboration"; //处理
    public final static String C_sPERMISSConstant_GW_HQ = "huiqian";
}
