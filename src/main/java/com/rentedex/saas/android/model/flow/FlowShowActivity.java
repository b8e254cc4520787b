/*
 * Shows one collaboration and drives its handling: onCreate reads the bundle under the "data"
 * extra, adds a FlowShowFragment and sets up the action bar, and the fragment later passes the
 * loaded MCollaboration to notifaMainActivity, which runs init and then initShowFlowButon.
 * Depending on the affair state, init fills the bottom bar llHanderBar with a track view or
 * fetches the allowed operations asynchronously, and that result builds the handling bar and adds
 * a FlowProcessFragment. A ViewFlipper switches between the display page (child 0) and the
 * processing page (child 1). Collaboration and handle locks are released when the page is left,
 * and isLegal tells onDestroy whether that release still has to happen.
 */
package com.rentedex.saas.android.model.flow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.opinion.MComment;
import com.rentedex.apps.m1.common.vo.opinion.MSupplementInfo;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.workflow.WorkflowManager;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.common.content.adapter.ContentAdapterManager;
import com.rentedex.saas.android.model.common.content.adapter.impl.ContentAdapterManagerImpl;
import com.rentedex.saas.android.model.common.form.entity.ResultFromEntity;
import com.rentedex.saas.android.model.common.form.excontrols.controls.SingnatureControl;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.flow.fragment.FlowProcessFragment;
import com.rentedex.saas.android.model.flow.fragment.FlowReopinionFragment;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;
import com.rentedex.saas.android.model.flow.fragment.FlowSupplementFragment;
import com.rentedex.saas.android.model.flow.utile.FlowSendUtiles;
import com.rentedex.saas.android.model.flow.utile.FlowUtile;
import com.rentedex.saas.android.model.flow.view.FlowFastHanderView;
import com.rentedex.saas.android.model.flow.view.FlowProcessHanderView;
import com.rentedex.saas.android.model.flow.view.FlowTrackHanderView;
import com.rentedex.saas.android.model.template.TemplateShowActivity;
import com.rentedex.saas.android.model.workflow.utils.WorkflowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协同展现activity
 * <p>
 * <ol>
 * <li>这个activity的主要实现是实现流程的处理以及发送等</li>
 * </ol>
 * </p>
 */
