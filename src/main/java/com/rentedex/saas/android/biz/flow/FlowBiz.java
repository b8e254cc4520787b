/*
 * Routes an activity's collaboration, workflow-node and common-phrase requests to the matching
 * server manager and returns the answer unchanged. Each method that makes a request casts the
 * activity's Application to M1ApplicationContext and builds a new HTTP request executor with
 * CreateRequestExecutorFactory. It wraps that executor in a new manager and makes one call. Most
 * calls use MCollaborationManagerImpl, while getFlowNode uses MWorkflowManagerImpl and
 * getMCommonPhraseList uses MCommonPhraseManagerImpl. No state is kept between calls, and an
 * M1Exception from a manager reaches the caller untouched.
 */
package com.rentedex.saas.android.biz.flow;

import android.app.Activity;

import com.rentedex.apps.m1.collaboration.parameters.MCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MGetCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MHandleCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.vo.MCommonPhrase;
import com.rentedex.apps.m1.common.vo.MEachAffairCount;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MPraiseInfo;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNode;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.collaboration.MCollaborationManager;
import com.rentedex.saas.android.provider.collaboration.impl.MCollaborationManagerImpl;
import com.rentedex.saas.android.provider.common.phrase.MCommonPhraseManager;
import com.rentedex.saas.android.provider.common.phrase.impl.MCommonPhraseManagerImpl;
import com.rentedex.saas.android.provider.common.workflow.MWorkflowManager;
import com.rentedex.saas.android.provider.common.workflow.impl.MWorkflowManagerImpl;

import java.util.Map;

/**
 * Holds no fields; every method builds its own manager, so calls are independent and can run in
 * any order.
 */
public class FlowBiz {
	public FlowBiz(){
		
	}
	/**
	 * 新建协同前获取协同模板
	 * @param summaryID
	 * @param affairID
	 * @param templateID
	 * @return
	 * @throws M1Exception
	 */
	public MCollaborationTemplate preCreateCollaboration(long summaryID, long affairID, long templateID,BaseActivity activity) throws M1Exception{
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		// loginProvider is a fresh MCollaborationManagerImpl over a new HTTP executor; the same
		// two-step setup repeats in each collaboration method below.
		MCollaborationManager loginProvider = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// summaryID, affairID and templateID pass through in order, and the template comes back
		// without change.
		MCollaborationTemplate result = loginProvider.preCreateCollaboration(summaryID,affairID, templateID);
		return result;
	}
	
	
	/**
	 * 模板选择
	 * @param parms
	 * @return
	 */
	public MCollaborationTemplate preCreateCollWithStyle(Map<String,Object> parms, BaseActivity activity) throws M1Exception{
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MCollaborationManager loginProvider = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// parms is handed over as is, so its keys and values must already be in the form the
		// manager reads.
		MCollaborationTemplate result = loginProvider.preCreateCollWithStyle(parms);
		return result;
	}
	
	/**
	 * 加载数据
	 */
	public MPageData<MCollaborationListItem> loadMoreColList(int affairState,long lastestID, int startIndex, int size,
			BaseActivity activity) throws M1Exception{
		// Every request method begins with this cast, which throws ClassCastException when the
		// Application is some other class.
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MCollaborationManager loginProvider = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// All four paging values go to the manager in the order received: affairState, lastestID,
		// startIndex, size.
		MPageData<MCollaborationListItem> result = loginProvider.loadMoreColList(affairState, lastestID, startIndex, size);
		return result;
	}
	
