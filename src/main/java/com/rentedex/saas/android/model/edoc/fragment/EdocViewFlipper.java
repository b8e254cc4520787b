/*
 * Builds the official-document screen as a LinearLayout that shows one of two child views: a list
 * of affair-state categories with counts, or a paged pull-to-refresh list of documents. Callers
 * must call a setData overload first; it stores the mode and filters, then initView inflates and
 * adds the matching child, and each call stacks another child view. All data is fetched
 * asynchronously by looking up an EdocBiz method by name through MultiVersionController and
 * running it with the host activity's execute_asy, and the listeners write results into the
 * adapters. Tapping a category opens EdocListActivity, and tapping a document serializes it to
 * JSON and opens EdocShowActivity.
 */
package com.rentedex.saas.android.model.edoc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.edoc.vo.MEdocCount;
import com.rentedex.apps.m1.edoc.vo.MEdocListItem;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.edoc.EdocBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.utils.PrivilegeUtile;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.edoc.EdocListActivity;
import com.rentedex.saas.android.model.edoc.EdocShowActivity;
import com.rentedex.saas.android.model.edoc.entity.EdocTypeEntity;

/** 公文ViewFlipper */
public class EdocViewFlipper extends LinearLayout implements RefreshListView.OnRefreshListener, View.OnClickListener {
    /**
     * viewType that selects the paged document list; the three-argument setData passes it in, and
     * initView, reLoadData and onRefresh branch on it.
     */
    public static final int C_iEdocViewType_Content = 1;// 显示content的viewType
    /**
     * viewType that selects the category list; the single-argument setData always uses this value.
     */
    public static final int C_iEdocViewType_Modle = 2;// 显示modle的viewType
    /**
     * Host activity that supplies execute_asy, startActivity and the notification broadcasts; both
     * constructors cast the Context, so creating this view from any context that is not a
     * BaseActivity throws ClassCastException.
     */
    private BaseActivity context;
    /**
     * Created only when viewType is 2 and the document-type permission check passes; otherwise it
     * stays null.
     */
    private ListView modelListView;// 公文类型列表
    /**
     * Created only when viewType is 1; getMEdocList reads its start index, so document loads
     * depend on initView having built it.
     */
    private RefreshListLayout contentListView;// 公文列表

    /** 当前公文类别属性 1:待发 2:已发 3:待办 4:已办 5:在办 */
    private int affairState;
    /** 当前公文属性: 19 发文 20 收文 21 签报文 */
    private int edocType;
    /**
     * Values outside 0–2 also add nothing, because the switch in initView has no default branch.
     */
    private int viewType;// 0:什么都不显示 1:显示content 2:显示modle
    /**
     * Null unless the category list was built, which is why notifyDataSetChanged and getMEdocCount
     * test it before use.
     */
    private TArrayListAdapter<EdocTypeEntity> modelAdapter;
    /**
     * Null unless content mode was built; notifyDataSetChanged guards against that.
     */
    private TArrayListAdapter<MEdocListItem> edocContentAdapter;

    /**
     * Builds no children; nothing appears until a setData overload runs initView.
     */
    public EdocViewFlipper(Context context, AttributeSet atts) {
        super(context, atts);
        this.context = (BaseActivity) context;

    }

    /**
     * Delegates to the XML constructor with no attributes.
     */
    public EdocViewFlipper(Context context) {
        this(context, null);
        this.context = (BaseActivity) context;
    }

    /**
     * Category mode reads only edocType, so affairState keeps whatever value it already had (0 on
     * a new instance).
     */
    public void setData(int edocType) {
        this.viewType = C_iEdocViewType_Modle;
        this.edocType = edocType;
        initView();

    }

    /**
     * Fields are stored before initView because initView and the loaders it starts read them
     * straight away.
     */
    public void setData(int viewType, int affairState, int edocType) {
        this.viewType = viewType;
        this.affairState = affairState;
        this.edocType = edocType;
        initView();
    }

