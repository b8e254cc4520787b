/*
 * Abstract search screen shared by flow searches. It builds a search bar with a type selector, a
 * text box and a start/end date pair, and leaves list setup and the query itself to subclasses
 * through setListViewAdapter and searchContent. A subclass must call initSearch in onCreate,
 * because onCreateView later builds the type dialog from the flowState set there. The type dialog
 * sets searchMethod (1 title, 2 sender, 3 date range). search checks the dates, builds the
 * condition string and passes both to searchContent. The date buttons open a DateAndTimePicker,
 * whose result comes back through selectDate into the button chosen last.
 */
package com.rentedex.saas.android.model.edoc.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.form.excontrols.controls.DateAndTimePicker;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;

import java.util.Calendar;

/**
 * 流程中搜索界面的抽象类
 */
public abstract class MySearchFragment extends BaseFragment implements
		View.OnClickListener, DateAndTimePicker.IReturnDate {

	public static String C_sFlowSearch_FlowState = "flowstate";
	/**
	 * Special flowState values: 11 offers title search only, 12 offers the date search only.
	 */
	public static final int C_sSpaceTypeTitle = 11;
	public static final int C_sSpaceTypeTime = 12;
	
	private View v;
	private TextView tvSearchType;
	private LinearLayout llSearchTime;
	private EditText etSearchTitle;
	private Button btnSearchStartTime;
	private Button btnSearchEndTime;
	private ImageButton imbtnSearch;

	private String searchTypeTitle;
	private String searchTypeSender;
	private String searchTypeSendTime;

	// 进行搜索时可能用到的变量
	private String startTime;
	private String endTime;
	private String condition; // 标题或者发起人
	/**
	 * The date button that will receive the next picker result in selectDate.
	 */
	private Button currDataBtn;
	/**
	 * Remains null when only one search type is offered, so tapping the type label then does
	 * nothing.
	 */
	private AlertDialog mPopup;

	private ImageView imgBack;
	private RefreshListLayout listview;

	/**
	 * A value of 3 overrides the type list chosen by flowState with title and send time.
	 */
	protected int modleType = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_search, null);

		tvSearchType = (TextView) v.findViewById(R.id.tv_flow_search_type);

		llSearchTime = (LinearLayout) v.findViewById(R.id.ll_flow_search_time);
		etSearchTitle = (EditText) v.findViewById(R.id.et_flow_search_title);
		btnSearchStartTime = (Button) v
				.findViewById(R.id.btn_flow_search_starttime);
		btnSearchEndTime = (Button) v.findViewById(R.id.btn_flow_search_endtime);
		imbtnSearch = (ImageButton) v.findViewById(R.id.imbtn_flow_search_search);
		// Disabled until the text box holds non-blank text or a date search type is chosen.
		imbtnSearch.setEnabled(false);
		listview = (RefreshListLayout) v.findViewById(R.id.lv_search);
		btnSearchStartTime.setOnClickListener(this);
		btnSearchEndTime.setOnClickListener(this);
		imbtnSearch.setOnClickListener(this);
		tvSearchType.setOnClickListener(this);
		etSearchTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent event) {
				boolean isDeal = false; 
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					isDeal=true;
				}
				return isDeal;
			}
		});
		etSearchTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Text is trimmed first, so typing only spaces keeps the search button disabled.
				if(isCanSearch()){
					imbtnSearch.setEnabled(true);
				}else{
					imbtnSearch.setEnabled(false);
				}
			}
		});
		etSearchTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isDeal = false; 
				// With an empty box the search key is not handled and false lets the system treat
				// the action.
				if(isCanSearch()){
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						search();
						isDeal = true;
					}
				}
				return isDeal;
			}
		});
		
		// Runs after the views are found, because subclasses call getRefreListView inside
		// setListViewAdapter and initDialog uses the search widgets.
		setListViewAdapter();
		initDialog();
		return v;
	}

	public View findViewByID(int id) {
		return v.findViewById(id);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// 设置输入框获取焦点，同时显示键盘
		if (etSearchTitle != null) {
			etSearchTitle.requestFocus();
			// In time-only mode the text box is hidden, so no keyboard is shown.
			if(flowState!=C_sSpaceTypeTime){
				InputMethodManager imm = (InputMethodManager) baseActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etSearchTitle, 0);
			}
		}
	}

	private int flowState;

	/**
	 * Sets the action bar title and flowState; it must run before onCreateView, whose initDialog
	 * reads flowState.
	 */
	protected void initSearch(String titles, int mothedState) {
		ActionBarBaseActivity mActionBarTabActivity = (ActionBarBaseActivity) getActivity();
		ActionBarBaseActivity.M1ActionBar m1Bar = mActionBarTabActivity.getM1Bar();
		String title = titles;
		flowState = mothedState;

		m1Bar.setHeadTextViewContent(title);
		m1Bar.showNavigation(false);
		m1Bar.cleanAllView();

		// onClick recognises this button by identity, since it lives in the action bar and has no
		// case in the id switch.
		imgBack = m1Bar.addLaftIconButton(R.drawable.ic_banner_close);
		imgBack.setOnClickListener(this);
	}

	protected void setState(int mothedState) {
		flowState = mothedState;
	}

	private String searchTypeCreateTime;

	private String[] getSearchtype() {

		searchTypeTitle = getResources().getString(
				R.string.coll_search_type_title);
		searchTypeSender = getResources().getString(
				R.string.coll_search_type_sender);
		searchTypeSendTime = getResources().getString(
				R.string.coll_search_type_sendtime);
		searchTypeCreateTime = getResources().getString(
				R.string.coll_search_type_creattime);
		String[] flowSearchType;
		// 1 gives title and create time; 2 gives title and send time; 3 to 5 and unknown states
		// give title, sender and send time; 11 and 12 give a single type.
		switch (flowState) {
		case 1:
			flowSearchType = new String[] { searchTypeTitle,
					searchTypeCreateTime };
			break;
		case 2:
			flowSearchType = new String[] { searchTypeTitle,
					searchTypeSendTime };
			break;
		case 3:
		case 4:
		case 5:
			flowSearchType = new String[] { searchTypeTitle, searchTypeSender,
					searchTypeSendTime };
			break;
		case C_sSpaceTypeTitle:
			flowSearchType = new String[] { searchTypeTitle };
			break;
			
		case C_sSpaceTypeTime:
			flowSearchType = new String[] { searchTypeSendTime };
			break;
			
		default:
			flowSearchType = new String[] { searchTypeTitle, searchTypeSender,
					searchTypeSendTime };
			break;
		}

		// Applied after the switch, so it wins over any flowState.
		if (modleType == 3) {
			flowSearchType = new String[] { searchTypeTitle, searchTypeSendTime };
		}

		return flowSearchType;
	}

	private int searchMethod;

	private void initDialog() {

		final String[] flowSearchType = getSearchtype();

		// The first type is preselected, with method 1 and the text box visible.
		tvSearchType.setText(flowSearchType[0]);

		etSearchTitle.setVisibility(View.VISIBLE);
		llSearchTime.setVisibility(View.GONE);
		searchMethod = 1;

		// A single title-only type disables the label and builds no dialog, leaving mPopup null.
		if (flowSearchType.length == 1&&flowState!=C_sSpaceTypeTime) {
			tvSearchType.setEnabled(false);
			tvSearchType.setBackgroundResource(R.drawable.transport);
			tvSearchType.setGravity(Gravity.CENTER);
		} else {
			// Time-only mode shows the date row, sets method 3, enables search and preselects the
			// current time.
			if(flowState==C_sSpaceTypeTime){		//专为LBS选择日期
				tvSearchType.setText(getString(R.string.lbs_signindate));
				tvSearchType.setEnabled(false);
				tvSearchType.setBackgroundResource(R.drawable.transport);
				
				searchMethod=3;
				llSearchTime.setVisibility(View.VISIBLE);
				etSearchTitle.setVisibility(View.GONE);
				imbtnSearch.setEnabled(true);
				findViewByID(R.id.et_search).setVisibility(View.GONE);
				initData();		//默认选择这天的时间
			}
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			mPopup = builder.setSingleChoiceItems(flowSearchType, 0,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Kept so the old results can be hidden when the choice changes the
							// method.
							int tempSearchMethod = searchMethod;
							
							if (isCanSearch()) {
								imbtnSearch.setEnabled(true);
							}else{
								imbtnSearch.setEnabled(false);
							}
								

							if (flowSearchType[which].equals(searchTypeTitle)) {
								llSearchTime.setVisibility(View.GONE);
								etSearchTitle.setVisibility(View.VISIBLE);
								searchMethod = 1;
								etSearchTitle.requestFocus();
							} else if (flowSearchType[which]
									.equals(searchTypeSender)) {
								llSearchTime.setVisibility(View.GONE);
								etSearchTitle.setVisibility(View.VISIBLE);
								searchMethod = 2;

								etSearchTitle.requestFocus();

							} else if (flowSearchType[which]
									.equals(searchTypeSendTime)
									|| flowSearchType[which]
											.equals(searchTypeCreateTime)) {
								// Create time and send time both map to method 3, the date range
								// search.
								searchMethod = 3;
								llSearchTime.setVisibility(View.VISIBLE);
								etSearchTitle.setVisibility(View.GONE);

								imbtnSearch.setEnabled(true);

								initData();
							}
							tvSearchType.setText(flowSearchType[which]);
							// Old results are hidden only when the method changes; search shows
							// the list again.
							if (tempSearchMethod != searchMethod) {
								listview.setVisibility(View.GONE);
							}
							dialog.dismiss();
						}
					}).create();
		}

	}

	private boolean isCanSearch(){
		boolean z = false;
		if(etSearchTitle != null){
			String tx = etSearchTitle.getText().toString().trim();
			if(tx!= null && !"".equals(tx)){
				z = true;
			}
		}
		return z;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_flow_search_type:
			if (mPopup != null)
				mPopup.show();
			// Returns here so the back-button check below is skipped for the type label.
			return;
		case R.id.btn_flow_search_starttime:
			currDataBtn = btnSearchStartTime;
			showDataDilog();
			break;
		case R.id.btn_flow_search_endtime:
			currDataBtn = btnSearchEndTime;
			showDataDilog();
			break;
		case R.id.imbtn_flow_search_search:
			search();
			break;
		}

		if (v == imgBack)
			backEvent();
	}
	
	public void backEvent(){
		// Result code 1012 is set only after setLBSDelete(true).
		if(isLBSDelete){
			getActivity().setResult(1012);
		}
		
		getActivity().finish();
	}
	private boolean isLBSDelete;
	public void setLBSDelete(boolean is){
		isLBSDelete=is;
	}
	@Override
	public void selectDate(String date) {

		// Any button other than the start button stores its date as endTime.
		currDataBtn.setText(date);

		if (currDataBtn == btnSearchStartTime) {

			startTime = date;

		} else
			endTime = date;
	}

	private void initData() {
		// Builds today's date without zero padding, so the 7th of March becomes "year-3-7"; in
		// time-only mode " hour:minute" is appended, so 9:05 becomes "9:5".
		Calendar cal = Calendar.getInstance();
		// 获取当前时间
		String date = String.valueOf(cal.get(Calendar.YEAR)) + "-"
				+ (cal.get(Calendar.MONTH) + 1) + "-"
				+ cal.get(Calendar.DAY_OF_MONTH);
		
		if(flowState==C_sSpaceTypeTime){
			date = String.valueOf(cal.get(Calendar.YEAR)) + "-"
					+ (cal.get(Calendar.MONTH) + 1) + "-"
					+ cal.get(Calendar.DAY_OF_MONTH)+" "+cal.get(Calendar.HOUR_OF_DAY)+":"+
					cal.get(Calendar.MINUTE);
			
		}

		btnSearchEndTime.setText(date);
		btnSearchStartTime.setText(date);

		startTime = date;
		endTime = date;

		// The start button becomes active and its picker opens at once.
		currDataBtn = btnSearchStartTime;

		btnSearchStartTime.setBackgroundResource(R.drawable.login_input);
		btnSearchEndTime.setBackgroundResource(R.drawable.bg_set_label);
		
		// Picker type 3 is used in time-only mode, where the string also holds hour and minute;
		// type 2 otherwise.
		int dailgoType=2;
		if(flowState==C_sSpaceTypeTime){
			dailgoType=3;
		}

		DateAndTimePicker picker = new DateAndTimePicker();
		picker.invokePickerDialog(baseActivity, dailgoType, date, false, this);
		
	}

	private void showDataDilog() {
		String time;
		// The active button is highlighted by swapping backgrounds, and the picker opens at that
		// button's stored value.
		if (currDataBtn == btnSearchStartTime) {

			btnSearchStartTime.setBackgroundResource(R.drawable.login_input);
			btnSearchEndTime.setBackgroundResource(R.drawable.bg_set_label);

			time = startTime;
		} else {
			btnSearchStartTime.setBackgroundResource(R.drawable.bg_set_label);
			btnSearchEndTime.setBackgroundResource(R.drawable.login_input);

			time = endTime;

		}
		int dailgoType=2;
		if(flowState==C_sSpaceTypeTime){
			dailgoType=3;
			}
		
		DateAndTimePicker picker = new DateAndTimePicker();
		picker.invokePickerDialog(baseActivity, dailgoType, time, false, this);
	}

	private void search() {
		// Only date searches are checked; an invalid range stops the search before any request.
		if (searchMethod == 3) {
			if (selectDataIsViluble() == false)
				return;
		}
		// Title and sender searches use the raw text; date searches send "start#end"; any other
		// method yields null.
		this.condition = getSearchCondition();
		listview.setVisibility(View.VISIBLE);
		searchContent(searchMethod, condition);

		// The keyboard is hidden only when the text box is showing.
		if (etSearchTitle.getVisibility() == View.VISIBLE) {
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			etSearchTitle.requestFocus();
			imm.hideSoftInputFromWindow(etSearchTitle.getWindowToken(), 0);

		}

	}
	
	@Override
	public void resultRefesh(int requestCode) {
		super.resultRefesh(requestCode);
		
		// Each result refresh reruns the search; EdocSearchFragment's searchContent sends nothing
		// when method and condition are unchanged.
		search();
	}

	public abstract void setListViewAdapter();

	private String getSearchCondition() {
		String c = null;
		switch (searchMethod) {
		case 1:
			c = etSearchTitle.getText().toString();
			break;
		case 2:
			c = etSearchTitle.getText().toString();
			break;
		case 3:
			c = btnSearchStartTime.getText().toString() + "#"
					+ btnSearchEndTime.getText().toString();
			break;
		case 4:
			c = btnSearchStartTime.getText().toString() + "#"
					+ btnSearchEndTime.getText().toString();
			break;
		}
		return c;
	}

	private boolean selectDataIsViluble() {
		boolean z = false;
		String data1 = btnSearchStartTime.getText().toString();
		String data2 = btnSearchEndTime.getText().toString();
		// A result of -2 reports a bad format and 1 reports that the start is after the end; any
		// other result is accepted, including equal dates.
		int r = TransitionDate.compare_date("yyyy-MM-dd", data1, data2);
		if (r == -2) {
			sendNotifacationBroad("时间格式不正确");
		} else {
			if (r == 1) {
				sendNotifacationBroad(getResources().getString(
						R.string.coll_search_error_time));
			} else {
				z = true;
			}
		}
		return z;
	}

	public RefreshListLayout getRefreListView() {
		return listview;
	}

	public void searchResultCount(int resultCount) {

	}

	/**
	 * Receives 1, 2 or 3 and the condition string built by getSearchCondition.
	 */
	public abstract void searchContent(int method, String condition);

}
