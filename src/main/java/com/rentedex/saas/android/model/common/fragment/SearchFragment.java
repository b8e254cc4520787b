/*
 * Provides a base search screen. The user picks a mode, then enters a keyword or a start and end
 * date, and the fragment passes a mode code and a condition string to the subclass through
 * searchContent. The modes offered depend on flowState and modleType, which initDialog reads once
 * during onCreateView, so setState or initSearch must run before the view is created to have any
 * effect. searchMethod holds the active mode (1 sender, 2 time range, 3 title) and is shared by
 * the mode dialog, search and getSearchCondition. Subclasses supply the list adapter and run the
 * query itself.
 */
package com.rentedex.saas.android.model.common.fragment;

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

public abstract class SearchFragment extends BaseFragment implements
		View.OnClickListener, DateAndTimePicker.IReturnDate {
	public static String C_sFlowSearch_FlowState = "flowstate";
	/**
	 * These flowState values limit the screen to title-only search (11) or time-only search (12);
	 * the values 1 to 4 pick other label sets in getSearchtype.
	 */
	public static final int C_sSpaceTypeTitle = 11;
	public static final int C_sSpaceTypeTime = 12;
	private View rootView;
	private TextView tvSearchType;
	private RefreshListLayout listview;
	private LinearLayout llSearchTime;
	private EditText etSearchTitle;
	private Button btnSearchStartTime, btnSearchEndTime, currDataBtn;
	private ImageButton imbtnSearch;
	private String startTime, endTime;
	/**
	 * Active mode code; getSearchCondition and search both branch on it.
	 */
	private int searchMethod;
	/**
	 * Mode chooser. It stays null when only one non-time mode exists, which is why onClick checks
	 * it.
	 */
	private AlertDialog mPopup;
	private int flowState;
	private ImageView imgBack;
	private String senderSearchLabel;
	private String titleSearchLabel;
	private String sendTimeSearchLabel;
	private String createTimeSearchLabel;
	protected int modleType = 1;
	/**
	 * While this is true, both search and the search button do nothing.
	 */
	protected boolean isLoading = false;
	/**
	 * When set, backEvent hands result code 1012 to the calling activity before finishing.
	 */
	private boolean isLBSDelete;
	private String condition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search, null);
		isLoading = false;
		tvSearchType = (TextView) rootView
				.findViewById(R.id.tv_flow_search_type);// 搜索类型
		llSearchTime = (LinearLayout) rootView
				.findViewById(R.id.ll_flow_search_time);// 搜索区间
		etSearchTitle = (EditText) rootView
				.findViewById(R.id.et_flow_search_title);// 搜索框
		btnSearchStartTime = (Button) rootView
				.findViewById(R.id.btn_flow_search_starttime);// 搜索时间起始区间
		btnSearchEndTime = (Button) rootView
				.findViewById(R.id.btn_flow_search_endtime);// 搜索时间终止
		imbtnSearch = (ImageButton) rootView
				.findViewById(R.id.imbtn_flow_search_search);// 搜索按钮
		// Stays disabled until the keyword has non-blank text or a time mode is chosen.
		imbtnSearch.setEnabled(false);
		listview = (RefreshListLayout) rootView.findViewById(R.id.lv_search);

		btnSearchStartTime.setOnClickListener(this);
		btnSearchEndTime.setOnClickListener(this);
		imbtnSearch.setOnClickListener(this);
		tvSearchType.setOnClickListener(this);

		etSearchTitle
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							search();
							return true;
						}
						return false;
					}
				});

		// Keeps the search button enabled only while the trimmed keyword is non-empty.
		etSearchTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isCanSearch()) {
					imbtnSearch.setEnabled(true);
				} else {
					imbtnSearch.setEnabled(false);
				}
			}
		});
		// This replaces the editor action listener set above, since a TextView holds only one. The
		// keyboard search key therefore starts a search only when the keyword is non-blank.
		etSearchTitle
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (isCanSearch()) {
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								search();
								return true;
							}
						}
						return false;
					}
				});

		// The subclass adapter is set before initDialog runs, because in time-only mode initDialog
		// may open a date picker straight away.
		setListViewAdapter();
		initDialog();
		return rootView;
	}

	public View findViewByID(int id) {
		return rootView.findViewById(id);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (etSearchTitle != null) {
			etSearchTitle.requestFocus();
			// Time-only mode hides the keyword field, so the keyboard is not shown there.
			if (flowState != C_sSpaceTypeTime) {
				InputMethodManager imm = (InputMethodManager) baseActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etSearchTitle, 0);
			}
		}
	}

	/**
	 * Sets the action bar title and adds a close button, whose clicks reach backEvent through
	 * onClick. It also stores flowState.
	 */
	protected void initSearch(String titles, int mothedState) {
		ActionBarBaseActivity activity = (ActionBarBaseActivity) getActivity();
		ActionBarBaseActivity.M1ActionBar m1Bar = activity.getM1Bar();
		flowState = mothedState;
		m1Bar.setHeadTextViewContent(titles);
		m1Bar.showNavigation(false);
		m1Bar.cleanAllView();
		imgBack = m1Bar.addLaftIconButton(R.drawable.ic_banner_close);
		imgBack.setOnClickListener(this);
	}

	protected void setState(int mothedState) {
		flowState = mothedState;
	}

	/**
	 * Builds the mode labels for the current flowState. For example, 2 gives title and send time,
	 * 3 or 4 give title, sender and send time, and 12 gives send time only. A modleType of 3
	 * overrides all of these with title and send time.
	 */
	private String[] getSearchtype() {
		titleSearchLabel = getResources().getString(
				R.string.coll_search_type_title);
		senderSearchLabel = getResources().getString(
				R.string.coll_search_type_sender);
		sendTimeSearchLabel = getResources().getString(
				R.string.coll_search_type_sendtime);
		createTimeSearchLabel = getResources().getString(
				R.string.coll_search_type_creattime);

		String[] flowSearchType = null;
		switch (flowState) {
		case 1:
			flowSearchType = new String[] { titleSearchLabel,
					createTimeSearchLabel };
			break;
		case 2:
			flowSearchType = new String[] { titleSearchLabel,
					sendTimeSearchLabel };
			break;
		case 3:
		case 4:
			flowSearchType = new String[] { titleSearchLabel,
					senderSearchLabel, sendTimeSearchLabel };
			break;
		case C_sSpaceTypeTime:// 只按时间搜索
			flowSearchType = new String[] { sendTimeSearchLabel };
			break;
		case C_sSpaceTypeTitle:// 只按标题搜索
			flowSearchType = new String[] { titleSearchLabel };
			break;
		default:
			flowSearchType = new String[] { titleSearchLabel,
					senderSearchLabel, sendTimeSearchLabel };
			break;
		}

		if (modleType == 3) {
			flowSearchType = new String[] { titleSearchLabel, sendTimeSearchLabel };
		}

		return flowSearchType;
	}

	/**
	 * Starts in title mode (searchMethod 3) showing the first label. A single label outside
	 * time-only mode disables the label and builds no dialog. Time-only mode switches to mode 2,
	 * shows the date row, hides the keyword views and calls initData, which opens the start-date
	 * picker at once.
	 */
	private void initDialog() {
		final String[] flowSearchType = getSearchtype();
		tvSearchType.setText(flowSearchType[0]);
		etSearchTitle.setVisibility(View.VISIBLE);
		llSearchTime.setVisibility(View.GONE);
		searchMethod = 3;
		if (flowSearchType.length == 1
				&& flowState != C_sSpaceTypeTime) {
			tvSearchType.setEnabled(false);
			tvSearchType.setBackgroundResource(R.drawable.transport);
			tvSearchType.setGravity(Gravity.CENTER);
		} else {
			if (flowState == C_sSpaceTypeTime) {
				tvSearchType.setText(getString(R.string.lbs_signindate));
				tvSearchType.setEnabled(false);
				tvSearchType.setBackgroundResource(R.drawable.transport);
				searchMethod = 2;
				llSearchTime.setVisibility(View.VISIBLE);
				etSearchTitle.setVisibility(View.GONE);
				imbtnSearch.setEnabled(true);
				findViewByID(R.id.et_search).setVisibility(View.GONE);
				initData();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			mPopup = builder.setSingleChoiceItems(flowSearchType, 0,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The previous mode is kept so the old result list can be hidden when
							// the user switches to a different mode.
							int tempSearchMethod = searchMethod;
							// The button state follows the keyword here; the time branch below
							// then forces the button on.
							if (isCanSearch()) {
								imbtnSearch.setEnabled(true);
							} else {
								imbtnSearch.setEnabled(false);
							}

							// Modes are matched by label text, so the labels loaded in
							// getSearchtype must all differ from one another.
							if (flowSearchType[which].equals(titleSearchLabel)) { // 按标题搜索
								llSearchTime.setVisibility(View.GONE);
								etSearchTitle.setVisibility(View.VISIBLE);
								searchMethod = 3;
								etSearchTitle.requestFocus();
							} else if (flowSearchType[which]
									.equals(senderSearchLabel)) { // 按发起人搜索
								llSearchTime.setVisibility(View.GONE);
								etSearchTitle.setVisibility(View.VISIBLE);
								searchMethod = 1;
								etSearchTitle.requestFocus();
							} else if (flowSearchType[which]
									.equals(sendTimeSearchLabel) // 按发起时间搜索
									|| flowSearchType[which]
											.equals(createTimeSearchLabel)) { // 按建立时间搜索
								searchMethod = 2;
								llSearchTime.setVisibility(View.VISIBLE);
								etSearchTitle.setVisibility(View.GONE);
								imbtnSearch.setEnabled(true);
								initData();

							}
							tvSearchType.setText(flowSearchType[which]);

							if (tempSearchMethod != searchMethod) {
								listview.setVisibility(View.GONE);
							}
							dialog.dismiss();
						}

					}).create();

		}

	}

	/**
	 * Text made only of whitespace counts as empty.
	 */
	private boolean isCanSearch() {
		boolean canSearch = false;
		if (etSearchTitle != null) {
			String tx = etSearchTitle.getText().toString().trim();
			if (tx != null && !"".equals(tx)) {
				canSearch = true;
			}
		}
		return canSearch;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_flow_search_type:// 点击搜索类型
			if (mPopup != null)
				mPopup.show();
			// Returns early, so the imgBack check below is skipped for this view.
			return;

		case R.id.btn_flow_search_starttime:// 点击搜索起始时间
			currDataBtn = btnSearchStartTime;
			showDataDilog();
			break;
		case R.id.btn_flow_search_endtime:// 点击搜索终止时间
			currDataBtn = btnSearchEndTime;
			showDataDilog();
			break;
		case R.id.imbtn_flow_search_search:// 点击搜索
			if (!isLoading) {
				search();
			}

			break;
		default:
			break;
		}
		// The close button from initSearch is matched by reference, not by id.
		if (v == imgBack) {
			backEvent();
		}
	}

	public void backEvent() {
		if (isLBSDelete) {
			getActivity().setResult(1012);
		}
		getActivity().finish();
	}

	public void setLBSDelete(boolean is) {
		isLBSDelete = is;
	}

	@Override
	public void selectDate(String date) {
		// Picker callback: the chosen text goes to whichever button was last tapped, or to the one
		// set by initData.
		currDataBtn.setText(date);
		if (currDataBtn == btnSearchStartTime) {
			startTime = date;
		} else {
			endTime = date;
		}
	}

	/**
	 * Resets both ends to today as year-month-day without zero padding, adding 1 to the month
	 * because Calendar.MONTH counts from 0. Time-only mode also appends hour:minute. It then opens
	 * the picker for the start button, using type 3 in time-only mode and 2 otherwise.
	 */
	private void initData() {
		Calendar cal = Calendar.getInstance();
		String date = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1)
				+ "-" + cal.get(Calendar.DAY_OF_MONTH);
		if (flowState == C_sSpaceTypeTime) {
			date = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1)
			+ "-" + cal.get(Calendar.DAY_OF_MONTH) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
		}

		btnSearchEndTime.setText(date);
		btnSearchStartTime.setText(date);

		startTime = date;
		endTime = date;
		currDataBtn = btnSearchStartTime;
		btnSearchStartTime.setBackgroundResource(R.drawable.login_input);
		btnSearchEndTime.setBackgroundResource(R.drawable.bg_set_label);
		int dailgoType = 2;
		if (flowState == C_sSpaceTypeTime) {
			dailgoType = 3;
		}
		DateAndTimePicker picker = new DateAndTimePicker();
		picker.invokePickerDialog(baseActivity, dailgoType, date,
				false, this);
	}

	/**
	 * 显示dialog
	 */
	private void showDataDilog() {
		// Highlights the button being edited and opens the picker seeded with that end's current
		// value.
		String time;
		if (currDataBtn == btnSearchStartTime) {
			btnSearchStartTime.setBackgroundResource(R.drawable.login_input);
			btnSearchEndTime.setBackgroundResource(R.drawable.bg_set_label);
			time = startTime;
		} else {
			btnSearchStartTime.setBackgroundResource(R.drawable.bg_set_label);
			btnSearchEndTime.setBackgroundResource(R.drawable.login_input);
			time = endTime;
		}
		int dailgoType = 2;
		if (flowState == C_sSpaceTypeTime) {
			dailgoType = 3;
		}
		DateAndTimePicker picker = new DateAndTimePicker();
		picker.invokePickerDialog(baseActivity, dailgoType, time,
				false, this);
	}

	private void search() {
		if (!isLoading) {
			// Time mode searches only if selectDataIsViluble accepts the range; the other modes
			// call searchContent without checking the keyword here.
			if (searchMethod == 2) {
				if (selectDataIsViluble()) {
					condition = getSearchCondition();
					listview.setVisibility(View.VISIBLE);
					searchContent(searchMethod, condition);
					if (etSearchTitle.getVisibility() == View.VISIBLE) {

						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						etSearchTitle.requestFocus();
						imm.hideSoftInputFromWindow(
								etSearchTitle.getWindowToken(), 0); // 强制隐藏键盘
					}
				}
			} else {
				condition = getSearchCondition();
				listview.setVisibility(View.VISIBLE);
				searchContent(searchMethod, condition);
				if (etSearchTitle.getVisibility() == View.VISIBLE) {

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					etSearchTitle.requestFocus();
					imm.hideSoftInputFromWindow(etSearchTitle.getWindowToken(),
							0); // 强制隐藏键盘
				}
			}

		}
	}

	@Override
	public void resultRefesh(int requestCode) {
		super.resultRefesh(requestCode);
		// Reruns the search with the current inputs so the list reflects the refreshed data.
		search();
	}

	/**
	 * Modes 1 and 3 send the raw keyword. Mode 2 sends the start and end button texts joined by
	 * "#", as in start#end. Any other mode gives null.
	 */
	private String getSearchCondition() {
		String searchCondition = null;
		switch (searchMethod) {
		case 1:
			searchCondition = etSearchTitle.getText().toString();
			break;
		case 2:
			searchCondition = btnSearchStartTime.getText().toString() + "#"
					+ btnSearchEndTime.getText().toString();
			break;
		case 3:
			searchCondition = etSearchTitle.getText().toString();
			break;
		default:
			break;
		}
		return searchCondition;
	}

	private boolean selectDataIsViluble() {
		boolean isValid = false;
		String data1 = btnSearchStartTime.getText().toString();
		String data2 = btnSearchEndTime.getText().toString();
		// A compare_date result of -2 is reported as a format error and 1 with the time-error
		// string; any other result accepts the range.
		int compareResult = TransitionDate.compare_date("yyyy-MM-dd", data1, data2);
		if (compareResult == -2) {//格式错误
			sendNotifacationBroad("时间格式不正确");
		} else if (compareResult == 1) {
			sendNotifacationBroad(this.getResources().getString(
					R.string.coll_search_error_time));
		} else {
			isValid = true;
		}
		return isValid;
	}

	public RefreshListLayout getRefreListView() {
		return listview;
	}

	/**
	 * Called from onCreateView before the mode dialog is built; the list it fills is reachable
	 * through getRefreListView.
	 */
	public abstract void setListViewAdapter();

	/**
	 * @param searchType
	 *            1为按发起人2为按发起时间3为按标题
	 * @param conition
	 */
	public abstract void searchContent(int searchType, String conition);

	/**
	 * An empty hook that subclasses can override to receive a result count.
	 */
	public void searchResultCount(int count) {

	}
}
