/*
 * Shows a task's associated documents, read as JSON from the launching intent's "data" extra,
 * either in a list or, when there are none, in a tip panel. Entries of module type 1 and 3 are
 * keyed into the map shared through AssDocumentUtils, while types 4 and 6 are held aside in
 * otherList. Whenever a result comes back, onActivityResult rebuilds the list from that shared map
 * plus otherList, sorts it and drops repeats. The return button finishes the host activity.
 * onDestroy resets the shared maps so the next screen starts empty.
 */
package com.rentedex.saas.android.model.task.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.carlendar.adapter.CalendarAssoAdapter;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.updownload.upload.entity.UpLoadOperEntity;
import com.rentedex.saas.android.model.common.updownload.upload.utile.UploadUtile;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.codehaus.jackson.type.TypeReference;

/**
 * 关联页面视图
 */
public class ShowTaskAssoFragment extends BaseFragment implements View.OnClickListener {

    private View mainView;

    private ActionBarBaseActivity.M1ActionBar actionBar;

    private ActionBarBaseActivity activity;

    private Button btnBarSave;

    private ImageView ivBarReturn;

    private ListView listView;

    private LinearLayout llNoContent;

    /**
     * Backing list for the adapter. Each parse and each rebuild replaces it with a new list rather
     * than editing it, so the adapter is cleared and refilled from it after every change.
     */
    private List<MAssociateDocument> assoList = new ArrayList<MAssociateDocument>();

    private CalendarAssoAdapter assAdapter;

    private Intent intent;

    private WaitDialog wd = null;

    /**
     * Working copy of the shared AssDocumentUtils map. It is cleared and refilled on each result
     * before its values are copied into assoList.
     */
    private Map<Long, MAssociateDocument> assoMap = new HashMap<Long, MAssociateDocument>();

    /**
     * Holds the module type 4 and 6 entries from the launch data. They are never put in the shared
     * map, so this list is what carries them into every rebuilt list.
     */
    private List<MAssociateDocument> otherList;

    private boolean canEdit = true;

    private UploadUtile upLoadUtile;

    private LinearLayout llSelectedView;

