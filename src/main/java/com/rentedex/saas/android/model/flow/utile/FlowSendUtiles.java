/*
 * Sends a collaboration flow after its next nodes have been resolved. sendFlow creates a
 * SelectNextNodeUtile for the flow and asks whether people must be selected. Its callback either
 * opens the node chooser or delivers the chosen nodes. sendFloww packs those nodes, the IDs and
 * the joined supplement texts into an MCollaborationParameter and calls FlowBiz.createFlow
 * asynchronously. sucess stores the result in sendresult, which onPostExecute reads to report the
 * outcome. The host activity must forward its results to onActivityResult while the chooser is
 * open.
 */
package com.rentedex.saas.android.model.flow.utile;

import android.content.Intent;

import com.rentedex.apps.m1.collaboration.parameters.MCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.opinion.MSupplementInfo;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.selectnextnode.utile.SelectNextNodeUtile;

import java.util.List;

public class FlowSendUtiles {
	
	private MBoolean sendresult=null;
	private SelectNextNodeUtile nextNodeUtile=null;
	
	public void sendFlow(final MCollaboration flow,final BaseActivity baseActivity){
		// A null flow does nothing, and nextNodeUtile stays as it was.
		if (flow!=null) {
			nextNodeUtile = new SelectNextNodeUtile(baseActivity, flow.getContextJson(), "", 1, flow.getSummaryID(), flow.getAffairID(), 1, flow.getHandSelectOptionsNumber());
			
			//判断是否需要选择人员 
			nextNodeUtile.isNeedPerson(true, null,null,new SelectNextNodeUtile.CallBackGetNextNode() {
				@Override
				public void gotoSelectPerson() {
					// Opens the chooser; the chosen nodes come back through returnReloe once
					// onActivityResult is forwarded.
					nextNodeUtile.nextNodeChoose();
				}
				@Override
				public void cancel(String errMessage) {
				}
				@Override
				public void returnReloe(List<MFlowNextNode> selectNodeList) {
					MCollaborationParameter coll = new MCollaborationParameter();
					coll.setNextNodeList(selectNodeList);
					sendFloww(flow, coll, baseActivity);
				}
			});
		}
	}
	
	private void sendFloww(MCollaboration flow,MCollaborationParameter coll,final BaseActivity baseActivity){
		// Cleared so a result from an earlier send cannot be reported for this one.
		sendresult=null;
		coll.setSendType(3);
		coll.setAffairID(flow.getAffairID());
		coll.setSummaryID(flow.getSummaryID());
		
		List<MSupplementInfo> supplementInfoList = flow.getSupplementInfoList();
		// Each supplement content is followed by a newline, e.g. "A" and "B" become "A\nB\n"; with
		// no supplements the field is left unset.
		if (supplementInfoList!=null && supplementInfoList.size()>0) {
			String supplementInfo="";		
			for (MSupplementInfo supp : supplementInfoList) {
				supplementInfo+=supp.getContent()+"\n";
			}	
			coll.setSupplementInfo(supplementInfo);
		}
		
		Object[] methodParames = new Object[]{coll,baseActivity};
		MethodInvokeInfo methodInvokeInfo=MultiVersionController.getMethodInvokeInfo(FlowBiz.class, "createFlow", null);
		baseActivity.execute_asy(methodInvokeInfo, methodParames, new BizExecuteListener<MBoolean>(baseActivity) {
			@Override
			public void sucess(MBoolean result) {
				sendresult=result;
			}
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				String message;
				// Stays null when sucess did not run for this call, which is reported as a
				// failure.
				if (sendresult!=null) {
					if (sendresult.isValue()) {
						message="发送成功";
						//发送成功刷新前一界面,同时返回前一界面
						baseActivity.refreshPrePage(true);
						baseActivity.finish();
					}else{
						message="发送失败";
					}
				}else{
					message="发送失败";
				}
				//发送通知广播
				baseActivity.sendNotifacationBroad(message);
			}
		});
	}
	
	//接收返回结果方法
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Results are forwarded only after sendFlow has created the node utility.
		if (nextNodeUtile!=null) {
			nextNodeUtile.onActivityResult(requestCode, resultCode, data);
		}
	}
}
