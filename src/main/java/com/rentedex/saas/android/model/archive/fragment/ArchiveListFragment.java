/*
 * Shows one folder level of an archive or related-document list, using swipeable rows. Each
 * instance pushes its folder id and name onto static stacks shared through ArchiveListActivity,
 * and back navigation or a load error pops them to restore the parent folder's id and title. Pages
 * come from ArchiveBiz, with the server version choosing the method. Pull-to-refresh reloads from
 * index 0, and "get more" continues from the list view's start index. Tapping a row is delegated
 * to ArchiveUtils.clickFrontView. The notification source first checks folder permission before
 * listing.
 */
package com.rentedex.saas.android.model.archive.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.archive.ArchiveBiz;
import com.rentedex.saas.android.model.archive.ArchiveListActivity;
import com.rentedex.saas.android.model.archive.ArchiveSearchActivity;
import com.rentedex.saas.android.model.archive.adapter.ArchiveListAdapter;
import com.rentedex.saas.android.model.archive.utils.ArchiveListViewUtils;
import com.rentedex.saas.android.model.archive.utils.ArchiveUtils;
import com.rentedex.saas.android.model.archive.view.ArchiveListView;
import com.rentedex.saas.android.model.archive.view.SwipeListViewListener;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 公文列表和关联文档列表界面
 */

