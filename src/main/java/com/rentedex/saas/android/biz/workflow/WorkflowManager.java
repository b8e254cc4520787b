/*
 * Thin client-side facade for the workflow server calls. Every public method casts the given
 * activity's Application to M1ApplicationContext and builds a fresh HTTP request executor and
 * MWorkflowManagerImpl from it. It then forwards its arguments unchanged to the same-named
 * MWorkflowManager method and returns that result as is. The class has no fields, so calls share
 * no state and need no particular order. Each call pays for a new executor, and any M1Exception
 * from the provider passes straight to the caller.
 */
package com.rentedex.saas.android.biz.workflow;

import com.rentedex.apps.m1.common.parameters.workflow.MSelectConditionInfoParameter;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeSelectConditionInfo;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.apps.m1.common.vo.workflow.MMoreSignSelectMembers;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.common.vo.workflow.MSignature;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.common.workflow.MWorkflowManager;
import com.rentedex.saas.android.provider.common.workflow.impl.MWorkflowManagerImpl;

import java.util.List;

public class WorkflowManager {
	/**
	 * 查看公文单据权限设置
	 * 
	 * @param moduleId
	 *            application的数字常量
	 * @param affairId
	 *            事项ID
	 * @return
	 * @throws M1Exception
	 */
	public MList<MNodePermission> getNodePermissionsByAffairID(int moduleId,
			long affairId, BaseActivity activity) throws M1Exception {
		// Precondition: the activity's Application must be an M1ApplicationContext, otherwise this
		// cast throws ClassCastException before any request is made.
		M1ApplicationContext applicationContext = (M1ApplicationContext) activity
				.getApplication();
		// A new executor and provider are built on each call and not kept; the same two steps open
		// every method below.
		MWorkflowManager workFlowManager = new MWorkflowManagerImpl(
				CreateRequestExecutorFactory
						.createHttpRequestExecutor(applicationContext));
		// The provider's list is returned directly, with no null check or copy in this method.
		MList<MNodePermission> nodePermissions = workFlowManager
				.getNodePermissionsByAffairID(moduleId, affairId);
		return nodePermissions;
	}

	/**
	 * 取消流程
	 * 
	 * @param affairId
	 *            事项ID
	 * @param moduleId
	 *            application的数字常量
	 * @return
	 * @throws M1Exception
	 */
	public MBoolean transCancelFlow(int moduleId, String sOpinion,
			String content, long summaryID, long affairId, BaseActivity activity)
			throws M1Exception {
		M1ApplicationContext applicationContext = (M1ApplicationContext) activity
				.getApplication();
		MWorkflowManager workFlowManager = new MWorkflowManagerImpl(
				CreateRequestExecutorFactory
						.createHttpRequestExecutor(applicationContext));
		// Arguments go through in the same order: moduleId, the opinion text, content, summaryID,
		// then affairId. summaryID and affairId are both long, so swapping them at a call site
		// still compiles.
		MBoolean transCancelFlow = workFlowManager.transCancelFlow(moduleId,
				sOpinion, content, summaryID, affairId);
		return transCancelFlow;
	}

	/**
	 * 流程跟踪
	 */
	public MBoolean transTrackFlow(long subject, long affairId,
			String pretrackMemberId, String trackType,
			List<String> trackMemberId, long summaryId, BaseActivity activity)
			throws M1Exception {
		M1ApplicationContext applicationContext = (M1ApplicationContext) activity
				.getApplication();
		MWorkflowManager workFlowManager = new MWorkflowManagerImpl(
				CreateRequestExecutorFactory
						.createHttpRequestExecutor(applicationContext));
		// subject is a long here and is passed as the first argument; trackMemberId is handed over
		// as the caller's own list, and the MBoolean answer is not inspected.
		MBoolean transTrackFlow = workFlowManager.transTrackFlow(subject,
				affairId, pretrackMemberId, trackType, trackMemberId,
				summaryId);
		return transTrackFlow;
	}

	/**
	 * 回退流程
	 * 
	 * @param affairId
	 *            事项ID
	 * @param moduleId
	 *            application的数字常量
	 * @return
	 * @throws M1Exception
	 */
	public MString transTackBackFlow(int moduleId, long affairId,
			long summaryId, boolean ignoreBackProvi, BaseActivity activity)
			throws M1Exception {
		M1ApplicationContext applicationContext = (M1ApplicationContext) activity
				.getApplication();
		MWorkflowManager workFlowManager = new MWorkflowManagerImpl(
				CreateRequestExecutorFactory
						.createHttpRequestExecutor(applicationContext));
		// ignoreBackProvi is forwarded untouched; this form returns an MString, whereas
		// transTackBackFlowNew takes the same four arguments and returns an MResultMessage.
		MString transTackBackFlow = workFlowManager.transTackBackFlow(
				moduleId, affairId, summaryId, ignoreBackProvi);
		return transTackBackFlow;
	}