	/**
	 * 刷新协同列表
	 * @param affairState 事务状态
	 * @param startIndex 
	 * @param size
	 * @param lastestID
	 * @return
	 * @throws M1Exception
	 */
	public MPageData<MCollaborationListItem> refreshCollaborationList(int affairState, int startIndex, int size,long lastestID,
			BaseActivity activity) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MCollaborationManager loginProvider = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		MPageData<MCollaborationListItem> result = loginProvider.refreshCollaborationList(affairState, size, lastestID);
		return result;
	}
	
	/**
	 * 搜索协同列表
	 * @param affairState 事务状态
	 * @param searchMethod 搜索方式
	 * @param condition key
	 * @param size
	 * @param startIndex
	 * @return
	 * @throws M1Exception
	 */
	public MPageData<MCollaborationListItem> searchCollaborationList(int affairState, int searchMethod,
			String condition, int size, int startIndex,
			BaseActivity activity) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MCollaborationManager loginProvider = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// The manager receives startIndex before size, the reverse of this method's own parameter
		// order. Callers pass size first here, but the request is built with startIndex first.
		MPageData<MCollaborationListItem> result = loginProvider.searchCollaborationList(affairState, searchMethod, condition, startIndex, size);
		return result;
	}
	
	/**
	 * 获取流程节点
	 * @param module
	 * @param summaryId
	 * @param affairId
	 * @param from
	 * @return
	 * @throws M1Exception
	 */
	public MFlowNode getFlowNode(int module, long summaryId, long affairId, int from,
			String docResId,String baseObjectId,String refColSummaryId,BaseActivity activity) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		// Node lookup goes through MWorkflowManagerImpl rather than the collaboration manager,
		// with a new executor of its own.
		MWorkflowManager workFlowManager = new MWorkflowManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// All seven lookup values pass through unchanged and unchecked, null strings included.
		MFlowNode result = workFlowManager.getFlowNodes(module, summaryId, affairId, from,docResId,baseObjectId,refColSummaryId);
		return result;
	}
	
	/**
	 * Loads node permissions for one accountId through the collaboration manager, using the same
	 * per-call setup.
	 */
	public MList<MNodePermission> getNodePermissions(long accountId,BaseActivity activity) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MCollaborationManager loginProvider = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		MList<MNodePermission> result = loginProvider.getNodePermissions(accountId);
		return result;
	}
	
	/**
	 * 原生提交流程
	 * @param col
	 * @return MBoolean
	 * @throws M1Exception
	 */
	public MBoolean createFlow(MCollaborationParameter col,BaseActivity activity) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MCollaborationManager loginProvider = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// Creation is sent through transCreateCollaboration, and the MBoolean result is returned
		// without being read here.
		MBoolean result = loginProvider.transCreateCollaboration(col);
		return result;
	}
	
	/**
	 * 快捷用语信息
	 */
	public MList<MCommonPhrase> getMCommonPhraseList(BaseActivity activity)throws M1Exception{
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		// Phrases come from MCommonPhraseManagerImpl, which needs no arguments besides the
		// activity that supplies the context.
		MCommonPhraseManager loginProvider = new MCommonPhraseManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		MList<MCommonPhrase> result = loginProvider.getCommonPhraseList();
		return result;
	}
	
	/**
	 * 提交后台 事务处理
	 * @param handleParameter
	 * @return
	 * @throws M1Exception
	 */
	public MResultMessage transHandleCollaboration(MHandleCollaborationParameter handleParameter,
			BaseActivity activity) throws M1Exception{
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MCollaborationManager loginProvider = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// The MResultMessage is returned without being checked, so callers decide what a failure
		// message means.
		MResultMessage result = loginProvider.transHandleCollaboration(handleParameter);
		return result;
	}
	
	public MPageData<MOpinion> getCollaborationOpinions(long affairId,
			long moduleId, int size, int startIndex,BaseActivity activity) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MCollaborationManager colProvider = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// As in the search method, startIndex is passed before size, opposite to this method's own
		// parameter order.
		MPageData<MOpinion> result = colProvider.getCollaborationOpinions(affairId, moduleId, startIndex, size);
		return result;
	}
	
	/**
	 * Loads a full MCollaboration from an MGetCollaborationParameter prepared by the caller;
	 * nothing in the parameter is checked or filled in here.
	 */
	public MCollaboration getCollaborationFromOther(MGetCollaborationParameter param,
			BaseActivity activity) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MCollaborationManager colProvider = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		MCollaboration result = colProvider.getCollaborationFromOther(param);
		return result;
	}
	
	
	public MEachAffairCount getMCollaborationCount(BaseActivity activity) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MCollaborationManager colProvider = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// Takes no filter, and the manager returns all its counts in one MEachAffairCount.
		MEachAffairCount result = colProvider.getMCollaborationCount();
		return result;
	}
	
	public MBoolean transForwardMCollaboration(Map<String, Object> params,
			BaseActivity activity) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MCollaborationManager colProvider = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// The forward request is built entirely from params; no keys are added or checked here.
		MBoolean result = colProvider.transForwardMCollaboration(params);
		return result;
	}
	
	public MContent getMutiContentByIndex(Map<String, Object> params,
			BaseActivity activity) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MCollaborationManager colProvider = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// Same pass-through as forwarding: params are sent unchanged and the content comes back as
		// MContent.
		MContent result = colProvider.getMutiContentByIndex(params);
		return result;
	}
	public MPraiseInfo getPraiseInfoByCommentID(Map<String, Object> params)
			throws M1Exception {
		return null;
		
	}
	
	/**
	 * Takes a plain Activity rather than BaseActivity, so any Activity works as long as its
	 * Application is an M1ApplicationContext. Otherwise the cast on the next line throws
	 * ClassCastException.
	 */
	public MResultMessage handlePraiseHandleByStatus(Map<String, Object> params,
			Activity activity) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MCollaborationManager colProvider = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		MResultMessage result = colProvider.handlePraiseHandleByStatus(params);
		return result;
	}

}
