/*
 * Builds the calendar-sync settings screen. When the view is created it reads a JSON sync config
 * from the private "calsycn" preferences and copies each category's sync flag into six checkboxes
 * and the auto-sync flag into a toggle. It then applies permission-based row visibility and makes
 * each row tap flip its checkbox. On every pause the checkbox and toggle states are written back
 * into the same config object, saved as JSON under the same key and sent to the server. Because
 * the views and synConfig are fields filled in onCreateView, onPause depends on onCreateView
 * having run first.
 */
package com.rentedex.saas.android.model.setting.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.rentedex.apps.m1.calendar.vo.sync.MCalendarSyncConfig;
import com.rentedex.apps.m1.calendar.vo.sync.MCalendarSyncConfigListItem;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.carlendar.utils.CalendarSycnRT;
import com.rentedex.saas.android.model.carlendar.utils.RequestForCalendar;

public class SettingCalendarFragment extends BaseFragment {
	
	private ToggleButton tb;
	private View v;
	
	private SharedPreferences share;
	/**
	 * The one config instance that initlayout fills from preferences and setSycStates later
	 * changes in place and saves.
	 */
	private MCalendarSyncConfig synConfig;
	
	private CheckBox cbTask;
	private CheckBox cbConference;
	private CheckBox cbCalendar;
	private CheckBox cbCol;
	private CheckBox cbDoc;
	private CheckBox cbPlan;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflating with a null parent means the root's XML layout parameters are not resolved
		// against a container.
		v= inflater.inflate(R.layout.fragment_setting_calender, null);
		// Requires the host activity to be an ActionBarBaseActivity; any other host throws
		// ClassCastException here.
		ActionBarBaseActivity.M1ActionBar actionBar = ((ActionBarBaseActivity)getActivity()).getM1Bar();
		// Removes whatever the previous screen put on the shared action bar, so only this screen's
		// return icon and title remain.
		actionBar.cleanAllView();
		ImageView actionBarReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
		actionBar.setHeadTextViewContent(getString(R.string.Setting_Sync));
		
		actionBarReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing the activity pauses this fragment, which triggers the save in onPause.
				getActivity().finish();
				
			}
		});
		
		initlayout();
		return v;
	}
	/**
	 * 初始化界面与同步配置
	 */
	private void initlayout() {
		share = getActivity().getSharedPreferences("calsycn", Context.MODE_PRIVATE);
		// If parsing throws M1Exception, the error is only printed and synConfig keeps whatever
		// value it already had.
		try {
			synConfig = JSONUtil.parseJSONString(share.getString("calsycndata", ""),MCalendarSyncConfig.class);
		} catch (M1Exception e1) {
			e1.printStackTrace();
		}
		
		cbTask = (CheckBox) v.findViewById(R.id.cb_setting_calender_task);
		cbConference = (CheckBox) v.findViewById(R.id.cb_setting_calendar_conference);
		cbCalendar = (CheckBox) v.findViewById(R.id.cb_setting_calendar_cal);
		cbCol = (CheckBox) v.findViewById(R.id.cb_setting_calendar_flow);
		cbDoc = (CheckBox) v.findViewById(R.id.cb_setting_calendar_doc);
		cbPlan = (CheckBox) v.findViewById(R.id.cb_setting_calendar_plan);
		
		ProgressDialog d = new ProgressDialog(getActivity());
		
		d.show();
		d.dismiss();
		
		MCalendarSyncConfigListItem col = synConfig.getCollSyncConfigItem();
		if(col.isSyncFlag())
			cbCol.setChecked(true);
		else
			cbCol.setChecked(false);
		
		MCalendarSyncConfigListItem edoc = synConfig.getDocSyncConfigItem();
		if(edoc.isSyncFlag())
			cbDoc.setChecked(true);
		else
			cbDoc.setChecked(false);
		
		MCalendarSyncConfigListItem plan = synConfig.getPlanSyncConfigItem();
		if(plan.isSyncFlag())
			cbPlan.setChecked(true);
		else
			cbPlan.setChecked(false);
		
		MCalendarSyncConfigListItem event = synConfig.getEventSyncConfigItem();
		if(event.isSyncFlag())
			cbCalendar.setChecked(true);
		else
			cbCalendar.setChecked(false);
		
		// The task item is the only one checked for null; when it is absent the whole task row is
		// hidden and cbTask keeps its layout default.
		MCalendarSyncConfigListItem task = synConfig.getTaskSyncConfigItem();
		if(task != null){
			if(task.isSyncFlag())
				cbTask.setChecked(true);
			else
				cbTask.setChecked(false);			
		}
		else{
			v.findViewById(R.id.ll_calendar_task).setVisibility(View.GONE);
		}
			
		
		MCalendarSyncConfigListItem meet = synConfig.getMeetingSyncCofigItem();
		if(meet.isSyncFlag())
			cbConference.setChecked(true);
		else
			cbConference.setChecked(false);
		
		// Must run after the six checkbox fields are assigned, because setAllCheckEvent copies
		// them into an array that it pairs with the rows.
		setAllCheckEvent();
		
		tb= (ToggleButton) v.findViewById(R.id.tb_setting_calendar_sycn);
		// The state is set before the listener is attached, so loading the saved value does not
		// start a sync.
		tb.setChecked(synConfig.getAutoSync());
		
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Toggle changes go to CalendarSycnRT at once, together with the activity and the
				// toggle itself, instead of waiting for onPause.
				CalendarSycnRT crt = CalendarSycnRT.getInstance();
				
				crt.sycn(isChecked, getActivity(), tb);
			}
		});
		
	}
	
	
	
	
	@Override
	public void onPause() {
		// Runs on every pause, so the preferences write and the server request repeat each time
		// the screen is left or covered.
		super.onPause();
		//将同步参数放入到MCalendarSyncConfig 中，并且将数据传回服务器
		setSycStates();
		
	}
	private void setSycStates() {
		// Null when the server config has no task item, which matches the row hidden in
		// initlayout.
		MCalendarSyncConfigListItem itme1 = synConfig.getTaskSyncConfigItem();
		if(itme1 != null)
			itme1.setSyncFlag(cbTask.isChecked());
		MCalendarSyncConfigListItem itme2 = new MCalendarSyncConfigListItem();
		itme2.setSyncFlag(cbCalendar.isChecked());
		synConfig.getEventSyncConfigItem().setSyncFlag(cbCalendar.isChecked());
		MCalendarSyncConfigListItem itme3 = new MCalendarSyncConfigListItem();
		itme3.setSyncFlag(cbCol.isChecked());
		
		synConfig.getCollSyncConfigItem().setSyncFlag(cbCol.isChecked());
		
		synConfig.getMeetingSyncCofigItem().setSyncFlag(cbConference.isChecked());
		
		synConfig.getDocSyncConfigItem().setSyncFlag(cbDoc.isChecked());
		
		synConfig.getPlanSyncConfigItem().setSyncFlag(cbPlan.isChecked());
		
		synConfig.setAutoSync(tb.isChecked());
		
		SharedPreferences.Editor editor = share.edit();
		try {
			editor.putString("calsycndata", JSONUtil.writeEntityToJSONString(synConfig));
			// commit writes synchronously, so the local copy is stored before the server request
			// starts.
			editor.commit();
			
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		// The success callback is empty, so the saved preferences are left as they are whatever
		// the server replies.
		RequestForCalendar.transSaveCalendarSynConfig(getActivity(), synConfig,new BizExecuteListener<MResultMessage>(getActivity()) {
			@Override
			public void sucess(MResultMessage result) {
				
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();		
		
	}
	
	private void setAllCheckEvent(){
		// This array and arrCB are parallel: the row at index i toggles the checkbox at index i,
		// so both orders must stay the same.
		LinearLayout[] arrL ={(LinearLayout) v.findViewById(R.id.ll_calendar_task),(LinearLayout) v.findViewById(R.id.ll_setting_calendar_conference),
				(LinearLayout) v.findViewById(R.id.ll_setting_calendar_cal),(LinearLayout) v.findViewById(R.id.ll_setting_calendar_flow),
				(LinearLayout) v.findViewById(R.id.ll_setting_calendar_doc),(LinearLayout) v.findViewById(R.id.ll_setting_calendar_plan)};
		
		CheckBox[] arrCB ={cbTask,cbConference,cbCalendar,cbCol,cbDoc,cbPlan};
		
		// Visibility is set from privileges before the click handlers are attached, and all six
		// rows get handlers whether they are visible or not.
		initLayoutStateForRBAC(arrL);
		for (int i = 0; i < arrL.length; i++) {
			
			setLLCheckEvent(arrL[i],arrCB[i]);			
		}
	}
	
	private void setLLCheckEvent(LinearLayout ll,final CheckBox cb){
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping anywhere in the row inverts the checkbox, so the row and the box give
				// the same result.
				if(cb.isChecked())
					cb.setChecked(false);
				else
					cb.setChecked(true);
				
			}
		});
	}
	
	private void initLayoutStateForRBAC(LinearLayout[] arrL ){
		RBACControlService controlService=(RBACControlService)M1ApplicationContext.getInstance().getM1Service("rbac");
		MList<MPrivilegeResource> mList = controlService.getPrivilegeResourceMList();
		// With no privilege list, every row keeps the visibility it already has.
		if(mList==null)
			return;
		for(MPrivilegeResource r:mList.getValue()){		
			// Each permitted resource changes one row by index: type 11 shows row 1 (conference),
			// type 12 shows row 2 (calendar), and type 2 hides row 4 (doc). Other types and
			// resources without permission change nothing.
			if(r.getResourceType()==11 && r.isHasPermissions()){
				arrL[1].setVisibility(View.VISIBLE);
			}else if(r.getResourceType()==2 &&r.isHasPermissions()){
				
				arrL[4].setVisibility(View.GONE);
			}else if(r.getResourceType()==12 &&r.isHasPermissions()){
				
				arrL[2].setVisibility(View.VISIBLE);
			}
		}
	}
}
