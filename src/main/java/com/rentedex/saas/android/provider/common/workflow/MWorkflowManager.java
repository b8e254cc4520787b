package com.rentedex.saas.android.provider.common.workflow;

import com.rentedex.apps.m1.common.parameters.workflow.MSelectConditionInfoParameter;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNode;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeSelectConditionInfo;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.apps.m1.common.vo.workflow.MMoreSignSelectMembers;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.common.vo.workflow.MSignature;
import com.rentedex.m1.base.error.M1Exception;

import java.util.List;

/**
 * Workflow lookups and actions carried out on the server. Implementations send the parameters by
 * position in declared order. Reordering a parameter here without the same change on the server
 * shifts every later argument. Most ids are long, but docResId, baseObjectId and refColSummaryId
 * are strings. getSelectConditionsAndNodesInfo bundles its inputs into one parameter object.
 * transTackBackFlow and transTackBackFlowNew take identical arguments and differ only in the
 * method name sent and the result type: MString or MResultMessage.
 */
public interface MWorkflowManager {

	
	/*
	 * mWorkflowManager.
	 * 
	 * summary:
	 *         descript: 流程流转
	 */
	
	/**
	 * 获取指定的流程节点.
	 * @param module 		影响'种类' 如协同/收文 0为协同，1为收文
	 * @param moduleID  	模块ID 如协同summaryID
	 * @param affairId 		事项ID 如协同Affair的ID  
	 * @param from 			0表示激活，1重复处理  
	 * @param docResId 		关联创建预归档新建表单的文档ID
	 * @param baseObjectId 	关联文档已存在文档ID
	 * @param refColSummaryId 关联文档已存在文档所属的协同summaryID
	 */
	MFlowNode getFlowNodes(int module, long moduleID, long affairId, int from,String docResId,
			String baseObjectId,String refColSummaryId)throws  M1Exception;
 
	
	/**
	 * 得到指定权限Name列表.
	 * @param moduleType 	影响'种类' 如协同/收文 0为协同，1为收文
	 * @param affairID  	协同 Affair ID    
	 */
	MList<MNodePermission> getNodePermissionsByAffairID(int moduleType,long affairID)
			throws M1Exception;
	
	/**
	 * 获取指定Affair的流程操作.
	 * @param moduleType 影响'种类' 如协同/收文 0为协同，1为收文
	 * @param affairID  协同 Affair ID    
	 */
	MList<MHandleOperationElement>  getFlowOperates(int moduleType, long affairID)
			throws M1Exception;
	 
	
	/**
	 * 功能描述:Andriod直接调用CCV的，处理撤销方法.
	 * @param moduleType-模块类型（协同；0、公文；1、项目，2、删除撤销）
	 * @param typeStr- 撤销类型（撤销类型，1：撤销后直接发起  2：撤销后保留为待发）
	 * @param attitude-意见
	 * @param summaryID-协同ID
	 * @param affairID-待办事项ID
	 */
	MBoolean transCancelFlow(int moduleType, String typeStr, String attitude, long summaryID,long affairID)
			throws M1Exception;
	
	
	/**
	 * 功能描述:Andriod直接调用CCV的，处理督办方法.
	 * @param affairID-待办事项ID
	 * @param summaryID-协同ID
	 * @param oldTrackType-旧的督办方式
	 * @param newTrackType-新的督办方式
	 * @param trackMemberList-督办人员
	 * @param senderID-当前用户ID
	 */
	MBoolean transTrackFlow(long affairID, long summaryID, String oldTrackType, String newTrackType,
			List<String> trackMemberList, long senderID) 
			throws M1Exception;

	
	/**
	 * 功能描述:Andriod直接调用CCV的，处理取回方法.
	 * @param moduleType-协同、项目、公文
	 * @param summaryID-协同ID
	 * @param affairID-待办事项ID
	 * @param isTrackAyFail-取回失败后是否转督办
	 */
	MString  transTackBackFlow(int moduleType, long summaryID, long affairID, boolean isTrackAyFail)
			throws M1Exception;
	
	/**
	 * 功能描述:Andriod直接调用CCV的,查询后续节点.
	 * @param MSelectConditionInfoParameter-
	 * 						moduleType-种类0,协同,1收文
	 *                      currentNodeId-当前节点Id
	 *                      affairId-openAffairID
	 *                      handRange-转发:forward,分发:distribute
	 *                      selectCondition-HashMap<String,String>:exProcessMode属性,分枝条件ID
	 */
	MFlowNodeSelectConditionInfo getSelectConditionsAndNodesInfo(MSelectConditionInfoParameter mparameter) 
			throws M1Exception;
	
	
	
	/**
	 * 功能描述:根据用户ID查询用户获取签章列表.
	 * @param userID-用户ID  
	 */
	MList<MSignature> getMsignatureList(long userID)
			throws M1Exception;
	
	/**
	 * 功能描述:根据签章ID，用户登录密码，用户ID查询签章图片
	 * @param userId-用户ID
	 * @param signatureID-签章ID
	 * @param userpwd-密码
	 */
	MString getMsignature(long userId, long signatureID,String userpwd)
			throws M1Exception;
	
	/**
	 * 功能描述:选人界面 加签时,得到可加签人员
	 */
	MList<MMoreSignSelectMembers> getMoreSignSelectPersons(List<String> dptIds)
			throws M1Exception;
	
	/**
	 * 功能描述:处理取回方法new.
	 * @param moduleType-协同、项目、公文
	 * @param summaryID-协同ID
	 * @param affairID-待办事项ID
	 * @param isTrackAyFail-取回失败后是否转督办
	 */
	MResultMessage transTackBackFlowNew(int moduleType, long summaryID, long affairID, boolean isTrackAyFail)
			throws M1Exception;
}
