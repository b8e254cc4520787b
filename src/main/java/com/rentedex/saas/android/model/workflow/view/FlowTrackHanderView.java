/*
 * Shows a bottom bar for a collaboration or official-document affair with two buttons: the left
 * one revokes or retrieves the flow, and the right one turns tracking on or off. setData copies
 * the item's state into fields and calls init, which rebuilds the bar and hides all of it unless
 * the affair state is 2 or 4. A left click first checks flowState. On a running flow with a server
 * at or above 5.1.3 it takes a workflow lock, then either opens FlowCancelActivity (revoke) or
 * asks for confirmation and calls backFlow (retrieve); older servers skip the lock. Server calls
 * run through the host BaseActivity's execute_asy with WorkflowManager methods looked up by name,
 * and the retrieve path releases its lock through unlockFlow.
 */
package com.rentedex.saas.android.model.workflow.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.workflow.WorkflowManager;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.flow.FlowCancelActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowCancelFragment;
import com.rentedex.saas.android.model.workflow.utils.WorkflowUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowTrackHanderView extends LinearLayout implements View.OnClickListener {

    private LayoutInflater mInflater = null;
    private View vFastHandler = null;

    private ImageView imgLeft;
    private ImageView imgRigtt;
    private TextView tvRight;
    private TextView tvLeft;
    private LinearLayout llRight, llLeft;

    /**
     * 1 for an MCollaboration and 4 for an MEdocSummary. It is passed first to the retrieve call
     * and as "typemodule" to the cancel screen, and the value 4 turns on the version check that
     * can hide the track button.
     */
    private int typeMode = 1;
    /**
     * 事项状态
     * */
    private int ariffSate;

    /**
     * 是否跟踪
     * */
    private boolean isTrack;

    /**
     * For a document this holds getEdocID. Together with affairID it identifies the item in every
     * server call, lock, unlock and cancel-screen extra.
     */
    private long summaryID;

    private long affairID;

    /**
     * 操作列表
     * */
    private List<String> actionList = new ArrayList<String>();

    /**
     * Read again from the application's current member each time setTrack runs, so it follows a
     * change of logged-in member.
     */
    private long currMenberID;

    /**
     * Written by the older retrieve callback so that onPostExecute can tell whether sucess
     * received a non-null value.
     */
    private MString tresult;

    private BaseActivity context;

    /**
     * Message picked in onClick for an ended or terminated flow, then broadcast through the host
     * activity.
     */
    private String notifStr;
    private int flowState;

    /**
     * Both constructors cast the context, so inflating this view in anything other than a
     * BaseActivity throws ClassCastException.
     */
    public FlowTrackHanderView(Context context) {
        super(context);
        this.context = (BaseActivity) context;
    }

    public FlowTrackHanderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (BaseActivity) context;
    }

    /**
     * Any other object type returns at once, leaving the fields and the current bar as they were;
     * init runs only for the two known types.
     */
    public void setData(Object obj) {
        if (obj instanceof MCollaboration) {
            // 协同
            typeMode = 1;
            MCollaboration coll = (MCollaboration) obj;
            ariffSate = coll.getAffairState();
            isTrack = coll.isTrack();
            summaryID = coll.getSummaryID();
            affairID = coll.getAffairID();
            flowState = coll.getFlowState();
        } else if (obj instanceof MEdocSummary) {
            // 公文
            typeMode = 4;
            MEdocSummary edocSummary = (MEdocSummary) obj;
            ariffSate = edocSummary.getAffairState();
            isTrack = edocSummary.isTrace();
            summaryID = edocSummary.getEdocID();
            affairID = edocSummary.getAffairID();
            flowState = edocSummary.getFlowState();
        } else {
            return;
        }

        init();
    }

    private void init() {
        // Clearing the children first keeps repeated setData calls from stacking several bars
        // inside this layout.
        removeAllViews();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then attached at the end of init with MATCH_PARENT width and
        // WRAP_CONTENT height.
        vFastHandler = mInflater.inflate(R.layout.view_flow_track, null);
        llRight = (LinearLayout) vFastHandler
                .findViewById(R.id.ll_flow_hander_reight);
        llLeft = (LinearLayout) vFastHandler
                .findViewById(R.id.ll_flow_handler_left);
        tvRight = (TextView) vFastHandler
                .findViewById(R.id.tv_flow_hander_reight);
        tvLeft = (TextView) vFastHandler.findViewById(R.id.tv_flow_hanlder_left);

        imgLeft = (ImageView) vFastHandler
                .findViewById(R.id.img_flow_handler_left);
        imgRigtt = (ImageView) vFastHandler
                .findViewById(R.id.img_flow_hander_reight);
        // 公文底部栏没有转发邮件
        vFastHandler.findViewById(R.id.ll_flow_email_right).setVisibility(View.GONE);
        // For documents on servers below 5.6.0 the track button is hidden. Its click listener is
        // still set, but a hidden view receives no taps.
        if (typeMode == 4) {// 公文在5.6以下不显示跟踪按钮
            if (isBelowV56()) {
                llRight.setVisibility(View.GONE);
            }
        }
        llRight.setOnClickListener(this);
        llLeft.setOnClickListener(this);
        // The label names the action a tap would perform, so an item already tracked shows
        // cancel-track. setTrack updates it the same way after a toggle.
        if (isTrack) {
            tvRight.setText(context.getString(R.string.coll_cancel_track));
        } else {
            tvRight.setText(context.getString(R.string.common_track));
        }

        imgRigtt.setImageResource(R.drawable.ic_cancel_track);

        // Made visible first so that a reused view that was hidden earlier can show again. The
        // switch below then hides the whole bar, track button included, for every state other than
        // 2 and 4.
        setVisibility(View.VISIBLE);
        switch (ariffSate) {
        case 2:// 撤销
            tvLeft.setText(context.getString(R.string.coll_process_more_cx));
            imgLeft.setImageResource(R.drawable.ic_revocate);
            break;
        case 4:// 取回
            tvLeft.setText(context.getString(R.string.coll_process_more_qh));
            imgLeft.setImageResource(R.drawable.ic_retrieve);
            break;
        default:
            setVisibility(View.GONE);
            break;
        }
        addView(vFastHandler, FlowTrackHanderView.LayoutParams.MATCH_PARENT,
                FlowTrackHanderView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_flow_handler_left:// 撤销或取回，由事项状态区分
            // For an ended (4) or terminated (3) flow only a message is shown; no lock or server
            // call is made.
            if (flowState == 4) {// 4表示已结束
                switch (ariffSate) {
                case 2:// 撤销
                    notifStr = context
                            .getString(R.string.coll_flow_end_cantNotRevoked);
                    break;
                case 4:// 取回
                    notifStr = context
                            .getString(R.string.coll_flow_end_cantNotBack);
                    break;
                default:
                    break;
                }

                context.sendNotifacationBroad(notifStr);
            } else if (flowState == 3) {// 3表示已终止
                switch (ariffSate) {
                case 2:// 撤销
                    notifStr = context
                            .getString(R.string.coll_flow_stop_cantNotRevoked);
                    break;
                case 4:// 取回
                    notifStr = context
                            .getString(R.string.coll_flow_stop_cantNotBack);
                    break;
                default:
                    break;
                }
                context.sendNotifacationBroad(notifStr);
            } else if (flowState != 1 && flowState == 2) {// 2表示流程运行中
                switch (ariffSate) {
                case 2:// 撤销
                    // Versions are compared part by part as numbers, not as plain
                    // strings.
                    if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") >= 0) {
                        // "12" is appended to the shared actionList that getActionList exposes.
                        // lockFlow(9) opens the cancel screen only after the lock succeeds.
                        actionList.add("12");
                        lockFlow(9);
                    } else {// 5.1.3以下直接跳转
                        doCancelFlow();
                    }
                    break;
                case 4:// 取回
                    // Same version split for retrieve: newer servers append "13" and lock with
                    // type 4, which then shows the confirmation. Older servers show the
                    // confirmation straight away.
                    if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") >= 0) {
                        actionList.add("13");
                        lockFlow(4);
                    } else {
                        showTip();
                    }
                    break;
                default:
                    break;
                }
            }
            break;
        case R.id.ll_flow_hander_reight:// 跟踪或取消跟踪
            setTrack();
            break;
        }
    }

    // 取回
    private void backFlow() {
        // One argument array serves both server variants, in the order typeMode, summaryID,
        // affairID, true, context.
        Object[] arguments = new Object[] {typeMode, summaryID, affairID, true, context};
        // Servers at 5.6.0 or above use transTackBackFlowNew, which returns an MResultMessage.
        // Older ones use transTackBackFlow, which returns an MString.
        if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
            MethodInvokeInfo methodInvokeInfo = MultiVersionController
                    .getMethodInvokeInfo(WorkflowManager.class, "transTackBackFlowNew",
                            null);
            context.execute_asy(methodInvokeInfo, arguments,
                    new BizExecuteListener<MResultMessage>(context) {
                        @Override
                        public void sucess(MResultMessage result) {
                            if (null != result) {
                                context.sendNotifacationBroad(result.getMessage());
                                // Unlocks for any non-null result, including a failed retrieve.
                                // Code 13 matches the entry added to actionList for retrieve.
                                unlockFlow(13);
                                // Only a successful retrieve refreshes the previous page and
                                // closes this activity; a failure leaves the user here with the
                                // server's message.
                                if (result.isSuccess()) {
                                    context.refreshPrePage(true);
                                    context.finish();
                                }
                            }
                        }
                    });
        } else {
            MethodInvokeInfo methodInvokeInfo = MultiVersionController
                    .getMethodInvokeInfo(WorkflowManager.class, "transTackBackFlow",
                            null);
            context.execute_asy(methodInvokeInfo, arguments,
                    new BizExecuteListener<MString>(context) {
                        @Override
                        public void sucess(MString result) {

                            tresult = result;

                            if (null != result) {
                                // Older servers report success as a null or empty value or as text
                                // containing "true". For example "true" finishes the screen, while
                                // any other text is broadcast as it stands and the screen stays
                                // open.
                                if (result.getValue() == null
                                        || "".equals(result.getValue())) {
                                    context.sendNotifacationBroad("取回成功");
                                    context.refreshPrePage(true);
                                    context.finish();
                                } else if (!tresult.getValue().contains("true"))
                                    context.sendNotifacationBroad(tresult.getValue());
                                else {
                                    context.sendNotifacationBroad("取回成功");
                                    context.refreshPrePage(true);
                                    context.finish();
                                }
                                // The lock is released after any non-null result, whether the
                                // retrieve succeeded or not.
                                unlockFlow(13);
                            }
                        }

                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                            // If sucess never got a non-null result, a retrieve-error message is
                            // shown instead.
                            if (tresult == null) {
                                context.sendNotifacationBroad("取回异常");
                            }
                        }
                    });
        }

    }

    // 设置跟踪/取消跟踪
    private void setTrack() {
        currMenberID = ((M1ApplicationContext) context.getApplication())
                .getCurrMember().getOrgID();
        // The current and the target tracking flag are sent as "1"/"0" strings. For example, a
        // tracked item sends "1" and then "0".
        Object[] arguments = new Object[] {affairID, summaryID,
                String.valueOf(getTrack(isTrack)),
                String.valueOf(getTrack(!isTrack)), null, currMenberID, context};
        MethodInvokeInfo methodInvokeInfo = MultiVersionController
                .getMethodInvokeInfo(WorkflowManager.class, "transTrackFlow", null);
        context.execute_asy(methodInvokeInfo, arguments,
                new BizExecuteListener<MBoolean>(context) {
                    @Override
                    public void sucess(MBoolean result) {
                        if (null != result) {
                            if (result.isValue()) {
                                // The local flag and label change only when the server returns
                                // true; a false or null result leaves both as they were.
                                isTrack = !isTrack;
                                if (true == (isTrack)) {
                                    context.sendNotifacationBroad(context
                                            .getString(R.string.coll_setting_track_success));
                                    tvRight.setText(context
                                            .getString(R.string.coll_cancel_track));
                                } else {
                                    context.sendNotifacationBroad(context
                                            .getString(R.string.coll_cancel_track_success));
                                    tvRight.setText(context
                                            .getString(R.string.common_track));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Maps a flag to 1 or 0 for the track request.
     */
    private int getTrack(boolean b) {
        return b ? 1 : 0;
    }

    // 显示提示dialog
    private void showTip() {
        // The dialog is built only when the string lookup returns a message.
        String message = context
                .getString(R.string.coll_backcommon_modifyOriginalOpinion_areYouSureTakeBack);
        if (message != null) {
            // The positive button calls backFlow, which sends the request to the server.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                    context);
            builder.setTitle(context.getString(R.string.common_tip)).setMessage(message)
                    .setPositiveButton(context.getString(R.string.common_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    // Confirming runs the retrieve, while the negative button
                                    // closes the dialog and releases the lock.
                                    backFlow();
                                }
                            })
                    .setNegativeButton(context.getString(R.string.common_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    unlockFlow(13);
                                }
                            }).create().show();
        }
    }

    /**
     * 锁定工作流程
     * */
    private void lockFlow(final int handleType) {
        // handleType is passed to the server lock and also picks the next step once the lock
        // succeeds: 9 opens the cancel screen and 4 shows the retrieve confirmation. A refused
        // lock or a lock error does nothing further.
        WorkflowUtils.lockWorkflowProcess(summaryID, affairID, handleType, context,
                new WorkflowUtils.IWorkflowLock() {
                    @Override
                    public void lockResult(MResultMessage result) {
                        if (result.isSuccess()) {
                            switch (handleType) {
                            case 9:
                                doCancelFlow();
                                break;
                            case 4:
                                showTip();
                                break;
                            default:
                                break;
                            }
                        }
                    }

                    @Override
                    public void lockError() {
                    }
                });
    }

    /**
     * 解锁
     * */
    private void unlockFlow(int operatedID) {
        // Below 5.1.3 no lock is taken, so there is none to release.
        if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") < 0) {
            return;
        }
        // This local list holds only operatedID and hides the field of the same name, so unlocking
        // never reads or changes the entries the field has collected.
        List<String> actionList = new ArrayList<String>();
        actionList.add(String.valueOf(operatedID));
        WorkflowUtils.unlockWorkFlowProcess(summaryID, affairID, actionList, context,
                new WorkflowUtils.IWorkflowLock() {
                    @Override
                    public void lockResult(MResultMessage result) {
                        result.isSuccess();
                    }

                    @Override
                    public void lockError() {
                    }
                });
    }

    /**
     * 执行取消流程操作
     * */
    private void doCancelFlow() {
        // The cancel screen receives its ids inside a Bundle stored under "data", not as top-level
        // extras. Its result comes back to the host activity under FlowCancelFragment's request
        // code.
        Intent intent = new Intent();
        intent.setClass(context, FlowCancelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("summaryID", summaryID);
        bundle.putLong("affairID", affairID);
        bundle.putInt("typemodule", typeMode);
        intent.putExtra("data", bundle);
        context.startActivityForResult(intent, FlowCancelFragment.C_iFlowCancelFragment_RequestCode);
    }

    /**
     * Returns the field itself, not a copy, so a caller sees every code appended by later clicks
     * on this view.
     */
    public List<String> getActionList() {
        return actionList;
    }

    /**
     * 判断服务器版本是否低于5.6.0
     * */
    private boolean isBelowV56() {
        // Numeric part-by-part comparison, the same as the other version checks in this class.
        if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0) {
            return true;
        }
        return false;
    }
}
