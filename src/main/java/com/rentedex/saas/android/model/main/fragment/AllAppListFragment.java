/*
 * Builds an all-apps page from two grids. One is filled asynchronously from the business menu list
 * that MBGBiz returns. The other is built synchronously by merging the modules the rbac service
 * grants with a per-user layout saved as JSON through LunchDataBaseAdapter. Taps on either grid go
 * to itemClick, which picks a path by entry type: the add screen, CommonActivity, or a direct
 * launch of another app that falls back to an install dialog. Module counts are requested on each
 * resume and sent as a broadcast whose action matches a receiver this fragment registers in
 * onCreateView and removes in onDestroyView. The nested RentedexMainMenuLayout runs the same merge
 * for a SaBaseLunchLayout2 and defines the type constants that itemClick compares against.
 */
package com.rentedex.saas.android.model.main.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentedex.apps.m1.bg.vo.MBGMenu;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.menu.MMenuItemsCount;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.bg.MBGBiz;
import com.rentedex.saas.android.biz.common.menu.MenuBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.broad.ModleCountBroadReciever;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.menu.db.LunchDataBaseAdapter;
import com.rentedex.saas.android.model.common.menu.fragment.HideFolderActivity;
import com.rentedex.saas.android.model.common.menu.fragment.HideFoldorFragment;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.menu.view.OnItemCilickListener;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.M1MobclickAgent;
import com.rentedex.saas.android.model.login.CannotSlippGridView;
import com.rentedex.saas.android.model.main.CommonActivity;
import com.rentedex.saas.android.model.main.MainActivity2;
import com.rentedex.saas.android.model.main.broad.UpdateAppDataBroadReciever;
import com.rentedex.saas.android.model.main.view.SaBaseLunchLayout2;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部应用
 */
