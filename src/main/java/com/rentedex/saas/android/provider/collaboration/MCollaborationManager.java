/*
 * Declares the collaboration operations the app can request: preparing and submitting a new
 * collaboration, paging, refreshing and searching item lists (plain, by template, and related to a
 * form), reading opinions, node permissions, counts and content, and forwarding or praising. Every
 * method can throw M1Exception and returns a value object instead of a bare primitive or
 * collection.
 */
package com.rentedex.saas.android.provider.collaboration;

import com.rentedex.apps.m1.collaboration.parameters.MCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MGetCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MHandleCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.vo.MEachAffairCount;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MPraiseInfo;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.m1.base.error.M1Exception;

import java.util.Map;

public interface MCollaborationManager {

    public MCollaborationTemplate preCreateCollaboration(long summaryID,long affairID,long templateID) throws M1Exception ;
    /**
     * The map's keys are not fixed by any type. The caller must supply whatever entries the
     * request needs, and this applies to every Map parameter in this interface.
     */
    public MCollaborationTemplate preCreateCollWithStyle(Map<String, Object> map) throws M1Exception;
    
    /**
     * The order is status, item ID, item index, page size. refreshCollaborationList puts item
     * index before item ID and has no page size, so argument lists cannot be copied between the
     * two.
     */
    public MPageData<MCollaborationListItem> loadMoreColList(int affairStatus,long itemID,int itemIndex,int pageSize) throws M1Exception;
    
    public MPageData<MOpinion> getCollaborationOpinions(long docID,long modifyID,int startIndex,int pageSize) throws M1Exception;
    
    public MList<MOpinion> getOpinionsByUserId(long docID,long affairID,String firstNodeInfo,long startMemberId) throws M1Exception;
    
    public MCollaboration getCollaborationFromOther(MGetCollaborationParameter collaborationCondition) throws M1Exception;
    
    public MPageData<MCollaborationListItem> refreshCollaborationList(int affairStatus,int itemIndex,long itemID) throws M1Exception;
    
    public MPageData<MCollaborationListItem> searchCollaborationList(int affairStatus,int searchMethod,String searchTerms,int itemIndex,int pageSize) throws M1Exception;
    
    /**
     * This is a boxed Long, unlike the primitive long IDs elsewhere, so a null compiles here.
     */
    public MList<MNodePermission> getNodePermissions(Long policyId) throws M1Exception;
    
    public MBoolean transCreateCollaboration(MCollaborationParameter collaboration) throws M1Exception;
    
    public MResultMessage transHandleCollaboration(MHandleCollaborationParameter hcp) throws M1Exception;
    
    public MPageData<MCollaborationListItem> loadMoreColListByTemplate(long condition,int affairState,long before,int itemIndex,int pageSize) throws M1Exception;
    
    /**
     * Page size comes before the item ID here, the reverse of loadMoreColListByTemplate, where the
     * index precedes the page size.
     */
    public MPageData<MCollaborationListItem> refreshCollaborationListByTemplate(long condition,int affairState,int pageSize,long itemId)  throws M1Exception;
    
    /**
     * Size comes before start index, the opposite of searchCollaborationList, which takes the
     * index first and the page size last.
     */
    public MPageData<MCollaborationListItem> searchCollaborationListByTemplate(long condition,int affairState,int searchMethod,String searchTerms,int size,int startIndex)  throws M1Exception;
    
    public MPageData<MCollaborationListItem> loadMoreRelationCollaboration(long formID,int colType,int startIndex,int size)  throws M1Exception;
    
    public MPageData<MCollaborationListItem> refreshRelationCollaboration(long formID,int colType,int lastIndex)  throws M1Exception;
    
    public MPageData<MCollaborationListItem> searchRelationCollaboration(long formID,int colType,int searchTime,String condition,int pageSize,int lastIndex)  throws M1Exception;
    
    /**
     * Takes no input, so the result depends only on the server-side context of the request.
     */
    public MEachAffairCount getMCollaborationCount() throws M1Exception;
    
    public MBoolean transForwardMCollaboration(Map<String, Object> map) throws M1Exception;
    
    public MContent getMutiContentByIndex(Map<String, Object> map) throws M1Exception;
    
    public MPraiseInfo getPraiseInfoByCommentID(Map<String, Object> map) throws M1Exception;
    
    public MResultMessage handlePraiseHandleByStatus(Map<String, Object> map) throws M1Exception;
}
