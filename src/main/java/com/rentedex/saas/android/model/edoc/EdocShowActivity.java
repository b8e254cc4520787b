/*
 * Shows the details of one electronic document and the controls for acting on it. A ViewFlipper
 * holds a display fragment as child 0 and a workflow process fragment as child 1. onCreate adds
 * the display fragment with the intent's "data" bundle. That fragment reports back through
 * notifaMainActivity, which stores the summary and calls init to build the bottom bar for the
 * affair state. For state 3 init adds the process fragment and loads the allowed operations
 * asynchronously. Back handling goes through flowShowBack. Unlock calls go through WorkflowUtils
 * and run only when the server version is at least 5.1.3.
 */
package com.rentedex.saas.android.model.edoc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.workflow.WorkflowManager;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.common.form.entity.ResultFromEntity;
import com.rentedex.saas.android.model.common.form.excontrols.controls.SingnatureControl;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.edoc.fragment.EdocShowFragment;
import com.rentedex.saas.android.model.flow.FlowSupplementActivity;
import com.rentedex.saas.android.model.flow.view.FlowProcessHanderView;
import com.rentedex.saas.android.model.workflow.fragment.WorkFlowProcessFragment;
import com.rentedex.saas.android.model.workflow.utils.WorkflowUtils;
import com.rentedex.saas.android.model.workflow.utils.WorkflowUtils.IWorkflowLock;
import com.rentedex.saas.android.model.workflow.view.FlowTrackHanderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EdocShowActivity extends ActionBarBaseActivity implements
		BaseNotifaMainActivityInterface, View.OnClickListener {

	/**
	 * Copied from eDoc in init; it picks the bottom bar built in init and the action onClick takes
	 * for the handle button (2 opens supplement entry, 3 opens processing).
	 */
	private int affairState;
	/**
	 * Holds an empty placeholder from onCreate until the display fragment delivers the real
	 * summary through notifaMainActivity.
	 */
	private MEdocSummary eDoc;
	private LinearLayout llHanderBar;
	private EdocShowFragment frShow = null;
	private ActionBarBaseActivity.M1ActionBar actionBar = null;

	/**
	 * Created only in init for affair state 3 when handling is supported, and at most once; it
	 * stays null for every other state.
	 */
	private WorkFlowProcessFragment fgProcess;
	/**
	 * 底部handler处理按钮
	 */
	private Button handle;
	/** 协同正文或附件更新区域 */
	private ViewFlipper vfFlowContent;

	private ImageView barLeft;
	/**
	 * 待办事项的左滑底部
	 */
	private FlowProcessHanderView handleView;
	// 撤销区域
	private FlowTrackHanderView backCancelView;
	// 处理区域的类型
	private int mHandlerType;
	/**
	 * Set when the toolbar back icon is tapped, so onDestroy does not repeat the unlock calls that
	 * path already made.
	 */
	private boolean isBackClicked = false;

	/**审批操作Map*/
	private Map<Integer, MHandleOperationElement> mapOperstion;
	
	/**
	 * Stays null until getFlowOperates stores a result; onPostExecute tells a null list apart from
	 * an empty one to pick its message.
	 */
	MList<MHandleOperationElement> operationList;
	
	/**
	 * The intent's "data" extra, passed on to both fragments and to the supplement screen;
	 * unlockEdoc reads the source key from it.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_flow_show);

		llHanderBar = (LinearLayout) findViewById(R.id.ll_flow_hander_bar);
		vfFlowContent = (ViewFlipper) findViewById(R.id.vf_flow_content);
		Intent intent = getIntent();
		if (intent != null) {
			bundle = intent.getBundleExtra("data");
			// Placeholder so eDoc is non-null before the fragment reports the loaded summary.
			eDoc = new MEdocSummary();
			vfFlowContent.setDisplayedChild(0);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// The fragment is built from view info by the multi-version controller's viewGenerator
			// rather than by a constructor.
			ViewInfo vi = MultiVersionController
					.getViewInfo(EdocShowFragment.class.getName(), null);
			frShow = (EdocShowFragment) this.viewGenerator.getView(vi);
			frShow.setArguments(bundle);
			// The fragment reports loaded data back to this activity and gets the bottom bar to
			// manage.
			frShow.setNotifaInterfacer(this);
			frShow.setHandlerView(llHanderBar);
			ft.add(R.id.ll_flow_show, frShow);
			ft.commit();

			this.actionBar = this.getM1Bar();
			actionBar.setHeadTextViewContent(getString(R.string.document_detail));
			// back
			actionBar.cleanLeftView();
			barLeft = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
			barLeft.setOnClickListener(this);
		} else {
			this.finish();
		}
	}

	@Override
	public void notifaMainActivity(Object notifa) {
		// Dispatches on runtime type: a summary rebuilds the screen through init, a HashMap
		// becomes the operation map, and a form result goes to the process fragment, which must
		// already exist.
		if (notifa instanceof MEdocSummary) {
			this.eDoc = (MEdocSummary) notifa;
			init();
		} else if(notifa instanceof HashMap){
			mapOperstion = (Map<Integer, MHandleOperationElement>) notifa;
		} else if (notifa instanceof ResultFromEntity) {
			this.fgProcess.setFromResult((ResultFromEntity) notifa);
		}
	}

	@Override
	public void onClick(View v) {

		if (v == handle) {
			switch (affairState) {
			// The supplement screen gets the same bundle; its result under request code 10000
			// reaches fgProcess through onActivityResult.
			case 2:
				// 待办事项-可以补录
				Intent intent = new Intent();
				intent.setClass(this, FlowSupplementActivity.class);
				intent.putExtra("data", bundle);
				startActivityForResult(intent, 10000);
				break;
			case 3:
				// 待办事项-可以点评，处理等操作
				vfFlowContent.setDisplayedChild(1);
				vfFlowContent.requestFocus(1);
				fgProcess.intiRightButton();
				frShow.getResult();
				break;
			}

		} else if (v == barLeft) {
			// The flag must be set before leaving so onDestroy skips its own unlock calls.
			isBackClicked = true;
			// Only when flowShowBack handled nothing in place (it returned false) is the document
			// unlocked and the screen closed.
			if (!flowShowBack()) {
				// 无其他操作，且是公文快速处理，自动解锁
				this.unlockEdoc();
				this.finish();
			}
		} else {
			// Any other clicked view is treated as an operation button whose tag carries an
			// MHandleOperationElement.
			Object o = v.getTag();
			if (null != o && o instanceof MHandleOperationElement) {
				MHandleOperationElement item = (MHandleOperationElement)o;
				fgProcess.setAttitudeResult(item,false);
			}
		}
	}

	private void init() {

		// A flow state of -100 only hides navigation and builds no bottom bar.
		if (eDoc.getFlowState() == -100) {
			actionBar.showNavigation(false);

		} else {
			affairState = eDoc.getAffairState();
			// Clears the bar first because init runs again each time a summary is delivered, and
			// views would otherwise pile up.
			llHanderBar.removeAllViews();

			switch (affairState) {
			case 1:
				// 待办事项-暂存待办
				TextView tv = new TextView(this);
				tv.setText(getString(R.string.document_mobileDevice_canNotSend_doc));
				tv.setTextSize(19);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.bg_all_message_b);
				tv.setPadding(0, 10, 0, 10);
				llHanderBar.addView(tv, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				break;
			case 2:
			// States 2 and 4 share the track view, which is shown only when the document supports
			// handling.
			case 4:
				// 待办事项-已发，  待办事项-回退
				if (eDoc.isSupportHandle()) {
					backCancelView = new FlowTrackHanderView(EdocShowActivity.this);
					backCancelView.setData(eDoc);
					llHanderBar.addView(backCancelView, LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
				}

				break;
			case 3:

				// Returns early, so initShowFlowButon is skipped for an unsupported pending item.
				if (!eDoc.isSupportHandle()) {
					TextView tvPending = new TextView(this);
					tvPending.setText(getString(R.string.document_handle_mobile_notsupport));
					tvPending.setTextSize(19);
					tvPending.setGravity(Gravity.CENTER);
					tvPending.setBackgroundResource(R.drawable.bg_all_message_b);
					tvPending.setPadding(0, 10, 0, 10);
					llHanderBar.addView(tvPending, LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					return;
				}

				if (fgProcess == null) {

					ViewInfo vii = MultiVersionController.getViewInfo(
							WorkFlowProcessFragment.class.getName(), null);
					fgProcess = (WorkFlowProcessFragment) viewGenerator.getView(vii);
					fgProcess.setArguments(bundle);
					// Process type 4 is the same value passed as the first argument of
					// getFlowOperates.
					fgProcess.setProcessType(4);
					fgProcess.setOrgData(eDoc);
					fgProcess.setNotifaInterfacer(this);
					FragmentManager fmm = getSupportFragmentManager();
					FragmentTransaction ftt = fmm.beginTransaction();
					ftt.add(R.id.ll_flow_hander, fgProcess);
					try {
						// commitAllowingStateLoss does not throw when the activity state is
						// already saved; any exception from the commit is ignored.
						ftt.commitAllowingStateLoss();
					} catch (Exception e) {
					}

				}
				// Runs on every init for state 3, so each delivered summary fetches the operations
				// again.
				getFlowOperates();
				break;
			}

			initShowFlowButon();
		}
	}

	/**
	 * 处理左上角按钮.
	 */
	private void initShowFlowButon() {
		actionBar.cleanRight();
		actionBar.showNavigation(false);
		actionBar.setHeadTextViewContent(getString(R.string.document_detail));
		
		// An unsupported state 3 breaks out; a supported state 3 falls through to default like
		// every other state.
		switch (affairState) {
		case 3: {
			if (!eDoc.isSupportHandle()) {
				break;
			}
		}
		 default:
            if (handle  != null ) {
                handle.setOnClickListener(this);
            }
            break;
		}
	}

	@Override
	public boolean m1OnKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns true when flowShowBack consumed the key, and false to let default back
			// handling run.
			return flowShowBack();
		}
		return false;

	}

	/**
	 * 处理手机自带返回按钮.
	 * 
	 * @return 是否已处理返回操作
	 */
	private boolean flowShowBack() {
		// Stays true when the press was handled in place; false tells the caller to close the
		// screen.
		boolean local = true;
		//附件大图显示处理
		if (frShow != null && frShow.isContentFull()
				&& vfFlowContent.getDisplayedChild() == 0) {
			// First priority: a full-screen attachment is closed and the screen stays open.
			frShow.setContentFullscreenVisiable(false);
		} else if (vfFlowContent.getDisplayedChild() == 1) {
			// 意见处理区域
			fgProcess.inputControl();
			fgProcess.saveCLString();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			// Leaving the process child restores pan input mode and rebuilds the action bar before
			// showing the display child again.
			initShowFlowButon();
			vfFlowContent.setDisplayedChild(0);
		} else if (vfFlowContent.getDisplayedChild() == 0) {
			// 显示区域
		
			if(backCancelView != null){
				// Operations listed by the track view are unlocked on the server before leaving.
				List<String> actionList = backCancelView.getActionList();
				if(actionList!=null && actionList.size()>=1 ){	
					// Versions are compared numerically, part by part. For example,
					// "5.1.3" and "6.0" pass, while "5.1.2" does not.
					if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3")>=0){
						WorkflowUtils.unlockWorkFlowProcess(eDoc.getEdocID(), 
								eDoc.getAffairID(), actionList, this,new IWorkflowLock() {
									
									@Override
									public void lockResult(MResultMessage result) {
										// The result is read but not used; failures are ignored
										// too.
										boolean isSuccess = result.isSuccess();
									}
									
									@Override
									public void lockError() {
										
									}
									});
					}
				}
			}
			unlockAllHandle();
			// Returning false lets the caller unlock the document and finish.
			local = false;
		} else {

			// Reached only when the flipper shows a child other than 0 or 1; an open editor asks
			// for confirmation and keeps the screen.
			if ((fgProcess != null && fgProcess.isEditer())) {
				exitConfirm();
			} else {

				local = false;
			}
		}
		return local;
	}

	/**
	 * 关闭正文编辑权限
	 */
	private void unlockAllHandle(){
		
		if (fgProcess != null) {
			// Unlocks operations held by the process fragment and by the handler view separately;
			// results and errors are ignored, and a list with at least one entry is needed.
			List<String> handleMoreList = fgProcess.getProcessHandleList();
			
			if(handleMoreList.size()>=1 ){	
				if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3")>=0){
					WorkflowUtils.unlockWorkFlowProcess(eDoc.getEdocID(), 
							eDoc.getAffairID(), handleMoreList, this,new IWorkflowLock() {
								
								@Override
								public void lockResult(MResultMessage result) {
								}
								
								@Override
								public void lockError() {
									
								}
								});
				}
				
			}
		}
		
		if(handleView!=null){
			List<String> showMoreList = handleView.getProcessHandleList();
			
			if(showMoreList.size()>=1 ){	
				if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3")>=0){
					WorkflowUtils.unlockWorkFlowProcess(eDoc.getEdocID(), 
							eDoc.getAffairID(), showMoreList, this,new IWorkflowLock() {
								
								@Override
								public void lockResult(MResultMessage result) {
								}
								
								@Override
								public void lockError() {
									
								}
								});
				}
				
			}
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results, including the supplement screen's code 10000, to the process fragment
		// when it exists.
		if (null != fgProcess) {
			fgProcess.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 点击了自定义的刷新按钮
	 */
	@Override
	public void onRefresh(int requestCode) {
		super.onRefresh(requestCode);
		// Refreshes the previous page and closes this one.
		refreshPrePage(true);
		finish();
	}

	/**
	 * 退出意见编辑确认框
	 */
	private void exitConfirm() {
		// 退出对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(
				EdocShowActivity.this);
		builder.setTitle(getString(R.string.common_tip))
				.setMessage(getString(R.string.document_handle_quit))
				.setPositiveButton(getString(R.string.common_sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming leaves without saving and goes through finish, which
								// clears the signature control.
								EdocShowActivity.this.finish();
							}
						})
				.setNegativeButton(getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		builder.create().show();

	}

	/**
	 * 获取当前事项可用的审批操作，并生成底部处理按钮
	 */
	private void getFlowOperates() {
		// Arguments are process type 4, the affair ID and this context, passed to
		// WorkflowManager.getFlowOperates, which the multi-version controller resolves and runs
		// asynchronously.
		Object[] arguments = { 4, eDoc.getAffairID(), this };
		MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(
				WorkflowManager.class, "getFlowOperates", null);
		this.execute_asy(info, arguments,
				new BizExecuteListener<MList<MHandleOperationElement>>(this) {
					@Override
					public void sucess(MList<MHandleOperationElement> result) {
						if (result != null) {
							// The list is stored even when its value is null, so onPostExecute can
							// report an empty permission set instead of a permission error.
							EdocShowActivity.this.operationList = result;
							if (result.getValue() == null) {
								return;
							}
							HashMap<Integer, MHandleOperationElement> mmapOperstion = new HashMap<Integer, MHandleOperationElement>();
							// Keyed by operate ID, so a repeated ID keeps the last element.
							for (MHandleOperationElement item : EdocShowActivity.this.operationList.getValue()) {
								// 8 可修改正文
								if (item.getOperateID() == 8) {
									// Operate ID 8 lets the display fragment modify the body.
									EdocShowActivity.this.frShow.setIshasModify(true);
								}
								mmapOperstion.put(item.getOperateID(), item);
							}
							// A new handler view is appended to the bar and gets the map, the
							// state, the summary and the display fragment's script.
							EdocShowActivity.this.handleView = new FlowProcessHanderView(EdocShowActivity.this);
							EdocShowActivity.this.handleView.setButtonData(mmapOperstion,
									EdocShowActivity.this.affairState, EdocShowActivity.this.eDoc,
									EdocShowActivity.this.frShow.getJavaScript());
							EdocShowActivity.this.llHanderBar.addView(EdocShowActivity.this.handleView,
									LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						}
					}

					@Override
					public void onPostExecute() {
						super.onPostExecute();
						// No stored list sends the permission-error message, while a null or empty
						// value sends the no-permission message.
						if (EdocShowActivity.this.operationList == null) {
							EdocShowActivity.this.sendNotifacationBroad(EdocShowActivity.this
									.getString(R.string.document_show_permission_error));
						} else if (EdocShowActivity.this.operationList.getValue() == null
								|| EdocShowActivity.this.operationList.getValue().size() == 0) {
							EdocShowActivity.this.sendNotifacationBroad(EdocShowActivity.this
									.getString(R.string.document_show_permission_null));
						}
					}
				});
	}

	/**
	 * 获取当前处理区域的类型
	 * 
	 * @return 0:补录（未开放）;1:表单、强制意见（4.0网页处理适用）;2:表单;3:强制意见;4:普通（表单、意见都不需要填写）;5:意见;6:表单、意见(两个都需要填写);7:附言;
	 *         8؛附言可选
	 */
	public int getHandlerType() {
		return this.mHandlerType;
	}

	@Override
	public void finish() {
		// Every exit path (back, dialog, refresh) goes through here, so the signature control
		// instance is cleared before the screen closes.
		SingnatureControl.clearInstance();
		super.finish();
	}

	/**
	 * 切换至处理页面
	 */
	public void handlerProcess(int handlerType) {
		// Stores the type and then switches to the process child; unlike onClick case 3, this also
		// calls initHanlderState.
		mHandlerType = handlerType;
		vfFlowContent.setDisplayedChild(1);
		vfFlowContent.requestFocus(1);
		fgProcess.intiRightButton();
		fgProcess.initHanlderState();
		frShow.getResult();
	}

	/**
	 * @return 正文区域当前的显示类型
	 */
	public int getFlowViewType() {
		return frShow.getCurrentViewType();
	}

	/**
	 *  解锁当前公文
	 */
	private void unlockEdoc() {
		long edocId = this.eDoc.getEdocID();
		// Defaults to -1 when the bundle has no source key, and -1 never unlocks.
		int from = -1;
		if(bundle.containsKey(EdocShowFragment.C_iEdoc_From)){
			from = bundle.getInt(EdocShowFragment.C_iEdoc_From, -1);
		}		
		
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3")>=0){
			// Unlocks only a nonzero ID opened from source 3 or 7; for example, source 5 does
			// nothing.
			if(edocId !=0 && ( from ==3 || from == 7)){
				// 待发、 代登记需调用快速解锁
				WorkflowUtils.unLockEdoc(edocId, this.eDoc.getBindOpinionCtr(), this, new IWorkflowLock() {
					@Override
					public void lockResult(MResultMessage result) {
					}
					
					@Override
					public void lockError() {
						
					}
					});
				
				SharedPreferences shared = getSharedPreferences("EdocSummary", Context.MODE_PRIVATE);
				if(shared != null){
					// The EdocSummary preferences are cleared only when both the edocId and
					// bindOpinion keys are present.
					if(shared.contains("EdocSummary_edocId") && shared.contains("EdocSummary_bindOpinion"))
						shared.edit().clear().commit();
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unlocks here only when the toolbar back icon did not already do it, for example when the
		// screen is closed another way.
		if(!isBackClicked){
			//点击左上角的返回按钮会多次调用解锁接口
			this.unlockEdoc();
			this.unlockAllHandle();
		}
	}
	
	public MEdocSummary geteDoc() {
		return eDoc;
	}

	public void seteDoc(MEdocSummary eDoc) {
		this.eDoc = eDoc;
	}

}
