/*
 * Builds and drives the bottom action bar of a collaboration screen. setData copies the
 * collaboration's affair state, flow state and track flag along with an operation map, then init
 * inflates the layout and decides which of the left, center, right, email and "more" buttons are
 * visible. onClick routes each button: the right one toggles tracking on the server, the center
 * one opens the forward screen, the email one hands content to EmailSender, and the left one
 * sends, cancels or takes back depending on the states. On servers at 5.1.3 or newer, cancel and
 * take-back first take a workflow lock through lockFlow, and unlockFlow later releases it using
 * the shared actionList.
 */
package com.rentedex.saas.android.model.flow.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.workflow.WorkflowManager;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.dee.utile.DeeForFlowHandlerUtile;
import com.rentedex.saas.android.model.flow.FlowCancelActivity;
import com.rentedex.saas.android.model.flow.FlowForwardActivity;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowCancelFragment;
import com.rentedex.saas.android.model.flow.utile.EmailSender;
import com.rentedex.saas.android.model.flow.utile.FlowUtile;
import com.rentedex.saas.android.model.gesture.view.ActionSheetDialog;
import com.rentedex.saas.android.model.workflow.utils.WorkflowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Title: 协同底部操作框
 * 
 * Description: 协同底部操作框
 * 
 */
public class FlowTrackHanderView extends LinearLayout implements View.OnClickListener {

    /**
     * These five containers are the clickable buttons found in init; their visibility alone
     * decides which actions the bar offers.
     */
    private LinearLayout llLeft;
    private LinearLayout llRight;
    private LinearLayout llCenter;
    private LinearLayout llMore;
    private LinearLayout llEmail;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvCenter;
    private TextView tvEmail;
    private ImageView imgLeft;
    /**
     * Icon of the right button, swapped between the track and cancel-track drawables by traceSet
     * and by setTrack after a successful toggle.
     */
    private ImageView imgRigtt;

    private LayoutInflater mInflater = null;
    private View vFastHandler = null;

    /**
     * Every string lookup, dialog, async call and activity start goes through this activity;
     * several clicks also cast it to FlowShowActivity.
     */
    private BaseActivity context;
    private MCollaboration collaboration;
    /**
     * Copied from collaboration.getAffairState() in setData; it picks the left button's label in
     * init and its behavior in onClick.
     */
    private int ariffSate;
    /**
     * Copied from getFlowState(); values 3 and 4 hide the tracking button and turn a left-button
     * click into a message instead of an action.
     */
    private int flowState;
    private String notifStr;
    /**
     * Mirrors collaboration.isTrack(); setTrack flips the collaboration first and then rereads
     * this field, so the two stay in step.
     */
    private boolean isTrack;
    private long currMenberID;
    /**
     * Only assigned in the older take-back path's sucess callback, and read afterwards in
     * onPostExecute to choose the message.
     */
    private MString tresult;
    /**
     * Action codes ("12" before a cancel lock, "13" before a take-back lock) are appended here,
     * and unlockFlow sends the whole list when releasing the lock.
     */
    private List<String> actionList = new ArrayList<String>();
    /**
     * Integer-keyed operation map; every check in init tests for null first, so a null map counts
     * as containing every key that is checked.
     */
    private Map<Integer, MHandleOperationElement> mmapOperstion;

    /**
     * Created by showWaitDilog; the callbacks check both null and isShowing before dismissing
     * because they may run when no dialog was shown.
     */
    private WaitDialog wd = null;
    /**
     * Both constructors cast the Context, so inflating this view anywhere other than a
     * BaseActivity throws ClassCastException immediately.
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
     * Must be called before any click, because onClick and init read the fields set here;
     * collaboration must not be null. Calling it again rebuilds the whole bar.
     */
    public void setData(Map<Integer, MHandleOperationElement> mapOperstion, MCollaboration collaboration) {
        this.collaboration = collaboration;
        this.ariffSate = collaboration.getAffairState();
        this.isTrack = collaboration.isTrack();
        this.flowState = collaboration.getFlowState();
        this.mmapOperstion = mapOperstion;
        init();
    }

