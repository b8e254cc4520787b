/*
 * Hosts the screen for adding a supplementary note, with attachments, to the flow summary whose ID
 * arrives in the fragment arguments. onCreateView resets the host action bar to show a title and a
 * close icon, inflates the layout and wires the widgets. Every click goes through onClick.
 * Submitting builds an MSupplementInfoParameter in prepareSuppParam and calls
 * OpinionBiz.addSupplementInfo asynchronously. On success the note, rebuilt from the current
 * input, is returned as JSON in the activity result before the host finishes. The attachment area
 * swaps a bottom panel holding the UpLoadView and toggles the soft keyboard. Activity results are
 * passed on to that upload view.
 */
package com.rentedex.saas.android.model.flow.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.parameters.opinion.MSupplementInfoParameter;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.opinion.MSupplementInfo;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.opinion.OpinionBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.common.updownload.upload.UpLoadView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FlowSupplementFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Result code that setResult passes on a successful submission; the JSON of the new supplement
	 * travels with it under the "suppBundle" extra.
	 */
	public static final int C_iFlowSuppFragment_RequestCode=10000;
	
	/**
	 * Nothing in this class changes it, so it is always true here; prepareSuppParam copies it into
	 * the parameter's push flag.
	 */
	private boolean isPush = true;
	
	private LinearLayout attLayout,bottomLayout;
	private Button bannerSend;
	private ImageView bannerClose, ivAttIcon;	
	
	private M1EditText m1Content;
	private UpLoadView attView;
	private Dialog dialog;
	
	/**
	 * Stays 0 when the fragment has no arguments.
	 */
	private long summaryID;
	private ActionBarBaseActivity baseActivity;
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	private MSupplementInfoParameter suppParam;
	private MBoolean methodResult;
	private InputMethodManager inputMethod;
	
	private View mainView;
	/**
	 * Reads the summary ID before any view exists, so it is ready for prepareSuppParam.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bun = this.getArguments();
		if (bun != null) {
			// Bundle.getLong returns 0 when the key is absent, so a missing ID is sent as module
			// ID 0.
			summaryID = bun.getLong(FlowShowFragment.C_iFlow_SummaryID);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The cast throws ClassCastException unless the host activity is an ActionBarBaseActivity;
		// the bar, finish and async execution all depend on it.
		baseActivity = (ActionBarBaseActivity) getActivity();
		m1Bar = baseActivity.getM1Bar();
		// Clears whatever the previous screen put in the shared bar before the close icon is
		// added.
		m1Bar.cleanAllView();
		m1Bar.showNavigation(false);
		
		m1Bar.setHeadTextViewContent(getResources().getString(R.string.coll_supplement));
		bannerClose = m1Bar.addLaftIconButton(R.drawable.ic_banner_close);
		bannerClose.setOnClickListener(this);
		mainView = inflater.inflate(R.layout.fragment_flow_supplement, null);
		initWidgets(inflater);
	
		// Kept for inputControl, which uses it to toggle the keyboard from the attachment click.
		inputMethod = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		return mainView;
	}
	
	private void initWidgets(LayoutInflater inflater){
		
		attLayout = (LinearLayout)mainView.findViewById(R.id.ll_flow_supplement_attachment);
		attLayout.setOnClickListener(this);
		
		initAttView(inflater);
		
		bottomLayout = (LinearLayout)mainView.findViewById(R.id.ll_flow_supplement_bottom);
		m1Content = (M1EditText) mainView.findViewById(R.id.cet_flow_supplement_content);
		// Caps the content at 500 characters and broadcasts a warning when the limit is exceeded;
		// touching the text hides the attachment panel via setBottomVisible(false).
		m1Content.setContentNumber("", 500, true, new M1EditText.InterfaceEt() {
			
			@Override
			public void editTextTodo() {
				sendNotifacationBroad(getResources().getString(R.string.common_title_input_more_than_xx_words,500));
			}
		},new M1EditText.InterfaceEtOnTouch() {
			
			@Override
			public void etTouch() {
				setBottomVisible(false);
			}
		});
		
		LinearLayout llAtt = (LinearLayout) mainView.findViewById(R.id.ll_custom_att);
		llAtt.setVisibility(View.VISIBLE);
		llAtt.setOnClickListener(this);
		
		LinearLayout llApc = (LinearLayout) mainView.findViewById(R.id.ll_custom_apc);
		llApc.setBackgroundResource(R.drawable.bg_process_att_praise_common);
		
		
		TextView tvSubmit = (TextView) mainView.findViewById(R.id.tv_flow_supplement_submit);
		tvSubmit.setOnClickListener(this);
	}
	
	/**
	 * force=true toggles the panel: GONE becomes VISIBLE, and VISIBLE or INVISIBLE becomes GONE.
	 * force=false always hides it.
	 */
	private void setBottomVisible(boolean force){
		if(force){
			if(bottomLayout.getVisibility() == View.GONE){
				bottomLayout.setVisibility(View.VISIBLE);
			}else {
				bottomLayout.setVisibility(View.GONE);
			}
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}
	
	private void initAttView(LayoutInflater inflater){
		// The upload view is not part of the inflated layout; onClick places it in bottomLayout
		// when the attachment area is clicked. It keeps the attachment-count TextView updated.
		attView = new UpLoadView(getActivity());
		if(null != attView){
			attView.setTextCount((TextView) mainView.findViewById(R.id.tv_custom_att_count));
			ivAttIcon = (ImageView) mainView.findViewById(R.id.iv_custom_att);
		}
	}
	
	/**
	 * Submit and attachment clicks are matched by view ID. The close icon was created by the
	 * action bar at runtime, so it is matched by reference after the switch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_flow_supplement_submit:
			sendSupplement();
			break;
			
		case R.id.ll_flow_supplement_attachment:
		case R.id.ll_custom_att:	
			
			// Toggle first, then refill the panel with the upload view, so the icon chosen below
			// reflects the new state. Example: a hidden panel becomes VISIBLE and shows the
			// highlighted icon.
			setBottomVisible(true);
			bottomLayout.removeAllViews();
			bottomLayout.addView(attView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			inputControl();
		
			if(bottomLayout.getVisibility() == View.VISIBLE){
				ivAttIcon.setImageResource(R.drawable.ic_flow_process_att_click);
			} else {
				ivAttIcon.setImageResource(R.drawable.ic_flow_process_att);
			}
			break;
			
		default:
			break;
		}
		
		if(v == bannerClose) {
			// Unsent text asks for confirmation before leaving; an empty field closes the host at
			// once.
			if(m1Content.getText().length() != 0){
				showExitDialog();
			} else {
				baseActivity.finish();
			}
		}else if (v == bannerSend) {
			sendSupplement();
			
		}
	}
	
	private void inputControl(){
		// If the keyboard is active it is hidden using the focused view's window token; otherwise
		// it is shown for the content field.
		if (inputMethod.isActive()) {
			inputMethod.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			inputMethod.showSoftInput(m1Content, 0);
		}
	}
	
	private void sendSupplement(){
		
		// A false return means validation failed and no request is made.
		if (prepareSuppParam()) {
			Object[] suppParams = new Object[] {suppParam,baseActivity };
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(
					OpinionBiz.class, "addSupplementInfo", null);
			
			// The array elements are passed in this order to the OpinionBiz method resolved by
			// name.
			baseActivity.execute_asy(methodInfo, suppParams, new BizExecuteListener<MBoolean>(baseActivity) {
				
				@Override
				public void sucess(MBoolean result) {
					// A null result shows no message and leaves the screen open.
					methodResult = result;
					if (methodResult != null) {
						String msg;
						if (methodResult.isValue()) {
							msg = getString(R.string.supplement_add_success);
							
							Intent intent = new Intent();
							try {
								// If serialization throws, the result is still set without the
								// extra and the host still finishes.
								intent.putExtra("suppBundle", JSONUtil.writeEntityToJSONString(getSuppObj()));
							} catch (M1Exception e) {
								e.printStackTrace();
							}
							// The constant, not RESULT_OK, is passed as the result code, so the
							// caller must check for this value.
							baseActivity.setResult(C_iFlowSuppFragment_RequestCode, intent);
							baseActivity.finish();
						} else {
							msg = getString(R.string.supplement_add_fail);
						}
						sendNotifacationBroad(msg);
					}
				}
			});
		}
	}
	
	/**
	 * Returns true only when the content is non-empty and, if the upload view exists, its
	 * attachment list is non-null. Empty content broadcasts a warning. A null attachment list
	 * returns false silently, after the associate list was already set. A fresh parameter is built
	 * on every call.
	 */
	private boolean prepareSuppParam(){
		boolean result = false;
		suppParam = new MSupplementInfoParameter();
		if (m1Content.getEtText().equals("")) {
			sendNotifacationBroad(getString(R.string.supplement_add_canot_empty));
		}else {
			if (attView != null) {
				suppParam.setAssociateList(attView.getAssociateDocumentList());
				List<MAttachmentParameter> attList = attView.getAttachmentList();
				if (attList == null) {
					return result;
				}
				suppParam.setAttachmentList(attList);
			}
			suppParam.setContent(m1Content.getEtText());
			suppParam.setModuleID(summaryID);
			suppParam.setModuleType(1);
			suppParam.setPush(isPush);
			suppParam.setPushToMembersStr("");
			result = true;
		}
		return result;
	}
	
	/**
	 * Builds a local copy of the submitted note for the caller, stamped with the device's current
	 * time and a fixed "sent from" string, using the upload view's document-form attachments.
	 */
	private MSupplementInfo getSuppObj(){
		MSupplementInfo supp = new MSupplementInfo();
		// Both lists stay null when there is no upload view.
		supp.setAssociateDocumentList(null);
		supp.setAttachmentList(null);
		supp.setContent(m1Content.getEtText());
		supp.setCreateDate(new Date());
		supp.setFromInfo(getString(R.string.common_sendFrom));
		
		if (attView != null) {
			supp.setAttachmentList(attView.getDocAttachmentList());
			supp.setAssociateDocumentList(attView.assEntityToAssDoc());
		}
		
		return supp;
	}
	
	/**
	 * The confirmation text is a format resource that receives the screen title as its argument.
	 */
	private void showExitDialog() { 
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity); 
		String message = getString(R.string.coll_giveUp);
		String topic = getString(R.string.coll_supplement);
		message = String.format(message, topic);
		builder.setMessage(message).setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
				baseActivity.finish();
			} 
		}).setNegativeButton(getString(R.string.common_no), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
				// Cancelling only closes the dialog and keeps the typed text.
				dialog.cancel(); 
			} 
		}); 
		dialog = builder.create();
		dialog.show();
	} 
	
	private String getDateOfToday(){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		return format.format(new Date()); 
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, is handed to the upload view's listener.
		attView.getOnViewResultListener().OnViewResult(requestCode, resultCode, data);
	}
	
}
