/*
 * Runs a search over the pending items of one column, whose definition arrives as JSON in the
 * hosting activity's intent. A single-choice dialog sets the search type, stored in searchMethod,
 * to title (3), sender (1), creation date (2) or module (4), and swaps the UI between the text box
 * and a pair of date buttons. search() checks the input and then calls searchTodoList(), which
 * builds a parameter map and runs PendingBiz.getMPendingList asynchronously through the activity.
 * Results replace the list on a new search, or are appended when onGetMore pages further from the
 * list's start index. The searchMethod, startTime/endTime and currDataBtn fields are shared
 * between the dialog callbacks, the date picker callback and the request builder.
 */
package com.rentedex.saas.android.model.main.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.pending.MPendingColumn;
import com.rentedex.apps.m1.common.vo.pending.MPendingListItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.pending.PendingBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.form.excontrols.controls.DateAndTimePicker;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.main.MainActivity2;
import com.rentedex.saas.android.model.main.adapter.TodoListAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 待办事项，搜索页面
 */

public class RentedexTodoSearchFragment extends BaseFragment implements View.OnClickListener, DateAndTimePicker.IReturnDate, RefreshListView.OnRefreshListener {

    /**
     * Intent extra key whose string value is parsed into column as an MPendingColumn JSON
     * document.
     */
    public static final String C_sRentedexTodoSearchFragment_Column = "column";
    private TextView tvSearchType;
    private LinearLayout llSearchTime;
    private EditText etSearchTitle;
    private Button btnSearchStartTime, btnSearchEndTime;
    private ImageView bannerReturn;
    private ImageButton imbtnSearch;
    // 查询方式：1 发起者，2 创建时间，3 标题，4 模块
    private int searchMethod;
    /**
     * Result list, which also supplies the paging start index for load-more requests.
     */
    private RefreshListLayout listview;
    /**
     * Last dates chosen for each end of the range, used to seed the picker when the matching
     * button is tapped again.
     */
    private String startTime, endTime;
    private View mainView;
    private ActionBarBaseActivity baseActivity;
    private ActionBarBaseActivity.M1ActionBar actionBar;
    /**
     * Date button that the next selectDate callback writes into; it is set before every picker is
     * opened.
     */
    private Button currDataBtn;
    private TodoListAdapter listAdapter;
    private MPendingColumn column;
    private AlertDialog dialog, moduleDialog;
    /**
     * Lets the first onResume after creation skip the adapter refresh; onDestroy sets it back to
     * true.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_todo_search, null);
        baseActivity = (ActionBarBaseActivity) getActivity();
        actionBar = baseActivity.getM1Bar();
        // Left views are cleared before the return icon is added, and onClick handles taps on that
        // icon.
        actionBar.cleanLeftView();

        bannerReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
        bannerReturn.setOnClickListener(this);
        actionBar.setHeadTextViewContent(getString(R.string.coll_Search));

        Intent intent = baseActivity.getIntent();
        // If the extra is missing or parsing throws, column stays null and searchTodoList then
        // returns without sending any request.
        if (intent.hasExtra(C_sRentedexTodoSearchFragment_Column)) {
            String columnStr = intent.getStringExtra(C_sRentedexTodoSearchFragment_Column);
            try {
                column = JSONUtil.parseJSONString(columnStr, MPendingColumn.class);
            } catch (M1Exception e) {
                e.printStackTrace();
            }
        }

        // Must run after mainView and baseActivity are assigned, because widget lookup and dialog
        // building use both.
        initWidgets();
        return mainView;
    }

    private void initWidgets() {
        llSearchTime = (LinearLayout) mainView.findViewById(R.id.ll_todo_search_time);
        etSearchTitle = (EditText) mainView.findViewById(R.id.et_todo_search_title);
        etSearchTitle.requestFocus();
        btnSearchStartTime = (Button) mainView.findViewById(R.id.btn_todo_search_starttime);
        btnSearchStartTime.setOnClickListener(this);
        btnSearchEndTime = (Button) mainView.findViewById(R.id.btn_todo_search_endtime);
        btnSearchEndTime.setOnClickListener(this);
        tvSearchType = (TextView) mainView.findViewById(R.id.tv_todo_search_type);
        tvSearchType.setOnClickListener(this);
        imbtnSearch = (ImageButton) mainView.findViewById(R.id.imbtn_todo_search_search);
        imbtnSearch.setOnClickListener(this);
        // The search button starts disabled, and the text watcher below turns it on once the box
        // holds at least one character.
        imbtnSearch.setEnabled(false);
        listview = (RefreshListLayout) mainView.findViewById(R.id.lv_todo_search);
        listview.setOnRefreshListener(this);
        // Pull-to-refresh is turned off, which is why onRefresh is empty; only load-more paging
        // reaches searchTodoList(false).
        listview.setIsHasRefresh(false);
        listview.getListView().setDivider(null);
        // initTypeDialog also sets the default mode, title search (3), so it must run before any
        // search can happen.
        initTypeDialog();
        initModuleDialog();
        etSearchTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isTrue = false;
                // Only the keyboard's search action starts a new search; other actions return
                // false so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(true);
                    isTrue = true;
                }
                return isTrue;
            }
        });
        etSearchTitle.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Clearing the box, including the setText("") calls in the type dialog, disables the
            // button again.
            public void afterTextChanged(Editable s) {
                //检测是否输入了字符
                if (s.length() > 0) {
                    imbtnSearch.setEnabled(true);
                } else {
                    imbtnSearch.setEnabled(false);
                }
            }
        });

        listAdapter = new TodoListAdapter(baseActivity);
        listview.setAdapter(listAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a later resume, for example when coming back from another screen, the adapter is told
        // to redraw its rows.
        if (!isFirst)
            listAdapter.notifyDataSetChanged();
        isFirst = false;
    }

    /**
     * The order of these labels matters: the type dialog maps index 0→3 (title), 1→1 (sender), 2→2
     * (date) and 3→4 (module).
     */
    private String[] getSearchType() {
        String[] searchType = {
                getString(R.string.coll_search_type_title),
                getString(R.string.coll_search_type_sender),
                getString(R.string.coll_search_type_creattime),
                getString(R.string.coll_search_type_module)
        };
        return searchType;
    }