public class ArchiveListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Built with the inherited notifaInterface and the from value, so rows can render per source.
     */
    private ArchiveListAdapter adapter;
    private ArchiveListView listView;
    /**
     * Set only through setAssoSelect.
     */
    private Map<Long, MArchiveListItem> assoResult;
    private View mainView;
    private String name;
    /**
     * Current folder id; back navigation and load errors replace it with the id now on top of
     * idStack.
     */
    private long archiveID;
    /**
     * Source code from the arguments; compared with ArchiveMainFragment constants and with 8,
     * which hides search.
     */
    private int from;
    private String projectTypeId;
    private ActionBarBaseActivity activity;
    private ActionBarBaseActivity.M1ActionBar actionBar;
    // Title 的左图标
    private ImageView ivBack;
    // Title 的右图标即搜索图标
    private View ivSearch;
    private ProgressBar progress;
    /**
     * Static stacks shared by every list fragment in the activity. onCreate pushes once, and the
     * back button or a load error pops once, so each push must stay paired with a pop or titles
     * and ids drift from the visible folder.
     */
    private Stack<Long> idStack = ArchiveListActivity.archiveIdStack;
    private Stack<String> nameStack = ArchiveListActivity.archiveNameStack;
    // 更多是否被选中
    private Map<Long, Boolean> checkState = new HashMap<Long, Boolean>();
    // 是否第一次加载该页面的标志
    private boolean isFirst = true;
    

    // 搜索界面的请求码
    public static final int C_iArchiveList_RequestCode = 100;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here. Missing keys give 0 for id and from, and null for
        // the strings.
        Bundle bundle = this.getArguments();
        name = bundle.getString("name");
        archiveID = bundle.getLong("id");
        from = bundle.getInt("from");
        projectTypeId = bundle.getString("projectTypeId");
        //进入到具体公文文件夹中，存储需要所在的文件夹ID和文件夹名称
        idStack.push(archiveID);
        nameStack.push(name);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // With a null root, the layout parameters in the layout's root element are not applied.
        mainView = inflater.inflate(R.layout.fragment_archive_list, null);
        activity = (ActionBarBaseActivity) getActivity();
        actionBar = activity.getM1Bar();
        actionBar.setHeadTextViewContent(name);

        ivBack = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
        ivBack.setOnClickListener(this);

        // The right side is cleared first, so a reused action bar does not keep an old button
        // before search is optionally added.
        actionBar.cleanRight();
        /**
         * from == 8 时不显示搜索按钮
         */
        if (from != 8) {
            ivSearch = actionBar.getRightBarButton();
            ivSearch.setBackgroundResource(R.drawable.btn_search_selector);
            ivSearch.setOnClickListener(this);
        }

        listView = (ArchiveListView) mainView.findViewById(R.id.refresh_archive_list);
        progress = (ProgressBar) mainView.findViewById(R.id.archive_list_pb_loading);

        adapter = new ArchiveListAdapter(activity, this.notifaInterface, from);
        // CHOICE_MODE_MULTIPLE_MODAL and MultiChoiceModeListener only exist from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Returning false aborts the action mode, so a long press never opens a
                    // contextual bar; onDestroyActionMode still clears the list's choice states.
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    listView.unselectedChoiceStates();
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    menu.clear();
                    return true;
                }
            });
        }

        // baseActivity is the inherited reference to the host. The offset is four fifths of the
        // width minus 20; for example, 1080 px gives 1080*4/5 - 20 = 844.
        Display display = baseActivity.getWindowManager().getDefaultDisplay();
        listView.setSwipeOffsetLeft(display.getWidth() * 4 / 5 - 20);

        listView.setSwipeListViewListener(new SwipeListViewListener() {

            @Override
            public void onStartOpen(int position, int action, boolean right) {
            }

            @Override
            public void onStartClose(int position, boolean right) {
                // When a right-side close starts, that row and any other open rows are closed and
                // the list returns to left-only swiping.
                if (right) {
                    listView.closeAnimate(position);
                    listView.closeOpenedItems();
                    listView.setSwipeMode(ArchiveListView.SWIPE_MODE_LEFT);
                }
            }

            @Override
            public void onOpened(int position, boolean toRight) {
            }

            @Override
            public void onMove(int position, float x) {
            }

            @Override
            public void onListChanged() {
            }

            @Override
            public void onLastListItem() {
            }

            @Override
            public void onFirstListItem() {
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                // Redraws rows after a dismiss so the adapter and list stay in step.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onClosed(int position, boolean fromRight) {
            }

            @Override
            public void onClickFrontView(View view, int position) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put(ArchiveContentFragment.C_sArchiveFrom, from);
                params.put("notif", notifaInterface);
                params.put("checkState", checkState);
                params.put("checkMap", adapter.getCheckMap());
                // Adapter indexes are list positions minus one; for example, position 3 maps to
                // adapter item 2. The same offset is used in onChangeSwipeMode.
                ArchiveUtils.clickFrontView(adapter.getItem(position - 1), params, baseActivity);
            }

            @Override
            public void onClickBackView(int position) {
            }

            @Override
            public void onChoiceStarted() {
            }

            @Override
            public void onChoiceEnded() {
            }

            @Override
            public void onChoiceChanged(int position, boolean selected) {
            }

            @Override
            public int onChangeSwipeMode(int position) {
                // 关联文档列表，不能滑动
                MArchiveListItem listItem = adapter.getItem(position - 1);
                int permission = listItem.getPermission();
                int type = listItem.getType();
                if (type == 1) {
                    return ArchiveListView.SWIPE_MODE_NONE;
                } else if (type == 2 && permission != 2 && permission != 1 && from != ArchiveMainFragment.C_iArchiveFrom_AssoArchive) {
                    // 只有 type 为 2 且权限允许的条目可以左滑
                    return ArchiveListView.SWIPE_MODE_LEFT;
                } else
                    return ArchiveListView.SWIPE_MODE_NONE;

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
        // Any open row closes when the list scrolls.
        listView.setSwipeCloseAllItemsWhenMoveList(true);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new ArchiveListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh restarts at index 0; "get more" below continues from the list's start
                // index for the same folder.
                refreshArchive();

            }

            @Override
            public void onGetMore() {
                getArchiveListData(archiveID);
            }
        });

        // The notification source loads only after the permission check passes; the
        // related-document source hides the navigation bar before loading.
        if (from == ArchiveMainFragment.C_iArchiveFrom_Notification) {
            getArchivePermission();
        } else if (from == ArchiveMainFragment.C_iArchiveFrom_AssoArchive) {
            actionBar.showNavigation(false);
            getArchiveListData(archiveID);
        } else {
            getArchiveListData(archiveID);
        }

        return mainView;
    }

    public void setAssoSelect(Map<Long, MArchiveListItem> result) {
        assoResult = result;
    }

    @Override
    public void onClick(View v) {
        // With no fragment back-stack entries, the activity closes. Otherwise the top fragment is
        // popped along with this level's stack entries, and archiveID and the title switch to the
        // parent now on top, unless the stacks are empty.
        if (v == ivBack) {
            int fragmentCount =activity.getSupportFragmentManager().getBackStackEntryCount();
            if(fragmentCount == 0){
                activity.finish();
             }else {
                 activity.getSupportFragmentManager().popBackStack();
                 if (idStack.size() == 0 || nameStack.size() == 0) {
                     return;
                 } else {
                     idStack.pop();
                     nameStack.pop();
                     if (idStack.isEmpty() || nameStack.isEmpty()) {
                         return;
                     } else {
                         archiveID = idStack.peek();
                        if (from == 8) {
                            actionBar.setHeadTextViewContent(nameStack.pop());
                        }else {
                            actionBar.setHeadTextViewContent(nameStack.peek());
                        }
                     }
                 }
             }
        } else if (v == ivSearch) {
            // Search receives the current folder id and source in a bundle under the "data" extra.
            Intent intent = new Intent();
            intent.setClass(this.activity, ArchiveSearchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("archiveID", archiveID);
            bundle.putInt("from", from);
            intent.putExtra("data", bundle);
            this.activity.startActivityForResult(intent, C_iArchiveList_RequestCode);
        }
    }

    /**
     * Fetches the folder record with the same getArchiveByID call as the content screen.
     * Permission 1 broadcasts the no-permission message and finishes; any other value loads the
     * first page.
     */
    private void getArchivePermission() {
        Object[] params = new Object[] { archiveID, activity };
        MethodInvokeInfo methodInfo = MultiVersionController
                .getMethodInvokeInfo(ArchiveBiz.class, "getArchiveByID", null);
        activity.execute_asy(methodInfo, params, new BizExecuteListener<MArchive>(activity) {
            @Override
            public void sucess(MArchive result) {
                if (result.getPermission() == 1) {
                    ArchiveListFragment.this.sendNotifacationBroad(activity.getString(R.string.archvie_noPermissionsRead));
                    activity.finish();
                } else {
                    getArchiveListData(archiveID);
                }
            }
        });
    }

    private void getArchiveListData(final long archiveId) {
        Object[] params;
        MethodInvokeInfo methodInfo;
        // A numeric version comparison against "5.1" picks the call. Servers from "5.1" up also take
        // projectTypeId. Both calls request pages of 20.
        if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1") >= 0) {
            // Arguments are positional: folder id, source, start index, page size, then
            // projectTypeId only for the newer method, and the activity last.
            params = new Object[] { archiveId, from, listView.getStartIndex(), M1AndroidContast.C_iPageSize, projectTypeId, activity };
            methodInfo = MultiVersionController.getMethodInvokeInfo(ArchiveBiz.class, "getArchiveListByProjectType",
                    null);
        } else {
            params = new Object[] { archiveId, from, listView.getStartIndex(), M1AndroidContast.C_iPageSize, activity };
            methodInfo = MultiVersionController.getMethodInvokeInfo(ArchiveBiz.class, "getArchiveList", null);
        }

        activity.execute_asy(methodInfo, params, new BizExecuteListener<MPageData<MArchiveListItem>>(activity) {
            @Override
            public void sucess(MPageData<MArchiveListItem> result) {
                // The spinner is hidden and the list shown only on success; an error leaves them
                // as they were.
                progress.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                List<MArchiveListItem> listResult = result.getDataList();
                if (listResult != null && listResult.size() > 0) {
                    // Resets the check state for each item on the page; an id already in the map
                    // is overwritten with false.
                    for (MArchiveListItem listitem : listResult) {
                        checkState.put(listitem.getArchiveID(), false);
                    }
                }
                if (from == ArchiveMainFragment.C_iArchiveFrom_Notification) {
                    // For the notification source, the title comes from the page's extend field
                    // instead of the folder name.
                    actionBar.setHeadTextViewContent(result.getExtend());
                }

                // Adds the page to the adapter and list, as opposed to refreshListView, which
                // refreshArchive uses.
                ArchiveListViewUtils.getMoreListView(result, listView, adapter);
            }

            @Override
            public void error(M1Exception e) {
                // After the default error handling, this level is left the same way as the back
                // button, and the previous page is asked to refresh.
                super.error(e);
                int fragmentCount =activity.getSupportFragmentManager().getBackStackEntryCount();
                if(fragmentCount == 0){
                    activity.finish();
                 }else {
                     activity.getSupportFragmentManager().popBackStack();
                    if (idStack.size() != 0 && nameStack.size() != 0) {
                        idStack.pop();
                        nameStack.pop();
                        if (!idStack.isEmpty() && !nameStack.isEmpty()) {
                            archiveID = idStack.peek();
                            if (from == 8) {
                                actionBar.setHeadTextViewContent(nameStack.pop());
                            } else {
                                actionBar.setHeadTextViewContent(nameStack.peek());
                            }
                        }
                    }
                     //刷新外层界面
                     activity.refreshPrePage(true);
                 }
            }
        });

    }
    
    @Override
    public void onResume() {
        // Later resumes reload only the related-document list, using the list's current start
        // index rather than restarting at 0.
        if (!isFirst) {
            if (from == ArchiveMainFragment.C_iArchiveFrom_AssoArchive) {
                getArchiveListData(archiveID);
            }
        }
        isFirst = false;
        super.onResume();
    }
    
    /**
     * 刷新公文列表
     */
    private void refreshArchive() {
        // Same version choice and argument order as getArchiveListData, but with the start index
        // fixed at 0, and the result goes to refreshListView; the progress bar is not touched.
        Object[] params;
        MethodInvokeInfo methodInfo;
        if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1") >= 0) {
            params = new Object[] { archiveID, from, 0, M1AndroidContast.C_iPageSize, projectTypeId, activity };
            methodInfo = MultiVersionController.getMethodInvokeInfo(ArchiveBiz.class, "getArchiveListByProjectType",
                    null);
        } else {
            params = new Object[] { archiveID, from, 0, M1AndroidContast.C_iPageSize, activity };
            methodInfo = MultiVersionController.getMethodInvokeInfo(ArchiveBiz.class, "getArchiveList", null);
        }

        activity.execute_asy(methodInfo, params, new BizExecuteListener<MPageData<MArchiveListItem>>(activity) {

            @Override
            public void sucess(MPageData<MArchiveListItem> result) {
                List<MArchiveListItem> listResult = result.getDataList();
                if (listResult != null && listResult.size() > 0) {
                    for (MArchiveListItem listitem : listResult) {
                        checkState.put(listitem.getArchiveID(), false);
                    }
                }
                ArchiveListViewUtils.refreshListView(result, listView, adapter);
            }

        });
    }
}
