/*
 * Fetches organization and contact data for selector screens by looking up biz methods by name on
 * ChoosePersonBiz or OrganizationBiz and running them asynchronously through ExecuteAsy with a
 * BizExecuteListener. Each method builds a positional Object array whose last entry is an Android
 * Context, taken from the list view or from the caller. Paged lists send the layout's current
 * start index together with the shared page size, and the resulting MPageData of MChooseOrg is fed
 * into a TArrayListAdapter, either directly or through RefreshListViewUtils.getMoreListView. Other
 * methods pass the caller's listener straight through, and one attaches a click handler that opens
 * a contact card.
 */
package com.rentedex.saas.android.model.common.selector.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.ChoosePersonBiz;
import com.rentedex.saas.android.biz.organization.OrganizationBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.selector.service.DownloadContactListService;
import com.rentedex.saas.android.model.common.selector.view.contact.TwoListView;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.contact.ShowContactActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录树形结构访问接口
 */
public class ContactRequestToView {
    /**
     * Page size sent with every paged list request here. It is a mutable static shared by all
     * callers; getContactPageData takes its own size parameter that shadows it.
     */
    private static int size = 20;

    /**
     * 获取第一层部门
     */
    public static void getFirstLayerDepByAccountID(final int from, long accountID, final ListView listview,
                                                   final TArrayListAdapter<MChooseOrg> adapter,
                                                   final OnFirstLeftListView onFirst) {
        // The biz method is resolved by its name string, so a rename is not caught at compile
        // time. The count and order of arguments must match that method's parameters.
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class,
                "getFirstLayerDepByAccountID", null);
        // Argument layout is from, accountID, two -1 values and the context. The -1 entries are
        // passed as they stand, and their meaning belongs to the biz method.
        Object[] arguments = new Object[5];
        arguments[0] = from;
        arguments[1] = accountID;
        arguments[2] = -1;
        arguments[3] = -1;
        arguments[4] = listview.getContext();
        ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MChooseOrg>>(listview.getContext()) {
            @Override
            public void sucess(MPageData<MChooseOrg> result) {
                // A null result or a zero total reports null to onFirst. The adapter is still
                // cleared below, so the list ends up empty as well.
                if (result == null || result.getTotal() == 0) {
                    if (onFirst != null) {
                        onFirst.onFirstLeft(null);
                    }
                } else {
                    if (onFirst != null) {
                        // If the first entry's name contains the frequent-contacts string resource
                        // and at least two entries exist, the second entry is reported instead.
                        // Example: entries [frequent, Dept A] report Dept A, while a single
                        // [frequent] entry reports itself.
                        if (result.getDataList().get(0).getOrgUnit().getName().contains(listview.getResources().getString(R.string.AddressBook_often_user)) && result.getDataList().size() > 1) {
                            onFirst.onFirstLeft(result.getDataList().get(1).getOrgUnit());
                        } else {
                            onFirst.onFirstLeft(result.getDataList().get(0).getOrgUnit());
                        }
                    }
                }
                // Clearing before adding replaces the adapter contents instead of appending, and
                // the notify call is needed for the ListView to redraw the new rows.
                adapter.clear();
                if (result != null) {
                    adapter.addListData(result.getDataList());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the team list with the fixed first argument 3 and reports the first team to onFirst.
     */
    public static void getTeamList(final ListView listview, final TArrayListAdapter<MChooseOrg> adapter,
                                   final OnFirstLeftListView onFirst) {
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "getTeamList", null);
        Object[] arguments = new Object[4];
        arguments[0] = 3;
        arguments[1] = -1;
        arguments[2] = -1;
        arguments[3] = listview.getContext();
        ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MChooseOrg>>(listview.getContext()) {
            @Override
            public void sucess(MPageData<MChooseOrg> result) {
                // Unlike getFirstLayerDepByAccountID, an empty or null result skips the callback
                // entirely, so onFirst is never given null here.
                if (result != null && result.getTotal() != 0) {
                    if (onFirst != null) {
                        onFirst.onFirstLeft(result.getDataList().get(0).getOrgUnit());
                    }
                }
                adapter.clear();
                if (result != null) {
                    adapter.addListData(result.getDataList());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取Account
     */
    public static <T> void getAccountByID(long accountID, Context activity, final BizExecuteListener<T> listener) {
        // The caller's listener is passed through unchanged, so the type T is whatever the biz
        // method returns and nothing here checks it.
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(OrganizationBiz.class, "getAccountByID",
                null);
        Object[] arguments = new Object[2];
        arguments[0] = accountID;
        arguments[1] = activity;
        ExecuteAsy.execute_asy(methodInfo, arguments, listener);

    }

    public static void getOrgByParentID(long accountID, int from, long parentID, boolean isFirstLayer,
                                        final RefreshListLayout listview, TArrayListAdapter<MChooseOrg> adapter, boolean isGetMore) {
        // A start index of 0 marks a fresh load, so the list is scrolled back to its first row.
        if (listview.getStartIndex() == 0) {
            ((RefreshListView) listview.getListView()).setMSelection(0);
        }
        // flag is sent as the isFirstLayer argument. It is forced to false in public contact mode
        // or when the type is 8 or 9, and otherwise takes the caller's value, so the initial true
        // is always overwritten.
        boolean flag = true;
        if (CUtils.getIsContact(listview.getContext())) {// 公共通讯录
            flag = false;
        } else if (CUtils.getType(listview.getContext()) == 8) {
            flag = false;
        } else if (CUtils.getType(listview.getContext()) == 9) {
            flag = false;
        } else {
            flag = isFirstLayer;
        }
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "getOrgByParentID", null);
        Object[] arguments = new Object[7];
        arguments[0] = from;
        arguments[1] = accountID;
        arguments[2] = parentID;
        arguments[3] = flag;
        arguments[4] = listview.getStartIndex();
        arguments[5] = size;
        arguments[6] = listview.getContext();
        // setExecuTastZero lets isGetMore decide between resetting the list and appending the next
        // page.
        setExecuTastZero(methodInfo, arguments, listview, adapter, isGetMore);
    }

    /*
         获取我经常联系的人的接口
    */
    public static void getRecentDataList(final RefreshListLayout listview,
                                         final TArrayListAdapter<MChooseOrg> adapter, final TwoListView.OnSetSelectCompanyBarTitleListener l, int from) {
        // Loads the frequent-contacts list and, when a title listener is given, sets a title unit
        // carrying its row count.
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "getRecentDataList",
                null);
        Object[] arguments = new Object[2];
        // Unlike most methods here, from travels inside a map under the key "from" instead of as a
        // positional argument.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", from);
        arguments[0] = params;
        arguments[1] = listview.getContext();
        ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MChooseOrg>>(listview.getContext()) {
            @Override
            public void sucess(MPageData<MChooseOrg> result) {
                if (l != null) {
                    MChooseUnit acountMC = new MChooseUnit();
                    acountMC.setName(listview.getResources().getString(R.string.AddressBook_often_user));
                    // The title amount is the number of rows returned in this response, not
                    // getTotal, and a null result shows 0.
                    acountMC.setAmount(result == null ? 0 : result.getDataList().size());
                    l.setTitle(acountMC);
                }
                // The list is always reset before the page is applied, so this result is never
                // appended to earlier rows.
                listview.reStartListView();
                RefreshListViewUtils.getMoreListView(result, listview, adapter);
            }
        });
    }

    /**
     * 根据组ID查询组下的成员
     */
    public static void getMembersByTeamId(long teamID, final RefreshListLayout listview,
                                          TArrayListAdapter<MChooseOrg> adapter, boolean isGetMore) {
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "getMembersByTeamId", null);
        Object[] arguments = new Object[5];
        // Same fixed first argument 3 as getTeamList and searchMemberInTeam.
        arguments[0] = 3;
        arguments[1] = teamID;
        arguments[2] = listview.getStartIndex();
        arguments[3] = size;
        arguments[4] = listview.getContext();
        setExecuTastZero(methodInfo, arguments, listview, adapter, isGetMore);
    }

    /**
     * 获取单位列表
     */
    public static void getAccountList(RefreshListLayout listview, TArrayListAdapter<MChooseOrg> adapter, int from) {
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "getAccountList", null);
        Object[] arguments = new Object[5];
        // This request takes neither the layout's start index nor the shared size; the fixed true,
        // 0 and -1 are sent instead.
        arguments[0] = true;
        arguments[1] = 0;
        arguments[2] = -1;
        arguments[3] = from;
        arguments[4] = listview.getContext();
        setExecuTast(methodInfo, arguments, listview, adapter);
    }

    /**
     * 获取部门列表
     */
    public static void getDeparmentList(long accountID, long parentID, RefreshListLayout listview,
                                        TArrayListAdapter<MChooseOrg> adapter) {
        MethodInvokeInfo methodInfo = MultiVersionController
                .getMethodInvokeInfo(ChoosePersonBiz.class, "getDeparmentList", null);
        Object[] arguments = new Object[6];
        arguments[0] = accountID;
        arguments[1] = parentID;
        // True exactly when parentID equals accountID. Example: accountID 5 with parentID 5 sends
        // true, and parentID 7 sends false.
        if (accountID == parentID) {
            arguments[2] = true;
        } else {
            arguments[2] = false;
        }
        arguments[3] = listview.getStartIndex();
        arguments[4] = size;
        arguments[5] = listview.getContext();
        setExecuTast(methodInfo, arguments, listview, adapter);
    }

    /* 获取岗位列表 */
    public static void getPostList(long accountID, RefreshListLayout listview, TArrayListAdapter<MChooseOrg> adapter) {
        // getPostList and getLevelList share one argument layout: accountID, start index, page
        // size and context.
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "getPostList", null);
        Object[] arguments = new Object[4];
        arguments[0] = accountID;
        arguments[1] = listview.getStartIndex();
        arguments[2] = size;
        arguments[3] = listview.getContext();
        setExecuTast(methodInfo, arguments, listview, adapter);
    }