    private void init() {
        // Dropping the previous child first keeps repeated setData calls from stacking several
        // inflated bars.
        removeAllViews();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vFastHandler = mInflater.inflate(R.layout.view_flow_track, null);
        llRight = (LinearLayout) vFastHandler.findViewById(R.id.ll_flow_hander_reight);
        llLeft = (LinearLayout) vFastHandler.findViewById(R.id.ll_flow_handler_left);
        llCenter = (LinearLayout) vFastHandler.findViewById(R.id.ll_flow_hander_center);
        llMore = (LinearLayout) vFastHandler.findViewById(R.id.ll_flow_track_moreselect);
        llEmail = (LinearLayout) vFastHandler.findViewById(R.id.ll_flow_email_right);
        tvRight = (TextView) vFastHandler.findViewById(R.id.tv_flow_hander_reight);
        tvLeft = (TextView) vFastHandler.findViewById(R.id.tv_flow_hanlder_left);
        tvCenter = (TextView) vFastHandler.findViewById(R.id.tv_flow_hander_center);
        // Below server version 5.6.0 the center button is labeled with flow_forward, otherwise
        // with flow_detail_redirect_coll; the "more" sheet reuses this label.
        if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0) {
            tvCenter.setText(context.getString(R.string.flow_forward));
        } else {
            tvCenter.setText(context.getString(R.string.flow_detail_redirect_coll));
        }
        tvEmail = (TextView) vFastHandler.findViewById(R.id.tv_flow_handle_email_right);
        imgLeft = (ImageView) vFastHandler.findViewById(R.id.img_flow_handler_left);
        imgRigtt = (ImageView) vFastHandler.findViewById(R.id.img_flow_hander_reight);
        llRight.setOnClickListener(this);
        llLeft.setOnClickListener(this);
        llCenter.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llEmail.setOnClickListener(this);