    /**
     * Inflates the child for the current viewType and adds it to this layout; content mode starts
     * its first load here, and category mode first checks the document-type permission.
     */
    public void initView() {
        switch (viewType) {
        case 0:
            break;
        case C_iEdocViewType_Content:

            // The layout is inflated without a parent and then added with -1, -1, which are
            // MATCH_PARENT for width and height.
            contentListView = (RefreshListLayout) LayoutInflater.from(context).inflate(R.layout.view_refresh_layout,
                    null);
            contentListView.getListView().setDivider(null);
            edocContentAdapter = new TArrayListAdapter<MEdocListItem>(context);
            // This view receives both pull-to-refresh (onRefresh) and load-more (onGetMore)
            // callbacks from the list.
            contentListView.setOnRefreshListener(this);
            this.addView(contentListView, -1, -1);
            // The adapter gets its row layout and drawer before the first load, so the first page
            // of results can be drawn when it arrives.
            setEdocContentAdapter();
            // 加载数据
            getMEdocList(true);
            break;
        case C_iEdocViewType_Modle:
            // privile stays null for any edocType other than 19, 20 or 21, which leads to the
            // generic no-permission text below.
            MPrivilegeResource privile = null;
            // Each document type is checked against its own resource code (105, 106 or 107),
            // always with the same first argument 2.
            if (edocType == 19) {
                privile = PrivilegeUtile.checkHasOper(context, 2, 105);
            }
            if (edocType == 20) {
                privile = PrivilegeUtile.checkHasOper(context, 2, 106);
            }
            if (edocType == 21) {
                privile = PrivilegeUtile.checkHasOper(context, 2, 107);
            }
            // 非空验证
            if (privile != null && privile.isHasPermissions()) {
                // The list and its adapter exist only on this branch, so every later use of
                // modelAdapter must handle null.
                modelListView = (ListView) LayoutInflater.from(context).inflate(R.layout.view_common_list, null);
                modelAdapter = new TArrayListAdapter<EdocTypeEntity>(context);
                this.addView(modelListView, -1, -1);
                setModelAdapter();
            } else {
                // Without permission a placeholder layout shows a message instead; modelAdapter
                // stays null, so getMEdocCount still sends its request but writes no counts.
                View v = LayoutInflater.from(context).inflate(R.layout.view_listview_loadandnocontent, null);
                TextView tv = (TextView) v.findViewById(R.id.tv_loadContent);
                // A message supplied by the permission result is preferred; the string resource is
                // used only when no result was returned at all.
                if (privile != null) {
                    tv.setText(privile.getNoPermissionsMessage());
                } else {
                    tv.setText(context.getResources().getString(R.string.document_show_noperm_check));
                }
                this.addView(v, -1, -1);
            }
            break;

        }
    }