    public static void getLevelList(long accountID, RefreshListLayout listview, TArrayListAdapter<MChooseOrg> adapter) {
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "getLevelList", null);
        Object[] arguments = new Object[4];
        arguments[0] = accountID;
        arguments[1] = listview.getStartIndex();
        arguments[2] = size;
        arguments[3] = listview.getContext();
        setExecuTast(methodInfo, arguments, listview, adapter);
    }

    public static void searchMembersByName(long currentAccountid, String nameVaule, RefreshListLayout listview,
                                           TArrayListAdapter<MChooseOrg> adapter) {
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "searchMembersByName", null);
        Object[] arguments = new Object[6];
        // Worked example: type 0, isFromEdoc 102 and server "5.1.2" give a compareVersion result
        // of 0, so from becomes 104. With server "5.2.0" it becomes 102, unless the contact-mode
        // or old-server checks below replace it.
        int from = 0;
        // Type 0 falls back to 104 and other types fall back to 103. Both branches pick 102 only
        // when the server version is later than "5.1.2".
        if (CUtils.getType(listview.getContext()) == 0) {
            if (CUtils.isFromEdoc(listview.getContext()) == 102
                    && HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.2") > 0) {
                from = 102;
            } else if (CUtils.isFromEdoc(listview.getContext()) == 103) {
                from = 103;
            } else {
                from = 104;
            }
        } else {
            if (CUtils.isFromEdoc(listview.getContext()) == 102
                    && HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.2") > 0)
                from = 102;
            else if (CUtils.isFromEdoc(listview.getContext()) == 104) {
                from = 104;
            } else {
                from = 103;
            }
        }
        // Contact mode discards the choice above: from becomes 104 when isFromEdoc is 104 and 100
        // otherwise, so 102 and 103 cannot survive this step.
        if (CUtils.getIsContact(listview.getContext())) {
            if (CUtils.isFromEdoc(listview.getContext()) == 104) {
                from = 104;
            } else {
                from = 100;
            }
        }
        // Runs last, so for servers older than "5.1.0" it overrides every earlier choice of
        // from. The value becomes 100 in contact mode and 101 otherwise.
        if (HttpConfigration.compareVersion("5.1.0", HttpConfigration.getC_sServerversion()) > 0) { // 如果服务器版本号小于5.1.0
            if (CUtils.getIsContact(listview.getContext())) {
                from = 100;
            } else {
                from = 101;
            }
        }
        arguments[0] = from;
        arguments[1] = currentAccountid;
        arguments[2] = nameVaule;
        arguments[3] = listview.getStartIndex();
        arguments[4] = size;
        arguments[5] = listview.getContext();
        setExecuTast(methodInfo, arguments, listview, adapter);
    }

    /**
     * 搜索人员
     */
    public static void searchMemberInTeam(String nameVaule, RefreshListLayout listview,
                                          TArrayListAdapter<MChooseOrg> adapter) {
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "searchMemberInTeam", null);
        Object[] arguments = new Object[5];
        arguments[0] = 3;
        arguments[1] = nameVaule;
        arguments[2] = listview.getStartIndex();
        arguments[3] = size;
        arguments[4] = listview.getContext();
        setExecuTast(methodInfo, arguments, listview, adapter);
    }

    /**
     * Never calls reStartListView. The page is handed to getMoreListView against whatever state
     * the layout already holds.
     */
    private static void setExecuTast(MethodInvokeInfo methodInfo, Object[] arguments, final RefreshListLayout listview,
                                     final TArrayListAdapter<MChooseOrg> adapter) {
        ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MChooseOrg>>(listview.getContext()) {
            @Override
            public void sucess(MPageData<MChooseOrg> result) {
                RefreshListViewUtils.getMoreListView(result, listview, adapter);
            }
        });
    }

    /**
     * When isGetMore is false the list is reset before the page is applied, so a fresh query
     * replaces old rows. When it is true, the page is appended for load-more.
     */
    private static void setExecuTastZero(MethodInvokeInfo methodInfo, Object[] arguments, final RefreshListLayout listview,
                                         final TArrayListAdapter<MChooseOrg> adapter, final boolean isGetMore) {
        ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MChooseOrg>>(listview.getContext()) {
            @Override
            public void sucess(MPageData<MChooseOrg> result) {
                if (!isGetMore) {
                    listview.reStartListView();
                }
                RefreshListViewUtils.getMoreListView(result, listview, adapter);
            }
        });
    }

    /**
     * Receives the first department or team unit after a load. getFirstLayerDepByAccountID passes
     * null on an empty result, while getTeamList does not call it at all in that case.
     */
    public interface OnFirstLeftListView {// 头部第一个部门回调
        public void onFirstLeft(MChooseUnit tm);
    }

    /**
     * Only installs the click listener. The member lookup runs on each click, so every tap sends a
     * fresh request.
     */
    public static void showContatCard(final View image, final long memberID) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "getMembersById", null);
                Object[] arguments = new Object[3];
                arguments[0] = memberID;
                arguments[1] = -1;
                arguments[2] = image.getContext();
                ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MChooseOrg>(image.getContext()) {
                    @Override
                    public void sucess(MChooseOrg result) {
                        // An inaccessible member gets a notice instead of a card. The context is
                        // cast to BaseActivity here, so the view must belong to one.
                        if (!result.getPersonInfo().isAccessable()) {
                            ((BaseActivity) image.getContext()).sendNotifacationBroad("没有权限查看此人信息");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(image.getContext(), ShowContactActivity.class);
                            intent.putExtra("isFromContact", false);
                            try {
                                // Serializing the person info can throw M1Exception, and in that
                                // case the activity is not started and only the stack trace is
                                // printed.
                                intent.putExtra("member",
                                        JSONUtil.writeEntityToJSONString(result.getPersonInfo()));
                                intent.putExtra("isContact", CUtils.getIsContact(image.getContext()));
                                intent.putExtra("accountName", result.getAccountShortName());
                                MChooseUnit account = result.getOrgUnit();
                                // accountFullName is added only when an org unit is present with a
                                // non-empty name, so the receiving screen may find it absent.
                                if (account != null && !TextUtils.isEmpty(account.getName())) {
                                    intent.putExtra("accountFullName", account.getName());
                                }
                                image.getContext().startActivity(intent);
                            } catch (M1Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 分页获取通讯录数据
     */
    public static <T> void getContactPageData(Context context, int startIndex, int size,
                                              final BizExecuteListener<T> listener) {
        // The size parameter shadows the static field, so the caller chooses the page size for
        // this request.
        LogM.i(DownloadContactListService.TAG, "startindex=" + startIndex + ",size=" + size);
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "getContactPageData", null);
        Object[] params = new Object[2];
        // startIndex and size are sent inside a map under those exact keys, not as positional
        // arguments.
        params[0] = new HashMap<String, Object>();
        ((HashMap<String, Object>) params[0]).put("startIndex", startIndex);
        ((HashMap<String, Object>) params[0]).put("size", size);
        params[1] = context;
        LogM.e(DownloadContactListService.TAG, "getContactPageData startIndex=" + startIndex);
        ExecuteAsy.execute_asy(methodInfo, params, listener);
    }


    /**
     * 专门获取手机通讯录的最新数据
     */
    public static <T> void updateMobileContactList(final Context context, String lastTime, final BizExecuteListener<T> listener) {
        // Fetches mobile contact data newer than lastTime, with the result delivered straight to
        // the caller's listener.
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "updateMobileContactList", null);
        Object[] params = new Object[2];
        HashMap<String, Object> map = new HashMap<String, Object>();
        // lastTime is stored under the key "lastTime" exactly as given, including null.
        map.put("lastTime", lastTime);
        LogM.e("test", "lastTime=" + lastTime);
        params[0] = map;
        params[1] = context;
        ExecuteAsy.execute_asy(methodInfo, params, listener);
    }

    /**
     * 获取私人通讯录的最新数据
     */
    public static <T> void updatePrivateContactList(final Context context, final BizExecuteListener<T> listener) {
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "updatePrivateContactList", null);
        Object[] params = new Object[2];
        // An empty map still fills the first slot, keeping the two-argument shape that the
        // map-taking biz methods here share.
        params[0] = new HashMap<String, Object>();
        params[1] = context;
        ExecuteAsy.execute_asy(methodInfo, params, listener);
    }

    /**
     * 验证单位是否可访问
     */
    public static void checkAccountAccessable(final Context context, final long accountID,
                                              final BizExecuteListener<MChooseUnit> listener) {

        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "checkAccountAccessable", null);
        // accountID is boxed into the map under the key "accountID", and the result goes straight
        // to the caller's listener.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("accountID", accountID);
        Object[] params = new Object[2];
        params[0] = map;
        params[1] = context;
        ExecuteAsy.execute_asy(methodInfo, params, listener);
    }

}