	/**
	 * 获取当前流程有权限处理的按钮
	 * 
	 * @param affairId
	 *            事项ID
	 * @param moduleId
	 *            application的数字常量
	 * @return
	 * @throws M1Exception
	 */
	public MList<MHandleOperationElement> getFlowOperates(int moduleId,
			long affairId, BaseActivity activity) throws M1Exception {
		M1ApplicationContext applicationContext = (M1ApplicationContext) activity
				.getApplication();
		MWorkflowManager workFlowManager = new MWorkflowManagerImpl(
				CreateRequestExecutorFactory
						.createHttpRequestExecutor(applicationContext));
		// The operations list is whatever the provider returns for this moduleId and affairId
		// pair; no filtering happens in this method.
		MList<MHandleOperationElement> flowOperates = workFlowManager
				.getFlowOperates(moduleId, affairId);
		return flowOperates;
	}

	/**
	 * 选人界面确定时使用的方法，主要功能是获取选人界面下面选中的人员是否需要执行下一步的条件，如果不需要则返回为空下一步的接口，如果需要能够返回查询到的选择条件
	 * ，以及能够选择的控制条件
	 * 
	 * @param selectPersonParameter
	 * @return
	 * @throws M1Exception
	 */
	public MFlowNodeSelectConditionInfo getSelectConditionsAndNodesInfo(
			MSelectConditionInfoParameter selectPersonParameter,
			BaseActivity activity) throws M1Exception {
		M1ApplicationContext applicationContext = (M1ApplicationContext) activity
				.getApplication();
		MWorkflowManager workFlowManager = new MWorkflowManagerImpl(
				CreateRequestExecutorFactory
						.createHttpRequestExecutor(applicationContext));
		// The whole selection request travels in one MSelectConditionInfoParameter that the caller
		// fills before calling; the returned info is passed back untouched.
		MFlowNodeSelectConditionInfo selectConditionsAndNodesInfo = workFlowManager
				.getSelectConditionsAndNodesInfo(selectPersonParameter);
		return selectConditionsAndNodesInfo;
	}

	/**
	 * 获取签章列表
	 * 
	 * @param memberId
	 *            当前人员ID
	 * @return
	 * @throws M1Exception
	 */
	public MList<MSignature> getMsignatureList(long memberId,
			BaseActivity activity) throws M1Exception {
		M1ApplicationContext applicationContext = (M1ApplicationContext) activity
				.getApplication();
		MWorkflowManager workFlowManager = new MWorkflowManagerImpl(
				CreateRequestExecutorFactory
						.createHttpRequestExecutor(applicationContext));
		// Only the member id is sent; the signature list comes back exactly as the provider builds
		// it.
		MList<MSignature> msignatureList = workFlowManager
				.getMsignatureList(memberId);
		return msignatureList;
	}

	/**
	 * 获得某签章ID的签章图片
	 * 
	 * @param memberId
	 *            当前人员ID
	 * @param signatureId
	 *            签章ID
	 * @param password
	 *            数字签章密码
	 * @return
	 */
	public MString getMsignature(long memberId, long signatureId,
			String password, BaseActivity activity) throws M1Exception {
		M1ApplicationContext applicationContext = (M1ApplicationContext) activity
				.getApplication();
		MWorkflowManager workFlowManager = new MWorkflowManagerImpl(
				CreateRequestExecutorFactory
						.createHttpRequestExecutor(applicationContext));
		// The password string is passed to the provider as given, with no checks here; the picture
		// comes back wrapped in an MString.
		MString msignature = workFlowManager.getMsignature(memberId,
				signatureId, password);
		return msignature;
	}

	/**
	 * 会签加签时可选择的人员
	 * 
	 * @param parties
	 *            所选的ID列表
	 * @return 会签加签时选择的人员集合
	 * @throws M1Exception
	 */
	public MList<MMoreSignSelectMembers> getMoreSignSelectPersons(
			List<String> parties, BaseActivity activity) throws M1Exception {
		M1ApplicationContext applicationContext = (M1ApplicationContext) activity
				.getApplication();
		MWorkflowManager workFlowManager = new MWorkflowManagerImpl(
				CreateRequestExecutorFactory
						.createHttpRequestExecutor(applicationContext));
		// The caller's parties list is forwarded unchanged, so an empty or null list is left to
		// the provider.
		MList<MMoreSignSelectMembers> moreSignSelectPersons = workFlowManager
				.getMoreSignSelectPersons(parties);
		return moreSignSelectPersons;
	}

	/**
	 * 回退流程接口(新)
	 * 
	 * @param affairId
	 * @param moduleId
	 * @return
	 * @throws M1Exception
	 */
	public MResultMessage transTackBackFlowNew(int moduleId, long affairId,
			long summaryId, boolean ignoreBackProvi, BaseActivity activity)
			throws M1Exception {
		M1ApplicationContext applicationContext = (M1ApplicationContext) activity
				.getApplication();
		MWorkflowManager workFlowManager = new MWorkflowManagerImpl(
				CreateRequestExecutorFactory
						.createHttpRequestExecutor(applicationContext));
		// Same inputs and argument order as transTackBackFlow; only the provider method called and
		// the result type differ.
		MResultMessage transTackBackFlow = workFlowManager
				.transTackBackFlowNew(moduleId, affairId, summaryId,
						ignoreBackProvi);
		return transTackBackFlow;
	}
}