public class AllAppListFragment extends BaseFragment implements OnItemCilickListener,
        ModleCountBroadReciever.ModleCountBroadLisener, UpdateAppDataBroadReciever.UpdateAppDataBroadLisener {
    /**
     * Launcher layout used by setOnItemCilickListener, saveLunchData and setItemCount; the last
     * two do nothing while it is null, and setOnItemCilickListener needs it set.
     */
    private SaBaseLunchLayout2 lunch;
    /**
     * Created on first use inside getSqlData; saveLunchData calls getSqlData before opening it, so
     * the adapter exists by the time it is written to.
     */
    private LunchDataBaseAdapter lunchDB;
    /**
     * workManage shows the business apps loaded by initWorkOfficeViews; dayOffice shows the
     * permission menu built by setLayoutToView.
     */
    private CannotSlippGridView workManage,dayOffice;
    /**
     * Items bound to dayOffice; grid click positions index straight into this list, so it must
     * stay the same list, in the same order, as the adapter data.
     */
    private List<Entity> updateList;

	private ProgressBar progress;
	/**
	 * Stays hidden until a non-null business menu arrives, when initWorkOfficeViews shows it and
	 * hides the progress bar.
	 */
	private ScrollView scrollView;
	/**
	 * Each filter's action is the receiver's own class name, which is also the action
	 * getModleCount puts on its broadcast.
	 */
	private IntentFilter filter,filter2;
	/**
	 * Host activity captured in onCreateView; async requests, broadcasts and unregistering all go
	 * through this reference.
	 */
	private ActionBarBaseActivity baseActivity;
	/**
	 * Fetched from baseActivity on first use in setPortalActionBar and reused afterwards.
	 */
	private ActionBarBaseActivity.M1ActionBar actionBar;
	private RentedexMainMenuLayout rentedexMainMenuLayout;
    /**
     * These values must stay equal to the RentedexMainMenuLayout constants, because the code here
     * compares types against both sets interchangeably.
     */
    public final static int C_iMPrivilegeMenu_Add       = 128;
    /**
     * initWorkOfficeViews gives business apps this type whenever the menu's appType is not 1.
     */
    public final static int C_iMPrivilegeMenu_Business  = 129;
    /**
     * Assigned when appType is 1; itemClick sends this type through its branch for other apps.
     */
    public final static int C_iMPrivilegeMenu_Third     = 130;
    /**
     * Type of the entry that addDidicar2List appends.
     */
    public final static int C_iMPrivilegeMenu_Dd        = 131;
    /**
     * bingInitdataAndSqldata pulls entries of this type out of the merge and re-inserts them at
     * index 0.
     */
    public final static int C_iMPrivilegeMenu_Home        = 132;
	/** 模块数量变化广播*/
	private ModleCountBroadReciever modleCountBroadReciever;
	/** 更新应用信息广播*/
	private UpdateAppDataBroadReciever updateAppDataBroadReciever;
	/**
	 * Set in onCreateView before any menu is built, since getMenuData, getSqlData, addOffline2List
	 * and the adapters all read it; getSqlData casts it to BaseActivity.
	 */
	private Context ctx;
    /**
     * 广场业务列表
     */
    private List<Entity> busList;

    /**
     * Order matters here: baseActivity and ctx are assigned before initWorkOfficeViews and
     * setLayoutToView because both read them. initWorkOfficeViews only starts an async request, so
     * dayOffice is filled first by the synchronous setLayoutToView and workManage fills later,
     * when the callback arrives. Both receivers registered here are removed in onDestroyView;
     * unregistering a receiver that was never registered throws IllegalArgumentException, so the
     * two steps must stay paired.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so the returned root is handed to the fragment as is.
        View v = layoutInflater.inflate(R.layout.view_allapp_saas, null);
        baseActivity = (ActionBarBaseActivity)getActivity();
        workManage = (CannotSlippGridView) v.findViewById(R.id.work_manage_gv);
        dayOffice = (CannotSlippGridView) v.findViewById(R.id.day_office_gv);
        ctx = getActivity();
        progress = (ProgressBar) v.findViewById(R.id.pb_business_loading);
        scrollView = (ScrollView) v.findViewById(R.id.view_allapp_sv);
        initWorkOfficeViews();
        setLayoutToView();
        setPortalActionBar();
		modleCountBroadReciever = new ModleCountBroadReciever( this);
		filter = new IntentFilter( ModleCountBroadReciever.class.getName());
		// Registered on the activity. Because onDestroyView unregisters both receivers, each new
		// view registers a fresh pair.
		getActivity().registerReceiver( modleCountBroadReciever, filter);
        updateAppDataBroadReciever = new UpdateAppDataBroadReciever( this);
		filter2 = new IntentFilter( UpdateAppDataBroadReciever.class.getName());
		getActivity().registerReceiver(updateAppDataBroadReciever, filter2);
        return v;
    }

    /**
     * Counts are requested on every resume, so badge data is fetched again whenever the page
     * returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        getModleCount();
    }

    /**
     * Unregisters through baseActivity, the same activity the receivers were registered on in
     * onCreateView. The null checks skip receivers that were never created.
     */
    @Override
	public void onDestroyView() {
		if (modleCountBroadReciever != null)
			baseActivity.unregisterReceiver( modleCountBroadReciever);
        if (updateAppDataBroadReciever!= null)
            baseActivity.unregisterReceiver( updateAppDataBroadReciever);
		super.onDestroyView();
	}

    /**
     * The platform can call this before onCreateView, while baseActivity is still null;
     * setPortalActionBar then does nothing and the title is applied on a later visible call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            setPortalActionBar();
        }
    }

    /**
     * 移动平台标题栏
     */
    public void setPortalActionBar(){
        // Empty branch: before onCreateView there is no activity, so the bar is left alone.
        // Otherwise both sides of the bar are cleared and the left main view hidden before the
        // all-menu title is set, so nothing set on the bar earlier remains.
        if (baseActivity == null) {
        } else {
            if (actionBar == null) {
                actionBar = baseActivity.getM1Bar();
            }
            actionBar.cleanLeftView();
            actionBar.getMainLeftView().setVisibility(View.GONE);
            actionBar.setHeadTextViewContent(getString(R.string.Menu_All));
            actionBar.cleanRight();
        }
    }

	/**
	 * Both broadcast listener callbacks are implemented as no-ops, so update and count broadcasts
	 * change nothing in this fragment.
	 */
	@Override
    public void appDateChange(int type, String content) {
    }

    @Override
    public void recievedBroadCommonModle(List<Entity> modleList) {
    }

    /**
     * 查询模块数字信息
     */
    private void getModleCount() {
        // Calls MenuBiz.getMenusCount through the multi-version controller with the activity as
        // its only argument. The result comes back on the listener, not as a return value.
        Object[] arguments = {baseActivity};
        MethodInvokeInfo mInfo = MultiVersionController.getMethodInvokeInfo(MenuBiz.class, "getMenusCount", null);
        // The listener is built with the activity; sucess receives the MList of counts.
        baseActivity.execute_asy(mInfo, arguments, new BizExecuteListener<MList<MMenuItemsCount>>(baseActivity) {
            @Override
            public void sucess(MList<MMenuItemsCount> result) {
                // A null or empty count list sends no broadcast and skips the UC refresh.
                if (result != null && result.getValue().size() > 0) {
                    String content = null;
                    try {
                        // If serializing fails, the user gets a notice and the method returns
                        // before any broadcast.
                        content = JSONUtil.writeEntityToJSONString(result);
                    } catch (M1Exception e1) {
                        AllAppListFragment.this.sendNotifacationBroad("解析消息结果出错");
                        return;
                    }
                    // The action matches the filter registered in onCreateView. The JSON list goes
                    // under the receiver's content key and the common type under
                    // notifacation_type.
                    Intent data = new Intent();
                    data.setAction(ModleCountBroadReciever.class.getName());
                    data.putExtra(ModleCountBroadReciever.C_sModleCountBroad_Content, content);
                    data.putExtra("notifacation_type", ModleCountBroadReciever.C_iModleCountBroad_Type_Common);
                    baseActivity.sendBroadcast(data);
                    // 更新UC数据信息
                    UCJumpUtils mUCJumpUtils = UCJumpUtils.getInstance();
                    mUCJumpUtils.updateUCUnReadMessageCount(baseActivity, String.valueOf(mUCJumpUtils
                            .getUnreadCountFromSP(baseActivity)));
                }
            }
        });
    }

    /**
     * Requests the business menu from MBGBiz.getMenuList with the activity and the integers 0 and
     * 200, then builds busList and the workManage adapter in the callback. A null result or null
     * data list only sends a "data empty" notice, leaving the progress bar visible and the scroll
     * view hidden.
     */
    private void initWorkOfficeViews() {
        Object[] arguments = { baseActivity, 0,200 };
        MethodInvokeInfo mInfo = MultiVersionController.getMethodInvokeInfo(MBGBiz.class, "getMenuList", null);
        baseActivity.execute_asy(mInfo, arguments, new BizExecuteListener<MPageData<MBGMenu>>(baseActivity) {
            @Override
            public void sucess(MPageData<MBGMenu> result) {
                if (result != null && result.getDataList() != null) {
                    // busList is rebuilt on each result with one Entity per MBGMenu in server
                    // order, which keeps grid positions aligned with list indexes.
                    busList = new ArrayList<Entity>();
                    for (int i = 0; i < result.getDataList().size(); i++) {
                        String moduleName = result.getDataList().get(i).getName();
                        Entity en = new Entity();
                        LogM.i("tag", result.toString());
                        en.setName(moduleName);
                        // Icons are chosen by comparing the menu name with localized strings. A
                        // server name that differs from the current locale's text falls through to
                        // the generic ic_app_biz icon.
                        if (getString(R.string.Menu_Class_manage).equals(moduleName)){
                            en.setId(R.drawable.ic_class_manage);
                        } else if (getString(R.string.Menu_Check_App).equals(moduleName)){
                            en.setId(R.drawable.ic_check_app);
                        } else if (getString(R.string.Menu_Mine_Score).equals(moduleName)){
                            en.setId(R.drawable.ic_mine_score);
                        } else if (getString(R.string.Menu_students_manage).equals(moduleName)){
                            en.setId(R.drawable.ic_stu_manage);
                        } else if (getString(R.string.Menu_Getstudents_manage).equals(moduleName)){
                            en.setId(R.drawable.ic_getstu_manage);
                        } else if (getString(R.string.Menu_Score_Count).equals(moduleName)){
                            en.setId(R.drawable.ic_score_count);
                        }else if (getString(R.string.Main_Todo_Attendance).equals(moduleName)){
                            en.setId(R.drawable.ic_app_check);
                        }else{
                            en.setId(R.drawable.ic_app_biz);
                        }
                        // Count 0 keeps the badge hidden when the row is drawn.
                        en.setCount(0);
                        // Since from is 3 and not 101, these rows never take the folder image path
                        // in the draw callback.
                        en.setFrom(3);//只是个标识
                        en.setNews(false);
                        // appType 1 maps to type 130 and everything else to type 129. itemClick
                        // later opens appType 1 entries in CommonActivity, like its appType 3
                        // entries.
                        if (1 == result.getDataList().get(i).getAppType()) {
                            en.setType(C_iMPrivilegeMenu_Third);
                        } else {
                            en.setType(C_iMPrivilegeMenu_Business);
                        }
                        // The download address is stored in http, which itemClick reads either as
                        // an activity class name or as an install URL, depending on the path
                        // taken.
                        en.setSourceID(result.getDataList().get(i).getMenuID());
                        en.setHttp(result.getDataList().get(i).getDownloadUrl());
                        en.setAppType(result.getDataList().get(i).getAppType());
                        busList.add(en);
                    }
                    if (busList != null) {
                        // The adapter binds each Entity to view_app_item; the draw callback fills
                        // the name, icon, count badge and new-message marker for each row.
                        TArrayListAdapter<Entity> t = new TArrayListAdapter<Entity>(ctx);
                        t.setIsItemBackGround(false);
                        t.setLayout(R.layout.view_app_item);
                        t.addListData(busList);
                        t.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<Entity>() {
                            @Override
                            public void OnDrawViewEx(Context aContext, Entity templateItem, ViewGropMap view,
                                                     int aIndex) {
                                TextView module = (TextView) view.getView(R.id.tv_modle);
                                ImageView icon = (ImageView) view.getView(R.id.ItemImage);
                                module.setText(templateItem.getName());
                                icon.setImageResource(templateItem.getId());
                                // from 101 marks a custom folder entry. Its icon is replaced by an
                                // image loaded from getAtt into the ItemImage view, which must be
                                // an AsyncImageView for this cast to succeed.
                                if (templateItem.getFrom() == 101) {
                                    AsyncImageView asyncImageView = (AsyncImageView) view.getView(R.id.ItemImage);
                                    HideFoldorFragment.returnBitMap(asyncImageView, templateItem.getAtt());
                                }
                                TextView tvCount = (TextView) view.getView(R.id.tv_typeCounte);// 模块数字
                                // Counts of -1 and 0 hide the badge. Otherwise the badge shows the
                                // count, with anything above 99 shown as 99+, and counts 10 to 98
                                // or above 99 also get the ic_new_message_2 background. Example:
                                // 150 shows 99+, 42 shows 42 on ic_new_message_2, and 5, 9 and 99
                                // show their number without a background change.
                                if (templateItem.getCount() == -1 || templateItem.getCount() == 0) {
                                    tvCount.setVisibility(View.GONE);
                                } else {
                                    tvCount.setVisibility(View.VISIBLE);
                                    if (templateItem.getCount() >= 9) {
                                        if (templateItem.getCount() > 9 && templateItem.getCount() < 99) {
                                            tvCount.setBackgroundResource(R.drawable.ic_new_message_2);
                                        } else if (templateItem.getCount() > 99) {
                                            tvCount.setBackgroundResource(R.drawable.ic_new_message_2);
                                        }
                                    }
                                    tvCount.setText((templateItem.getCount() > 99) ? "99+" : templateItem.getCount()
                                            + "");
                                }

                                // Visibility is set in both branches, so the marker always
                                // reflects isNews for the item being drawn.
                                View ivNew = view.getView(R.id.iv_newmessage);
                                if (templateItem.isNews()){
                                    ivNew.setVisibility(View.VISIBLE);
                                }else {
                                    ivNew.setVisibility(View.GONE);
                                }
                            }
                        });
                        // Positions index into busList, the same list in the same order that was
                        // given to the adapter.
                        workManage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                Entity e = busList.get(position);
                                itemClick(e);
                            }
                        });
                        workManage.setAdapter(t);
                        scrollView.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }
                } else {
                    // Only a null result or null data list reaches this branch; a non-null empty
                    // list still installs an empty adapter above.
                    baseActivity.sendNotifacationBroad("数据为空");
                }
            }
        });
    }

    /**
     * 模块点击事件
     * 
     * @param e
     */
    @Override
    public void itemClick(Entity e) {
        // Dispatches on entry type. Type 128 opens HideFolderActivity, type 1001 does nothing,
        // type 130 takes the branch for other apps, and every other type opens CommonActivity with
        // the entity serialized as JSON under s_entity. A null entry does nothing.
        if (e != null) {
            if (e != null && e.getType() == C_iMPrivilegeMenu_Add) {
                // 跳添加
                Intent add = new Intent(getActivity(), HideFolderActivity.class);
                startActivity(add);
            } else if (e == null || e.getType() != 1001) {
                if (e != null && e.getType() == AllAppListFragment.RentedexMainMenuLayout.C_iMPrivilegeMenu_Third) {
                    // appType 3 and 1 open inside CommonActivity like ordinary modules; other
                    // appTypes are launched as a separate app.
                    if (e.getAppType() == 3 || e.getAppType() == 1) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CommonActivity.class);
                        String sEntity = null;
                        try {
                            // A failed serialization is swallowed, so CommonActivity then receives
                            // a null s_entity extra.
                            sEntity = JSONUtil.writeEntityToJSONString(e);
                        } catch (M1Exception e1) {

                        }
                        intent.putExtra("s_entity", sEntity);
                        getActivity().startActivity(intent);
                    } else {
                        try {
                            // 有包名信息就直接启动组件，否则按action启动
                            if (!TextUtils.isEmpty(e.getHttp())) {
                                ComponentName componet = new ComponentName(e.getAction(), e.getHttp());
                                Intent i = new Intent();
                                i.setComponent(componet);
                                // NEW_TASK makes the target start in its own task rather than on
                                // this app's back stack.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            } else {
                                try {
                                    // Without a class name, the package string serves as both the
                                    // intent action and the target package. The intent carries the
                                    // login ticket when the login result has one, plus a fixed
                                    // fromurl extra.
                                    Intent intent = new Intent(e.getAction());
                                    intent.setPackage(e.getAction());
                                    // Any exception in this block, including a null login result
                                    // or no activity matching the intent, falls back to
                                    // startAppByPackageName.
                                    Object ticket = ((M1ApplicationContext) getActivity().getApplicationContext()).getLoginResult().getExtAttrs().get("ticket");
                                    if (ticket != null)
                                        intent.putExtra("ticket", ticket.toString());
                                    intent.putExtra("fromurl", "com.rentedex.m1.activity.Login");
                                    // The analytics event is logged before startActivity, so it is
                                    // recorded even when the launch then fails.
                                    M1MobclickAgent.onModelEvent(getActivity(), "Modelkey", "thirdApp");
                                    startActivity(intent);
                                } catch (Exception e1) {
                                    // startAppByPackageName throws NameNotFoundException when the
                                    // package is not installed; that exception escapes this catch
                                    // and reaches the outer one below.
                                    startAppByPackageName(e.getAction());
                                }

                            }
                        } catch (Exception e1) {
                            // Each launch failure ends here. A network URL in http offers the
                            // install dialog, and anything else, including a class name or null,
                            // shows the invalid-address notice.
                            String address = e.getHttp();
                            if (address != null && URLUtil.isNetworkUrl(address)) {
                                showDialog(address);
                            } else {
                                sendNotifacationBroad(getString(R.string.common_invalid_url));
                            }
                        }
                    }
                } else {
                    // All remaining types, including business apps and built-in modules, open
                    // CommonActivity with the serialized entity; a serialization failure leaves
                    // s_entity null.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CommonActivity.class);
                    String sEntity = null;
                    try {
                        sEntity = JSONUtil.writeEntityToJSONString(e);
                    } catch (M1Exception e1) {

                    }
                    intent.putExtra("s_entity", sEntity);
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    /**
     * Requires lunch to be set; the listener goes to the launcher layout, not to either grid.
     */
    public void setOnItemCilickListener(OnItemCilickListener onItemCilickListener){
        lunch.setOnItemClickListener(onItemCilickListener);
    }

    /**
     * Returns the list last built by setLayoutToView, or null before it has run or when
     * getMenuData found no data.
     */
    public List<Entity> getUpdateList() {
        return updateList;
    }

    /**
     * Builds the dayOffice grid synchronously from getMenuData. When that returns null, the grid
     * gets no adapter and updateList stays null.
     */
    public void setLayoutToView(){
        // getMenuData may already have finished the activity because permissions were missing; the
        // adapter is still built if the saved layout alone produced a list.
        updateList = getMenuData();
        if (updateList != null ) {
            TArrayListAdapter < Entity > t = new TArrayListAdapter < Entity > (ctx);
            t.setIsItemBackGround(false);
            t.setLayout(R.layout.view_app_item);
            // addListData receives updateList itself, so the click handler below and the adapter
            // share one list and one order.
            t.addListData(updateList);
            // Same row drawing as the business grid: -1 and 0 hide the badge, more than 99 shows
            // 99+, and folder entries load their icon from getAtt.
            t.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx < Entity > () {
                @Override
                public void OnDrawViewEx(Context aContext, Entity templateItem, ViewGropMap view, int aIndex) {
                    TextView module = (TextView) view.getView(R.id.tv_modle);
                    ImageView icon = (ImageView) view.getView(R.id.ItemImage);
                    module.setText(templateItem.getName());
                    icon.setImageResource(templateItem.getId());
                    if (templateItem.getFrom() == 101){
                        AsyncImageView asyncImageView = (AsyncImageView) view.getView(R.id.ItemImage);
                        HideFoldorFragment.returnBitMap(asyncImageView, templateItem.getAtt());
                    }
                    TextView tvCount = (TextView) view.getView(R.id.tv_typeCounte);//模块数字
                    if (templateItem.getCount() == -1 || templateItem.getCount() == 0) {
                        tvCount.setVisibility(View.GONE);
                    } else {
                        tvCount.setVisibility(View.VISIBLE);
                        if (templateItem.getCount() >= 9) {
                            if (templateItem.getCount() > 9 && templateItem.getCount() < 99) {
                                tvCount.setBackgroundResource(R.drawable.ic_new_message_2);
                            } else if (templateItem.getCount() > 99) {
                                tvCount.setBackgroundResource(R.drawable.ic_new_message_2);
                            }
                        }
                        tvCount.setText((templateItem.getCount() > 99) ? "99+" : templateItem.getCount() + "");
                    }

                    View ivNew = view.getView(R.id.iv_newmessage);
                    if (templateItem.isNews()){
                        ivNew.setVisibility(View.VISIBLE);
                    }else {
                        ivNew.setVisibility(View.GONE);
                    }
                }
            });

            // Positions map to updateList, the list given to the adapter just above.
            dayOffice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Entity e = updateList.get(position);
                    itemClick(e);
                }
            });
            dayOffice.setAdapter(t);
        }
    }

    /**
     * Recomputes the merged menu from current permissions and the saved layout, then stores it as
     * JSON under the member's orgID and the account's orgID. Nothing is written while lunch or the
     * current member is null, or when the merge is empty.
     */
    public void saveLunchData() {//保存移动平台模块信息
        if (lunch != null) {
            // The launcher layout's context must be a BaseActivity for this cast.
            BaseActivity activity = (BaseActivity) lunch.getContext();
            MOrgMember me = ((M1ApplicationContext) activity.getApplication()).getCurrMember();
            if (me != null) {
                long useID = me.getOrgID();
                List<Entity> initUpdataList = getInitMenuData();
                List<Entity> sqlUpdataList = getSqlData();
                List<Entity> array = bingInitdataAndSqldata(initUpdataList, sqlUpdataList);
                if (array.size() != 0) {
                    lunchDB.open();
                    // The select uses the same two keys as getSqlData, so the row read there is
                    // the row written here.
                    Cursor cursor = lunchDB.select(useID, me.getAccount().getOrgID());
                    try {
                        String update = JSONUtil.writeEntityToJSONString(array);
                        // When moveToFirst finds no row, the first save inserts one and later
                        // saves update that same key.
                        if (!cursor.moveToFirst()) {
                            lunchDB.insert(useID, update, me.getAccount().getOrgID());
                        } else {
                            lunchDB.update(update, useID, me.getAccount().getOrgID());
                        }
                    } catch (M1Exception e) {
                        // A serialization failure skips the write, but the cursor and database are
                        // still closed below.
                        e.printStackTrace();
                    }
                    cursor.close();
                    lunchDB.close();
                }
            }
        }
    }

    /**
     * Forwards a count change to the launcher layout and persists its state right away; does
     * nothing while lunch is null.
     */
    public void setItemCount(Entity entity) {
        if (lunch != null) {
            lunch.setItemCount(entity);
            lunch.saveLunchState();
        }
    }

    /**
     * 设置图标图片
     * 
     * @param list
     *            所有的权限资源集合
     * @return
     */
    private List<Entity> getInitList(List<Entity> list) {
        // Sets the icon, and for built-in modules a fixed source ID and localized name, on each
        // entry according to its type, working in place on the given list. Entries of unlisted
        // types are collected and removed after the loop, so indexes do not shift during
        // iteration. Example: [type 1, type 3, type 16] keeps 1 and 16 and drops 3, which has no
        // branch here.
        List<Entity> removeList = new ArrayList<Entity>();
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).getType() == 6) {
                list.get(index).setId(R.drawable.ic_message);
                list.get(index).setSourceID(2130837990L);
                list.get(index).setName(ctx.getString(R.string.Menu_Notification));
            } else if (list.get(index).getType() == 1) {
                list.get(index).setId(R.drawable.ic_app_collaborative);
                list.get(index).setSourceID(2130837761L);
                list.get(index).setName(ctx.getString(R.string.Menu_Collaboration));
            } else if (list.get(index).getType() == 2) {
                list.get(index).setId(R.drawable.ic_app_edoc);
                list.get(index).setSourceID(2130837764L);
                list.get(index).setName(ctx.getString(R.string.Menu_EDoc));
            } else if (list.get(index).getType() == 10) {
                list.get(index).setId(R.drawable.ic_app_bulletin);
                list.get(index).setSourceID(2130837758L);
                list.get(index).setName(ctx.getString(R.string.Menu_Bulletin));
            } else if (list.get(index).getType() == 9) {
                list.get(index).setId(R.drawable.ic_app_news);
                list.get(index).setSourceID(2130837766L);
                list.get(index).setName(ctx.getString(R.string.Menu_News));
            } else if (list.get(index).getType() == 4) {
                list.get(index).setId(R.drawable.ic_app_archive);
                list.get(index).setSourceID(2130837756L);
                list.get(index).setName(ctx.getString(R.string.Menu_Doc));
            } else if (list.get(index).getType() == 8) {
                list.get(index).setId(R.drawable.ic_app_statistical_figure);
                list.get(index).setSourceID(2130837770L);
                list.get(index).setName(ctx.getString(R.string.Menu_Statistics));
            } else if (list.get(index).getType() == 12) {
                list.get(index).setId(R.drawable.ic_app_calendar);
                list.get(index).setSourceID(2130837759L);
                list.get(index).setName(ctx.getString(R.string.Menu_Schedule));
            } else if (list.get(index).getType() == 11) {
                list.get(index).setId(R.drawable.ic_app_meeting);
                list.get(index).setSourceID(2130837765L);
                list.get(index).setName(ctx.getString(R.string.Menu_Meeting));
            } else if (list.get(index).getType() == 5) {
                list.get(index).setId(R.drawable.ic_app_uc);
                list.get(index).setSourceID(2130837774L);
                list.get(index).setName(ctx.getString(R.string.Menu_UC));
            } else if (list.get(index).getType() == AllAppListFragment.RentedexMainMenuLayout.C_iMPrivilegeMenu_Business) {
                list.get(index).setId(R.drawable.ic_app_biz);
            } else if (list.get(index).getType() == AllAppListFragment.RentedexMainMenuLayout.C_iMPrivilegeMenu_Third) {
                // The icon comes from sourceID and appType: 0 gives ic_app_third, appType 4 uses
                // sourceID itself, cast to int, as the drawable, a sourceID strictly between 700
                // and 750 gives ic_app_dj, and anything else gives ic_app_third. Example: sourceID
                // 720 with appType 2 gives ic_app_dj, while 750 gives ic_app_third.
                Entity item = list.get(index);
                long sourceID = item.getSourceID();
                if (sourceID == 0)
                    item.setId(R.drawable.ic_app_third);
                else if (item.getAppType() == 4) {
                    item.setId((int) sourceID);
                } else if (sourceID > 700 && sourceID < 750) {
                    item.setId(R.drawable.ic_app_dj);
                } else {
                    item.setId(R.drawable.ic_app_third);

                }
            } else if (list.get(index).getType() == 17) {
                list.get(index).setId(R.drawable.ic_app_report);
                list.get(index).setSourceID(2130837769L);
                list.get(index).setName(ctx.getString(R.string.Menu_Report));
            } else if (list.get(index).getType() == 1001) {
                list.get(index).setId(R.drawable.ic_mmetting_cmp);
                list.get(index).setSourceID(2130838001L);
                // Type 1001 keeps its own name; setting it to its current value leaves it
                // unchanged.
                list.get(index).setName(list.get(index).getName());
            }else if (list.get(index).getType() == C_iMPrivilegeMenu_Home) {
                list.get(index).setId(R.drawable.ic_slidmenu_home);
                list.get(index).setSourceID(2130838151L);
                list.get(index).setName(ctx.getString(R.string.Menu_Title));
            }else if (list.get(index).getType() == 23) {
                list.get(index).setId(R.drawable.ic_app_task);
                list.get(index).setSourceID(2130837771L);
                list.get(index).setName(ctx.getString(R.string.task_title));
            }else if (list.get(index).getType() == 16) {
                list.get(index).setId(R.drawable.ic_shortcut_offline);
                list.get(index).setName(ctx.getString(R.string.Menu_Offline));
            }else if (list.get(index).getType() == C_iMPrivilegeMenu_Dd) {
                list.get(index).setId(R.drawable.ic_app_dd);
                // This fixed string replaces the name addDidicar2List gave the type 131 entry.
                list.get(index).setName("企业用车");
            } else if (list.get(index).getType() == AllAppListFragment.RentedexMainMenuLayout.C_iMPrivilegeMenu_Html){
                list.get(index).setId(R.drawable.ic_app_third);
                list.get(index).setName(list.get(index).getName());
            } else if (list.get(index).getType() == C_iMPrivilegeMenu_Add) {
                // The plus entry only gets an icon; its name stays the empty string set in
                // getInitMenuData.
                list.get(index).setId(R.drawable.ic_kuaijie_add);
            }else {
                removeList.add(list.get(index));
            }
        }
        list.removeAll(removeList);
        return list;
    }

    /**
     * 获得最初模块数据【权限】
     */
    private List<Entity> getInitMenuData() {
        // Builds the permission-driven module list from the rbac service and returns null when
        // that service has no resource list. Resources without permission, and types 6, 14 and
        // 1001, are left out. Type 11 is added only when a child resource has permission, and
        // every other type is added once, with the first occurrence kept. Then the offline entry,
        // the entry from addDidicar2List and, for new enough servers, the plus entry are appended
        // in that order.
        List<Entity> list = new ArrayList<Entity>();
        // The cast assumes the service registered under "rbac" is an RBACControlService.
        RBACControlService controlService = (RBACControlService) M1ApplicationContext.getInstance().getM1Service("rbac");
        MList<MPrivilegeResource> mList = controlService.getPrivilegeResourceMList();
        if (mList != null) {
            List<MPrivilegeResource> rList = mList.getValue();
            // Resources are taken in server order, which is the order newly granted modules get
            // after the merge.
            for (MPrivilegeResource res : rList) {
                // 只添加有权限的资源列表
                if (res.isHasPermissions()) {
                    if (res.getResourceType() != 6) {
                        // Example: a type 11 resource whose children are [denied, granted] is
                        // added, while one whose children are all denied, or whose child list is
                        // null, is skipped. This branch does not check for an earlier type 11
                        // entry.
                        if (res.getResourceType() == 11) {
                            List<MPrivilegeResource> listc = res.getChildMPrivilegeResource();
                            // 子模块有权限,才显示父模块
                            if (listc != null) {
                                boolean hasMeetting = false;
                                for (MPrivilegeResource ic : listc) {
                                    if (ic.isHasPermissions()) {
                                        hasMeetting = true;
                                    }
                                }
                                if (hasMeetting) {
                                    Entity entity = new Entity();
                                    entity.setName(res.getResourceName());
                                    entity.setType(res.getResourceType());
                                    list.add(entity);
                                }
                            }
                        } else {//屏蔽会议小图标
                            // Types 14 and 1001 are kept out of the permission list; every other
                            // permitted type goes through the duplicate check below.
                            if (res.getResourceType() != 14 && res.getResourceType() != 1001 ) {
                                boolean isfalg = true;

                                //如果有相同的模块的就不添加进这个列表了
                                for (Entity ene : list) {
                                    // Linear scan for an entry of the same type. Example:
                                    // resources of types [1, 1, 9] give entries [1, 9].
                                    if (ene.getType() == res.getResourceType()) {
                                        isfalg = false;
                                        break;
                                    }
                                }
                                // 添加权限资源
                                if (isfalg) {
                                    Entity entity = new Entity();
                                    entity.setName(res.getResourceName());
                                    entity.setType(res.getResourceType());
                                    // appType and the download address are copied so that apps
                                    // from permissions carry what itemClick needs to launch them
                                    // or offer installation.
                                    entity.setAppType(res.getAppType());
                                    entity.setHttp(res.getDownloadUrl());
                                    list.add(entity);
                                }
                            }
                        }
                    }
                }
            }
            // out-line
            addOffline2List(list);
            // Runs after addOffline2List, so a newly added offline entry comes before the type 131
            // entry, and both come before the plus.
            addDidicar2List(list);
            // 服务器版本不低于5.1.0时添加加号
            LogM.i("taggg", "setcasdf="+HttpConfigration.C_sServerversion);
            // compareVersion compares the version parts as numbers. "5.2.0" gives a
            // negative result and adds the plus, "5.1.0" itself gives 0 and adds it, and "5.0.9"
            // gives a positive result and does not.
            if(HttpConfigration.compareVersion("5.1.0", HttpConfigration.C_sServerversion)<=0) {
                // The plus entry has an empty name and type 128; later steps keep it last and
                // color it.
                Entity addEntity = new Entity();
                addEntity.setName("");
                addEntity.setType(C_iMPrivilegeMenu_Add);
                list.add(addEntity);
            }
            return list;
        }
        return null;
    }

    /**
     * 处理滴滴打车
     * @param list
     */
    private  void  addDidicar2List( List<Entity> list){
        // Appends a type 131 entry only when the login result's ext attrs hold a didicarConfig
        // JSON string whose isAuth value is true. A missing result, map, key or flag, an empty
        // string, or a false flag adds nothing, and malformed JSON is printed and ignored. There
        // is no check for an existing type 131 entry.
        MLoginResult loginResult = ((M1ApplicationContext) ctx.getApplicationContext()).getLoginResult();
        if (loginResult != null) {
            Map<String, Object> extMap = loginResult.getExtAttrs();
            if (extMap != null && extMap.containsKey("didicarConfig")) {
                String jsonStr = (String)extMap.get("didicarConfig");
                if (!(jsonStr == null || jsonStr.equals("")) ) {
                    try {
                        JSONObject didicar = new JSONObject(jsonStr);
                        if (didicar.has("isAuth") && didicar.getBoolean("isAuth")) {
                            Entity ddEntity = new Entity();
                            ddEntity.setName("滴滴打车");
                            ddEntity.setType(C_iMPrivilegeMenu_Dd);
                            list.add(ddEntity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }



    /**
     * 组装初始化数据
     * @return
     */
    private List<Entity> getMenuData() {
        // Combines the permission list with the saved layout, runs getInitList over the result and
        // colors a trailing plus entry. If both lists are null the result is null; with no saved
        // layout the permission list is used as is; otherwise bingInitdataAndSqldata merges the
        // two.
        List<Entity> initUpdataList = getInitMenuData();
        List<Entity> sqlUpdataList = getSqlData();
        // Inside MainActivity2, a null or empty permission list shows a dialog titled with the
        // case that occurred, posts a notice to log in again and finishes the activity. The method
        // still continues and may return a list built from the saved layout.
        if ((initUpdataList == null || initUpdataList.size() == 0) && MainActivity2.class.isInstance(ctx)) {
            String text = "RBAC没有获取到,";
            if (initUpdataList == null)
                text += "是null";
            else
                text += "size=0";
            Dialog dialog = new Dialog(ctx);
            dialog.setTitle(text);
            dialog.show();
            ((BaseActivity) ctx).sendNotifacationBroad("rbac权限获取出错，请重新登录");
            ((BaseActivity) ctx).finish();
        }
        List<Entity> updateList = null;
        if (initUpdataList == null && sqlUpdataList == null) {

        } else if (sqlUpdataList == null) {
            // When no saved row exists for this member, the permission order is used unchanged.
            updateList = initUpdataList;
        } else {
            updateList = bingInitdataAndSqldata(initUpdataList, sqlUpdataList);
        }
        if (updateList != null) {
            // Icons and names are applied after merging, so saved built-in entries show current
            // localized names rather than the stored ones.
            updateList = getInitList(updateList);
            for (int i = 0; i < updateList.size(); i++) {
                Entity entity = updateList.get(i);// 设置加号的颜色
                // Only a plus entry in the last position gets the menu_add color; in other
                // positions it keeps whatever color the merge copied from the saved layout.
                if (i == updateList.size() - 1 && entity.getType() == C_iMPrivilegeMenu_Add) {
                    updateList.get(i).setColor(ctx.getResources().getColor(R.color.menu_add));
                }
            }
            return updateList;
        } else {
            return null;
        }
    }

    /**
     * 获得上次储存的模块数据
     */
    private List<Entity> getSqlData() {
        // Reads the saved layout row for the current member, keyed by member orgID and account
        // orgID, and parses its lundate column as a JSON list of Entity. Returns null when there
        // is no member or no row, or when the JSON fails to parse.
        List<Entity> sqlUpdataList = null;
        // Created on first use and kept in the field for later reads and saves.
        if (lunchDB == null)
            lunchDB = new LunchDataBaseAdapter(ctx);
        // ctx has to be a BaseActivity for this cast.
        BaseActivity activity = (BaseActivity) ctx;
        MOrgMember me = ((M1ApplicationContext) activity.getApplication()).getCurrMember();
        if (me != null) {
            lunchDB.open();
            Cursor cursor = lunchDB.select(me.getOrgID(), me.getAccount().getOrgID());
            if (cursor.moveToFirst()) {
                String arr = cursor.getString(cursor.getColumnIndex("lundate"));
                LogM.i("menu=" + arr);
                try {
                    // A parse error is printed and leaves the list null, so the caller treats it
                    // as if no layout had been saved.
                    sqlUpdataList = JSONUtil.parseJSONString(arr, new TypeReference<List<Entity>>() {
                    });
                } catch (M1Exception e1) {
                    e1.printStackTrace();
                }
            }
            lunchDB.close();
            cursor.close();
        }
        if (sqlUpdataList != null) {
            // 把加号移到末尾
            for (int i = 0; i < sqlUpdataList.size(); i++) {
                if (sqlUpdataList.get(i).getType() == C_iMPrivilegeMenu_Add) {
                    Entity e = sqlUpdataList.get(i);
                    sqlUpdataList.remove(e);
                    sqlUpdataList.add(e);
                    return sqlUpdataList;
                }
            }
            return sqlUpdataList;
        } else {
            return null;
        }
    }

    /**
     * 拿到滑动菜单和sql中的数据，组合到一个新的集合中
     *
     * @param init
     *            权限资源数据
     * @param sql
     *            SQL数据
     * @return
     */
    private List<Entity> bingInitdataAndSqldata(List<Entity> init, List<Entity> sql) {
        // Merges the saved order with current permissions. Saved entries are walked in order, and
        // each permission entry of the same type takes the saved news, hide and color values and
        // joins the result at that saved position. Saved business and folder (from 101) entries
        // are kept as stored, saved types that are no longer granted drop out, newly granted types
        // follow in permission order, the plus goes last and the home entry first. init is
        // modified: matched entries are removed from it.
        if (sql != null) {
            // With a saved list but no permission list, the saved list is returned unchanged; with
            // no saved list, init is returned as is, possibly null.
            if (init != null || sql == null) {
                List<Entity> updata = new ArrayList<Entity>();
                List<Entity> remove = new ArrayList<Entity>();
                Entity add = null;
                Entity home = null;
                // Example: saved [1, 128, 9] and permissions [9, 1, 16, 128] give [1, 9] from this
                // walk, then the leftover [16], then the plus, for a final [1, 9, 16, 128].
                for (int i = 0; i < sql.size(); i++) {
                    // 添加自定义文件夹
                    if (sql.get(i).isBusiness() || sql.get(i).getFrom() == 101) {
                        updata.add(sql.get(i));
                    }
                    int type = sql.get(i).getType();
                    for (int j = 0; j < init.size(); j++) {
                        if (type == init.get(j).getType()) {
                            // Stored news, hide and color values replace those on the fresh
                            // permission entry, so that state survives a permission refresh.
                            init.get(j).setNews(sql.get(i).isNews());
                            init.get(j).setHide(sql.get(i).isHide());
                            init.get(j).setColor(sql.get(i).getColor());
                            // 添加按钮的位置
                            if (type == C_iMPrivilegeMenu_Add) {
                                add = init.get(j);
                            } else if (type == C_iMPrivilegeMenu_Home) {
                                home = init.get(j);
                            } else {
                                updata.add(init.get(j));
                            }
                            remove.add(init.get(j));
                        }
                    }
                }
                // Matched entries are removed before addAll so that they are not added a second
                // time.
                init.removeAll(remove);
                updata.addAll(init);
                if (add != null) {
                    updata.add(add);
                }
                if (home != null) {
                    // Home is inserted at index 0 after everything else, so it leads even when it
                    // was saved at another position.
                    updata.add(0, home);
                }
                return updata;
            } else {
                return sql;
            }
        } else {
            return init;
        }
    }

    /**
     * 没有离线菜单时添加离线菜单
     *
     * @param list
     */
    private void addOffline2List(List<Entity> list) {
        // Appends a type 16 offline entry with its localized name unless the list already holds
        // one. The loop checks every entry, so a second offline entry is never added.
        boolean hasOffline = false;
        Entity offEntity = new Entity();
        offEntity.setName(ctx.getString(R.string.Menu_Offline));
        offEntity.setType(16);
        for (Entity entity : list) {
            if (entity.getType() == 16) {
                hasOffline = true;
            }
        }
        if (!hasOffline) {
            list.add(offEntity);
        }
    }

    /**
     * Inner class that runs the same permission and saved-layout pipeline against a
     * SaBaseLunchLayout2 instead of a grid, with its own context, list and database adapter. Its
     * constants are the values itemClick and the fragment's getInitList compare against. setLayout
     * has to be called first, because setLayoutToView, setOnItemCilickListener and the dialog in
     * getMenuData all use the layout it stores.
     */
    public class RentedexMainMenuLayout {
        /** 加号-添加应用安装位置 */
        public final static int C_iMPrivilegeMenu_Add = 128;
        /** 业务应用【用于SQL中新应用添加】 */
        public final static int C_iMPrivilegeMenu_Business = 129;
        /** 第三方应用【用于SQL中新应用添加】 */
        public final static int C_iMPrivilegeMenu_Third = 130;
        /** 滴滴打车【用于SQL中新应用添加】 */
        public final static int C_iMPrivilegeMenu_Dd = 131;
        /** 基于H5页面的模块【html】 */
        public final static int C_iMPrivilegeMenu_Html = 99;
        /** 首页位置 */
        public final static int C_iMPrivilegeMenu_Home = 132;

        /**
         * Assigned by setLayout; the listener, count and save methods depend on it.
         */
        private SaBaseLunchLayout2 lunch;
        /**
         * Last list given to the launcher layout; null until setLayoutToView finds data.
         */
        private List<Entity> updateList;

        /**
         * 数据库存储
         */
        private LunchDataBaseAdapter lunchDB;

        /**
         * 设置上下文
         */
        private Context ctx;

        /**
         * The context must be a BaseActivity, since getSqlData and getMenuData cast it.
         */
        public RentedexMainMenuLayout(Context con) {
            ctx = con;
        }

        public void setLayout(SaBaseLunchLayout2 lun) {
            // lunch is stored before setLayoutToView runs, because that call ends with
            // lunch.setAdapter and may build a dialog on lunch's context.
            lunch = lun;
            setLayoutToView();
        }

        /**
         * Needs setLayout to have run; otherwise lunch is null.
         */
        public void setOnItemCilickListener(OnItemCilickListener onItemCilickListener) {
            lunch.setOnItemClickListener(onItemCilickListener);
        }

        public List<Entity> getUpdateList() {
            return updateList;
        }

        /**
         * Works like the fragment's setLayoutToView but hands the adapter to the launcher layout.
         * With no data, the layout keeps whatever adapter it already had.
         */
        public void setLayoutToView() {
            updateList = getMenuData();
            if (updateList != null) {
                TArrayListAdapter<Entity> t = new TArrayListAdapter<Entity>(ctx);
                t.setIsItemBackGround(false);
                t.setLayout(R.layout.view_app_item);
                t.addListData(updateList);
                // Row drawing matches the fragment's grids: -1 and 0 hide the badge, above 99
                // shows 99+, and folder entries load their image from getAtt.
                t.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<Entity>() {
                    @Override
                    public void OnDrawViewEx(Context aContext, Entity templateItem, ViewGropMap view, int aIndex) {
                        TextView module = (TextView) view.getView(R.id.tv_modle);
                        ImageView icon = (ImageView) view.getView(R.id.ItemImage);
                        module.setText(templateItem.getName());
                        icon.setImageResource(templateItem.getId());
                        if (templateItem.getFrom() == 101){
                            AsyncImageView asyncImageView = (AsyncImageView) view.getView(R.id.ItemImage);
                            HideFoldorFragment.returnBitMap(asyncImageView, templateItem.getAtt());
                        }
                        TextView tvCount = (TextView) view.getView(R.id.tv_typeCounte);//模块数字
                        if (templateItem.getCount() == -1 || templateItem.getCount() == 0) {
                            tvCount.setVisibility(View.GONE);
                        } else {
                            tvCount.setVisibility(View.VISIBLE);
                            if (templateItem.getCount() >= 9) {
                                if (templateItem.getCount() > 9 && templateItem.getCount() < 99) {
                                    tvCount.setBackgroundResource(R.drawable.ic_new_message_2);
                                } else if (templateItem.getCount() > 99) {
                                    tvCount.setBackgroundResource(R.drawable.ic_new_message_2);
                                }
                            }
                            tvCount.setText((templateItem.getCount() > 99) ? "99+" : templateItem.getCount() + "");
                        }

                        View ivNew = view.getView(R.id.iv_newmessage);
                        if (templateItem.isNews()){
                            ivNew.setVisibility(View.VISIBLE);
                        }else {
                            ivNew.setVisibility(View.GONE);
                        }
                    }
                });
                // Replaces the layout's adapter on each call, so calling setLayoutToView again
                // rebuilds the menu from current permissions and saved data.
                lunch.setAdapter(t);
            }
        }

        /**
         * Same save rules as the fragment's saveLunchData, but built with this class's
         * getInitMenuData, whose entries carry no appType or download address.
         */
        public void saveLunchData() {//保存移动平台模块信息
            if (lunch != null) {
                BaseActivity activity = (BaseActivity) lunch.getContext();
                MOrgMember me = ((M1ApplicationContext) activity.getApplication()).getCurrMember();
                if (me != null) {
                    long useID = me.getOrgID();
                    List<Entity> initUpdataList = getInitMenuData();
                    List<Entity> sqlUpdataList = getSqlData();
                    List<Entity> array = bingInitdataAndSqldata(initUpdataList, sqlUpdataList);
                    if (array.size() != 0) {
                        lunchDB.open();
                        Cursor cursor = lunchDB.select(useID, me.getAccount().getOrgID());
                        try {
                            String update = JSONUtil.writeEntityToJSONString(array);
                            if (!cursor.moveToFirst()) {
                                lunchDB.insert(useID, update, me.getAccount().getOrgID());
                            } else {
                                lunchDB.update(update, useID, me.getAccount().getOrgID());
                            }
                        } catch (M1Exception e) {
                            e.printStackTrace();
                        }
                        cursor.close();
                        lunchDB.close();
                    }
                }
            }
        }

        /**
         * Delegates to the launcher layout and saves its state after each change.
         */
        public void setItemCount(Entity entity) {
            if (lunch != null) {
                lunch.setItemCount(entity);
                lunch.saveLunchState();
            }
        }

        /**
         * 设置图标图片
         *
         * @param list
         *            所有的权限资源集合
         * @return
         */
        private List<Entity> getInitList(List<Entity> list) {
            // Differs from the fragment's getInitList: type 3 gets the business icon, a source ID
            // and a localized name, while the offline type 16 and the plus type 128 have no branch
            // here and are removed. Example: [1, 16, 128] becomes [1].
            List<Entity> removeList = new ArrayList<Entity>();
            for (int index = 0; index < list.size(); index++) {
                if (list.get(index).getType() == 6) {
                    list.get(index).setId(R.drawable.ic_message);
                    list.get(index).setSourceID(2130837990L);
                    list.get(index).setName(ctx.getString(R.string.Menu_Notification));
                } else if (list.get(index).getType() == 1) {
                    list.get(index).setId(R.drawable.ic_app_collaborative);
                    list.get(index).setSourceID(2130837761L);
                    list.get(index).setName(ctx.getString(R.string.Menu_Collaboration));
                } else if (list.get(index).getType() == 2) {
                    list.get(index).setId(R.drawable.ic_app_edoc);
                    list.get(index).setSourceID(2130837764L);
                    list.get(index).setName(ctx.getString(R.string.Menu_EDoc));
                } else if (list.get(index).getType() == 10) {
                    list.get(index).setId(R.drawable.ic_app_bulletin);
                    list.get(index).setSourceID(2130837758L);
                    list.get(index).setName(ctx.getString(R.string.Menu_Bulletin));
                } else if (list.get(index).getType() == 9) {
                    list.get(index).setId(R.drawable.ic_app_news);
                    list.get(index).setSourceID(2130837766L);
                    list.get(index).setName(ctx.getString(R.string.Menu_News));
                } else if (list.get(index).getType() == 4) {
                    list.get(index).setId(R.drawable.ic_app_archive);
                    list.get(index).setSourceID(2130837756L);
                    list.get(index).setName(ctx.getString(R.string.Menu_Doc));
                } else if (list.get(index).getType() == 8) {
                    list.get(index).setId(R.drawable.ic_app_statistical_figure);
                    list.get(index).setSourceID(2130837770L);
                    list.get(index).setName(ctx.getString(R.string.Menu_Statistics));
                } else if (list.get(index).getType() == 12) {
                    list.get(index).setId(R.drawable.ic_app_calendar);
                    list.get(index).setSourceID(2130837759L);
                    list.get(index).setName(ctx.getString(R.string.Menu_Schedule));
                } else if (list.get(index).getType() == 11) {//会议
                    list.get(index).setId(R.drawable.ic_app_meeting);
                    list.get(index).setSourceID(2130837765L);
                    list.get(index).setName(ctx.getString(R.string.Menu_Meeting));
                } else if (list.get(index).getType() == 5) {
                    list.get(index).setId(R.drawable.ic_app_uc);
                    list.get(index).setSourceID(2130837774L);
                    list.get(index).setName(ctx.getString(R.string.Menu_UC));
                } else if (list.get(index).getType() == 3) {
                    list.get(index).setId(R.drawable.ic_app_biz);
                    list.get(index).setSourceID(2130837757L);
                    list.get(index).setName(ctx.getString(R.string.Menu_BG));
                } else if (list.get(index).getType() == C_iMPrivilegeMenu_Business) {
                    list.get(index).setId(R.drawable.ic_app_biz);
                } else if (list.get(index).getType() == C_iMPrivilegeMenu_Third) {
                    Entity item = list.get(index);
                    long sourceID = item.getSourceID();
                    if (sourceID == 0)
                        item.setId(R.drawable.ic_app_third);
                    else if (item.getAppType() == 4) {
                        item.setId((int) sourceID);
                    } else if (sourceID > 700 && sourceID < 750) {
                        item.setId(R.drawable.ic_app_dj);
                    } else {
                        item.setId(R.drawable.ic_app_third);

                    }
                } else if (list.get(index).getType() == 17) {
                    list.get(index).setId(R.drawable.ic_app_report);
                    list.get(index).setSourceID(2130837769L);
                    list.get(index).setName(ctx.getString(R.string.Menu_Report));
                } else if (list.get(index).getType() == 1001) {//会议cmp
                    list.get(index).setId(R.drawable.ic_mmetting_cmp);
                    list.get(index).setSourceID(2130838001L);
                    list.get(index).setName(list.get(index).getName());
                }else if (list.get(index).getType() == C_iMPrivilegeMenu_Home) {
                    list.get(index).setId(R.drawable.ic_slidmenu_home);
                    list.get(index).setSourceID(2130838151L);
                    list.get(index).setName(ctx.getString(R.string.Menu_Title));
                }else if (list.get(index).getType() == 23) {
                    list.get(index).setId(R.drawable.ic_app_task);
                    list.get(index).setSourceID(2130837771L);
                    list.get(index).setName(ctx.getString(R.string.task_title));
                }else if (list.get(index).getType() == C_iMPrivilegeMenu_Dd) {
                    list.get(index).setId(R.drawable.ic_app_dd);
                    list.get(index).setName("企业用车");
                } else if (list.get(index).getType() == C_iMPrivilegeMenu_Html){
                    list.get(index).setId(R.drawable.ic_app_third);
                    list.get(index).setName(list.get(index).getName());
                }else {
                    removeList.add(list.get(index));
                }
            }
            list.removeAll(removeList);
            return list;
        }

        /**
         * 获得最初模块数据【权限】
         */
        private List<Entity> getInitMenuData() {
            // Applies the same filtering as the fragment's getInitMenuData, but added entries
            // carry only a name and type. The offline and plus entries appended at the end are
            // dropped later by this class's getInitList.
            List<Entity> list = new ArrayList<Entity>();
            RBACControlService controlService = (RBACControlService) M1ApplicationContext.getInstance().getM1Service("rbac");
            MList<MPrivilegeResource> mList = controlService.getPrivilegeResourceMList();
            if (mList != null) {
                List<MPrivilegeResource> rList = mList.getValue();
                for (MPrivilegeResource res : rList) {
                    // 只添加有权限的资源列表
                    if (res.isHasPermissions()) {
                        if (res.getResourceType() != 6) {
                            if (res.getResourceType() == 11) {
                                List<MPrivilegeResource> listc = res.getChildMPrivilegeResource();
                                // 子模块有权限,才显示父模块
                                if (listc != null) {
                                    boolean hasMeetting = false;
                                    for (MPrivilegeResource ic : listc) {
                                        if (ic.isHasPermissions()) {
                                            hasMeetting = true;
                                        }
                                    }
                                    if (hasMeetting) {
                                        Entity entity = new Entity();
                                        entity.setName(res.getResourceName());
                                        entity.setType(res.getResourceType());
                                        list.add(entity);
                                    }
                                }
                            } else {
                                if (res.getResourceType() != 14 && res.getResourceType() != 1001 ) { // 现在不要会议小图标
                                    boolean isfalg = true;

                                    //如果有相同的模块的就不添加进这个列表了
                                    for (Entity ene : list) {
                                        if (ene.getType() == res.getResourceType()) {
                                            isfalg = false;
                                            break;
                                        }
                                    }
                                    // 添加权限资源
                                    if (isfalg) {
                                        Entity entity = new Entity();
                                        entity.setName(res.getResourceName());
                                        entity.setType(res.getResourceType());
                                        list.add(entity);
                                    }
                                }
                            }
                        }
                    }
                }
                // out-line
                addOffline2List(list);
                // Appended after the offline entry, so the order before getInitList is offline,
                // then type 131, then plus.
                addDidicar2List(list);
                // 服务器版本不低于5.1.0时添加加号
                LogM.i("taggg", "setcasdf="+HttpConfigration.C_sServerversion);
                // Same numeric comparison as the outer copy: "5.2.0" and "5.1.0" add the plus,
                // "5.0.9" does not.
                if(HttpConfigration.compareVersion("5.1.0", HttpConfigration.C_sServerversion)<=0) {
                    Entity addEntity = new Entity();
                    addEntity.setName("");
                    addEntity.setType(C_iMPrivilegeMenu_Add);
                    list.add(addEntity);
                }
                return list;
            }
            return null;
        }

        /**
         * 处理滴滴打车
         * @param list
         */
        private  void  addDidicar2List( List<Entity> list){
            // Same rule as the fragment's addDidicar2List: a type 131 entry only when
            // didicarConfig holds isAuth set to true.
            MLoginResult loginResult = ((M1ApplicationContext) ctx.getApplicationContext()).getLoginResult();
            if (loginResult != null) {
                Map<String, Object> extMap = loginResult.getExtAttrs();
                if (extMap != null && extMap.containsKey("didicarConfig")) {
                    String jsonStr = (String)extMap.get("didicarConfig");
                    if (!(jsonStr == null || jsonStr.equals("")) ) {
                        try {
                            JSONObject didicar = new JSONObject(jsonStr);
                            if (didicar.has("isAuth") && didicar.getBoolean("isAuth")) {
                                Entity ddEntity = new Entity();
                                ddEntity.setName("滴滴打车");
                                ddEntity.setType(C_iMPrivilegeMenu_Dd);
                                list.add(ddEntity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }



        /**
         * 组装初始化数据
         * @return
         */
        private List<Entity> getMenuData() {
            // Same combination as the fragment's getMenuData, except that the error dialog is
            // built on lunch's context, so lunch must already be set.
            List<Entity> initUpdataList = getInitMenuData();
            List<Entity> sqlUpdataList = getSqlData();
            if ((initUpdataList == null || initUpdataList.size() == 0) && MainActivity2.class.isInstance(ctx)) {
                String text = "RBAC没有获取到,";
                if (initUpdataList == null)
                    text += "是null";
                else
                    text += "size=0";
                Dialog dialog = new Dialog(lunch.getContext());
                dialog.setTitle(text);
                dialog.show();
                ((BaseActivity) ctx).sendNotifacationBroad("rbac权限获取出错，请重新登录");
                ((BaseActivity) ctx).finish();
            }
            List<Entity> updateList = null;
            if (initUpdataList == null && sqlUpdataList == null) {

            } else if (sqlUpdataList == null) {
                updateList = initUpdataList;
            } else {
                updateList = bingInitdataAndSqldata(initUpdataList, sqlUpdataList);
            }
            if (updateList != null) {
                updateList = getInitList(updateList);
                for (int i = 0; i < updateList.size(); i++) {
                    Entity entity = updateList.get(i);// 设置加号的颜色
                    if (i == updateList.size() - 1 && entity.getType() == C_iMPrivilegeMenu_Add) {
                        updateList.get(i).setColor(ctx.getResources().getColor(R.color.menu_add));
                    }
                }
                return updateList;
            } else {
                return null;
            }
        }

        /**
         * 获得上次储存的模块数据
         */
        private List<Entity> getSqlData() {
            // Same read as the fragment's getSqlData, using this instance's lunchDB and context;
            // ctx must be a BaseActivity.
            List<Entity> sqlUpdataList = null;
            if (lunchDB == null)
                lunchDB = new LunchDataBaseAdapter(ctx);
            BaseActivity activity = (BaseActivity) ctx;
            MOrgMember me = ((M1ApplicationContext) activity.getApplication()).getCurrMember();
            if (me != null) {
                lunchDB.open();
                Cursor cursor = lunchDB.select(me.getOrgID(), me.getAccount().getOrgID());
                if (cursor.moveToFirst()) {
                    String arr = cursor.getString(cursor.getColumnIndex("lundate"));
                    LogM.i("menu=" + arr);
                    try {
                        sqlUpdataList = JSONUtil.parseJSONString(arr, new TypeReference<List<Entity>>() {
                        });
                    } catch (M1Exception e1) {
                        e1.printStackTrace();
                    }
                }
                lunchDB.close();
                cursor.close();
            }
            if (sqlUpdataList != null) {
                // 把加号移到末尾
                for (int i = 0; i < sqlUpdataList.size(); i++) {
                    if (sqlUpdataList.get(i).getType() == C_iMPrivilegeMenu_Add) {
                        Entity e = sqlUpdataList.get(i);
                        sqlUpdataList.remove(e);
                        sqlUpdataList.add(e);
                        return sqlUpdataList;
                    }
                }
                return sqlUpdataList;
            } else {
                return null;
            }

        }

        /**
         * 拿到滑动菜单和sql中的数据，组合到一个新的集合中
         *
         * @param init
         *            权限资源数据
         * @param sql
         *            SQL数据
         * @return
         */
        private List<Entity> bingInitdataAndSqldata(List<Entity> init, List<Entity> sql) {
            // Same merge as the fragment's copy: saved [1, 128, 9] with permissions [9, 1, 16,
            // 128] gives [1, 9, 16, 128], and init loses its matched entries.
            if (sql != null) {
                if (init != null || sql == null) {
                    List<Entity> updata = new ArrayList<Entity>();
                    List<Entity> remove = new ArrayList<Entity>();
                    Entity add = null;
                    Entity home = null;
                    for (int i = 0; i < sql.size(); i++) {
                        // 添加自定义文件夹
                        if (sql.get(i).isBusiness() || sql.get(i).getFrom() == 101) {
                            updata.add(sql.get(i));
                        }
                        int type = sql.get(i).getType();
                        for (int j = 0; j < init.size(); j++) {
                            if (type == init.get(j).getType()) {
                                init.get(j).setNews(sql.get(i).isNews());
                                init.get(j).setHide(sql.get(i).isHide());
                                init.get(j).setColor(sql.get(i).getColor());
                                // 添加按钮的位置
                                if (type == C_iMPrivilegeMenu_Add) {
                                    add = init.get(j);
                                } else if (type == C_iMPrivilegeMenu_Home) {
                                    home = init.get(j);
                                } else {
                                    updata.add(init.get(j));
                                }
                                remove.add(init.get(j));
                            }
                        }
                    }
                    init.removeAll(remove);
                    updata.addAll(init);
                    if (add != null) {
                        updata.add(add);
                    }
                    if (home != null) {
                        updata.add(0, home);
                    }
                    return updata;
                } else {
                    return sql;
                }
            } else {
                return init;
            }
        }

        /**
         * 没有离线菜单时添加离线菜单
         *
         * @param list
         */
        private void addOffline2List(List<Entity> list) {
            // Appends at most one offline entry, and only when none of type 16 exists yet.
            boolean hasOffline = false;
            Entity offEntity = new Entity();
            offEntity.setName(ctx.getString(R.string.Menu_Offline));
            offEntity.setType(16);
            for (Entity entity : list) {
                if (entity.getType() == 16) {
                    hasOffline = true;
                }
            }
            if (!hasOffline) {
                list.add(offEntity);
            }
        }
    }

    /**
     * Long-press start and stop callbacks from OnItemCilickListener are accepted and ignored.
     */
    @Override
    public void startLongPress() {

    }

    @Override
    public void stopLongPress() {

    }

    /**
     * pop开启动画
     */
    private Animation setPopAnimation() {
        // Slides the view down from one full height above its resting place into position over 400
        // ms, easing in and out. Example: a 300 px tall view starts 300 px higher.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setInterpolator(AnimationUtils.loadInterpolator(baseActivity,
                android.R.anim.accelerate_decelerate_interpolator));
        animation.setDuration(400);
        return animation;
    }

    /**
     * pop收起动画
     */
    private Animation setSmallPopAnimation1() {
        // Reverse of setPopAnimation: moves the view from its resting place up by its own height
        // in 400 ms. The attached listener's callbacks are all empty.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(400);
        animation.setInterpolator(AnimationUtils.loadInterpolator(baseActivity,
                android.R.anim.accelerate_decelerate_interpolator));
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        };
        animation.setAnimationListener(animationListener);
        return animation;
    }

    /**
     * 提示用户安装
     */
    private void showDialog(final String downUrl) {
        // Asks the user whether to install. Confirming opens downUrl with a VIEW intent, and
        // cancelling dismisses the dialog. Within this class it is only called from itemClick,
        // after URLUtil.isNetworkUrl has accepted the address.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(getString(R.string.Menu_uninstall));
        dialog.setPositiveButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse(downUrl);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                getActivity().startActivity(intent);
            }
        });
        dialog.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 通过包名来启动一个应用
     *
     * @throws PackageManager.NameNotFoundException
     */
    public void startAppByPackageName(String packageName)
            throws PackageManager.NameNotFoundException {
        // Looks up the package's launcher activities and starts the first one returned, in a new
        // task. getPackageInfo throws NameNotFoundException when the package is not installed, and
        // itemClick turns that into the install dialog or the invalid-address notice.
        PackageInfo pi = getActivity().getPackageManager().getPackageInfo(packageName, 0);
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        List<ResolveInfo> apps = getActivity().getPackageManager().queryIntentActivities(resolveIntent, 0);
        ResolveInfo ri = apps.iterator().next();
        if (ri != null) {
            String packageName1 = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            Intent intent2 = new Intent(Intent.ACTION_MAIN);
            intent2.addCategory(Intent.CATEGORY_LAUNCHER);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName(packageName1, className);
            intent2.setComponent(cn);
            startActivity(intent2);
        }
    }

}