    // 初始化公文类型列表
    private void setModelAdapter() {
        // Sets the category row layout and a drawer that fills name, count and tip for each entity
        // as rows are drawn.
        modelAdapter.setLayout(R.layout.view_common_modleitem);
        modelAdapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<EdocTypeEntity>() {

            @Override
            public void OnDrawViewEx(Context aContext, final EdocTypeEntity templateItem, ViewGropMap view, int aIndex) {
                TextView tvTip = (TextView) view.getView(R.id.tv_common_modle_tip);
                TextView tvName = (TextView) view.getView(R.id.tv_common_modle_typename);
                TextView tvCount = (TextView) view.getView(R.id.tv_common_modle_typecount);
                tvName.setText(templateItem.getEdocTypeName());
                // Example: a count of -1 shows "(...)", while a count of 7 shows "(7)".
                if (templateItem.getCount() == -1) {// 默认是-1,表示为点开该项时，没有获取到消息数
                    tvCount.setText("(...)");
                } else {
                    tvCount.setText("(" + templateItem.getCount() + ")");
                }
                // The tip row is shown only for a non-empty tip; among the rows added below, only
                // the unsent row is given one.
                if (templateItem.getEdoctypeTip() != null && !"".equals(templateItem.getEdoctypeTip())) {
                    tvTip.setText(templateItem.getEdoctypeTip());
                    tvTip.setVisibility(View.VISIBLE);
                } else {
                    tvTip.setVisibility(View.GONE);
                }

                // The click listener is bound again on every draw, so a recycled row view always
                // opens the entity it currently shows.
                setModelItemOnclick(aContext, templateItem, view, aIndex);
            }
        });
        // The adapter is attached while still empty; the rows are added below and shown by the
        // single notifyDataSetChanged that follows.
        modelListView.setAdapter(modelAdapter);
        MPrivilegeResource privile;
        // Rows are added in a fixed order (to-do 3, in progress 5, done 4, sent 2, unsent 1), each
        // only if its own sub-permission check passes. Example: if only codes 1002 and 1003 are
        // granted for type 19, the list shows the to-do and done rows.
        if (edocType == 19) {
            privile = PrivilegeUtile.checkHasOper(context, 2, 105, 1002);
            if (privile != null && privile.isHasPermissions())
                modelAdapter
                .add(new EdocTypeEntity(3, context.getResources().getString(R.string.coll_toDo), ""));
            privile = PrivilegeUtile.checkHasOper(context, 2, 105, 1004);
            if (privile != null && privile.isHasPermissions())
                modelAdapter
                .add(new EdocTypeEntity(5, context.getResources().getString(R.string.document_doing), ""));
            privile = PrivilegeUtile.checkHasOper(context, 2, 105, 1003);
            if (privile != null && privile.isHasPermissions())
                modelAdapter.add(new EdocTypeEntity(4, context.getResources().getString(R.string.coll_done), ""));
            privile = PrivilegeUtile.checkHasOper(context, 2, 105, 1001);
            if (privile != null && privile.isHasPermissions())
                modelAdapter.add(new EdocTypeEntity(2, context.getResources().getString(R.string.coll_sent), ""));
            privile = PrivilegeUtile.checkHasOper(context, 2, 105, 1000);
            if (privile != null && privile.isHasPermissions())
                modelAdapter.add(new EdocTypeEntity(1, context.getResources().getString(R.string.coll_unsent),
                        context.getResources().getString(R.string.document_mobileDevice_canNotSend_doc)));
        }
        // Same five rows as above for type 20, checked against resource 106 with its own
        // sub-codes.
        if (edocType == 20) {
            privile = PrivilegeUtile.checkHasOper(context, 2, 106, 1007);
            if (privile != null && privile.isHasPermissions())
                modelAdapter
                .add(new EdocTypeEntity(3, context.getResources().getString(R.string.coll_toDo), ""));
            privile = PrivilegeUtile.checkHasOper(context, 2, 106, 1009);
            if (privile != null && privile.isHasPermissions())
                modelAdapter
                .add(new EdocTypeEntity(5, context.getResources().getString(R.string.document_doing), ""));
            privile = PrivilegeUtile.checkHasOper(context, 2, 106, 1008);
            if (privile != null && privile.isHasPermissions())
                modelAdapter.add(new EdocTypeEntity(4, context.getResources().getString(R.string.coll_done), ""));
            privile = PrivilegeUtile.checkHasOper(context, 2, 106, 1006);
            if (privile != null && privile.isHasPermissions())
                modelAdapter.add(new EdocTypeEntity(2, context.getResources().getString(R.string.coll_sent), ""));
            privile = PrivilegeUtile.checkHasOper(context, 2, 106, 1005);
            if (privile != null && privile.isHasPermissions())
                modelAdapter.add(new EdocTypeEntity(1, context.getResources().getString(R.string.coll_unsent),
                        context.getResources().getString(R.string.document_mobileDevice_canNotSend_doc)));
        }
        // Same five rows for type 21, checked against resource 107.
        if (edocType == 21) {
            privile = PrivilegeUtile.checkHasOper(context, 2, 107, 1012);
            if (privile != null && privile.isHasPermissions())
                modelAdapter
                .add(new EdocTypeEntity(3, context.getResources().getString(R.string.coll_toDo), ""));
            privile = PrivilegeUtile.checkHasOper(context, 2, 107, 1014);
            if (privile != null && privile.isHasPermissions())
                modelAdapter
                .add(new EdocTypeEntity(5, context.getResources().getString(R.string.document_doing), ""));
            privile = PrivilegeUtile.checkHasOper(context, 2, 107, 1013);
            if (privile != null && privile.isHasPermissions())
                modelAdapter.add(new EdocTypeEntity(4, context.getResources().getString(R.string.coll_done), ""));
            privile = PrivilegeUtile.checkHasOper(context, 2, 107, 1011);
            if (privile != null && privile.isHasPermissions())
                modelAdapter.add(new EdocTypeEntity(2, context.getResources().getString(R.string.coll_sent), ""));
            privile = PrivilegeUtile.checkHasOper(context, 2, 107, 1010);
            if (privile != null && privile.isHasPermissions())
                modelAdapter.add(new EdocTypeEntity(1, context.getResources().getString(R.string.coll_unsent),
                        context.getResources().getString(R.string.document_mobileDevice_canNotSend_doc)));
        }
        // The rows first show whatever count each entity holds, "(...)" while it is -1, until
        // getMEdocCount fills in the numbers.
        modelAdapter.notifyDataSetChanged();
        // 加载消息数
        getMEdocCount();
    }

    /**
     * Redraws whichever adapters exist, for example after an item's read flag has changed.
     */
    public void notifyDataSetChanged() {
        if (modelAdapter != null) {
            modelAdapter.notifyDataSetChanged();
        }
        if (edocContentAdapter != null) {
            edocContentAdapter.notifyDataSetChanged();
        }
    }

    // 初始化公文消息列表
    private void setEdocContentAdapter() {
        // Sets the document row layout; the drawer fills each row through setItem and then binds
        // its click handler.
        edocContentAdapter.setLayout(R.layout.view_edoc_listitem);
        edocContentAdapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MEdocListItem>() {
            @Override
            public void OnDrawViewEx(Context aContext, MEdocListItem templateItem, ViewGropMap view, int aIndex) {
                setItem(templateItem, view);
                setContentItemOnclick(view, templateItem);
            }
        });
        contentListView.setAdapter(edocContentAdapter);
    }

    /**
     * Fills one document row: sender avatar, name, relative time, title, document number,
     * remaining time and the attachment, unread and importance markers.
     */
    private void setItem(MEdocListItem templateItem, ViewGropMap view) {
        TextView tvWh = (TextView) view.getView(R.id.tv_edocList_wh);
        TextView tvName = (TextView) view.getView(R.id.tv_edoclist_name);
        TextView tvTitle = (TextView) view.getView(R.id.tv_edocList_title);
        TextView tvTime = (TextView) view.getView(R.id.tv_edoclist_time);
        ImageView imgAtt = (ImageView) view.getView(R.id.iv_edoclist_att);
        ImageView imglev = (ImageView) view.getView(R.id.iv_edoclist_lev);
        ImageView imgread = (ImageView) view.getView(R.id.iv_edoclist_read);
        ImageView imgRem = (ImageView) view.getView(R.id.iv_edoclist_rem);
        TextView tvRem = (TextView) view.getView(R.id.tv_edoclist_rem);
        AsyncImageView imgHander = (AsyncImageView) view.getView(R.id.iv_flowlist_hander);
        // The default avatar is set before the asynchronous image load, so a recycled row does not
        // keep showing the previous sender's picture.
        imgHander.setDefaultImageResource(R.drawable.ic_head_img);
        // The member ID is turned into a String by concatenating it with an empty string.
        imgHander.setHandlerInfo(templateItem.getStartMemberID() + "", templateItem.getIcon());
        tvName.setText(templateItem.getStartMemberName());
        // The creation date is shown relative to now through TransitionDate, using the activity
        // for its strings.
        tvTime.setText(TransitionDate.getDaysBeforeNow(templateItem.getCreateDate(), context));
        tvTitle.setText(templateItem.getTitle());
        // Received documents (type 20) show the internal number and all other types show the
        // document number; a null or empty number hides the field with GONE.
        if (templateItem.getEdocType() == 20) {
            if (templateItem.getDocInternalNumber() != null && !"".equals(templateItem.getDocInternalNumber())) {
                tvWh.setText(templateItem.getDocInternalNumber());
                tvWh.setVisibility(View.VISIBLE);
            } else
                tvWh.setVisibility(View.GONE);
        } else {
            if (templateItem.getDocNumber() != null && !"".equals(templateItem.getDocNumber())) {
                tvWh.setText(templateItem.getDocNumber());
                tvWh.setVisibility(View.VISIBLE);
            } else
                tvWh.setVisibility(View.GONE);
        }

        // Both the icon and the text for remaining time appear only when the value is non-empty.
        if (templateItem.getRemainingTime() != null && !"".equals(templateItem.getRemainingTime())) {
            imgRem.setVisibility(View.VISIBLE);
            tvRem.setVisibility(View.VISIBLE);
            tvRem.setText(templateItem.getRemainingTime());
        } else {
            imgRem.setVisibility(View.GONE);
            tvRem.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without attachments
        // stay aligned.
        if (templateItem.isHasAttsFlag()) {// 有附件
            imgAtt.setVisibility(View.VISIBLE);
        } else {
            imgAtt.setVisibility(View.INVISIBLE);
        }
        // The unread dot shows only for to-do items (state 3) that are not yet read; the click
        // handler sets the read flag, so the dot disappears on the next redraw.
        if (templateItem.getAffairState() == 3) {// 待办
            if (templateItem.isReadFlag()) {
                imgread.setVisibility(View.INVISIBLE);// 隐藏
            } else {
                imgread.setVisibility(View.VISIBLE);
            }
        } else {// 其余状态下未读标识均不显示
            imgread.setVisibility(View.INVISIBLE);
        }
        // Level 1 and any unknown value hide the importance icon; levels 2 to 5 each show their
        // own drawable.
        int level = templateItem.getImportLevel();
        switch (level) {
        case 1:
            imglev.setVisibility(View.GONE);
            break;
        case 2:
            imglev.setVisibility(View.VISIBLE);
            imglev.setImageResource(R.drawable.list_imp);
            break;
        case 3:
            imglev.setVisibility(View.VISIBLE);
            imglev.setImageResource(R.drawable.list_veryimp);
            break;
        case 4:
            imglev.setVisibility(View.VISIBLE);
            imglev.setImageResource(R.drawable.list_extraurgent);
            break;
        case 5:
            imglev.setVisibility(View.VISIBLE);
            imglev.setImageResource(R.drawable.list_finalurgent);
            break;
        default:
            imglev.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Opens EdocListActivity with a "data" bundle that carries this row's state code and this
     * view's document type.
     */
    private void setModelItemOnclick(Context aContext, final EdocTypeEntity templateItem, ViewGropMap view, int aIndex) {
        view.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.setClass(context, EdocListActivity.class);
                Bundle bundler = new Bundle();
                // The entity's type code, which getMEdocCount treats as affair state 1–5, is sent
                // under the key "affairState", while "edocType" carries this view's document kind
                // (19, 20 or 21).
                bundler.putInt("affairState", templateItem.getEdocType());
                bundler.putInt("edocType", edocType);
                in.putExtra("data", bundler);
                context.startActivity(in);
            }
        });
    }

    /**
     * Opens the tapped document in EdocShowActivity, or shows a notice when the item does not
     * support viewing.
     */
    private void setContentItemOnclick(ViewGropMap view, final MEdocListItem templateItem) {
        view.getView(R.id.ll_edoc_item).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unsupported items only raise a notification; they are neither opened nor marked
                // read.
                if (!templateItem.isSupportView()) {// 判断当前公文是否支持查看
                    context.sendNotifacationBroad(context.getResources().getString(R.string.document_jointDispatch_noSupportRead));
                } else {
                    // The item is marked read before it is serialized, so both the JSON passed on
                    // and the redrawn row carry the read state.
                    templateItem.setReadFlag(true);// 设置状态为已读
                    String sItem;

                    try {
                        // If serialization fails, an error notice is shown and nothing is opened.
                        sItem = JSONUtil.writeEntityToJSONString(templateItem);
                    } catch (M1Exception e) {
                        context.sendNotifacationBroad(context.getResources().getString(R.string.document_show_parse_param_error));
                        return;
                    }
                    Intent in = new Intent();
                    in.setClass(context, EdocShowActivity.class);
                    in.putExtra(EdocShowFragment.C_iEdoc_AffairID, templateItem.getAffairID());// 传递affarID
                    Bundle args = new Bundle();
                    // The mapping from affairState to the from value is 1→1, 2→2, 3 and 5→3, and
                    // 4→4; any other state keeps the default 3. Example: an in-progress list (5)
                    // opens documents the same way as the to-do list.
                    int form = 3;
                    switch (affairState) {// from值
                    case 1:
                        form = 1;
                        break;
                    case 2:
                        form = 2;
                        break;
                    case 3:
                    case 5:
                        form = 3;
                        break;
                    case 4:
                        form = 4;
                        break;
                    default:
                        break;
                    }
                    args.putInt(EdocShowFragment.C_iEdoc_From, form);
                    args.putString(EdocShowFragment.C_iEdoc_EdocItem, sItem);
                    // The affair ID goes in as a top-level extra, while the from value and the
                    // item JSON travel together in the "data" bundle.
                    in.putExtra("data", args);
                    // 为了返回的信息跳转后刷新列表
                    context.startActivityForResult(in, 100);
                }
            }
        });
    }

    /**
     * Public reload that runs the same branch as onRefresh; viewType 0 does nothing.
     */
    public void reLoadData() {
        if (viewType == C_iEdocViewType_Content) {
            refreshMEdocList();
        } else if (viewType == C_iEdocViewType_Modle) {
            getMEdocCount();
        }
    }

    /**
     * Pull-to-refresh callback; content mode reloads the first page and category mode reloads the
     * counts.
     */
    @Override
    public void onRefresh() {
        if (viewType == C_iEdocViewType_Content) {
            refreshMEdocList();
        } else if (viewType == C_iEdocViewType_Modle) {
            getMEdocCount();
        }

    }

    /**
     * Load-more callback; only the content list registers this view as its listener, and the call
     * appends the next page.
     */
    @Override
    public void onGetMore() {
        getMEdocList(false);

    }

    @Override
    public void onClick(View v) {
    }

    // 加载各类公文数量
    private void getMEdocCount() {
        // Counts are reset to -1 so the rows show "(...)" while the request runs; entities whose
        // type is outside 1–5 keep their previous count.
        if (modelAdapter != null) {// 将list中的count置为-1,表示当前不显示消息条目
            for (EdocTypeEntity entity : modelAdapter.getListData()) {
                switch (entity.getEdocType()) {
                case 1:
                    entity.setCount(-1);
                    break;
                case 2:
                    entity.setCount(-1);
                    break;
                case 3:
                    entity.setCount(-1);
                    break;
                case 4:
                    entity.setCount(-1);
                    break;
                case 5:
                    entity.setCount(-1);
                    break;
                default:
                    break;
                }
            }
            modelAdapter.notifyDataSetChanged();
        }
        // The EdocBiz method is found by its name, so the argument array must match that method's
        // parameter order: edocType, then the context.
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(EdocBiz.class, "getMEdocCount", null);
        Object[] arguments = new Object[] { edocType, context };
        context.execute_asy(methodInfo, arguments, new BizExecuteListener<MEdocCount>(context) {

            @Override
            public void sucess(MEdocCount result) {
                // A null result leaves every row at "(...)"; otherwise each state code 1–5 takes
                // its matching count field.
                if (result != null && modelAdapter != null) {
                    for (EdocTypeEntity entity : modelAdapter.getListData()) {
                        switch (entity.getEdocType()) {
                        case 1:
                            entity.setCount(result.getWaitSendCount());
                            break;
                        case 2:
                            entity.setCount(result.getSendCount());
                            break;
                        case 3:
                            entity.setCount(result.getPendingCount());
                            break;
                        case 4:
                            entity.setCount(result.getDoneCount());
                            break;
                        case 5:
                            entity.setCount(result.getDoingCount());
                            break;
                        default:
                            break;
                        }
                    }
                    modelAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reloads the first page using the page size from M1AndroidContast and a start value of -1,
     * then replaces the whole list through refreshListView.
     */
    private void refreshMEdocList() {
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(EdocBiz.class, "refreshMEdocList", null);
        Object[] arguments = new Object[] { affairState, edocType, M1AndroidContast.C_iPageSize, -1, context };
        context.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MEdocListItem>>(context) {

            @Override
            public void sucess(MPageData<MEdocListItem> result) {
                RefreshListViewUtils.refreshListView(result, contentListView, edocContentAdapter);
            }

            @Override
            public void error(M1Exception e) {
                super.error(e);
                // On failure the load-more footer is reset with 0 and the error message is shown
                // in the list area; the base handler runs first.
                contentListView.onGetMoreViewAfterRequest(0);
                contentListView.setLoadContent(e.getMessage());
            }
        });
    }

    /**
     * Requests 20 items starting at the list's current start index; isRefresh decides whether the
     * result replaces the list (true) or is appended to it (false).
     */
    private void getMEdocList(final boolean isRefresh) {
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(EdocBiz.class, "getMEdocList", null);
        Object[] arguments = new Object[] { affairState, edocType, contentListView.getStartIndex(),
                20, context };
        context.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MEdocListItem>>(context) {

            @Override
            public void sucess(MPageData<MEdocListItem> result) {
                if (isRefresh) {
                    RefreshListViewUtils.refreshListView(result, contentListView, edocContentAdapter);
                } else {
                    RefreshListViewUtils.getMoreListView(result, contentListView, edocContentAdapter);
                }
            }

            // Only this loader overrides onPostExecute to restore the load-more footer state;
            // refreshMEdocList does not.
            @Override
            public void onPostExecute() {
                super.onPostExecute();
                RefreshListViewUtils.recoverGetMoreState(contentListView);
            }

            @Override
            public void error(M1Exception e) {
                super.error(e);
                contentListView.onGetMoreViewAfterRequest(0);
                contentListView.setLoadContent(e.getMessage());
            }
        });
    }

    /**
     * Getters let the host read the state, type and mode this instance was configured with.
     */
    public int getAffairState() {
        return affairState;
    }

    public int getEdocType() {
        return edocType;
    }

    public int getViewType() {
        return viewType;
    }
}
