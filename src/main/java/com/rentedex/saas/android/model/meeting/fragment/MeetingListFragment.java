/*
 * Shows two meeting lists, pending (type 1) and done (type 2), as pages of a pager, each wrapped
 * in a MeetingListViewFlipper with its own adapter and pull-to-refresh listener. Tapping a tab
 * sets currentList and calls loadDataByTab, which checks the privilege pair {11, 119} or {11, 120}
 * and then either fetches data or shows a no-permission message in the list footer. Fetches go
 * through getMeetingList, which builds arguments with prepareMethodParam and runs MeetingBiz's
 * getMeetingList or refreshMeetingList asynchronously. Results reach loadList, which appends a
 * page or replaces the rows. onResume refreshes the pending list on every resume except the first
 * one after the view is built.
 */
package com.rentedex.saas.android.model.meeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.meeting.vo.MMeetingListItem;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.meeting.MeetingBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.ViewPageAdapter;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.utils.PrivilegeUtile;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.common.view.TabLayout;
import com.rentedex.saas.android.model.meeting.adapter.MeetingListAdapter;
import com.rentedex.saas.android.model.meeting.view.MeetingListViewFlipper;
import com.rentedex.saas.android.model.publicinfo.view.PublicinfoViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议主Fragment
 */
public class MeetingListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Mode tokens compared with equals in getMeetingList and prepareMethodParam; get pages forward
     * from the list's start index and appends, refresh restarts at index 0 and replaces the rows.
     */
    private static final String get = "get";
    private static final String refresh = "refresh";
    // 当前是待办还是已办列表，初始为待办列表
    private int currentList = 1;

    private View mainView;
    private ActionBarBaseActivity baseActivity;
    private ActionBarBaseActivity.M1ActionBar m1bar;
    private TextView meetingTodo, meetingUndo;

    private TabLayout tab;

    private PublicinfoViewPager vpContent;
    /**
     * 避免在onResume()方法中，又进行一次加载
     */
    private boolean isFirstIn = true;
    /**
     * Index 0 holds the pending flipper and index 1 the done flipper, and loadDataByTab and
     * onResume pick flippers by these fixed indexes.
     */
    private List<MeetingListViewFlipper> listViewFlipper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The cast requires the hosting activity to be an ActionBarBaseActivity, otherwise it
        // throws ClassCastException; the activity is also the async executor and the context for
        // every adapter and flipper.
        baseActivity = (ActionBarBaseActivity) getActivity();
        mainView = inflater.inflate(R.layout.fragment_meeting_list, null);
        m1bar = baseActivity.getM1Bar();
        // 设置ActionBar的HeadText
        m1bar.cleanRight();
        m1bar.setHeadTextViewContent(getString(R.string.Menu_Meeting));
        m1bar.showNavigation(true);
        // Reset on every view creation so that the onResume that follows does not fetch again
        // right after loadDataByTab has already loaded the first page.
        isFirstIn = true;
        // 初始化组件
        initWidgets();
        // 加载数据
        loadDataByTab();

        return mainView;
    }

    private void initWidgets() {

        // 两个按钮
        meetingTodo = (TextView) mainView.findViewById(R.id.tv_meeting_list_todo);
        meetingTodo.setOnClickListener(this);
        // Pre-selected because currentList starts at 1, the pending list.
        meetingTodo.setSelected(true);
        meetingUndo = (TextView) mainView.findViewById(R.id.tv_meeting_list_undo);
        meetingUndo.setOnClickListener(this);

        vpContent = (PublicinfoViewPager) mainView.findViewById(R.id.vp_meetinglist_content);

        // The flippers must exist before getListView, which takes each flipper's list view as a
        // pager page and attaches its adapter and listeners.
        listViewFlipper = getListFlipper();
        List<View> contentListView = getListView(listViewFlipper);
        ViewPageAdapter adapter = new ViewPageAdapter(contentListView);
        vpContent = (PublicinfoViewPager) mainView.findViewById(R.id.vp_meetinglist_content);
        // Page order follows the flipper list, so pager item 0 is the pending list and item 1 the
        // done list, as loadDataByTab's setCurrentItem calls expect.
        vpContent.setAdapter(adapter);
        
        tab=(TabLayout)mainView.findViewById(R.id.ll_meeting_list_tab);
        tab.setDefautPress(R.id.tv_meeting_list_todo);

    }

    /**
     * 在导入之前可以获取到ViewFlipper对象
     * 
     * @return
     */
    private List<MeetingListViewFlipper> getListFlipper() {
        // Built in a fixed order, type 1 first and then type 2, which the index-based lookups
        // elsewhere rely on.
        List<MeetingListViewFlipper> flipperList = new ArrayList<MeetingListViewFlipper>();
        MeetingListViewFlipper meetingList_todo = new MeetingListViewFlipper(
                baseActivity, 1);
        MeetingListViewFlipper meetingList_undo = new MeetingListViewFlipper(
                baseActivity, 2);
        flipperList.add(meetingList_todo);
        flipperList.add(meetingList_undo);
        return flipperList;
    }

    /**
     * 将listFlipper集合导入contentList集合中，方便ViewPage适配器导入
     * 
     * @param flipperList
     * @return
     */
    private List<View> getListView(List<MeetingListViewFlipper> flipperList) {
        List<View> viewList = null;
        if (flipperList != null) {
            viewList = new ArrayList<View>();
            for (final MeetingListViewFlipper viewFlipper : flipperList) {
                viewList.add(viewFlipper.meetingList);

                // An adapter that already exists is emptied and reused; otherwise a new one is
                // created and bound to the list, so each list has exactly one adapter after this
                // step.
                if (viewFlipper.listAdapter != null) {
                    viewFlipper.listAdapter.clear();
                } else {
                    viewFlipper.listAdapter = new MeetingListAdapter(baseActivity);
                    viewFlipper.meetingList.setAdapter(viewFlipper.listAdapter);
                }
                // Both branches register the same listener; a flipper whose type is neither 1 nor
                // 2 gets no refresh listener.
                if (viewFlipper.meetingListType == 1) {
                    // 为每个待办会议List设置OnRefresh事件
                    viewFlipper.meetingList
                            .setOnRefreshListener(new RefreshListView.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    // Pull-down reloads from index 0 and replaces the rows.
                                    getMeetingList(refresh, viewFlipper);
                                }

                                @Override
                                public void onGetMore() {
                                    // Scrolling to the end asks for the next page, starting at the
                                    // list's current start index, and appends it.
                                    getMeetingList(get, viewFlipper);
                                }
                            });
                } else if (viewFlipper.meetingListType == 2) {
                    // 为每个已办会议List设置OnRefresh事件
                    viewFlipper.meetingList
                            .setOnRefreshListener(new RefreshListView.OnRefreshListener() {

                                @Override
                                public void onRefresh() {
                                    getMeetingList(refresh, viewFlipper);
                                }

                                @Override
                                public void onGetMore() {
                                    getMeetingList(get, viewFlipper);
                                }
                            });
                }
            }
        }
        return viewList;
    }

    /**
     * 当前页列表内容没有数据时，自动获取当前数据
     */
    private void loadDataByTab() {
        // Stays null when currentList is neither 1 nor 2; the code then takes the "has data"
        // branch and, because currentList is not 1, does nothing.
        MeetingListViewFlipper viewFlipper = null;

        // Defaults match the pending case; the switch sets them again for the chosen tab.
        int privilegeId = 119;
        String privilegeStr = getString(R.string.conference_notHeld);
        switch (currentList) {
        case 1:
            viewFlipper = listViewFlipper.get(0);
            vpContent.setCurrentItem(0, false);
            privilegeId = 119;
            privilegeStr = getString(R.string.conference_notHeld);
            break;
        case 2:
            viewFlipper = listViewFlipper.get(1);
            vpContent.setCurrentItem(1, false);
            privilegeId = 120;
            privilegeStr = getString(R.string.conference_hasHeld);
            break;
        }

        // 权限判断
        int[] meetingPermission = { 11, privilegeId };
        // 返回MPrivilegeResource对象，由其判断是否有权限
        MPrivilegeResource meetingResource = PrivilegeUtile
                .checkHasOper(baseActivity, meetingPermission);
        // List的Adapter为空或者无数据时，自动加载数据
        if (viewFlipper != null
                && (viewFlipper.listAdapter == null || viewFlipper.listAdapter
                        .getCount() < 1)) {
            // Empty list with permission: the first page is fetched in get mode, starting at
            // whatever getStartIndex reports for the empty list.
            if (meetingResource != null && meetingResource.isHasPermissions()) {
                getMeetingList(get, viewFlipper);
            } else {
                // Without permission, pull-to-refresh is turned off and the list is told the
                // request returned 0 items, so its footer can show the message set next.
                viewFlipper.meetingList.setIsHasRefresh(false);
                viewFlipper.meetingList.onGetMoreViewAfterRequest(0);
                if (meetingResource != null) {
                    // 权限后台控制，控制后返回的MPrivilegeResource对象里的提示内容
                    viewFlipper.meetingList.setLoadContent(meetingResource
                            .getNoPermissionsMessage());
                } else {
                    // Fallback message used only when checkHasOper returned no resource at all;
                    // privilegeStr names the pending or done category.
                    viewFlipper.meetingList.setLoadContent("您没有授权，\n不能查看"
                            + privilegeStr + "事项");
                }
            }
        } else {
            // 列表已有数据时，待办列表重新刷新
            if (currentList == 1) {
                // The list already has rows: only the pending list is refreshed on each tab
                // switch, and the done list keeps its rows. For example, switching to the done tab
                // with 20 rows loaded sends no request.
                if (meetingResource != null
                        && meetingResource.isHasPermissions()) {
                    getMeetingList(refresh, viewFlipper);
                } else {
                    viewFlipper.meetingList.setIsHasRefresh(false);
                    viewFlipper.meetingList.onGetMoreViewAfterRequest(0);
                    if (meetingResource != null) {
                        // 权限后台控制，控制后返回的MPrivilegeResource对象里的提示内容
                        viewFlipper.meetingList.setLoadContent(meetingResource
                                .getNoPermissionsMessage());
                    } else {
                        viewFlipper.meetingList.setLoadContent("您没有授权，\n不能查看"
                                + privilegeStr + "事项");
                    }
                }

            }
        }
    }

    /**
     * 调用Biz，获取会议数据
     * 
     * @param viewFlipper
     *        会议List的封装
     * @param type
     *        get:下滑加载数据 refresh:下拉刷新数据
     */
    private void getMeetingList(final String type,
            final MeetingListViewFlipper viewFlipper) {
        // 封装执行Biz的参数
        Object[] paramObj = prepareMethodParam(viewFlipper, type);
        // 加载更多时
        if (type.equals(get)) {
            // 执行Biz中的getMeetingList方法以获取数据列表
            MethodInvokeInfo methodInfo = MultiVersionController
                    .getMethodInvokeInfo(MeetingBiz.class, "getMeetingList",
                            null);
            // Runs asynchronously; on success the page is appended through loadList(..., false).
            // If type is neither token, arguments are built but no request is sent.
            baseActivity.execute_asy(methodInfo, paramObj,
                    new BizExecuteListener<MPageData<MMeetingListItem>>(
                            baseActivity) {
                        @Override
                        public void sucess(MPageData<MMeetingListItem> result) {
                            // 将获取到的数据传入下方loadList()方法
                            loadList(result, viewFlipper, false);
                        }
                    });
            // 下拉刷新时
        } else if (type.equals(refresh)) {
            // 执行Biz中的refreshMeetingList方法以刷新数据列表
            MethodInvokeInfo methodInfo = MultiVersionController
                    .getMethodInvokeInfo(MeetingBiz.class, "refreshMeetingList",
                            null);
            // On success the result replaces the current rows through loadList(..., true).
            baseActivity.execute_asy(methodInfo, paramObj,
                    new BizExecuteListener<MPageData<MMeetingListItem>>(
                            baseActivity) {
                        @Override
                        public void sucess(MPageData<MMeetingListItem> result) {
                            // 将获取到的数据传入下方loadList()方法
                            loadList(result, viewFlipper, true);
                        }
                    });
        }
    }

    /**
     * 设置Biz参数
     * 
     * @param viewFlipper
     *        会议List的封装类
     * @param methodType
     *        get:加载更多时 refresh:下拉刷新时
     * @return
     */
    private Object[] prepareMethodParam(
            final MeetingListViewFlipper viewFlipper, final String methodType) {
        // The map keys meetingType, startIndex and size form the request that MeetingBiz receives
        // as the first argument.
        Map<Object, Object> paraMap = new HashMap<Object, Object>();
        // 设置请求的会议类型:待办还是已办
        switch (viewFlipper.meetingListType) {
        case 1:
            // The list type chooses the server list: 1 maps to listPendingMeeting and 2 to
            // listDoneMeeting; any other type leaves meetingType unset.
            paraMap.put("meetingType", "listPendingMeeting");
            break;
        case 2:
            paraMap.put("meetingType", "listDoneMeeting");
            break;
        }
        // 加载更多时，获取当前List的更多数据
        if (methodType.equals(get)) {
            // Paging offset comes from the list itself. For example, after one page of C_iPageSize
            // rows the next request would begin wherever getStartIndex now points.
            paraMap.put("startIndex", viewFlipper.meetingList.getStartIndex());
        } else if (methodType.equals(refresh)) {
            // 下拉刷新时，从第一条数据开始获取
            paraMap.put("startIndex", 0);
        }
        // Page size is the shared constant, so every get or refresh asks for the same number of
        // rows.
        paraMap.put("size", M1AndroidContast.C_iPageSize);
        // Positional arguments for the MeetingBiz method: the parameter map first, then the
        // activity.
        Object[] paramObj = { paraMap, baseActivity };
        return paramObj;
    }

    /**
     * 当调用Biz获取到数据后将其加载到List中
     * 
     * @param data
     *        Biz获取到的数据，每页20条
     * @param viewFlipper
     *        会议List的封装类
     * @param isRefresh
     *        是否刷新，加载更多时false，下拉刷新时为true
     */
    private void loadList(MPageData<MMeetingListItem> data,
            final MeetingListViewFlipper viewFlipper, boolean isRefresh) {
        // 获得每个ListView的适配器
        MeetingListAdapter listAdapter = viewFlipper.listAdapter;
        // 下拉刷新时替换数据，否则加载下滑获取的更多数据
        if (isRefresh) {
            // Refresh: the utility swaps the adapter's data for this page and resets the list's
            // refresh state.
            RefreshListViewUtils.refreshListView(data, viewFlipper.meetingList,
                    listAdapter);
        } else {
            // Get more: the utility appends this page to the adapter and updates the list's footer
            // and paging state.
            RefreshListViewUtils.getMoreListView(data, viewFlipper.meetingList,
                    listAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping a tab, even the one already active, sets currentList and runs loadDataByTab
        // again, which for the pending tab refreshes it.
        switch (v.getId()) {
        case R.id.tv_meeting_list_todo:
             currentList = 1; 
             loadDataByTab();
            break;
        case R.id.tv_meeting_list_undo:
             currentList = 2;
            loadDataByTab();
            break;
        }
        // The tab highlight is updated after the load is started, so the tapped view shows as
        // pressed.
        tab.setDefautPress(v.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreateView only clears the flag, because loadDataByTab has just
        // loaded the list.
        if (isFirstIn)
            isFirstIn = false;
        // 回到应用时，重新开始消息刷新
        else if (currentList == 1) {
            // On later resumes only the pending list is restarted and fetched; the done list is
            // left as it is.
            MeetingListViewFlipper viewFlipper = listViewFlipper.get(0);
            //待办列表开始下次刷新
            ((RefreshListView) viewFlipper.meetingList.getListView()).reStartListView();
            // Runs in get mode, so the request uses the restarted list's start index and the
            // result is appended through loadList(..., false).
            getMeetingList(get, viewFlipper);
        }
    }

}