public class FlowShowActivity extends ActionBarBaseActivity implements BaseNotifaMainActivityInterface,
        View.OnClickListener {
    /**
     * Display fragment created in onCreate through the multi-version view generator; most later
     * methods call it without a null check, so they need onCreate to have taken its C_iFlow_From
     * branch.
     */
    private FlowShowFragment frShow = null;
    /**
     * Right action-bar button added only when the fragment sends the string "selectContent";
     * clicking it asks frShow for the relation result.
     */
    private Button selectOK;
    private M1ActionBar actionBar = null;
    private LinearLayout llHanderBar;
    private Bundle bundle;
    private MCollaboration collaboration;
    private FlowProcessFragment fgProcess;
    /**
     * Created only when the send dialog is confirmed, and kept so that onActivityResult can
     * forward results to it.
     */
    private FlowSendUtiles flowUtiles = null;
    private Button handle;// 处理
    private Button btnForward;// 转发
    /**
     * Track bar created on first need and then reused; states 1, 2, 4 and an unsupported state 3
     * show it, and back presses in states 2 and 4 unlock its action list.
     */
    private FlowTrackHanderView backCancelView;
    /**
     * Copied from the collaboration in init; onClick, initShowFlowButon and initOperation switch
     * on it, so init must run before they do.
     */
    private int affairState;
    /**
     * Child 0 is the display page and child 1 the processing page, which is how flowShowBack and
     * handlerProcess treat them.
     */
    private ViewFlipper vfFlowContent;
    private ImageView barLeft;
    /**
     * Handling bar built in initOperation for state 3; unlockAllHandle releases its locked handle
     * list.
     */
    private FlowProcessHanderView handerVieww;
    /**
     * Set by handlerProcess and read back by fragments through getHandlerType; it is 0 until then.
     */
    private int mHandlerType;

    /**
     * Operations returned by getFlowOperates; it stays null until a result arrives, and
     * onPostExecute reports an error when it is still null.
     */
    private MList<MHandleOperationElement> operationList;
    /**
     * Source code from the bundle, -1 when the bundle has no C_iFlow_From; 3 and 7 enable the lock
     * calls and 11 the supplement button.
     */
    private int form = -1;
    /**
     * Operations keyed by operate ID, created once and filled on every successful fetch; an item
     * with a duplicate ID replaces the earlier one.
     */
    private Map<Integer, MHandleOperationElement> mmapOperstion;
    // 判断当前activity是否释放自如锁定的标示
    private boolean isLegal = false;
    /**
     * Set to false only by a Boolean notification; initOperation applies it again when a
     * processing fragment already exists.
     */
    private boolean isShowOpinion = true;// 在处理意见是否需要屏蔽，true为显示，false为屏蔽。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_flow_show);
        llHanderBar = (LinearLayout) findViewById(R.id.ll_flow_hander_bar);
        vfFlowContent = (ViewFlipper) findViewById(R.id.vf_flow_content);
        Intent intent = this.getIntent();
        if (null != intent) {
            // The same bundle becomes the fragment's arguments and is later given the summary ID
            // before the supplement screen starts.
            bundle = intent.getBundleExtra("data");
            // The display fragment is created only when the source key is present; otherwise only
            // an unknown-source notice is sent and an empty MCollaboration is assigned.
            if (bundle.containsKey(FlowShowFragment.C_iFlow_From)) {
                form = bundle.getInt(FlowShowFragment.C_iFlow_From);
                vfFlowContent.setDisplayedChild(0);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                // The fragment instance comes from the multi-version view info and the generator,
                // then is cast to FlowShowFragment.
                final ViewInfo vi = MultiVersionController.getViewInfo(FlowShowFragment.class.getName(), null);
                frShow = (FlowShowFragment) viewGenerator.getView(vi);

                frShow.setArguments(bundle);
                // Registering this activity lets the fragment call notifaMainActivity, which is
                // the way the loaded collaboration arrives here.
                frShow.setNotifaInterfacer(this);
                frShow.setHandlerView(llHanderBar);

                ft.add(R.id.ll_flow_show, frShow);
                ft.commit();
                // 组装协同的参数
                collaboration = new MCollaboration();
                actionBar = this.getM1Bar();
                actionBar.setHeadTextViewContent(getResources().getString(R.string.coll_collDetail));
                actionBar.cleanLeftView();

                // The return icon replaces the cleared left area; its clicks reach the barLeft
                // branch of onClick.
                barLeft = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
                barLeft.setOnClickListener(this);

            } else {
                sendNotifacationBroad("\u672a\u77e5\u6765\u6e90");
                collaboration = new MCollaboration();
            }
        } else {
            // With no intent there is nothing to show; isLegal is set before finishing so that
            // onDestroy skips the unlock calls.
            isLegal = true;
            this.finish();
        }
    }

    /**
     * Builds the bottom bar for the current affair state; notifaMainActivity calls it each time a
     * collaboration arrives.
     */
    private void init() {
        affairState = collaboration.getAffairState();

        // Flow state -100 skips all state handling and only hides navigation.
        if (collaboration.getFlowState() == -100) {
            actionBar.showNavigation(false);
        } else {
            switch (affairState) {

                case 1:
                    //待发
                    FlowUtile.iSFromCotent(collaboration);

                    //移动端转发，待发流程不能处理
                    if (!collaboration.isSupportHandle()) {
                        sendNotifacationBroad(getString(R.string.coll_canNotSupport_Send));
                    }
                    // The track view is created once and reused; passing null as the operation map
                    // gives it only the collaboration.
                    if (backCancelView == null) {
                        backCancelView = new FlowTrackHanderView(this);
                    }
                    backCancelView.setData(null, collaboration);
                    // Removing all views first keeps exactly one bar in the container.
                    llHanderBar.removeAllViews();
                    llHanderBar.addView(backCancelView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                    break;

                case 2:
                    //已办
                    //从归档过来的查看协同的，不显示补写意见。
                    if (bundle.getString(FlowShowFragment.C_iFlow_ArchiveID) != null
                            && !"-1".equals(bundle.getString(FlowShowFragment.C_iFlow_ArchiveID))) {
                        // An archive ID that is neither null nor "-1" leaves the bar empty for
                        // this state.
                        break;
                    }
                    if (backCancelView == null) {
                        backCancelView = new FlowTrackHanderView(this);
                    }
                    backCancelView.setData(null, collaboration);
                    llHanderBar.removeAllViews();
                    llHanderBar.addView(backCancelView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    break;

                case 3:
                    //待办

                    //移动端转发过来的协同，不能处理，只能查看
                    if (!collaboration.isSupportHandle()) {
                        sendNotifacationBroad(getString(R.string.coll_canNotSupport_Hander));

                        if (backCancelView == null) {
                            backCancelView = new FlowTrackHanderView(this);
                        }
                        backCancelView.setData(null, collaboration);
                        llHanderBar.removeAllViews();
                        llHanderBar.addView(backCancelView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    }
                    // The operation fetch runs even when handling is unsupported; in that case
                    // initOperation leaves the track bar in place and adds no processing fragment.
                    getFlowOperates();

                    break;
                case 4:
                    //已发
                    getFlowOperates();
                    if (!collaboration.isSupportHandle()) {
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 用于交互activity与自己的关系
     */
    @Override
    public void notifaMainActivity(Object notifa) {
        // Dispatches on the message's runtime type: a collaboration restarts setup, a
        // ResultFromEntity goes to the processing fragment, the integer 111 returns to the display
        // page, any Boolean hides opinions, and "selectContent" adds a confirm button.
        if (notifa instanceof MCollaboration) {
            collaboration = (MCollaboration) notifa;
            // A lock notice appears only when the server is at least 5.1.3, the source is 3 and
            // the collaboration reports a lock.
            if (isNeedCheckLock()) {
                sendNotifacationBroad(collaboration.getLockedMessage());
            }
            // init must come before initShowFlowButon because the button setup reads the
            // affairState that init copies.
            init();
            initShowFlowButon();
        }
        else {
            if (notifa instanceof ResultFromEntity) {
                fgProcess.setFromResult((ResultFromEntity) notifa);
            } else if (notifa instanceof Integer) {
                // Only 111 is acted on: the input is closed and saved, then the display page is
                // shown again with its buttons rebuilt; other integers are ignored.
                if (((Integer) notifa).intValue() == (111)) {
                    closeInput();
                    vfFlowContent.setDisplayedChild(0);
                    initShowFlowButon();
                }
            } else if ((notifa instanceof Boolean)) {
                //协同审核意见屏蔽
                isShowOpinion = false;
                // Any Boolean, true or false, hides opinions; the flag is kept for a processing
                // fragment created later.
                if (fgProcess != null) {
                    fgProcess.setHideOpinion();
                }
            } else if (notifa instanceof String) {
                String notifaText = notifa.toString();
                if ("selectContent".equals(notifaText)) {
                    // Only the button from the latest "selectContent" message is stored, so only
                    // that one matches in onClick.
                    selectOK = actionBar.addRightButton(getString(R.string.common_sure));
                    selectOK.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Compares the clicked view by identity with the stored buttons; views matching neither handle
     * nor barLeft reach the tag check, where an MHandleOperationElement tag goes to the processing
     * fragment.
     */
    @Override
    public void onClick(View v) {
        // 知会确定按钮
        if (v == selectOK) {
            frShow.getRelationResult();
        }// 处理按钮
        else if (v == handle) {

            // The handle button's action depends on affairState: state 1 edits through the
            // template or asks to send, 2 opens the supplement screen, 3 flips to the processing
            // page, and 4 does nothing.
            switch (affairState) {
                case 1:
                    // 待发的处理
                    // 处理按钮只有模板进入的才有 编辑按钮
                    if (FlowUtile.iSFromCotent(collaboration)) {
                        gotoTempSend();
                    } else {
                        exitConfirm2();
                    }
                    break;

                case 2:
                    // 当已办的时候，点击执行是进入补充意见的页面

                    Intent intent = new Intent();
                    intent.setClass(this, FlowSupplementActivity.class);
                    // The summary ID is written into the shared bundle so FlowSupplementActivity
                    // receives it with the original extras, and the bundle keeps this key
                    // afterwards.
                    bundle.putLong(FlowShowFragment.C_iFlow_SummaryID, collaboration.getSummaryID());
                    intent.putExtra("data", bundle);
                    // onActivityResult reads the supplement JSON when the result code equals this
                    // same constant.
                    startActivityForResult(intent, FlowSupplementFragment.C_iFlowSuppFragment_RequestCode);
                    break;

                case 3:
                    // 待办的处理
                    if (FlowUtile.iSFromCotent(collaboration)) {
                        frShow.temporaryFrom();
                    }
                    vfFlowContent.setDisplayedChild(1);
                    vfFlowContent.requestFocus(View.FOCUS_BACKWARD);
                    // fgProcess is used directly here, so this state needs initOperation to have
                    // created it already.
                    fgProcess.intiRightButton();
                    // Resize mode lets the processing page shrink above the soft keyboard;
                    // closeInput switches back to pan mode.
                    this.getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    break;

                case 4:
                    // 已发的处理

                default:
                    break;
            }
        } else {
            if (v == btnForward) {// 底部如果有转发按钮时
                Intent intent = new Intent();
                intent.setClass(this, FlowForwardActivity.class);
                intent.putExtra("summaryID", collaboration.getSummaryID());
                intent.putExtra("affireID", collaboration.getAffairID());
                intent.putExtra("docID", -1);

                // onActivityResult passes request code 1111 on only to fgProcess and flowUtiles.
                startActivityForResult(intent, 1111);
            }
            // 左上角的返回
            if (v == barLeft) {
                // flowShowBack returns true when it handled the back step itself, for example
                // leaving full screen or showing a dialog; only false leads to unlocking and
                // closing.
                if (!flowShowBack()) {
                    // Set before finish because the collaboration and handle locks are released
                    // here, so onDestroy must not unlock again.
                    isLegal = true;
                    //解锁
                    unlockCollaboration();
                    unlockAllHandle();
                    this.finish();
                }
            } else {
                Object tag = v.getTag();
                // Any other clicked view that carries an operation element tag passes it on with
                // false as the second argument, which needs fgProcess to exist.
                if (tag != null && tag instanceof MHandleOperationElement) {
                    MHandleOperationElement item = (MHandleOperationElement) tag;
                    // actionbar的执行事件
                    fgProcess.setAttitudeResult(item, false);
                }
            }
        }
    }

    // 初始化按钮
    private void initShowFlowButon() {
        // The right side is cleared on every call, so the buttons follow the latest affairState
        // and source.
        actionBar.cleanRight();
        actionBar.showNavigation(false);
        actionBar.setHeadTextViewContent(getResources().getString(R.string.coll_collDetail));
        if ((1 == form || 2 == form || 3 == form || 4 == form || 7 == form)) {
            switch (affairState) {
                case 1:
                case 2:
                    if (collaboration.isCanForward()) {
                    }
                    break;
                case 3:
                case 4:
                    if (btnForward != null) {
                        if (collaboration.isCanForward()) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // 结束的流程只能查看
        if (collaboration.getFlowState() != -100) {
            // 表单协同审核，当前会员为协同发起者时显示补写意见
            if (11 == form && ((M1ApplicationContext) this.getApplication()).getCurrMember().getOrgID() == collaboration
                    .getStartMemberID()) {
                // For source 11 the supplement button appears whenever the current member's org ID
                // equals the collaboration's start member ID, whatever the affair state.
                handle = actionBar.addRightButton(getString(R.string.coll_supplement));
                handle.setOnClickListener(this);
            } else {
                switch (affairState) {
                    case 1:
                        // 编辑
                        if (FlowUtile.iSFromCotent(collaboration)) {
                            // The break inside the if skips the support check below, so editing is
                            // offered even when handling is unsupported.
                            handle = actionBar.addRightButton(getString(R.string.coll_editor));
                            break;
                        }
                        //移动端转发，待发流程不能处理
                        if (!collaboration.isSupportHandle()) {
                            // Returning here also skips attaching the listener after the switch.
                            return;
                        }
                        break;
                    case 2:
                        // 已办 补写意见
                    {
                        if (collaboration.isSupportHandle()) {
                            handle = actionBar.addRightButton(getString(R.string.coll_supplement));
                            break;
                        } else {
                            return;
                        }
                    }
                    case 3:
                        // 待办 处理
                        if (!collaboration.isSupportHandle()) {
                            // When handling is supported, state 3 falls through to the end of the
                            // switch without adding a button here.
                            return;
                        }
                    case 4:
                        // 已发
                        // 已发的需要进入流程追溯的地方，所以放到了初始化当中
                    default:
                        break;
                }
                // The listener is attached once after the switch for whichever branch added a
                // button.
                if (handle != null) {
                    handle.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onRefresh(int cureentPageIndex) {
        super.onRefresh(cureentPageIndex);
        // After a refresh the previous page is asked to refresh and this page closes; isLegal is
        // set so that onDestroy does not unlock.
        refreshPrePage(true);
        isLegal = true;
        this.finish();
    }

    @Override
    public boolean m1OnKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, and the return value reports whether flowShowBack consumed
        // the press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return flowShowBack();
        }
        return false;
    }

    /**
     * <p>
     * 当点击手机的物理返回及actionbar的返回时，返回的事件
     * <ol>
     * <li>如果全文展示的时候需要返回到展示界面</li>
     * <li>待办时，处理界面有编辑内容需要弹出对话框确定是否放弃处理</li>
     * </ol>
     * </p>
     *
     * @return 返回事件是否已被处理
     */
    private boolean flowShowBack() {
        // 全文展示的时候返回
        if (frShow != null && frShow.isContentFull() && vfFlowContent.getDisplayedChild() == 0) {
            // In full-screen content on the display page, a back press only leaves full screen and
            // returns true.
            frShow.setContentFullscreenVisiable(false);
        } else {

            // 不支持处理时，直接关闭当前页面
            if (!collaboration.isSupportHandle()) {
                // Unsupported collaborations return false at once, with no process locks released
                // in this method.
                return false;
            }

            // In state 3 on the processing page, edited input asks for confirmation and unedited
            // input returns to the display page; on the display page only template-sourced flows
            // ask before leaving.
            if (collaboration.getAffairState() == 3) {
                if (vfFlowContent.getDisplayedChild() == 1 && fgProcess != null && fgProcess.isEditer()) {
                    closeInput();
                    exitConfirm(false);
                    return true;
                } else if (vfFlowContent.getDisplayedChild() == 1 && fgProcess != null && !fgProcess.isEditer()) {
                    closeInput();
                    vfFlowContent.setDisplayedChild(0);
                    initShowFlowButon();
                    return true;
                } else if (vfFlowContent.getDisplayedChild() == 0) {
                    // 当从模板进入的流程
                    if (FlowUtile.iSFromCotent(collaboration)) {
                        // Passing true makes the dialog unlock and finish instead of rebuilding
                        // the processing fragment.
                        exitConfirm(true);
                        return true;
                    }
                }
            } else if (collaboration.getAffairState() == 4
                    || collaboration.getAffairState() == 2) {
                if (backCancelView != null) {
                    // States 2 and 4 release the track bar's action locks but still return false,
                    // so the caller goes on to close the page.
                    unlockWorkFlowProcess(backCancelView.getActionList());
                }
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * 解锁所有被锁定的按钮
     */
    private void unlockAllHandle() {
        // Either list is null when its owner was never built, and unlockWorkFlowProcess sends
        // nothing for null or empty lists.
        unlockWorkFlowProcess(getProcessHandleList());
        unlockWorkFlowProcess(getHandleViewList());
    }

    /**
     * 收起处理界面的输入并保存
     */
    private void closeInput() {
        // The input is saved before the window goes back to pan mode, undoing the resize mode set
        // when the processing page opened.
        fgProcess.inputControl();
        fgProcess.saveCLString();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code rather than the request code, using constants taken from the
        // two fragments.
        if (resultCode == FlowSupplementFragment.C_iFlowSuppFragment_RequestCode) {
            String suppJSon = data.getStringExtra("suppBundle");
            try {
                MSupplementInfo suppInfo = JSONUtil.parseJSONString(suppJSon, MSupplementInfo.class);
                if (suppInfo != null) {
                    // The new supplement is appended to the collaboration's existing list so the
                    // refreshed adapter shows old and new entries; if there is no list, a one-item
                    // list is created, stored on the collaboration and shown.
                    List<MSupplementInfo> suppList = collaboration.getSupplementInfoList();
                    ContentAdapterManager contentAdapter = new ContentAdapterManagerImpl(frShow);
                    if (suppList != null) {
                        suppList.add(suppInfo);
                        frShow.refreshContentSupp(contentAdapter.getSuppAdapter(collaboration.getSummaryID() + "",
                                suppList));
                    } else {
                        List<MSupplementInfo> suppListNew = new ArrayList<>();
                        suppListNew.add(suppInfo);
                        collaboration.setSupplementInfoList(suppListNew);
                        frShow.setContentSupp(collaboration.getSummaryID() + "", suppListNew);
                        frShow.showListContent();
                    }
                }
            } catch (M1Exception e) {
                // A parse failure is only printed, and the collaboration stays unchanged.
                e.printStackTrace();
            }
        } else if (resultCode == FlowReopinionFragment.C_iFlowReopinionFragment_RequestCode) {
            if (data != null) {
                String commentJSon = data.getStringExtra("data");
                try {
                    MComment comment = JSONUtil.parseJSONString(commentJSon, MComment.class);
                    if (comment != null) {
                        // The parsed comment is handed over with the collaboration's current
                        // opinion list for the display fragment to refresh.
                        frShow.refreshContentOpinion(comment, collaboration.getOpinionList(), collaboration);
                    }
                } catch (M1Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Every result, including those handled above, is also forwarded to the processing
        // fragment and the send helper when they exist.
        if (fgProcess != null) {
            fgProcess.onActivityResult(requestCode, resultCode, data);
        }
        // 流程发起
        if (flowUtiles != null) {
            flowUtiles.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // The shared signature control instance is cleared on each finish before the base call.
        SingnatureControl.clearInstance();
        super.finish();
    }

    /**
     * Opens the template screen in mode 3 with the affair and summary IDs, using request code 112.
     */
    private void gotoTempSend() {
        Intent intent = new Intent();
        intent.setClass(FlowShowActivity.this, TemplateShowActivity.class);
        intent.putExtra("affairID", collaboration.getAffairID());
        intent.putExtra("summaryID", collaboration.getSummaryID());
        intent.putExtra("modetype", 3);
        String suppInfo = "";
        List<MSupplementInfo> suppList = collaboration.getSupplementInfoList();
        // Each supplement's content is followed by a newline, so entries "a" and "b" give
        // "a\nb\n"; with no supplements the suppInfo extra is left out.
        if (suppList != null && suppList.size() > 0) {
            for (MSupplementInfo infoItem : suppList) {
                suppInfo += infoItem.getContent() + "\n";
            }
            intent.putExtra("suppInfo", suppInfo);
        }
        startActivityForResult(intent, 112);
    }

    /**
     * 确定退出对话框
     */
    private void exitConfirm(final boolean isForm) {
        // With isForm true the confirm button unlocks and finishes; with false it discards the
        // edit by replacing the processing fragment with a new one and returning to the display
        // page.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.common_tip)).setMessage(getString(R.string.coll_giveUp_dealColl))
                .setPositiveButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 如果是来自于模板
                        if (isForm) {
                            // 流程退出时解锁
                            unlockCollaboration();
                            unlockAllHandle();

                            isLegal = true;
                            FlowShowActivity.this.finish();

                        } else {
                            // A new fragment instance drops the edited state of the old one, and
                            // it gets the same collaboration and operation list.
                            ViewInfo vii = MultiVersionController.getViewInfo(FlowProcessFragment.class.getName(), null);
                            fgProcess = (FlowProcessFragment) viewGenerator
                                    .getView(vii);

                            fgProcess.setMCollaboration(collaboration);
                            fgProcess.setOperation(operationList);
                            fgProcess.setNotifaInterfacer(FlowShowActivity.this);

                            FragmentTransaction ftt = getSupportFragmentManager().beginTransaction();
                            ftt.replace(R.id.ll_flow_hander, fgProcess);
                            // Commit exceptions are swallowed, so the page still flips back even
                            // if the replacement failed.
                            try {
                                ftt.commit();
                            } catch (Exception e) {
                            }
                            vfFlowContent.setDisplayedChild(0);
                            initShowFlowButon();
                        }
                    }
                }).setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * 待发
     */
    private void exitConfirm2() {
        // Each confirmation creates a new send helper and keeps it in flowUtiles so that results
        // can be forwarded to it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.common_tip)).setMessage(getString(R.string.coll_isSendColl))
                .setPositiveButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        flowUtiles = new FlowSendUtiles();
                        flowUtiles.sendFlow(collaboration, FlowShowActivity.this);
                    }
                }).setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    private void getFlowOperates() {
        // Arguments go by position to WorkflowManager.getFlowOperates: the constant 1, the affair
        // ID and this activity.
        Object[] arguments = new Object[]{
                1,
                collaboration.getAffairID(),
                this
        };

        // The method is looked up through the multi-version controller and run by execute_asy, so
        // its result arrives in the listener below.
        MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(WorkflowManager.class,
                "getFlowOperates", null);
        execute_asy(info, arguments, new BizExecuteListener<MList<MHandleOperationElement>>(this) {
            @Override
            public void sucess(MList<MHandleOperationElement> result) {
                if (result != null) {
                    operationList = result;
                    // A null value list becomes an empty one, so the loop runs safely and
                    // onPostExecute reports it as empty.
                    if (operationList.getValue() == null) {
                        operationList.setValue(new ArrayList<MHandleOperationElement>());
                    }
                    if (mmapOperstion == null) {
                        mmapOperstion = new HashMap<Integer, MHandleOperationElement>();
                    }
                    for (MHandleOperationElement item : operationList.getValue()) {
                        // Operate ID 8 adds a modify button to the display fragment in every state
                        // except 4.
                        if (8 == item.getOperateID()) {
                            // 已发不可以进行修改的操作
                            if (affairState != 4) {
                                frShow.addModifyButton();
                            }

                        }
                        mmapOperstion.put(item.getOperateID(), item);
                    }
                    // 对操作进行初始化
                    initOperation();
                }
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // Source 7 suppresses both notices; otherwise a null operationList gives the error
                // notice and an empty one the "operation null" notice.
                Intent intent = FlowShowActivity.this.getIntent();
                // 来源为7时不提示操作异常
                if (intent != null
                        && intent.getBundleExtra("data").containsKey(FlowShowFragment.C_iFlow_From)
                        && intent.getBundleExtra("data").getInt(FlowShowFragment.C_iFlow_From) == 7) {
                    return;
                }

                if (operationList == null) {
                    sendNotifacationBroad(getString(R.string.common_operation_error));
                } else {
                    if (operationList.getValue() == null || operationList.getValue().size() == 0) {
                        sendNotifacationBroad(getString(R.string.common_operation_null));
                    }
                }
            }
        });
    }

    /**
     * Builds the bar from mmapOperstion for states 3 and 4; other states do nothing.
     */
    private void initOperation() {
        switch (affairState) {
            case 3:
                // 待办的处理
                //移动端转发过来的协同，不能处理
                if (mmapOperstion != null) {
                    if (!collaboration.isSupportHandle()) {
                        break;
                    } else {
                        //处理意见
                        handerVieww = new FlowProcessHanderView(FlowShowActivity.this);
                        // The handling bar takes the display fragment's JavaScript object, so
                        // frShow must exist here.
                        handerVieww.setButtonData(mmapOperstion, affairState, collaboration, frShow.getJavaScript());
                        llHanderBar.removeAllViews();
                        llHanderBar.addView(handerVieww, LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);

                        if (!isShowOpinion && fgProcess != null) {
                            fgProcess.setHideOpinion();
                        }

                        // 可直接处理时显示快速处理栏
                        if (collaboration.isCanDoImmediate() && !mmapOperstion.containsKey(30)
                                && !isNeedCheckLock()) {
                            // The fast bar replaces the handling bar when immediate handling is
                            // allowed, operation 30 is absent and no lock check applies;
                            // handerVieww still points to the handling bar.
                            FlowFastHanderView fastHander = new FlowFastHanderView(
                                    FlowShowActivity.this);
                            fastHander.setButtonData(mmapOperstion);
                            llHanderBar.removeAllViews();
                            llHanderBar.addView(fastHander, LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                            fastHander.setOnClickListener(FlowShowActivity.this);

                        }
                    }
                }

                // The processing fragment is added only once, so later fetches keep the first
                // instance and the operation list it was given.
                if (fgProcess == null) {
                    LogM.i("tag", "C_iAffairState_Pending prosse");
                    ViewInfo vii = MultiVersionController.getViewInfo(FlowProcessFragment.class.getName(),
                            null);
                    fgProcess = (FlowProcessFragment) viewGenerator.getView(vii);
                    fgProcess.setMCollaboration(collaboration);
                    fgProcess.setOperation(operationList);
                    fgProcess.setNotifaInterfacer(FlowShowActivity.this);
                    FragmentTransaction ftt = getSupportFragmentManager().beginTransaction();
                    ftt.add(R.id.ll_flow_hander, fgProcess);
                    try {
                        // commitAllowingStateLoss lets the add go through even after the activity
                        // state was saved, and any exception is ignored.
                        ftt.commitAllowingStateLoss();
                    } catch (Exception e) {
                    }
                }
                break;
            case 4:
            {
                // 已发：显示流程追溯栏
                if (backCancelView == null) {
                    backCancelView = new FlowTrackHanderView(this);
                }
                // Unlike init, this passes the fetched operation map to the track bar.
                backCancelView.setData(mmapOperstion, collaboration);
                llHanderBar.removeAllViews();
                llHanderBar.addView(backCancelView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            default:
                break;
        }
    }

    /**
     * 在fragment中调用的返回页面的handlerType
     */
    public int getHandlerType() {
        // Stays 0 until handlerProcess stores a type.
        return mHandlerType;
    }

    /**
     * 在fragment中处理的，进入处理界面
     */
    public void handlerProcess(int handlerType) {
        // 手机端不支持此处理，而进入处理页面
        if (!collaboration.isSupportHandle()) {
            sendNotifacationBroad(getString(R.string.coll_canNotSupport_Hander));
            return;
        }
        // The type is stored only after the support check, so a refused call keeps the previous
        // value.
        this.mHandlerType = handlerType;
        if (FlowUtile.iSFromCotent(collaboration)) {
            frShow.temporaryFrom();
        }
        // Same page switch as the state 3 handle button, plus initHanlderState; fgProcess must
        // already exist.
        vfFlowContent.setDisplayedChild(1);
        vfFlowContent.requestFocus(View.FOCUS_BACKWARD);
        fgProcess.intiRightButton();
        fgProcess.initHanlderState();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 在fragment中处理的，进行待发流程的发送
     */
    public void handlerWaitSend() {
        // 当从模板进入的待发流程
        if (FlowUtile.iSFromCotent(collaboration)) {
            // Same choice as the state 1 handle button: template-sourced flows open the template
            // screen, others ask to send.
            gotoTempSend();
        } else {
            exitConfirm2();
        }
    }

    /**
     * 返回当前处理页面正在展示的页面类型
     */
    public int getFlowViewType() {
        // Delegates to the display fragment, so onCreate must have created it.
        return frShow.getCurrentViewType();
    }

    // 解锁(在回退的时候做流程锁定解锁判断)
    private void unlockCollaboration() {
        long affairId = collaboration.getAffairID();
        // The lock API is used only when the server version is at or above "5.1.3"
        // and the source is 3 or 7. A zero affair ID sends no request, and the result is ignored.
        if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") >= 0
                && (form == 3 || form == 7) && affairId != 0) {
            // Both callbacks are empty, so success and failure alike are silent.
            WorkflowUtils.unlockCollaboration(affairId, FlowShowActivity.this, new WorkflowUtils.IWorkflowLock() {

                @Override
                public void lockResult(MResultMessage result) {
                    // 暂时不用具体的结果, 该方法的主要作用是进行解锁
                }

                @Override
                public void lockError() {
                }
            });
        }
    }


    private List<String> getProcessHandleList() {
        // Null when the processing fragment was never created.
        return fgProcess != null ? fgProcess.getProcessHandleList() : null;
    }

    private List<String> getHandleViewList() {
        // Null when initOperation never built the handling bar.
        return handerVieww != null ? handerVieww.getProcessHandleList() : null;
    }

    private boolean isNeedCheckLock() {
        // True only when the server is at least 5.1.3, the source is 3 and the collaboration is
        // locked; for example, source 7 with a locked collaboration gives false.
        return HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") >= 0 ? (form == 3 ? collaboration
                .isLocked() : false) : false;
    }

    private void unlockWorkFlowProcess(List<String> actionList) {
        // Sends nothing for a null or empty list or an older server; the summary and affair IDs
        // identify the process, and both callbacks ignore the outcome.
        if (actionList != null && actionList.size() >= 1
                && HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.3") >= 0) {
            WorkflowUtils.unlockWorkFlowProcess(collaboration.getSummaryID(), collaboration.getAffairID(), actionList, FlowShowActivity.this,
                    new WorkflowUtils.IWorkflowLock() {
                        @Override
                        public void lockResult(MResultMessage result) {
                            // 暂时不用具体的结果, 该方法的主要作用是进行解锁
                        }

                        @Override
                        public void lockError() {
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the page closes by a path that did not set isLegal, such as a back press in state 2
        // or 4 handled by the key path, both locks are released here.
        if (!isLegal) {
            // 流程退出时解锁
            unlockCollaboration();
            unlockAllHandle();
        }
    }
}
