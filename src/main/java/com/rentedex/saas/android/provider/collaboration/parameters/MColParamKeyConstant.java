/*
 * Collects the literal string keys used to read and write the parameters of a forwarded
 * collaboration. Each constant's value is the key itself, and the constants are grouped by the
 * kind of value stored under them: String, Boolean or List.
 */
package com.rentedex.saas.android.provider.collaboration.parameters;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * Extends MBaseVO but adds no instance fields or methods; everything declared here is a static
 * final key.
 */
public class MColParamKeyConstant extends MBaseVO{

    //----------------------------- Start 转发协同KEY  ----------------------------

    //String
    public final static String C_sTransForwardMCollaboration_String_SummaryID            = "summaryID";
    public final static String C_sTransForwardMCollaboration_String_AffairID             = "affairID";
    public final static String C_sTransForwardMCollaboration_String_DocID                = "docID";
    public final static String C_sTransForwardMCollaboration_String_SupplementInfo       = "supplementInfo";

    //Boolean
   public final static String C_sTransForwardMCollaboration_Boolean_Track                = "track";
   public final static String C_sTransForwardMCollaboration_Boolean_ForwardOriginalopinion    = "forwardOriginalopinion";
   public final static String C_sTransForwardMCollaboration_Boolean_ForwardOriginalNote  = "forwardOriginalNote";

    //List
    public final static String C_sTransForwardMCollaboration_List_AttachmentList         = "attachmentList";
    public final static String C_sTransForwardMCollaboration_List_AssociateList           = "associateList";
    public final static String C_sTransForwardMCollaboration_List_NodeList            = "nodeList";

    //----------------------------- End 转发协同KEY  ----------------------------

}
