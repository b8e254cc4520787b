/*
 * Lets the user cancel a workflow with a required comment of up to 100 characters. The affair ID,
 * summary ID and module type are read from the fragment arguments, and the action bar gets a close
 * button. On submit, empty text is refused with a notice. Otherwise a wait dialog shows and a
 * DeeForFlowHandlerUtile check runs first. Only its doNext callback leads to sendCancel1, which
 * calls WorkflowManager's transCancelFlow asynchronously through MultiVersionController. A success
 * notice, for module types 1 and 4, refreshes the previous page and closes the activity, and the
 * dialog is dismissed when the call finishes or the check stops.
 */
package com.rentedex.saas.android.model.flow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.workflow.WorkflowManager;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.dee.utile.DeeForFlowHandlerUtile;

public class FlowCancelFragment extends BaseFragment implements View.OnClickListener{
	
	private ActionBarBaseActivity baseActivity;

	public static final int C_iFlowCancelFragment_RequestCode = 10002;
	
	/**
	 * Overwritten in onCreate whenever arguments exist; Bundle.getInt yields 0 when the key is
	 * absent, and 0 takes neither post-success branch.
	 */
	private int typeMoude = 1;// 默认是1
	
	public static final String C_sFlowCancelFragment_AffairID = "affairID";
	public static final String C_sFlowCancelFragment_SummaryID = "summaryID";
	public static final String C_sFlowCancelFragment_TypeModule = "typemodule";

	private View mainView;

	private M1EditText m1Content;
	private TextView tvSend;
	private ImageView bannerClose;

	private long affairID;

	private long summaryID;
	
	private WaitDialog wd = null;

	private ActionBarBaseActivity.M1ActionBar m1Bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, both IDs stay 0 and typeMoude stays 1.
		Bundle bundle = getArguments();
		if(bundle != null) {
			affairID = bundle.getLong(C_sFlowCancelFragment_AffairID);
			summaryID = bundle.getLong(C_sFlowCancelFragment_SummaryID);
			typeMoude = bundle.getInt(C_sFlowCancelFragment_TypeModule);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_flow_cancel, null);
		
		// The cast throws ClassCastException if the host activity is not an ActionBarBaseActivity.
		baseActivity = (ActionBarBaseActivity) getActivity();
		m1Bar = baseActivity.getM1Bar();
		// The shared action bar is cleared before the title and the close icon are added, so
		// controls from the previous screen do not remain.
		m1Bar.cleanAllView();
		m1Bar.showNavigation(false);
		m1Bar.setHeadTextViewContent(getResources().getString(R.string.coll_process_more_cx));
		bannerClose = m1Bar.addLaftIconButton(R.drawable.ic_banner_close);
		bannerClose.setOnClickListener(this);

		tvSend = (TextView) mainView.findViewById(R.id.tv_flow_cancel_submit);
		tvSend.setOnClickListener(this);

		m1Content = (M1EditText) mainView.findViewById(R.id.cet_flow_cancel_content);
		// Limits the input to 100 characters; the callback shows a notice when the user goes past
		// it.
		m1Content.setContentNumber(getString(R.string.flow_cancel_hint), 100, true, new M1EditText.InterfaceEt() {
			@Override
			public void editTextTodo() {
				sendNotifacationBroad(getString(R.string.common_title_input_more_than_xx_words, 100));
			}
		},null);
		
		// The custom section of the shared layout is not used on this screen.
		LinearLayout llCutomAPC = (LinearLayout) mainView.findViewById(R.id.ll_custom_apc);
		llCutomAPC.setVisibility(LinearLayout.GONE);
		return mainView;
	}


	@Override
	public void onClick(View v) {
		// The close icon is matched by identity and the submit button by ID; the two checks are
		// independent.
		if(v == bannerClose) {
			baseActivity.finish();
		}
		
		// 发送撤销
		if(v.getId() == R.id.tv_flow_cancel_submit) {
			sendCancel();
		}
	}
	

	private void sendCancel() {

		String s = m1Content.getEtText();
		// Both null and empty text are rejected before any dialog or request starts.
		if (s == null || s.equals("")) {
			sendNotifacationBroad(getString(R.string.coll_repeal_supplement));
			return;
		}
		showWaitDilog();
		
		
		// stop only dismisses the dialog, leaving the text in place for another try; doNext
		// continues with the cancel; fromEditer does nothing.
		DeeForFlowHandlerUtile deeHanderUtile = new DeeForFlowHandlerUtile("", "0", affairID, s,
				new DeeForFlowHandlerUtile.DeeHanderInterface() {
					
					@Override
					public void stop(String errorMsg) {
						if(wd != null && wd.isShowing()) {
							wd.dismiss();
						}
					}
					
					@Override
					public void fromEditer(String formContent) {
					}
					
					@Override
					public void doNext() {
						sendCancel1();
					}
				});
		deeHanderUtile.checkDeeDate(9, baseActivity);
	}
	
	private void sendCancel1() {
		// The order must match what transCancelFlow expects. The text is read again here rather
		// than reused from sendCancel.
		Object[] parms = new Object[] { typeMoude, "showDiagram",
				m1Content.getEtText(), summaryID,affairID, baseActivity};
		// The method is looked up on WorkflowManager by name, with null passed as the third
		// argument.
		MethodInvokeInfo methodInforInfo = MultiVersionController
				.getMethodInvokeInfo(WorkflowManager.class,
						"transCancelFlow", null);

		baseActivity.execute_asy(methodInforInfo, parms,
				new BizExecuteListener<MBoolean>(baseActivity) {

					@Override
					public void sucess(MBoolean result) {
						// A null or false result gives the failure notice, and the screen stays
						// open.
						if (result != null && result.isValue()) {
							baseActivity
									.sendNotifacationBroad(getString(R.string.coll_repeal_sucess));
							// Module types other than 1 and 4 stay on this screen after a
							// successful cancel.
							if (typeMoude == 1) {

								baseActivity.refreshPrePage(true);
								baseActivity.finish();
							}
							else if (typeMoude == 4) {
								baseActivity.refreshPrePage(true);
								baseActivity.finish();
							}
						}
						else {
							baseActivity.sendNotifacationBroad(getString(R.string.coll_repeal_failed));
						}
					}

					@Override
					public void onPostExecute() {
						super.onPostExecute();
						if (wd != null && wd.isShowing()) {
							wd.dismiss();
						}
					}
				});
	}
	

	/**
	 * A new dialog is created only when none is showing, so repeated submits do not stack dialogs.
	 */
	private void showWaitDilog() {
		if (wd == null || !wd.isShowing()) {
			wd = new WaitDialog(baseActivity).setContext(baseActivity.getString(R.string.common_Loading));
			wd.show();
		}
	}


	
}
