/*
 * Shows a paged, pull-to-refresh list of collaboration items that the user can select, reading its
 * mode, limits and request parameters from the fragment arguments in onCreate and building the
 * list and adapter in onCreateView. In mode 3 two tabs switch colType, and the form-related
 * collaborations come from one of two calls chosen by comparing the server version with 5.6.0.
 * Every other mode fetches the list for flowState through FlowBiz. Each fetch is looked up by name
 * through MultiVersionController and run asynchronously by BaseActivity.execute_asy, and every
 * success handler goes through loadFlowListAdapter.
 */
package com.rentedex.saas.android.model.flow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.biz.form.FormBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.business.fragment.ShowBusinessNoflowDetail;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.common.view.TabLayout;
import com.rentedex.saas.android.model.flow.adapter.FlowListForAssDocumentAdapter;
import com.rentedex.saas.android.model.from.FromAssDocActivity;

import java.util.Map;

/**
 * Serves as click listener only for the two tab views, and only in mode 3.
 */
public class FlowListForAssDocumentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for the flow state; initTitle maps values 1 to 4 to a header title, and the
     * FlowBiz calls pass it as their first argument.
     */
    public static final String C_sFlowAss_Request_FlowState = "state";

    public static final String C_sFlowAss_Request_SelectOrg = "selectorg";

    /**
     * Argument key for the selection cap; when absent, onCreate falls back to 10000, which the
     * adapter receives through setSelectNum.
     */
    public static final String C_sFlowAss_Key_SelectLimt = "selectLimt";
    
    public static final String C_sFlowAss_Key_colType = "coltype";

    /**
     * Stays 0 when the argument is missing, which gives no header title.
     */
    private int                      flowState;

    private RefreshListLayout        refreshListLayout;

    /**
     * Value 3 selects the form-relation mode with tabs; 1 is the default both here and when the
     * argument is missing.
     */
    private int modleType = 1;
    
    private Bundle                   bundle;

    /**
     * Null until onCreateView runs, which is why onResume, onRefesh and onActivityResult check it
     * first.
     */
    public FlowListForAssDocumentAdapter listAdapter;

    /**
     * Handed to the adapter by reference in onCreateView, so setSelectMap must be called before
     * that; a later call does not reach an existing adapter.
     */
    private Map<Long, MCollaborationListItem> selectMap;

    /**
     * Becomes -1 when the argument is missing; only the pre-5.6.0 form calls send it.
     */
    private long                     fromID;

    private TabLayout                      tabLayout;

    /**
     * Fetched lazily from the host activity on the first initTitle call and reused afterwards.
     */
    private ActionBarBaseActivity.M1ActionBar m1Bar;

    private String                   title;

    /**
     * Set to 1 by the first tab and 2 by the second; every form-relation request sends it.
     */
    private int                      colType      = 1;

    private boolean                  containSubTable;

    /**
     * 最多能选择多少条关联文档
     */
    private int                      selectLimt   = 10000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        // Without arguments the host activity is finished and the return leaves every field at its
        // default.
        if (bundle == null) {
            sendNotifacationBroad("协同参数为空");
            if (baseActivity != null) {
                baseActivity.finish();
            }
            return;
        }
        flowState = bundle.getInt(C_sFlowAss_Request_FlowState);
        modleType = bundle.getInt("modleType", 1);
        fromID = bundle.getLong(FromAssDocActivity.C_sFromAssDoc_Select_FormID, -1);
        selectLimt = bundle.getInt(C_sFlowAss_Key_SelectLimt, 10000);
        // These two values reach only the adapter constructor.
        relationInitParam = bundle.getString(FromAssDocActivity.C_sFromAssDoc_Select_RelationInitParam);
        containSubTable = bundle.getBoolean("containSubTable", false);
        String json = bundle.getString(FromAssDocActivity.C_sFromAssDoc_Select_RequestParamsMap);
        // When the JSON is missing or fails to parse, requestParamsMap stays null and the 5.6.0+
        // path sends no request at all.
        if(json != null){
            try {
                requestParamsMap = JSONUtil.parseJSONString(json, Map.class);
            } catch (M1Exception e) {
                CMPLog.d("转化关联参数是错误" + e.toString());
            }
        }
    }

    private String relationInitParam;
    private Map<String, Object> requestParamsMap = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_flowlist_ass, null);
        refreshListLayout = (RefreshListLayout) v.findViewById(R.id.rlv_ass_flow);
        tabLayout = (TabLayout) v.findViewById(R.id.tl_ass_flow_na);
        // Marks the first tab pressed, matching the initial colType of 1.
        tabLayout.setDefautPress(R.id.tv_ass_flow_my);
        refreshListLayout.getListView().setDivider(null);
        // Click listeners are attached only in mode 3, so in other modes the tabs never change
        // colType.
        if(modleType == 3){
            v.findViewById(R.id.tl_ass_flow_na).setVisibility(View.VISIBLE);
            v.findViewById(R.id.tv_ass_flow_my).setOnClickListener(this);
            v.findViewById(R.id.tv_ass_flow_other).setOnClickListener(this);
        }
        listAdapter = new FlowListForAssDocumentAdapter(baseActivity, modleType, relationInitParam, containSubTable);
        // The selection map and limit must be on the adapter before it is attached to the list.
        listAdapter.setSelectMap(selectMap);
        listAdapter.setSelectNum(selectLimt);
        // Forwards each new selection count to notifaInterface when one is set.
        listAdapter.setDataChangerListener(new FlowListForAssDocumentAdapter.SelectDataChangerListener() {
            @Override
            public void notifacationDataChange(int selectCount) {
                if(notifaInterface != null){
                    notifaInterface.notifaMainActivity(selectCount);
                }
            }
        });
        refreshListLayout.setAdapter(listAdapter);
        // A pull-down triggers a refresh and reaching the end triggers a load of the next page.
        refreshListLayout.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                getFlowListRefresh();
            }
            
            @Override
            public void onGetMore() {
                getFlowListLoadMore();
            }
        });
        // The first page is fetched through the load-more path, so it is appended to the empty
        // list rather than replacing it.
        getFlowListLoadMore();
        return v;
    }

    public void setSelectMap(Map<Long, MCollaborationListItem> select) {
        this.selectMap = select;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-titles and redraws on each return to the screen so that selection changes made
        // elsewhere show up.
        initTitle();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For example, flowState 2 gives the coll_sent string; any other value outside 1 to 4 leaves
     * the current header untouched. The cast requires the host to be an ActionBarBaseActivity.
     */
    private void initTitle() {
        String title = "";
        switch (flowState) {
        case 1:
            title = getResources().getString(R.string.coll_unsent);
            break;
        case 2:
            title = getResources().getString(R.string.coll_sent);
            break;
        case 3:
            title = getResources().getString(R.string.coll_toDo);
            break;
        case 4:
            title = getResources().getString(R.string.coll_done);
            break;
        default:
            break;
        }
        if (m1Bar == null) {
            m1Bar = ((ActionBarBaseActivity) baseActivity).getM1Bar();
        }
        if (!"".equals(title)) {
            m1Bar.setHeadTextViewContent(title);
        }
    }

    /**
     * Public hook doing the same work as onResume without the lifecycle call.
     */
    public void onRefesh() {
        initTitle();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载更多
     */
    private void getFlowListLoadMore() {
        // Mode 3 fetches form-related collaborations; other modes load the flow list by state.
        if(modleType == 3){
            loadMoreRelationCollaborationForForm();
        }else{
            // The argument order must match loadMoreColList as resolved by name: state, -1, start
            // index, page size, activity.
            Object[] arguments = new Object[] {flowState, -1, refreshListLayout.getStartIndex(), M1AndroidContast.C_iPageSize, getActivity()};
            MethodInvokeInfo methodInvokeInfo = MultiVersionController.getMethodInvokeInfo(FlowBiz.class,
                    "loadMoreColList", null);
            ((BaseActivity) getActivity()).execute_asy(methodInvokeInfo, arguments,
                    new BizExecuteListener<MPageData<MCollaborationListItem>>(getActivity()) {
                        public void sucess(MPageData<MCollaborationListItem> result) {
                            loadFlowListAdapter(result, false);
                        };
    
                        @Override
                        public void error(M1Exception e) {
                            super.error(e);
                        }
                    });
        }
    }
    /**
     * 加载更多
     */
    private void loadMoreRelationCollaborationForForm() {
        // Servers whose version is numerically at or above 5.6.0 use the
        // request-map endpoint. Older ones use the form-id endpoint.
        if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
            loadRelationCollForLatestVersion_V5_6(false);
        } else {
            // Older servers get the form id, the column type and the layout's current start index.
            Object[] arguments = new Object[] {baseActivity, fromID, colType, refreshListLayout.getStartIndex(), M1AndroidContast.C_iPageSize};
            MethodInvokeInfo methodInvokeInfo = MultiVersionController.getMethodInvokeInfo(FormBiz.class,
                    "loadMoreRelationCollaborationForForm", null);
            ((BaseActivity) getActivity()).execute_asy(methodInvokeInfo,
                    arguments, new BizExecuteListener<MPageData<MCollaborationListItem>>(getActivity()) {
                        public void sucess(MPageData<MCollaborationListItem> result) {
                            loadFlowListAdapter(result, false);
                        };
    
                        @Override
                        public void error(M1Exception e) {
                            super.error(e);
                        }
                    });
        }
    }

    /**
     * 5.6.0及以上版本按请求参数加载关联协同列表
     * @param isRefresh 是否为刷新
     */
    private void loadRelationCollForLatestVersion_V5_6(final boolean isRefresh) {
        // With no request map nothing is sent, and the list keeps whatever it already shows.
        if (requestParamsMap != null) {
            // Load more sends the layout's current start index; a refresh forces 0 so that the
            // first page comes back.
            int num = refreshListLayout.getStartIndex();
            if (isRefresh) {
                num = 0;
            }
            //分页参数
            requestParamsMap.put("Number", num);
            // The same map is changed on every call, so these keys overwrite the previous page's
            // values and any parsed values under the same names.
            requestParamsMap.put("size", M1AndroidContast.C_iPageSize);
            requestParamsMap.put("colType", colType);
            Object[] arguments = new Object[] {baseActivity, requestParamsMap};
            MethodInvokeInfo methodInvokeInfo = MultiVersionController.getMethodInvokeInfo(FormBiz.class,
                    "loadRelationCollForLatestVersion", null);
            ((BaseActivity) getActivity()).execute_asy(methodInvokeInfo, arguments,
                    new BizExecuteListener<MPageData<MCollaborationListItem>>(getActivity()) {
                        public void sucess(MPageData<MCollaborationListItem> result) {
                            // isRefresh is captured as final so that the callback can choose
                            // between the refresh and paging paths.
                            loadFlowListAdapter(result, isRefresh);
                        };
    
                        @Override
                        public void error(M1Exception e) {
                            super.error(e);
                        }
                    });
        }
    }

    /**
     * 刷新
     */
    private void getFlowListRefresh() {
        if(modleType == 3){
            refreshRelationCollaborationForForm();
        }else{
            // This call takes the page size third and -1 fourth, an order different from the
            // load-more call.
            Object[] arguments = new Object[] {flowState, refreshListLayout.getStartIndex(), M1AndroidContast.C_iPageSize, -1, getActivity()};
            MethodInvokeInfo methodInvokeInfo = MultiVersionController.getMethodInvokeInfo(FlowBiz.class,
                    "refreshCollaborationList", null);
            ((BaseActivity) getActivity()).execute_asy(methodInvokeInfo, arguments,
                    new BizExecuteListener<MPageData<MCollaborationListItem>>(getActivity()) {
                        public void sucess(MPageData<MCollaborationListItem> result) {
                            loadFlowListAdapter(result, true);
                        };
                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                        }
                    });
        }
    }  
    /**
     * 刷新
     */
    private void refreshRelationCollaborationForForm() {
        if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
            loadRelationCollForLatestVersion_V5_6(true);
        } else {
            // The old-server refresh passes no start index, only the page size.
            Object[] arguments = new Object[] {baseActivity, fromID, colType, M1AndroidContast.C_iPageSize};
            MethodInvokeInfo methodInvokeInfo = MultiVersionController.getMethodInvokeInfo(FormBiz.class,
                    "refreshRelationCollaborationForForm", null);
            ((BaseActivity) getActivity()).execute_asy(methodInvokeInfo, arguments,
                    new BizExecuteListener<MPageData<MCollaborationListItem>>(getActivity()) {
                        public void sucess(MPageData<MCollaborationListItem> result) {
                            loadFlowListAdapter(result, true);
                        };
                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                        }
                    });
        }
    }
    /**
     * Passes the page, layout and adapter to refreshListView when refresh is true, otherwise to
     * getMoreListView.
     */
    private void loadFlowListAdapter(MPageData<MCollaborationListItem> result, boolean refresh) {
        if(refresh) {
            RefreshListViewUtils.refreshListView(result, refreshListLayout, listAdapter);
        } else {
            RefreshListViewUtils.getMoreListView(result, refreshListLayout, listAdapter);
        }
    }
    /**
     * Tapping the second tab sets colType 2, reinstalls the same refresh and load-more listener
     * and reloads, so later pages keep using colType 2. For any other view, neither branch runs,
     * but setDefautPress still gets that view's id.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_ass_flow_my){
            colType = 1;
            refreshListLayout.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getFlowListRefresh();
                }

                @Override
                public void onGetMore() {
                    getFlowListLoadMore();
                }
            });
            getFlowListRefresh();
        }else if(v.getId() == R.id.tv_ass_flow_other){
            colType = 2;
            refreshListLayout.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getFlowListRefresh();
                }

                @Override
                public void onGetMore() {
                    getFlowListLoadMore();
                }
            });
            getFlowListRefresh();
        }
        tabLayout.setDefautPress(v.getId());
    }
    
    public int getColType() {
        return colType;
    }

    /**
     * Only stores the value; the list is not reloaded until the next refresh or load.
     */
    public void setColType(int colType) {
        this.colType = colType;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs the base handling first, then only the assoc-document result code updates the
        // selection.
        super.onActivityResult(requestCode, resultCode, data);
        //返回结果码为1002时，更新列表的选择状态
        if(resultCode == ShowBusinessNoflowDetail.C_iNoflowDetail_Result_AssDoc){
            // A result can arrive before onCreateView has created the adapter.
            if(listAdapter != null){
                listAdapter.selectItem();
            }
        }
    }
}
