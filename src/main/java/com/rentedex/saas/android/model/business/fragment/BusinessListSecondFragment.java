/*
 * Shows a fixed list of child menu entries passed in as JSON through the fragment arguments, and
 * opens a different screen for each entry depending on its type. onCreate parses the "archiveList"
 * argument into childMenuList and reads the "title" argument. onCreateView then resets the host
 * activity's action bar, builds a FillListView over the layout's RefreshListLayout and hands it
 * childMenuList wrapped in an MPageData. Each row's icon and click target are chosen in the
 * row-drawing callback from the entry's source type and, for source type 1, from its flow menu
 * type as well. The action bar's left button finishes the host activity.
 */
package com.rentedex.saas.android.model.business.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.bg.vo.MBGChildMenu;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.business.BusinessShowActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.utils.FillListView;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.template.TemplateShowActivity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 应用第二页面fragment
 *
 */
public class BusinessListSecondFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity, cast from getActivity() in onCreateView, so the fragment has to be attached
     * to an ActionBarBaseActivity or that cast throws ClassCastException; row clicks also start
     * their activities through it.
     */
    private ActionBarBaseActivity baseActivity;
    private ActionBarBaseActivity.M1ActionBar actionBar;
    /**
     * Left action bar button; onClick compares the clicked view against this reference to decide
     * whether to finish the activity.
     */
    private ImageView bannerClose;

    /**
     * Parsed from the "archiveList" argument in onCreate, or an empty list when parsing throws
     * M1Exception; isNewOperate scans it again on each form-flow click.
     */
    private List<MBGChildMenu> childMenuList;

    /**
     * Show box
     */
    private FillListView<MBGChildMenu> fillList;
    /**
     * Read from the "title" argument and shown as the action bar heading in onCreateView.
     */
    private String bannerText;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() has to return a bundle here; a fragment created without arguments fails
        // with a NullPointerException on the next line.
        Bundle bundle = getArguments();
        String childMenuStr = bundle.getString("archiveList");
        try {
            // The anonymous TypeReference subclass keeps the generic element type, so Jackson
            // builds each array element as an MBGChildMenu instead of a plain map.
            childMenuList = JSONUtil.parseJSONString(childMenuStr, new TypeReference<List<MBGChildMenu>>() {
            });
        } catch (M1Exception e) {
            e.printStackTrace();
            // Falling back to an empty list lets the screen show no rows instead of failing later
            // on a null list.
            childMenuList = new ArrayList<MBGChildMenu>();
        }
        bannerText = bundle.getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mainView = inflater.inflate(R.layout.fragment_business_list_second, null);
        baseActivity = (ActionBarBaseActivity) getActivity();
        actionBar = baseActivity.getM1Bar();
        // Clears whatever the shared action bar currently holds before this fragment adds its own
        // back button and heading.
        actionBar.cleanAllView();
        bannerClose = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
        bannerClose.setOnClickListener(this);
        actionBar.setHeadTextViewContent(bannerText);
        RefreshListLayout refreshListLayout = (RefreshListLayout) mainView.findViewById(R.id.refresh_business_list_second);
        // Both pull-to-refresh and load-more are turned off because the whole list arrives through
        // the arguments; the empty listener given to recoverListView below matches this.
        refreshListLayout.setIsHasGetMore(false);
        refreshListLayout.setIsHasRefresh(false);
        fillList = new FillListView<MBGChildMenu>(baseActivity, refreshListLayout);
        // Called for each row. It hides the flag image and both text badges, sets the name, then
        // picks an icon and click handler from the source type. Types 5, 6 and 7 only get an icon
        // and no click handler, and any other value gets neither in this call.
        fillList.setListViewAdapter(R.layout.view_business_fristitem, new TArrayListAdapter.IOnDrawViewEx<MBGChildMenu>() {
            @Override
            public void OnDrawViewEx(Context aContext, final MBGChildMenu childMenu, ViewGropMap view, int aIndex) {
                LinearLayout listItem = (LinearLayout) view.getView(R.id.ll_business_listitem);
                TextView tvName = (TextView) view.getView(R.id.tv_business_firstlist_title);
                ImageView imgFlag = (ImageView) view.getView(R.id.iv_business_firstlist_flag);
                ImageView imgType = (ImageView) view.getView(R.id.iv_business_firstlist_icon);
                TextView mentB = (TextView) view.getView(R.id.tv_business_fristlist_b);
                TextView mentT = (TextView) view.getView(R.id.tv_business_fristlist_t);
                imgFlag.setVisibility(View.GONE);
                mentB.setVisibility(View.INVISIBLE);
                mentT.setVisibility(View.INVISIBLE);

                tvName.setText(childMenu.getName());
                switch (childMenu.getSourceType()) {
                    case 3://基础表
                        imgType.setImageResource(R.drawable.ic_menu_basic_data);
                        // Opens BusinessShowActivity in its unflow-list mode; the extras go in a
                        // nested Bundle under "data", holding the form main ID under
                        // BusinessNoflowList2's key, modleType 2, the source ID as templateID and
                        // the entry name as title.
                        listItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), BusinessShowActivity.class);
                                intent.putExtra("typeKey", BusinessShowActivity.C_iBusinessShow_Type_UnFlowList);
                                Bundle bundlee = new Bundle();
                                bundlee.putLong(BusinessNoflowList2.C_sBusinessNoflowList_FormID, childMenu.getFormAppMainID());
                                bundlee.putInt("modleType", 2);
                                bundlee.putLong("templateID", childMenu.getSourceID());
                                bundlee.putString("title", childMenu.getName());
                                intent.putExtra("data", bundlee);
                                baseActivity.startActivity(intent);
                            }
                        });
                        break;
                    case 2://概要表
                        imgType.setImageResource(R.drawable.ic_menu_inf_man);
                        // Builds the same intent as the case above; only the icon differs.
                        listItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), BusinessShowActivity.class);
                                intent.putExtra("typeKey", BusinessShowActivity.C_iBusinessShow_Type_UnFlowList);
                                Bundle bundlee = new Bundle();
                                bundlee.putLong(BusinessNoflowList2.C_sBusinessNoflowList_FormID, childMenu.getFormAppMainID());
                                bundlee.putInt("modleType", 2);
                                bundlee.putLong("templateID", childMenu.getSourceID());
                                bundlee.putString("title", childMenu.getName());
                                intent.putExtra("data", bundlee);
                                baseActivity.startActivity(intent);
                            }
                        });
                        break;
                    case 1://流程节点
                        // For flow nodes, the flow menu type picks the target; any value other
                        // than 1 or 2 leaves the row without icon or handler.
                        switch (childMenu.getFlowMenuType()) {
                            case 2://表单流程
                                imgType.setImageResource(R.drawable.ic_menu_form);
                                // Opens BusinessShowActivity in flow-list mode; hasNew is worked
                                // out at click time by scanning the whole list with isNewOperate.
                                listItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(BusinessListSecondFragment.this.getActivity(), BusinessShowActivity.class);
                                        intent.putExtra("typeKey", BusinessShowActivity.C_iBusinessShow_Type_FlowList);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("modleType", 2);
                                        bundle.putLong("templateID", childMenu.getSourceID());
                                        bundle.putString("title", childMenu.getName());
                                        bundle.putBoolean("hasNew", isNewOperate(childMenu));
                                        intent.putExtra("data", bundle);
                                        baseActivity.startActivity(intent);
                                    }
                                });
                                break;
                            case 1://普通流程
                                imgType.setImageResource(R.drawable.ic_menu_new);
                                // Opens TemplateShowActivity directly with affairID -1 and an
                                // empty listItem. Because startActivityForResult is called on the
                                // host activity with request code 111, the result goes to the
                                // activity's onActivityResult and not to this fragment.
                                listItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(baseActivity, TemplateShowActivity.class);
                                        intent.putExtra("templateID", childMenu.getSourceID());
                                        intent.putExtra("affairID", -1);
                                        intent.putExtra("listItem", "");
                                        intent.putExtra("modetype", 2);
                                        baseActivity.startActivityForResult(intent, 111);
                                    }
                                });
                                break;
                        }
                        break;
                    case 5:
                        imgType.setImageResource(R.drawable.ic_menu_statistics);
                        break;
                    case 6:
                        imgType.setImageResource(R.drawable.ic_menu_doc);
                        break;
                    case 7:
                        imgType.setImageResource(R.drawable.ic_menu_announce);
                        break;
                }
            }
        });
        // 设置查询列表数据内容
        final MPageData<MBGChildMenu> pageData = new MPageData<MBGChildMenu>();
        // The full parsed list is handed over as a single page, since no further pages are ever
        // requested.
        pageData.setDataList(childMenuList);
        fillList.recoverListView(new RefreshListView.OnRefreshListener() {
            @Override
            public void onGetMore() {
            }

            @Override
            public void onRefresh() {

            }
        });
        // Runs after setListViewAdapter and recoverListView, so the rows are drawn by the callback
        // set above.
        fillList.setListViewContent(pageData);
        return mainView;
    }

    @Override
    public void onClick(View view) {
        // Plain reference comparison, so only the back button added in onCreateView finishes the
        // activity.
        if (view == bannerClose) {
            baseActivity.finish();
        }
    }

    /**
     * Returns true only when the given entry has source type 1 and the list holds some entry with
     * flow menu type 1 and the same source ID. For example, a given entry with source ID 42 plus a
     * list entry with flow type 1 and source ID 42 gives true. With no such entry, a null list or
     * another source type, the result is false.
     */
    private boolean isNewOperate(MBGChildMenu childMenu) {
        boolean isOperate = false;
        if (childMenuList != null) {
            for (MBGChildMenu scItem : childMenuList) {
                //普通流程，且SourceID一致，可以新建一个流程
                if (childMenu.getSourceType() == 1 && scItem.getFlowMenuType() == 1 && childMenu.getSourceID() == scItem.getSourceID()) {
                    isOperate = true;
                    break;
                }
            }
        }
        return isOperate;
    }
}
