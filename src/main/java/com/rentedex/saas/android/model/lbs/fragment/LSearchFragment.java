/*
 * Abstract search screen that lets the user search by title, by sender, or by a start and end
 * time, then hands the chosen mode and condition to a subclass through searchContent. onCreateView
 * inflates the layout and wires the listeners. It then asks the subclass to attach its list
 * adapter and builds the search-type chooser from flowState and modleType. The chooser, the title
 * field and the two date buttons all write the shared searchMethod, startTime, endTime and
 * currDataBtn fields. search reads those fields to check the range and build the condition string.
 * Subclasses must set flowState through initSearch or setState before onCreateView runs, because
 * the chooser is built only there.
 */
package com.rentedex.saas.android.model.lbs.fragment;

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
import com.rentedex.saas.android.model.lbs.view.LBSRefreshListLayout;

import java.util.Calendar;

/**
 * 搜索基类
 */
@SuppressWarnings("deprecation")
public abstract class LSearchFragment extends BaseFragment implements
        View.OnClickListener, DateAndTimePicker.IReturnDate {

	protected View view_cancel;
	protected View view_empty;

	private AlertDialog mPopup;
    
    /**
     * Last raw values chosen for each end of the range. showDataDilog seeds the picker with them,
     * and initData resets both to the same current value.
     */
    private String startTime;
    private String endTime;
    
    private TextView tvSearchType;
    private String searchTypeTitle;
    private String searchTypeSender;
    private String searchTypeSendTime;
    private String searchTypeCreateTime;
    /**
     * The date button whose picker is open. selectDate writes the returned value to this button,
     * and to startTime or endTime depending on which button it is.
     */
    private Button currDataBtn;
    private String condition;
    

    /**搜索方式, 通过以下方式来搜索：1：发起人, 2：发文时间, 3：标题*/
    private int searchMethod;
    
    /**搜索方式 :标题*/
    public static final int C_sSpaceTypeTitle = 11;
    
    /**搜索方式 :时间*/
    public static final int C_sSpaceTypeTime = 12;
    
    /**参数名字 */
    public static String C_sFlowSearch_FlowState = "flowstate";
    
    /**
     * When set to 3, getSearchtype drops the list chosen from flowState and offers only the title
     * and send-time options.
     */
    protected int modleType =1;

    /**搜索模式*/
    private int flowState;
    
  //搜索内容相关输入框
    private LinearLayout llSearchTime;
    private EditText etSearchTitle;
    private ImageButton imbtnSearch;
    private Button btnSearchStartTime;
    private Button btnSearchEndTime;
    
    private ImageView imgBack;
    private LBSRefreshListLayout listview;
    private ImageView iv_map_search;    //地图查询的按钮
    /**
     * Set through setLBSDelete. When true, backEvent reports result code 1012 to the calling
     * activity before finishing.
     */
    private boolean isLBSDelete;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// rootView has to be assigned here first, because findViewByID, used for the delete views
		// below, reads it.
		rootView = inflater.inflate(R.layout.fragment_searchlbs, null);
        tvSearchType = (TextView) rootView.findViewById(R.id.tv_flow_search_type);
        llSearchTime = (LinearLayout) rootView.findViewById(R.id.ll_flow_search_time);
        etSearchTitle = (EditText) rootView.findViewById(R.id.et_flow_search_title);
        btnSearchStartTime = (Button) rootView.findViewById(R.id.btn_flow_search_starttime);
        btnSearchEndTime = (Button) rootView.findViewById(R.id.btn_flow_search_endtime);
        imbtnSearch = (ImageButton) rootView.findViewById(R.id.imbtn_flow_search_search);
        // Starts disabled. The text watcher enables it once the title field holds non-blank text,
        // and choosing a time search enables it without any text.
        imbtnSearch.setEnabled(false);
        listview = (LBSRefreshListLayout) rootView.findViewById(R.id.lv_search);
        iv_map_search = (ImageView)rootView.findViewById(R.id.iv_map_search);
        iv_map_search.setOnClickListener(this);
        view_cancel = findViewByID(R.id.view_delete_cancel);
        view_empty = findViewByID(R.id.lbs_view_delete_empty);
        btnSearchStartTime.setOnClickListener(this);
        btnSearchEndTime.setOnClickListener(this);
        imbtnSearch.setOnClickListener(this);
        tvSearchType.setOnClickListener(this);
        
        etSearchTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnter = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    search();
                    isEnter = true;
                }
                return isEnter;
            }
        });
        
        etSearchTitle.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if(isCanSearch()){
                    imbtnSearch.setEnabled(true);
                }else{
                    imbtnSearch.setEnabled(false);
                }
            }
        });
        
        // The IME search key starts a search only when isCanSearch finds non-blank text, so an
        // empty title never reaches searchContent from the keyboard.
        etSearchTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnter = false;
                if(isCanSearch() && actionId == EditorInfo.IME_ACTION_SEARCH){
                    search();
                    isEnter = true;
                }
                return isEnter;
            }
        });
        
        // Runs after listview is looked up, so the subclass can reach it through getRefreListView
        // when attaching its adapter.
        setListViewAdapter();
        
        // Reads flowState and modleType, so subclasses must set them before this fragment's view
        // is created.
        initDialog();
        
		return rootView;
	}
	
	/**
	 * 设置listView的Adapter
	 */
	public abstract void setListViewAdapter();

	private View rootView;
	/**
	 * Works only after onCreateView has assigned rootView; an earlier call would throw a
	 * NullPointerException.
	 */
	public View findViewByID(int id){return rootView.findViewById(id);}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the field normally exists. The keyboard is skipped in
		// time-only mode because the title field is hidden there.
		if(etSearchTitle!=null){
			etSearchTitle.requestFocus();
			if(flowState != C_sSpaceTypeTime){
				InputMethodManager imm = (InputMethodManager)baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etSearchTitle, 0);
			}	
		}
	}
    
    
    /**
     * Also sets flowState, so calling it before the view is created decides which search types the
     * chooser offers. It installs the back icon that onClick matches by reference.
     */
    protected void initSearch(String title,int mothedState){
    	
        ActionBarBaseActivity activity = (ActionBarBaseActivity)getActivity();
        ActionBarBaseActivity.M1ActionBar m1Bar = activity.getM1Bar();
        
        flowState = mothedState;
        m1Bar.setHeadTextViewContent(title);
        m1Bar.showNavigation(false);
        m1Bar.cleanAllView();
        imgBack = m1Bar.addLaftIconButton(R.drawable.ic_banner_return_def);
        imgBack.setOnClickListener(this);
    }
    
    /**
     * Changes only the mode and leaves the action bar alone. It must also run before onCreateView
     * to affect the chooser.
     */
    protected void setState(int mothedState){
    	flowState = mothedState;
    }
    
    /**
     * Maps flowState to chooser labels: 1 gives title and create time, 2 gives title and send
     * time, and 11 gives title only. 12 gives send time only, while 3, 4 or any other value give
     * title, sender and send time. The labels are kept in fields because the dialog callback
     * matches the clicked label against them.
     */
    private String[] getSearchtype(){
        String[] flowSearchType;
        
        searchTypeTitle = getResources().getString(R.string.coll_search_type_title);
        searchTypeSender = getResources().getString(R.string.coll_search_type_sender);
        searchTypeSendTime = getResources().getString(R.string.coll_search_type_sendtime);
        searchTypeCreateTime = getResources().getString(R.string.coll_search_type_creattime);
        switch (flowState) {
        case 1:
            flowSearchType = new String[] {
                    searchTypeTitle,
                    searchTypeCreateTime
            };
            break;
        case 2:
            flowSearchType = new String[] {
            		searchTypeTitle,
            		searchTypeSendTime
            };
            break;
        case C_sSpaceTypeTitle:
            flowSearchType = new String[] {searchTypeTitle};
            break;
        case 3:
        case 4:
            flowSearchType = new String[] {
                    searchTypeTitle,
                    searchTypeSender,
                    searchTypeSendTime
            };
            break;
        case C_sSpaceTypeTime:
            flowSearchType = new String[] {
                                    searchTypeSendTime
                           };
            break;
        default:
            flowSearchType = new String[] {
                    searchTypeTitle,
                    searchTypeSender,
                    searchTypeSendTime
            };
            break;
        }
        // Applied after the switch, so it wins for every flowState, including 11 and 12.
        if(modleType==3){
        	flowSearchType = new String[] {
                    searchTypeTitle,
                    searchTypeSendTime
            };
        }
        return flowSearchType;
    }
    
    private void initDialog() {
        // The first label is shown on the chooser, and item 0 of the dialog below is pre-checked
        // to match it.
        final String[] flowSearchType = getSearchtype();
        tvSearchType.setText(flowSearchType[0]);
        etSearchTitle.setVisibility(View.VISIBLE);
        llSearchTime.setVisibility(View.GONE);
        // Title search (3) is the default. A one-entry list disables the chooser, except for
        // flowState 12, which goes to the else branch so it can switch to time mode. With
        // modleType 3 the list always has two entries, so the disabling branch is never taken
        // then.
        searchMethod = 3;
        // 只有一种搜索方式时，禁用下拉框
        if (flowSearchType.length == 1 && flowState!= C_sSpaceTypeTime) {
            tvSearchType.setEnabled(false);
            tvSearchType.setBackgroundResource(R.drawable.transport);
            tvSearchType.setGravity(Gravity.CENTER);
        }else{
        	//默认搜索日期
            if(flowState == C_sSpaceTypeTime ){
                // Time-only mode: the label is fixed to the sign-in date text, and the title row
                // and the et_search view are hidden. The search button is enabled without text,
                // and initData opens the picker at once; the chooser dialog is still built
                // afterwards.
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
            mPopup = builder.setSingleChoiceItems(flowSearchType, 0, new DialogInterface.OnClickListener(){
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                    // The previous mode is kept so the old result list can be hidden when the mode
                    // changes, for example from title (3) to send time (2).
                    int tempSearchMethod = searchMethod;
                    // The button state is first set from the title text. Picking a time option
                    // enables it again further down, since a range search needs no text.
                    if(isCanSearch()){
                        imbtnSearch.setEnabled(true);
                    }else{
                        imbtnSearch.setEnabled(false);
                    }
                    // Choices are matched by label text, not by position, so one callback serves
                    // every list getSearchtype can return.
                    if(flowSearchType[which].equals(searchTypeTitle)){
                        llSearchTime.setVisibility(View.GONE);
                        etSearchTitle.setVisibility(View.VISIBLE);
                        searchMethod = 3;
                        etSearchTitle.requestFocus();
                    }else if(flowSearchType[which].equals(searchTypeSender)){
                        llSearchTime.setVisibility(View.GONE);
                        etSearchTitle.setVisibility(View.VISIBLE);
                        searchMethod = 1;
                        etSearchTitle.requestFocus();
                    }else if(flowSearchType[which].equals(searchTypeSendTime)
                    		||flowSearchType[which].equals(searchTypeCreateTime)){
                        searchMethod = 2;
                        llSearchTime.setVisibility(View.VISIBLE);
                        etSearchTitle.setVisibility(View.GONE);
                        imbtnSearch.setEnabled(true);
                        // Resets both ends to now and opens the picker for the start value at
                        // once.
                        initData();
                    }
                    tvSearchType.setText(flowSearchType[which]);
                    if(tempSearchMethod!=searchMethod){
                        listview.setVisibility(View.GONE);
                    }
                    
                    dialog.dismiss();
                }
            }).create();
        }
    }

    
    /**
     * True only when the title field exists and its trimmed text is non-empty, so whitespace alone
     * does not allow a search.
     */
    private boolean isCanSearch(){
        boolean can = false;
        if(etSearchTitle!=null){
            String tx = etSearchTitle.getText().toString().trim();
            if(tx!=null&&!"".equals(tx)){
                can = true;
            }
        }
        return can;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_flow_search_type:
            // mPopup stays null when a single non-time option exists, so tapping the label then
            // does nothing. The return skips the back-icon check below.
            if (mPopup != null) {
                mPopup.show();
            }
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
        case R.id.iv_map_search:
            toMapView();
            break;
        }
        // imgBack comes from the action bar in initSearch rather than from this layout, so it is
        // matched by reference after the switch. If initSearch was never called it is null and
        // never matches.
        if(v == imgBack){
        	backEvent();
        }
    }
    
    /**
     * The result code is set before finish so the calling activity receives it.
     */
    public void backEvent(){
    	if(isLBSDelete ){
    		getActivity().setResult(1012);
    	}
    	getActivity().finish();
    }
    
	public View getView_cancel() {
		return view_cancel;
	}

	public View getView_empty() {
		return view_empty;
	}
    
    public void setLBSDelete(boolean is){
    	 isLBSDelete = is;
    }
    
    @Override
    public void selectDate(String date) {
        if(date!=null){
            // The picker value has a space between date and time. It is shown on two lines, while
            // the stored value keeps the space. A null result changes nothing.
            currDataBtn.setText(date.replace(" ", "\n"));
            if(currDataBtn == btnSearchStartTime){
                startTime = date;
            }else{
                endTime = date;
            }
        }
    }
    

    /**
     * Calendar months are 0-based, hence the +1. Month, day, hour and minute are not zero-padded
     * in the stored string, while the time-mode button labels pad minutes, so minute 5 is stored
     * as 5 but shown as 05.
     */
    private void initData() {
        Calendar cal = Calendar.getInstance();
        String date = new StringBuilder().append(cal.get(Calendar.YEAR)).append("-")
            .append((cal.get(Calendar.MONTH) + 1)).append("-")
            .append(cal.get(Calendar.DATE)).toString();
        if(flowState == C_sSpaceTypeTime){
        	date = new StringBuilder().append(cal.get(Calendar.YEAR)).append("-")
            .append((cal.get(Calendar.MONTH) + 1)).append("-")
            .append(cal.get(Calendar.DATE)). append(" ")
            .append(cal.get(Calendar.HOUR_OF_DAY)).append(":")
            .append(cal.get(Calendar.MINUTE)).toString();
        	
        	String date_1 = new StringBuilder().append(cal.get(Calendar.YEAR)).append("-")
            .append((cal.get(Calendar.MONTH) + 1)).append("-")
            .append(cal.get(Calendar.DATE)).toString();
            
            String time_1 = new StringBuilder()
            .append(cal.get(Calendar.HOUR_OF_DAY)).append(":")
            .append(String.format("%02d", cal.get(Calendar.MINUTE))).toString();
            
            btnSearchEndTime.setText(new StringBuilder().append(date_1).
            		append("\n").append(time_1).toString());

        	btnSearchStartTime.setText(new StringBuilder().append(date_1).
            		append("\n").append(time_1).toString());
        }else{
            btnSearchStartTime.setText(date);
            btnSearchEndTime.setText(date);
        }
        

        
        // Both ends start equal to now, so an immediate search covers a zero-length range until
        // the user picks other values.
        startTime = date;
        endTime = date;
        currDataBtn = btnSearchStartTime;
        btnSearchStartTime.setBackgroundResource(R.drawable.login_input);
        btnSearchEndTime.setBackgroundResource(R.drawable.actionsheet_single_normal);
        // The picker gets type 3 in time-only mode and 2 otherwise; showDataDilog repeats the same
        // rule.
        int dailgoType = 2;
        if(flowState == C_sSpaceTypeTime){
        	dailgoType = 3;
        }
        DateAndTimePicker picker = new DateAndTimePicker();
        picker.invokePickerDialog(baseActivity, dailgoType, date, false, this);
    }

    /**
     * Highlights the button in currDataBtn, which onClick sets just before this call, and reopens
     * the picker seeded with that end's last stored value.
     */
    private void showDataDilog() {
        String time = "";
        if (currDataBtn == btnSearchStartTime) {
            btnSearchStartTime.setBackgroundResource(R.drawable.login_input);
            btnSearchEndTime.setBackgroundResource(R.drawable.actionsheet_single_normal);
            time = startTime;
        } else {
            btnSearchStartTime.setBackgroundResource(R.drawable.actionsheet_single_normal);
            btnSearchEndTime.setBackgroundResource(R.drawable.login_input);
            time = endTime;
        }
        int dailgoType = 2;
        if(flowState == C_sSpaceTypeTime){
        	dailgoType = 3;
        }
        DateAndTimePicker picker = new DateAndTimePicker();
        picker.invokePickerDialog(baseActivity, dailgoType, time, false, this);
    }
    
    
    public abstract void toMapView();
    
    /**
     * 进行搜索
     *
     */
    private void search(){
        // Only time searches are checked here. Title and sender searches rely on the button having
        // been enabled by non-blank text.
        boolean canSearch = true;
        if(searchMethod==2){
            canSearch = selectDataIsViluble();
        }
        if(canSearch){
            // Kept in the condition field, and computed again on every search, including reruns
            // from resultRefesh.
            condition = getSearchCondition();
            listview.setVisibility(View.VISIBLE);
            searchContent(searchMethod,condition);
            // The keyboard is hidden only when the title field is shown, since time mode never
            // brings it up.
            if(etSearchTitle.getVisibility()==View.VISIBLE){
            	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                etSearchTitle.requestFocus();
                imm.hideSoftInputFromWindow(etSearchTitle.getWindowToken(),
                              0); // 强制隐藏键盘
            }
            
        }
    }
    
    @Override
    public void resultRefesh(int requestCode) {
        // After the base handling, the search is rerun with the current mode and inputs so the
        // list reflects the refreshed data.
        super.resultRefesh(requestCode);
        search();
    }
    
    
    /**
     * 获取搜索条件
     */
    private String getSearchCondition(){
        // Sender (1) and title (3) searches pass the title text untrimmed. A time search (2) joins
        // both button labels as start#end, turning each two-line label back into date, space,
        // time. Any other searchMethod yields null.
        String searchCondition = null;
        switch (searchMethod) {
        case 1:
            searchCondition = etSearchTitle.getText().toString();
            break;
        case 2:
            searchCondition = new StringBuilder().append(btnSearchStartTime.getText().toString().replace("\n", " "))
                    .append("#")
                    .append(btnSearchEndTime.getText().toString().replace("\n", " ")).toString();
            break;
        case 3:
            searchCondition = etSearchTitle.getText().toString();
            break;
        default:
            break;
        }
        return searchCondition;
    }
    
    /**
          *   验证日期是否可用选
     */
    private boolean selectDataIsViluble(){
        boolean canSearch = false;
        String data1 = btnSearchStartTime.getText().toString();
        String data2 = btnSearchEndTime.getText().toString();
        // Both labels are compared with the yyyy-MM-dd pattern. A result of -2 reports a format
        // error, 1 shows the coll_search_error_time message, and any other result allows the
        // search.
        int r = TransitionDate.compare_date("yyyy-MM-dd",data1,data2);
        if(r==-2){
            sendNotifacationBroad("时间格式不正确");
        }else if(r==1){
            sendNotifacationBroad(getResources().getString(R.string.coll_search_error_time));
        }else{
            canSearch = true;
        }
        return canSearch;
    }
    
    
    /**
     * 获取结果列表
     */
    public LBSRefreshListLayout getRefreListView(){
        return listview;
    }
    
    
    /**
     * Empty hook that nothing in this class calls; subclasses may override it.
     */
    public void searchResultCount(int resultCount){
        
    }
    
    public void hideMapButton(){
    	// Works only after onCreateView, since iv_map_search is looked up there. Hiding it removes
    	// the only way this class reaches toMapView.
    	iv_map_search.setVisibility(View.GONE);
    }

    /**
     * 搜索内容
     * @param searchMethod 搜索方式
     * @param searchContent 搜索内容
     */
    public abstract void searchContent(int searchMethod, String searchContent);
}