    /**
     * Stays -1 when the intent has no FlowShowFragment base object id extra. It is passed to the
     * adapter either way.
     */
    private long taskId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView = inflater.inflate(R.layout.fragment_calendar_advance_attasso, null);
        activity = (ActionBarBaseActivity) getActivity();
        actionBar = activity.getM1Bar();
        actionBar.cleanAllView();
        actionBar.showNavigation(false);
        ivBarReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
        ivBarReturn.setOnClickListener(this);
        listView = (ListView) mainView.findViewById(R.id.list_calendar_advance);
        llNoContent = (LinearLayout) mainView.findViewById(R.id.ll_calendar_advance_tip);
        intent = activity.getIntent();
        if (intent.hasExtra(FlowShowFragment.C_iFlow_BaseObjectID)) {
            taskId = intent.getLongExtra(FlowShowFragment.C_iFlow_BaseObjectID, -1l);
        }
        assAdapter = new CalendarAssoAdapter(activity, taskId);
        // Must be created before initAttAssoList runs, because that method appends to it.
        otherList = new ArrayList<MAssociateDocument>();
        initAttAssoList();
        upLoadUtile = new UploadUtile(activity);
        wd = new WaitDialog(activity);
        wd.setContext(getString(R.string.xlistview_header_hint_loading));
        return mainView;
    }

    /**
     * Parses the intent data, sets aside type 4 and 6 entries, fills either the list or the tip
     * panel, and seeds the shared map. A null parse result becomes an empty list. If parsing
     * throws, assoList keeps its empty initial value, so the tip panel shows.
     */
    private void initAttAssoList() {
        if (intent.hasExtra("data")) {
            String advanceStr = intent.getStringExtra("data");
            try {
                assoList = JSONUtil.parseJSONString(advanceStr, new TypeReference<List<MAssociateDocument>>() {});
                if (assoList == null) {
                    assoList = new ArrayList<MAssociateDocument>();
                }
                if (assoList.size() > 0) {
                    for (MAssociateDocument asso : assoList) {
                        int moduleType = asso.getModuleType();
                        if (moduleType != 4 && moduleType != 6) {
                            continue;
                        }
                        otherList.add(asso);
                    }
                }
            } catch (M1Exception e) {
                e.printStackTrace();
            }
        }
        TextView tvContentTip = (TextView) mainView.findViewById(R.id.tv_calendar_advance_tip_text);
        actionBar.setHeadTextViewContent(getString(R.string.content_ass));
        btnBarSave = actionBar.addRightButton(getString(R.string.scheudle_new_advance_asso_add));
        if (assoList.size() >= 1) {
            llNoContent.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            assAdapter.clear();
            assAdapter.addListData(assoList);
            assAdapter.notifyDataSetChanged();
            listView.setAdapter(assAdapter);
            // 将本地的关联文档放入map中
            Map<Long, MAssociateDocument> defaultAssoMap = new HashMap<Long, MAssociateDocument>();
            // Module 1 entries are keyed by source id and module 3 entries by doc id; no other
            // type goes into this map. A later entry with the same key replaces the earlier one.
            // The map is handed to AssDocumentUtils only when the list is non-empty.
            for (MAssociateDocument asso : assoList) {
                int module = asso.getModuleType();
                if (module == 1) {
                    defaultAssoMap.put(asso.getSourceID(), asso);
                } else if (module == 3) {
                    defaultAssoMap.put(asso.getDocID(), asso);
                }
            }
            AssDocumentUtils.setAssDocuMap(defaultAssoMap);
        } else {
            llNoContent.setVisibility(View.VISIBLE);
            tvContentTip.setText(getString(R.string.schedule_new_advance_asso_no));
            listView.setVisibility(View.GONE);
        }
        btnBarSave.setOnClickListener(this);
        if (intent.hasExtra("canEdit")) {
            canEdit = intent.getBooleanExtra("canEdit", true);
        }
        // The bar button gets its listener above but starts out hidden.
        btnBarSave.setVisibility(View.GONE);
    }

    private boolean isAssoLongClick = false;

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        // Return closes the host activity. The bar button does one of two things. If
        // isAssoLongClick is set, it restores its label, hides itself and clears the flag.
        // Otherwise it forwards the whole current assoList through UploadUtile.
        if (v == ivBarReturn) {
            activity.finish();
        } else if (v == btnBarSave) {
            if (isAssoLongClick) {
                assAdapter.notifyDataSetChanged();
                listView.setAdapter(assAdapter);
                listView.invalidateViews();
                llSelectedView.setVisibility(View.GONE);
                btnBarSave.setText(getString(R.string.scheudle_new_advance_asso_add));
                isAssoLongClick = false;
                btnBarSave.setVisibility(View.GONE);
            } else {// 转发
                UpLoadOperEntity operItemAss = new UpLoadOperEntity(4, activity.getResources());
                upLoadUtile.forwordAction(operItemAss, assoList);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores requestCode, resultCode and data, and rebuilds from the AssDocumentUtils map on
        // every call. The wait dialog is shown for the length of the rebuild.
        wd.show();
        // 更新关联文档
        Map<Long, MAssociateDocument> assoMapFromSelect = AssDocumentUtils.getAssDocuMap();
        assoMap.clear();
        assoList.clear();
        assoMap.putAll(assoMapFromSelect);
        if (assoMap != null) {
            for (MAssociateDocument item : assoMap.values()) {
                assoList.add(item);
            }
        }
        // Entries of types 4 and 6 go last.
        assoList.addAll(otherList);
        // 通过TreeSet，让关联文档按照SourceId进行排序
        // Documents sharing a source id are told apart by module type and doc id, so only the same
        // document twice is dropped.
        Set<MAssociateDocument> assoSet = new TreeSet<MAssociateDocument>(new Comparator<MAssociateDocument>() {
            @Override
            public int compare(MAssociateDocument lhs, MAssociateDocument rhs) {
                int bySource = Long.valueOf(lhs.getSourceID()).compareTo(Long.valueOf(rhs.getSourceID()));
                if (bySource != 0) {
                    return bySource;
                }
                if (lhs.getModuleType() != rhs.getModuleType()) {
                    return lhs.getModuleType() < rhs.getModuleType() ? -1 : 1;
                }
                return Long.valueOf(lhs.getDocID()).compareTo(Long.valueOf(rhs.getDocID()));
            }
        });
        assoSet.addAll(assoList);
        // A fresh ArrayList built from the set replaces assoList, so the list matches the sorted,
        // deduplicated order.
        assoList = new ArrayList<MAssociateDocument>(assoSet);
        // If nothing remains, the adapter is cleared and notified and the tip panel is shown
        // instead of the list.
        if (assoList != null && assoList.size() >= 1) {
            assAdapter.clear();
            assAdapter.addListData(assoList);
            assAdapter.notifyDataSetChanged();
            llNoContent.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(assAdapter);
            listView.invalidate();
        } else {
            assAdapter.clear();
            assAdapter.notifyDataSetChanged();
            llNoContent.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        wd.dismiss();
    }

    // 当界面销毁时，将资源关联列表清空
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 当界面销毁时，将关联列表设为空
        AssDocumentUtils.setAssDocuMap(null);
        // After the shared document map is set to null, whatever map getAssDocuMap then returns is
        // cleared, together with the archive and flow maps. This way no selection carries over to
        // the next screen that reads AssDocumentUtils.
        Map<Long, MAssociateDocument> assMap = AssDocumentUtils.getAssDocuMap();
        assMap.clear();
        Map<Long, MArchiveListItem> archiveMap = AssDocumentUtils.getArchiveMap(baseActivity);
        archiveMap.clear();
        Map<Long, MCollaborationListItem> flowMap = AssDocumentUtils.getAssFlowIistMap(baseActivity);
        flowMap.clear();
    }
}
