/*
 * Drives the action bar under a workflow item hosted by FlowShowActivity or EdocShowActivity. The
 * constructors inflate a process button and a "more" button. setButtonData then stores the
 * operation map, a state code, the collaboration or edoc item and a script bridge, and hides parts
 * of the bar. The process button calls the host's handlerProcess(0). The more button turns
 * getProcessData's parallel label and code arrays into an action sheet. Each sheet item either
 * starts FlowForwardActivity, sends mail, runs lockFlow then handleFlow back into handlerProcess,
 * or asks the script bridge for a signature button.
 */
package com.rentedex.saas.android.model.flow.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.edoc.EdocShowActivity;
import com.rentedex.saas.android.model.flow.FlowForwardActivity;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.flow.utile.EmailSender;
import com.rentedex.saas.android.model.gesture.view.ActionSheetDialog;
import com.rentedex.saas.android.model.workflow.utils.WorkflowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlowProcessHanderView extends LinearLayout implements View.OnClickListener{

	private LayoutInflater mInflater = null;   
	private View vFastHandler =  null;
	private RelativeLayout mProcessView;
	private LinearLayout mMoreView;
	/**
	 * Local codes for the two signature sheet items; both items are added together when key 35 is
	 * present.
	 */
	private static final int C_iProcess_zhuanq = 1010;
	private static final int C_iProcess_shanq = 1011;
	private Context context;
	/**
	 * Operation elements keyed by integer code; only key presence is checked here, and values are
	 * never read.
	 */
	private Map<Integer,MHandleOperationElement> mmapOperstion;
	/**
	 * getProcessData builds sheet items only when this is 3.
	 */
	private int state;
	private MCollaboration collaboration;
	private RunJavaScript javascript;
	private MEdocSummary edoc;
	/**
	 * Receives a code string for each lock-based sheet action, in the order the items are picked.
	 */
	private List<String> handleNodeList;

	/**
	 * Starts true and is only ever set to false, so once cleared it stays cleared for this view's
	 * lifetime.
	 */
	private boolean isSupport = true;
	
	/**
	 * init runs in both constructors, so mProcessView and mMoreView exist before setButtonData
	 * touches them.
	 */
	public FlowProcessHanderView(Context context) {
		super(context);
		handleNodeList = new ArrayList<String>();
		this.context=context;
		init();
	}
	
	public FlowProcessHanderView(Context context,AttributeSet attrs) {
		super(context,attrs);
		handleNodeList = new ArrayList<String>();
		this.context=context;
		init();
	}
	
	/**
	 * Returns before storing anything if mapOper is null. An obj of any other type leaves both the
	 * collaboration and edoc fields as they were.
	 */
	public void setButtonData(
			Map<Integer, MHandleOperationElement> mapOper,int State,Object obj, RunJavaScript javascript) {
		if(mapOper==null){
			return ;
		}
		this.mmapOperstion=mapOper;
		this.state = State;
		if(obj instanceof MCollaboration){
			collaboration = (MCollaboration) obj;
		}else if(obj instanceof MEdocSummary){
			edoc = (MEdocSummary) obj;
		}
		this.javascript = javascript;
		if(collaboration!=null){
			if(!collaboration.isSupportHandle()){
				mProcessView.setVisibility(View.GONE);
				isSupport = false;
			}
		}
		// On a locked item, setLockView turns the process button into a forward button. Clearing
		// isSupport keeps the lock-based items out of the sheet.
		if(isNeedCheckLock()){
			setLockView();
			isSupport = false;
		}
		// Hides the more button when no sheet-producing code is available. Key 1 counts only if
		// the host is not a FlowShowActivity whose collaboration forbids forwarding. Key 37 is not
		// checked.
		if(!mapOper.containsKey(12) && !mapOper.containsKey(2) 
				&& (!mapOper.containsKey(1) || (context instanceof FlowShowActivity && !collaboration.isCanForward()))
				&& !mapOper.containsKey(13) && !mapOper.containsKey(35)){
			mMoreView.setVisibility(View.GONE);
			if(context instanceof EdocShowActivity){
				mMoreView.setVisibility(View.GONE);
			}
		}
	}
	
	private void init() {
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   	
		vFastHandler = mInflater.inflate(R.layout.view_flow_process, null);   	 	
		mProcessView  = (RelativeLayout) vFastHandler.findViewById(R.id.ll_flow_process_attitude_result);
		mMoreView = (LinearLayout)vFastHandler.findViewById(R.id.ll_flow_show_moreselect);
		
		addView( vFastHandler,
			     ViewGroup.LayoutParams.MATCH_PARENT,
			     ViewGroup.LayoutParams.WRAP_CONTENT);   
		// This view handles both clicks itself and tells the two buttons apart by id.
		mProcessView.setOnClickListener(this);
		mMoreView.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.ll_flow_process_attitude_result:
			//处理意见
		    if(context instanceof FlowShowActivity){
		    	((FlowShowActivity) context).handlerProcess(0);
		    }else if(context instanceof EdocShowActivity){
		    	((EdocShowActivity) context).handlerProcess(0);
		    }
			break;
		case R.id.ll_flow_show_moreselect:
			//更多操作
				final ProcessData data  = getProcessData();
				// The host must be a BaseActivity for this cast to hold.
				final ActionSheetDialog dialog = new ActionSheetDialog(
						(BaseActivity) context);
				dialog.builder().setCancelable(false).setCanceledOnTouchOutside(false); 
				for (String sArr : data.getsArr()) {
					dialog.addSheetItem(sArr, ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// The code treats which as 1-based. The first sheet item
									// (which = 1) reads iArr[0], the code that getProcessData
									// paired with sArr[0].
									switch (data.getiArr()[which - 1]) {
									case 1:
										Intent intent = new Intent();
										intent.setClass(
												(FlowShowActivity)context,
												FlowForwardActivity.class);
										intent.putExtra("summaryID", collaboration.getSummaryID());
										intent.putExtra("affireID", collaboration.getAffairID());
										intent.putExtra("docID", -1);
										((FlowShowActivity)context).startActivityForResult(intent, 1111);
										break;
									case 37:
										redirectEmail((FlowShowActivity) context);
										break;
									// Each lock-based item passes lockFlow a different code from
									// its own and records a third code. The record is added once
									// lockFlow returns, whatever the lock result turns out to be.
									case 2:
										lockFlow(9);
										handleNodeList.add("12");
										break;
									case 12:
										lockFlow(2);
										handleNodeList.add("9");
										break;
									case 13:
										lockFlow(3);
										handleNodeList.add("11");
										break;
									case C_iProcess_zhuanq://转签
										boolean sign = false;
										String warn = "";
										if(context instanceof FlowShowActivity){
											// Only a view type of 1 allows signing; any other type
											// posts the warning through the host instead.
											if(((FlowShowActivity)context).getFlowViewType()==1){
												sign = true;
											}
											warn = "移动端仅支持在正文中签章";
										}
										if(context instanceof EdocShowActivity){
											if(((EdocShowActivity)context).getFlowViewType()==1){
												sign = true;
											}
											warn = "移动端仅支持在公文文单中签章";
										}
										if(sign){
											// With no script bridge set, a permitted signature
											// request does nothing.
											if(javascript!=null){
												javascript.showSignatureButton();
											}
										}else{
											((ActionBarBaseActivity)context).sendNotifacationBroad(warn);
										}
										break;
									case C_iProcess_shanq://删签
										boolean sign1 = false;
										String warn1 = "";
										if(context instanceof FlowShowActivity){
											if(((FlowShowActivity)context).getFlowViewType()==1){
												sign1 = true;
											}
											warn1 = "移动端仅支持在正文中签章";
										}
										if(context instanceof EdocShowActivity){
											if(((EdocShowActivity)context).getFlowViewType()==1){
												sign1 = true;
											}
											warn1 = "移动端仅支持在公文文单中签章";
										}
										if(sign1){
											if(javascript!=null){
												javascript.showRemoveSignatureButton();
											}
										}else{
											((ActionBarBaseActivity)context).sendNotifacationBroad(warn1);
										}
										break;
									}
								}
							});
				}				
				dialog.show();
			break;
		}
		
	}
	
	/**
	 * Only the first content entry is sent; a null or empty content list sends nothing.
	 */
	protected void redirectEmail(Activity activity) {
		String subject = collaboration.getTitle();
		List<MContent> contentList = collaboration.getContent();
		if(contentList!=null&&contentList.size()>0){
			EmailSender.getInstance().showContent(subject, contentList.get(0), activity);
		}		
	}

	private void lockFlow(final int handleType){
		// Version parts compare as numbers, not as text: "5.10.0" counts as newer than
		// "5.6.0". Servers below "5.1.3" skip locking and act at once.
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3")<0){
			handleFlow(handleType);
		}else{
			// A host of neither type leaves both ids at -1 and baseActivity null when the lock is
			// requested.
			long moduleId = -1;
			long affairId = -1;
			BaseActivity baseActivity = null;
			if(context instanceof FlowShowActivity){
				moduleId = collaboration.getSummaryID();
				affairId = collaboration.getAffairID();
				baseActivity = (FlowShowActivity)context;
			}else if(context instanceof EdocShowActivity){
				moduleId = edoc.getEdocID();
				affairId = edoc.getAffairID();
				baseActivity = (EdocShowActivity)context;
			}
			WorkflowUtils.lockWorkflowProcess(moduleId, affairId, handleType, baseActivity, new WorkflowUtils.IWorkflowLock() {
				@Override
				public void lockResult(MResultMessage result) {
					// Only a successful lock result reaches handleFlow. lockError is empty, so a
					// failed lock leaves the action unperformed.
					if(result.isSuccess()){
						handleFlow(handleType);
					}
				}
				@Override
				public void lockError() {
					
				}
			});
		}
	}
	
	/**
	 * Passes codes 2, 3 and 9 unchanged to the host's handlerProcess; any other code is ignored.
	 */
	private void handleFlow(int handle){
		switch (handle) {
		case 2:
			if(context instanceof FlowShowActivity){
		    	((FlowShowActivity) context).handlerProcess(2);
		    }else if(context instanceof EdocShowActivity){
		    	((EdocShowActivity) context).handlerProcess(2);
		    }
			break;
		case 3:
			if(context instanceof FlowShowActivity){
		    	((FlowShowActivity) context).handlerProcess(3);
		    }else if(context instanceof EdocShowActivity){
		    	((EdocShowActivity) context).handlerProcess(3);
		    }
			break;
		case 9:
			if(context instanceof FlowShowActivity){
		    	((FlowShowActivity) context).handlerProcess(9);
		    }else if(context instanceof EdocShowActivity){
		    	((EdocShowActivity) context).handlerProcess(9);
		    }
			break;
		}
	}
	
	/**
	 * Worked example: state 3, keys 1, 37 and 2, a collaboration that can forward, and no lock.
	 * This gives labels for forward, email and code 2, with iArr = {1, 37, 2}. Item order follows
	 * the checks below, not the map.
	 */
	private ProcessData getProcessData(){
		ProcessData processData = new ProcessData();
		ArrayList<processEn> list = new ArrayList<FlowProcessHanderView.processEn>();
		// Any state other than 3 yields empty arrays, so the sheet shows no items.
		switch (state) {
		case 3:
			processEn en;
			//转发
			if(mmapOperstion.containsKey(1)&&collaboration!=null&&collaboration.isCanForward()){
				en = new processEn();
				if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0")<0){
					en.setName(context.getString(R.string.flow_forward));
				}else{
					en.setName(context.getString(R.string.flow_detail_redirect_coll));
				}
				en.setType(1);
				list.add(en);
				// The email item appears only when forwarding is offered, and always directly
				// after it.
				if(mmapOperstion.containsKey(37)){
					en = new processEn();
					en.setName(context.getString(R.string.flow_detail_redirect_email));
					en.setType(37);
					list.add(en);
				}
			}
			// isNeedCheckLock is checked again here as well as through isSupport, so the lock
			// status is read fresh for each item.
			if(mmapOperstion.containsKey(12)&&isSupport&&!isNeedCheckLock()){
				en = new processEn();
				en.setName(context.getString(R.string.coll_attitude_ht));
				en.setType(12);
				list.add(en);
			}
			if(mmapOperstion.containsKey(13)&&isSupport&&!isNeedCheckLock()){
				en = new processEn();
				en.setName(context.getString(R.string.coll_attitude_zz));
				en.setType(13);
				list.add(en);
			}
			if(mmapOperstion.containsKey(2)&&isSupport&&!isNeedCheckLock()){
				en = new processEn();
				en.setName(context.getString(R.string.coll_process_more_cx));
				en.setType(2);
				list.add(en);
			}
			if(mmapOperstion.containsKey(35)&&isSupport&&!isNeedCheckLock()){
				en = new processEn();
				en.setName(context.getString(R.string.coll_process_more_zhuanq));
				en.setType(C_iProcess_zhuanq);
				list.add(en);
				en = new processEn();
				en.setName(context.getString(R.string.coll_process_more_shanq));
				en.setType(C_iProcess_shanq);
				list.add(en);
			}
			break;
		default:
			break;
		}

		// The two arrays are filled from one list in one loop, so index i always pairs a label
		// with its code.
		String[] sarr = new String[list.size()];
		int[] iarr = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			sarr[i] = list.get(i).getName();
			iarr[i] = list.get(i).getType();
		}

		processData.setiArr(iarr);
		processData.setsArr(sarr);
		return processData;
	}

	/**
	 * set ProcessData
	 * */
	class ProcessData {
		private String[] sArr;
		private int[] iArr;

		public String[] getsArr() {
			return sArr;
		}

		public void setsArr(String[] sArr) {
			this.sArr = sArr;
		}

		public int[] getiArr() {
			return iArr;
		}

		public void setiArr(int[] iArr) {
			this.iArr = iArr;
		}

	}

	/**
	 * the entity of ProcessEn
	 * */
	class processEn {
		private String name;
		private int type;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

	}
	
	/**
	 * Returns the live list, not a copy, so items picked later still show up in it.
	 */
	public List<String> getProcessHandleList(){
		return handleNodeList;
	}
	
	/**
	 * True only for a FlowShowActivity host on a server at or above "5.1.3" by numeric order;
	 * collaboration must be set there.
	 */
	private boolean isNeedCheckLock(){
		boolean lock = false;
		if((context instanceof FlowShowActivity)&&(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3")>=0)){
			lock = collaboration.isLocked();
		}
		return lock;
	}
	private void setLockView(){
		// This local lookup finds the same view as the mProcessView field.
		RelativeLayout mProcessView  = (RelativeLayout) vFastHandler.findViewById(R.id.ll_flow_process_attitude_result);
		ImageView type = (ImageView) vFastHandler.findViewById(R.id.iv_flow_process_attitude);
		type.setImageResource(R.drawable.ic_forwarding);
		TextView agreement = (TextView)vFastHandler.findViewById(R.id.tv_flow_process_attitude);
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0")<0){
			agreement.setText(context.getString(R.string.flow_forward));
		}else{
			agreement.setText(context.getString(R.string.flow_detail_redirect));
		}
		// The more button stays hidden for a locked item; the forward action moves onto the
		// process button instead.
		mMoreView.setVisibility(View.GONE);
		// Replaces this view as the process button's listener, so a locked item never reaches
		// handlerProcess(0).
		mProcessView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(
						(FlowShowActivity)context,
						FlowForwardActivity.class);
				intent.putExtra("summaryID", collaboration.getSummaryID());
				intent.putExtra("affireID", collaboration.getAffairID());
				intent.putExtra("docID", -1);
				((FlowShowActivity)context).startActivityForResult(intent, 1111);					
			}
		});
	}
	
}