    private void initTypeDialog() {

        final String[] flowSearchType = getSearchType();
        tvSearchType.setText(flowSearchType[0]);
        etSearchTitle.setVisibility(View.VISIBLE);
        llSearchTime.setVisibility(View.GONE);
        // Matches the preselected index 0 (title) passed to setSingleChoiceItems below.
        searchMethod = 3;
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setSingleChoiceItems(flowSearchType, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The previous mode is kept so the old results are hidden only when the user
                // actually switches type.
                int tempMethod = searchMethod;
                // Button state is worked out from the text before the switch; cases that clear the
                // text then disable it again through the text watcher.
                if (isCanSearch()) {
                    imbtnSearch.setEnabled(true);
                } else {
                    imbtnSearch.setEnabled(false);
                }

                switch (which) {
                    case 0:
                        searchMethod = 3;
                        llSearchTime.setVisibility(View.GONE);
                        etSearchTitle.setVisibility(View.VISIBLE);
                        etSearchTitle.requestFocus();
                        etSearchTitle.setText("");
                        break;
                    case 1:
                        searchMethod = 1;
                        llSearchTime.setVisibility(View.GONE);
                        etSearchTitle.setVisibility(View.VISIBLE);
                        etSearchTitle.requestFocus();
                        etSearchTitle.setText("");
                        break;
                    case 2:
                        searchMethod = 2;
                        llSearchTime.setVisibility(View.VISIBLE);
                        etSearchTitle.setVisibility(View.GONE);
                        // Date mode has no text to wait for, so the button is enabled directly.
                        imbtnSearch.setEnabled(true);
                        // Resets both ends of the range to today and opens the picker for the
                        // start date straight away.
                        initDateDialog();
                        break;
                    case 3:
                        searchMethod = 4;
                        etSearchTitle.setText("");
                        llSearchTime.setVisibility(View.GONE);
                        etSearchTitle.setVisibility(View.VISIBLE);
                        // In module mode, tapping the text box reopens the module list; the
                        // listener stays attached afterwards, but onClick acts on it only while
                        // searchMethod is 4.
                        etSearchTitle.setOnClickListener(RentedexTodoSearchFragment.this);
                        showModuleDialog();
                        break;
                    default:
                        break;
                }

                // This is the callback's DialogInterface parameter, which shadows the field of the
                // same name; it closes the type chooser.
                dialog.dismiss();
                tvSearchType.setText(flowSearchType[which]);
                if (tempMethod != searchMethod) {
                    listview.setVisibility(View.GONE);
                }
            }

        });
        dialog = builder.create();
    }

    /**
     * True only when the trimmed text is non-empty, so a box holding only spaces counts as empty.
     */
    private boolean isCanSearch() {
        boolean isCanSearch = false;
        if (etSearchTitle != null) {
            String tx = etSearchTitle.getText().toString().trim();
            if (tx != null && !"".equals(tx)) {
                isCanSearch = true;
            }
        }
        return isCanSearch;
    }

    private void initModuleDialog() {
        // Only these two modules are offered here; searchTodoList maps each label to a numeric
        // module code.
        final String[] moduleArray ={
                getString(R.string.Menu_Collaboration),
                getString(R.string.Menu_Meeting)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setSingleChoiceItems(moduleArray, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Setting the label enables the search button through the text watcher, and the
                // search then starts at once without a second tap.
                etSearchTitle.setText(moduleArray[which]);
                search(true);
                dialog.dismiss();
            }
        });
        moduleDialog = builder.create();
    }

    private void showModuleDialog() {
        // Hides the keyboard first so it does not stay open behind the dialog; tapping again while
        // the dialog is open closes it.
        hideInput();
        if (moduleDialog.isShowing()) {
            moduleDialog.dismiss();
        } else {
            moduleDialog.show();
        }
    }

    private void initDateDialog() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; month and day are not zero-padded, so the
        // first month gives "-1-" rather than "-01-".
        String date = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
        btnSearchEndTime.setText(date);
        btnSearchStartTime.setText(date);
        startTime = date;
        endTime = date;
        currDataBtn = btnSearchStartTime;
        btnSearchStartTime.setBackgroundResource(R.drawable.login_input);
        btnSearchEndTime.setBackgroundResource(R.drawable.bg_set_label);
        int dailgoType = 2;
        DateAndTimePicker picker = new DateAndTimePicker();
        // The picker reports the chosen date back through selectDate on this fragment.
        picker.invokePickerDialog(baseActivity, dailgoType, date, false, this);
    }

    private void showDataDilog() {
        String time;
        // The active button gets the login_input background and the other gets bg_set_label, and
        // the picker opens on that button's stored date.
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
        DateAndTimePicker picker = new DateAndTimePicker();
        picker.invokePickerDialog(baseActivity, dailgoType, time, false, this);
    }

    /**
     * Text modes (1, 3, 4) return the box's raw text; date mode returns "start#end" built from the
     * two button labels; any other value gives null.
     */
    private String getSearchCondition() {
        String condition = null;
        switch (searchMethod) {
            case 3:
            case 1:
            case 4: {
                condition = etSearchTitle.getText().toString();
                break;
            }
            case 2: {
                // With button labels A and B, the condition is "A#B".
                condition = btnSearchStartTime.getText().toString() + "#" + btnSearchEndTime.getText().toString();
                break;
            }
        }
        return condition;
    }

    private boolean selectDataIsViluble() {
        boolean dataVal = false;
        String data1 = btnSearchStartTime.getText().toString();
        String data2 = btnSearchEndTime.getText().toString();
        // A result of -2 shows a format message and 1 shows the coll_search_error_time message;
        // any other result accepts the range.
        int r = TransitionDate.compare_date("yyyy-MM-dd", data1, data2);
        if (r == -2) {
            sendNotifacationBroad("时间格式不正确");
        } else if (r == 1) {
            sendNotifacationBroad(getResources().getString(R.string.coll_search_error_time));
        } else {
            dataVal = true;
        }
        return dataVal;
    }

    private void search(final boolean isNeedReset) {
        listview.setVisibility(View.VISIBLE);
        // In date mode with a rejected range, the else branch does not run either, because the
        // text box is GONE, so nothing is requested even though the list has just been made
        // visible.
        if (searchMethod == 2 && selectDataIsViluble()) {
            searchTodoList(isNeedReset);
        } else if (etSearchTitle.getVisibility() == View.VISIBLE) {
            hideInput();
            searchTodoList(isNeedReset);
        }
    }

    private void searchTodoList(final boolean isNeedReset) {

        if (column != null) {
            // 创建参数
            Map<String, Object> paramMap = new HashMap<String, Object>();
            // A new search asks for rows from 0; load-more continues from the list's current start
            // index, with the same page size either way.
            if (isNeedReset) {
                //刷新把加载数从零开始
                paramMap.put("index", 0);
            } else {
                paramMap.put("index", listview.getStartIndex());
            }
            paramMap.put("size", M1AndroidContast.C_iPageSize);
            // 页签条件
            paramMap.put("condition", column.getColumuCondition());
            // 页签名称
            paramMap.put("name", column.getColumuTitle());
            String searchType = "";
            String searchCondition = getSearchCondition();
            switch (searchMethod) {
                // 查询方式（sender：发起者；subject：标题；createDate：起始时间#结束时间；applicationEnum：模块）
                case 1:
                    searchType = "sender";
                    paramMap.put("searchcondition", searchCondition);
                    break;
                case 3:
                    searchType = "subject";
                    paramMap.put("searchcondition", searchCondition);
                    break;
                case 2:
                    searchType = "createDate";
                    paramMap.put("searchcondition", searchCondition);
                    break;
                case 4:
                    searchType = "applicationEnum";
                    // The module text is matched against the localized labels (collaboration 1,
                    // document 4, meeting 6); text that matches none of them leaves
                    // searchcondition out of the map.
                    if (searchCondition.equals(getString(R.string.Menu_Collaboration))) {
                        paramMap.put("searchcondition", 1);
                    } else if (searchCondition.equals(getString(R.string.Menu_EDoc))) {
                        paramMap.put("searchcondition", 4);
                    } else if (searchCondition.equals(getString(R.string.Menu_Meeting))) {
                        paramMap.put("searchcondition", 6);
                    }
                    break;
            }
            // 查询类型
            paramMap.put("searchtype", searchType);
            // The map and the activity are passed as arguments to PendingBiz.getMPendingList,
            // which is looked up through MultiVersionController.
            Object[] params = new Object[]{paramMap, baseActivity};
            // 获取事项列表
            MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(PendingBiz.class, "getMPendingList", null);
            baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MPageData<MPendingListItem>>(baseActivity) {
                @Override
                public void sucess(MPageData<MPendingListItem> result) {
                    // A new search restarts the list before replacing its rows; paging appends the
                    // new page to the rows already shown.
                    if (isNeedReset) {
                        listview.reStartListView();
                        RefreshListViewUtils.refreshListView(result, listview, listAdapter);
                    } else {
                        RefreshListViewUtils.getMoreListView(result, listview, listAdapter);
                    }
                }
            });
        }

    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the window token belongs to the text box whose keyboard is
        // being hidden.
        etSearchTitle.requestFocus();
        imm.hideSoftInputFromWindow(etSearchTitle.getWindowToken(), 0); // 隐藏键盘
    }

    public void onClick(View view) {
        if (view == tvSearchType) {
            // Tapping the type label toggles the type dialog open or closed.
            if (dialog.isShowing()) {
                dialog.dismiss();
            } else {
                dialog.show();
            }
        } else if (view == btnSearchStartTime) {
            currDataBtn = btnSearchStartTime;
            showDataDilog();
        } else if (view == btnSearchEndTime) {
            currDataBtn = btnSearchEndTime;
            showDataDilog();
        } else if (view == etSearchTitle) {
            if (searchMethod == 4) {
                showModuleDialog();
            }
        } else if (view == imbtnSearch) {
            search(true);
        } else if (view == bannerReturn) {
            Intent it = new Intent();
            it.setClass(getActivity(), MainActivity2.class);
            startActivity(it);
        }
    }

    @Override
    public void selectDate(String date) {
        // Writes the date into whichever button opened the picker and keeps a copy for the next
        // time that picker opens.
        currDataBtn.setText(date);
        if (currDataBtn == btnSearchStartTime) {
            startTime = date;
        } else {
            endTime = date;
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 加载更多方法
     */
    @Override
    public void onGetMore() {
        // Paging calls searchTodoList directly and skips search()'s date check, so it re-reads the
        // current mode and input fields.
        searchTodoList(false);
    }

    @Override
    public void onDestroy() {
        // Makes the next instance's first onResume skip the adapter refresh again.
        super.onDestroy();
        /* **重置标记位,用于重新加载**/
        isFirst = true;
    }
}