        // The center button is made visible only when key 1 is present and forwarding is allowed
        // (or the map is null) and the server is at least 5.0.4; otherwise it keeps the layout's
        // own visibility.
        if (mmapOperstion == null || (mmapOperstion.containsKey(1) && collaboration.isCanForward())) {
            if (HttpConfigration.compareVersion("5.0.4", HttpConfigration.C_sServerversion) <= 0) {
                llCenter.setVisibility(View.VISIBLE);
                if ((mmapOperstion == null || mmapOperstion.containsKey(37)) && !collaboration.isFormFlow() && !collaboration.isOriginalForm()) {
                    if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0) {
                        llEmail.setVisibility(View.GONE);
                    } else {
                        llEmail.setVisibility(View.GONE);
                    }
                }
            }
        }

        // With key 14 present (or no map), traceSet shows or hides the tracking button by flow
        // state; without it, the button is hidden.
        if (mmapOperstion == null || mmapOperstion.containsKey(14)) {
            traceSet();
        } else {
            llRight.setVisibility(View.GONE);
        }
        // The bar is made visible before the switch so that the default branch can hide it
        // entirely for an affair state outside 1 to 4.
        setVisibility(View.VISIBLE);
        switch (ariffSate) {
        // Affair state 1 never shows tracking; the left button becomes the send action only when
        // the collaboration does not come from content and supports handling.
        case 1:
            llRight.setVisibility(View.GONE);
            if (!FlowUtile.iSFromCotent(collaboration) && collaboration.isSupportHandle()) {
                tvLeft.setText(context.getString(R.string.coll_new_send));
            } else {
                llLeft.setVisibility(View.GONE);
            }
            break;
        // Affair state 2 relabels the left button with the revoke text and icon; without handling
        // support, both left and right buttons are hidden.
        case 2:
            if (collaboration.isSupportHandle()) {
                tvLeft.setText(context.getString(R.string.coll_process_more_cx));
                imgLeft.setImageResource(R.drawable.ic_revocate);
            } else {
                llRight.setVisibility(View.GONE);
                llLeft.setVisibility(View.GONE);
            }
            break;
        // Affair state 3 leaves only the center and email buttons to the earlier checks.
        case 3:
            llRight.setVisibility(View.GONE);
            llLeft.setVisibility(View.GONE);
            break;
        // For affair state 4, flow state 3 or 4 hides the left button; otherwise it becomes the
        // take-back button with the retrieve icon. The tracking button is left as traceSet set it.
        case 4:
            if (flowState == 4 || flowState == 3) {
                llLeft.setVisibility(View.GONE);
            } else {
                tvLeft.setText(context.getString(R.string.coll_process_more_qh));
                imgLeft.setImageResource(R.drawable.ic_retrieve);
            }
            break;
        default:
            setVisibility(View.GONE);
            break;
        }

        // When all four of left, center, right and email are visible at once, the last three fold
        // into the "more" button, whose sheet reopens them, so the bar shows just left and more.
        if (llLeft.getVisibility() == View.VISIBLE && llCenter.getVisibility() == View.VISIBLE && llRight.getVisibility() == View.VISIBLE
                && llEmail.getVisibility() == View.VISIBLE) {
            llCenter.setVisibility(View.GONE);
            llRight.setVisibility(View.GONE);
            llEmail.setVisibility(View.GONE);
            llMore.setVisibility(View.VISIBLE);
        }
        // The inflated layout fills the width and wraps its height.
        addView(vFastHandler, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Views passed in from alertRedirectOption reach here too; dispatch goes by id, so a
        // hidden container triggers its action just as a visible one does.
        switch (v.getId()) {
        case R.id.ll_flow_hander_reight:
            // 跟踪设置
            setTrack();
            break;
        case R.id.ll_flow_handler_left:
            // 发送事件
            if (ariffSate == 1) {
                ((FlowShowActivity) context).handlerWaitSend();
                return;
            }
            // 无法撤销、取回
            if (flowState == 4) {
                // For flow state 4, affair state 2 picks the cannot-revoke message and 4 the
                // cannot-take-back message; for any other affair state, notifStr keeps whatever it
                // last held before it is broadcast.
                switch (ariffSate) {
                case 2:
                    notifStr = context.getString(R.string.coll_flow_end_cantNotRevoked);
                    break;
                case 4:
                    notifStr = context.getString(R.string.coll_flow_end_cantNotBack);
                    break;
                }
                context.sendNotifacationBroad(notifStr);
                return;
            }
            // 无法撤销、取回
            if (flowState == 3) {
                // Flow state 3 works the same way, with the stop-specific messages.
                switch (ariffSate) {
                case 2:
                    notifStr = context.getString(R.string.coll_flow_stop_cantNotRevoked);
                    break;
                case 4:
                    notifStr = context.getString(R.string.coll_flow_stop_cantNotBack);
                    break;
                }
                context.sendNotifacationBroad(notifStr);
                return;
            }
            // 撤销事件
            if (flowState == 1) {
                // In flow state 1 the left button does nothing.
                return;
            }
            // In flow state 2, servers at 5.1.3 or newer first record an action code and request a
            // lock (handle type 9 for revoke, 4 for take-back), and lockResult continues the
            // action; older servers go straight to the cancel screen or the take-back
            // confirmation.
            if (flowState == 2) {
                switch (ariffSate) {
                case 2:
                    // 如果服务端版本不低于5.1.3，请求锁
                    if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") >= 0) {
                        actionList.add("12");
                        lockFlow(9);
                    } else {
                        doCancelFlow();
                    }
                    break;
                case 4:
                    // 如果服务端版本不低于5.1.3，请求锁
                    if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") >= 0) {
                        actionList.add("13");
                        lockFlow(4);
                    } else {
                        showTip();
                    }
                    break;
                }
            }
            break;
        case R.id.ll_flow_hander_center:
            // Opens the forward screen with the summary and affair ids and docID -1; request code
            // 1111 routes its result back to FlowShowActivity.
            Intent intent1 = new Intent();
            intent1.setClass((FlowShowActivity) context, FlowForwardActivity.class);
            intent1.putExtra("summaryID", collaboration.getSummaryID());
            intent1.putExtra("affireID", collaboration.getAffairID());
            intent1.putExtra("docID", -1);
            ((FlowShowActivity) context).startActivityForResult(intent1, 1111);
            break;
        case R.id.ll_flow_email_right:
            redirectEmail((FlowShowActivity) context);
            break;
        case R.id.ll_flow_track_moreselect:
            // The items and views arrays are built in the same order, so a sheet position maps to
            // its container: below 5.6.0 center and right, otherwise center, email and right.
            if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0) {
                String[] items = new String[] { tvCenter.getText().toString(), tvRight.getText().toString() };
                View[] views = new View[] { llCenter, llRight };
                alertRedirectOption(items, views);
            } else {
                String[] items = new String[] { tvCenter.getText().toString(), tvEmail.getText().toString(), tvRight.getText().toString() };
                View[] views = new View[] { llCenter, llEmail, llRight };
                alertRedirectOption(items, views);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Only the first content item is sent, with the collaboration title as the subject; a null or
     * empty content list makes the click do nothing.
     */
    protected void redirectEmail(Activity activity) {
        String subject = collaboration.getTitle();
        List<MContent> contentList = collaboration.getContent();
        if (contentList != null && contentList.size() > 0) {
            EmailSender.getInstance().showContent(subject, contentList.get(0), activity);
        }
    }

    private void backFlow() {
        // The wait dialog is shown before either branch, so every exit path below has to dismiss
        // it.
        showWaitDilog();
        // Collaborations from content run a DEE check of type 8 first: stop dismisses the dialog
        // and ends the take-back, doNext continues to backFlow1, and fromEditer is ignored.
        if (FlowUtile.iSFromCotent(collaboration)) {
            DeeForFlowHandlerUtile deeHanderUtile = new DeeForFlowHandlerUtile("-1", "-1", collaboration.getAffairID(), "",
                    new DeeForFlowHandlerUtile.DeeHanderInterface() {

                        @Override
                        public void fromEditer(String content) {
                        }

                        @Override
                        public void stop(String tip) {
                            if (wd != null && wd.isShowing()) {
                                wd.dismiss();
                            }
                        }

                        @Override
                        public void doNext() {
                            backFlow1();
                        }

                    });
            deeHanderUtile.checkDeeDate(8, context);
        } else {
            backFlow1();
        }
    }

    private void backFlow1() {
        // The argument order must match the WorkflowManager method invoked below: 1, summary id,
        // affair id, true, context.
        Object[] arguments = new Object[5];
        arguments[0] = 1;
        arguments[1] = collaboration.getSummaryID();
        arguments[2] = collaboration.getAffairID();
        arguments[3] = true;
        arguments[4] = context;
        // Servers at 5.6.0 or newer use transTackBackFlowNew, which returns an MResultMessage;
        // older servers use transTackBackFlow, whose MString is examined in onPostExecute.
        if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
            MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(WorkflowManager.class, "transTackBackFlowNew", null);
            context.execute_asy(methodInfo, arguments, new BizExecuteListener<MResultMessage>(context) {

                @Override
                public void sucess(MResultMessage result) {
                    if (wd != null && wd.isShowing()) {
                        wd.dismiss();
                    }
                    // Everything below runs only for a non-null result; the screen finishes only
                    // when isSuccess is true.
                    if (result != null) {
                        context.sendNotifacationBroad(result.getMessage());
                        // Unlock for any result, before finishing, while the summary and affair ids
                        // are still at hand. refreshPrePage asks the previous screen to reload the
                        // changed list.
                        unlockFlow();
                        if (result.isSuccess()) {
                            context.refreshPrePage(true);
                            context.finish();
                        }
                    }
                }
            });
        } else {
            MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(WorkflowManager.class, "transTackBackFlow", null);
            context.execute_asy(methodInfo, arguments, new BizExecuteListener<MString>(context) {

                @Override
                public void sucess(MString result) {
                    // Only stored here; the decision is made in onPostExecute, after the dialog is
                    // dismissed.
                    tresult = result;
                }

                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    if (wd != null && wd.isShowing()) {
                        wd.dismiss();
                    }
                    // No result means failure. A non-empty value containing "true" means success
                    // and finishes the screen, any other non-empty value is shown as-is, and a
                    // null or empty value is also treated as success. Example: value "true"
                    // finishes; a server error text is displayed.
                    if (tresult == null) {
                        // 提示取回失败
                        context.sendNotifacationBroad(context.getString(R.string.common_takeBack_fail));
                    } else if (tresult.getValue() != null && !"".equals(tresult.getValue())) {
                        if (tresult.getValue().contains("true")) {
                            // 提示取回成功
                            context.sendNotifacationBroad("取回成功");
                            context.refreshPrePage(true);
                            context.finish();
                        } else {
                            context.sendNotifacationBroad(tresult.getValue());
                        }
                    } else {
                        // 提示取回成功
                        context.sendNotifacationBroad(context.getString(R.string.common_takeBack_sucess));
                        context.refreshPrePage(true);
                        context.finish();
                    }
                    // On this path, as on the 5.6.0+ path, the unlock runs whatever the outcome.
                    unlockFlow();
                }
            });
        }
    }

    /**
     * Releases the lock with the same summary and affair ids and the accumulated actionList; both
     * callbacks ignore the outcome.
     */
    private void unlockFlow() {
        // Below 5.1.3 no lock is taken, so there is none to release.
        if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") < 0) {
            return;
        }
        WorkflowUtils.unlockWorkFlowProcess(collaboration.getSummaryID(), collaboration.getAffairID(), actionList, context,
                new WorkflowUtils.IWorkflowLock() {

                    @Override
                    public void lockResult(MResultMessage rm) {

                    }

                    @Override
                    public void lockError() {

                    }
                });
    }

    private void setTrack() {
        // The application must be an M1ApplicationContext; the current member's org id is sent as
        // the acting member.
        currMenberID = ((M1ApplicationContext) context.getApplication()).getCurrMember().getOrgID();
        // Both the current and the toggled track flags go as "1"/"0" strings; for example, with
        // tracking on, index 2 is "1" and index 3 is "0".
        Object[] arguments = new Object[7];
        arguments[0] = collaboration.getAffairID();
        arguments[1] = collaboration.getSummaryID();
        arguments[2] = getTrack(collaboration.isTrack()) + "";
        arguments[3] = getTrack(!collaboration.isTrack()) + "";
        arguments[4] = null;
        arguments[5] = currMenberID;
        arguments[6] = context;
        MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(WorkflowManager.class, "transTrackFlow", null);
        context.execute_asy(methodInfo, arguments, new BizExecuteListener<MBoolean>(context) {

            @Override
            public void sucess(MBoolean result) {
                // Only a non-null true result flips the local state and relabels the button; false
                // or null leave the bar unchanged and show no message.
                if (result != null) {
                    if (result.isValue()) {
                        collaboration.setTrack(!collaboration.isTrack());
                        isTrack = collaboration.isTrack();
                        if (isTrack) {
                            context.sendNotifacationBroad(context.getString(R.string.coll_setting_track_success));
                            tvRight.setText(context.getString(R.string.coll_cancel_track));
                            imgRigtt.setImageResource(R.drawable.ic_cancel_track);
                        } else {
                            context.sendNotifacationBroad(context.getString(R.string.coll_cancel_track_success));
                            tvRight.setText(context.getString(R.string.common_track));
                            imgRigtt.setImageResource(R.drawable.ic_track);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps true to 1 and false to 0 for the string arguments of setTrack.
     */
    private int getTrack(boolean istrack) {
        int result = 0;
        if (istrack) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * @discription 提示
     */
    private void showTip() {
        // Confirmation before taking back: OK runs backFlow, while No calls unlockFlow to release
        // any lock taken by lockFlow(4).
        String tip = context.getString(R.string.coll_TakeBackColl_modifyOriginalOpinion_areYouSureTakeBack);
        if (tip != null) {
            new AlertDialog.Builder(context).setTitle(context.getString(R.string.common_tip)).setMessage(tip)
                    .setPositiveButton(context.getString(R.string.common_ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            backFlow();
                        }
                    }).setNegativeButton(context.getString(R.string.common_no), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            unlockFlow();
                        }
                    }).create().show();

        }
    }

    /**
     * trace
     */
    private void traceSet() {
        // Flow states 4 and 3 hide the tracking button; any other state shows it with the label
        // and icon matching isTrack.
        if (flowState == 4) {
            llRight.setVisibility(View.GONE);

        } else if (flowState == 3) {
            llRight.setVisibility(View.GONE);
        } else {
            llRight.setVisibility(View.VISIBLE);
            if (isTrack) {
                tvRight.setText(context.getString(R.string.coll_cancel_track));
                imgRigtt.setImageResource(R.drawable.ic_cancel_track);
            } else {
                tvRight.setText(context.getString(R.string.common_track));
                imgRigtt.setImageResource(R.drawable.ic_track);
            }
        }
    }

    private void showWaitDilog() {
        // Each call builds a new dialog and overwrites wd, so the callbacks dismiss only the
        // latest one.
        wd = new WaitDialog(context).setContext(context.getString(R.string.common_Loading));
        wd.show();
    }

    /**
     * @discription 锁定
     */
    private void lockFlow(final int handleType) {
        // Only a successful lock result continues: handle type 9 opens the cancel screen and 4
        // shows the take-back confirmation; a failed result or lockError stops there.
        WorkflowUtils.lockWorkflowProcess(collaboration.getSummaryID(), collaboration.getAffairID(), handleType, context, new WorkflowUtils.IWorkflowLock() {

            @Override
            public void lockResult(MResultMessage rm) {
                if (rm.isSuccess()) {
                    switch (handleType) {
                    case 9:
                        doCancelFlow();
                        break;
                    case 4:
                        showTip();
                        break;
                    }
                }
            }

            @Override
            public void lockError() {
            }
        });
    }

    private void doCancelFlow() {
        // The ids and typemodule 1 go in a Bundle under "data"; the request code comes from
        // FlowCancelFragment, so the result returns to the hosting activity.
        Intent intent = new Intent();
        intent.setClass(context, FlowCancelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("summaryID", collaboration.getSummaryID());
        bundle.putLong("affairID", collaboration.getAffairID());
        bundle.putInt("typemodule", 1);
        intent.putExtra("data", bundle);
        context.startActivityForResult(intent, FlowCancelFragment.C_iFlowCancelFragment_RequestCode);
    }

    private void alertRedirectOption(String[] items, final View[] views) {
        // The sheet cannot be dismissed by cancel or an outside touch, so a choice must be made.
        ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.builder().setCancelable(false).setCanceledOnTouchOutside(false);
        for (String item : items) {
            dialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The sheet's index is 1-based, so which 1 maps to views[0], the center
                    // container.
                    FlowTrackHanderView.this.onClick(views[which - 1]);
                }
            });
        }
        dialog.show();
    }

    /**
     * Returns the field itself, so callers see and can change the same list that unlockFlow sends.
     */
    public List<String> getActionList() {
        return actionList;
    }
}
