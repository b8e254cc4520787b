/*
 * Lets a user answer a meeting notice. The hosting activity passes in the meeting detail through
 * setMeetingDetail before the view is built. onCreateView then sets up the action bar, inflates
 * the layout, and wires the content editor, the attachment panel and three attitude radio buttons.
 * It then pre-fills these from any earlier reply. Checking a button stores an attitude code in
 * meetingReplyFlag. Submit packs the text, attachments, that code, the meeting id and the proxy
 * data into a reply parameter, which is sent asynchronously through the multi-version controller.
 */
package com.rentedex.saas.android.model.meeting.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.meeting.parameters.MMeetingReplyParameter;
import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.apps.m1.meeting.vo.MMeetingReply;
import com.rentedex.apps.m1.meeting.vo.MMeetingResultMessage;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.meeting.MeetingBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.common.updownload.upload.UpLoadView;

import java.util.List;

public class MeetingReplyFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final int C_iMeeetingReplyFragment_RequestCode = 10006;
    /**
     * Passed to setResult both after a successful reply and after a failed one, so the caller gets
     * the same code in either case.
     */
    public static final int C_iMeetingReplyFragment_ResultCode = -1000;
    public static final String C_sMeetingReplyFragment_SharedName = "isRefresh";
    public static final String C_sMeetingReplyFragment_SharedSource = "MeetingReply";
    /**
     * Argument key read in onCreate; when it is absent, meetingFrom keeps its default of 1, which
     * setReplyParam copies into the request.
     */
    public static final String C_sMeetingReplyFragment_MeetingFrom = "from";
    private View mainView;
    private MMeetingReplyParameter param;
    private ActionBarBaseActivity baseActivity;
    private ActionBarBaseActivity.M1ActionBar actionBar;
    private ImageView abReturn;
    private TextView tvSubmit;
    private InputMethodManager inputMethod;
    private UpLoadView attView;
    private M1EditText m1Content;
    private LinearLayout replyButtom, llAtt;
    private ImageView ivAttIcon;
    /**
     * Must be set through setMeetingDetail before onCreateView runs, because
     * setMeetingReplyHistory, initRadioButton and setReplyParam all read it directly.
     */
    private MMeetingDetail meetingDetail;

    // 是否赞成
    private int meetingReplyFlag = 1;
    /**
     * onCheckedChanged maps attend to 1, unattend to 0 and undetermined to -1 in meetingReplyFlag,
     * the same codes setMeetingReplyHistory reads back from an earlier reply.
     */
    private RadioButton rbAttend, rbUnattend, rbUndeter;
    private int meetingFrom = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 1 is only overridden when the bundle exists and holds the key.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(C_sMeetingReplyFragment_MeetingFrom))
            meetingFrom = bundle.getInt(C_sMeetingReplyFragment_MeetingFrom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The host activity must be an ActionBarBaseActivity, or this cast throws a
        // ClassCastException.
        baseActivity = (ActionBarBaseActivity) getActivity();
        actionBar = baseActivity.getM1Bar();
        actionBar.showNavigation(false);
        // Existing bar items are cleared first, so only this screen's title and return button
        // remain.
        actionBar.cleanAllView();
        actionBar.setHeadTextViewContent(getString(R.string.conference_conference_acknowledge));
        abReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
        abReturn.setOnClickListener(this);
        inputMethod = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mainView = inflater.inflate(R.layout.fragment_meeting_reply, null);
        // initWidgets must run before setMeetingReplyHistory, which writes into the editor,
        // attView and radio buttons that initWidgets creates.
        initWidgets();
        setMeetingReplyHistory();
        return mainView;
    }

    public void setMeetingDetail(MMeetingDetail meetingDetail) {
        this.meetingDetail = meetingDetail;
    }

    /**
     * 修改时设置会议回复的历史情况
     */
    private void setMeetingReplyHistory() {
        // With no earlier reply, the widgets keep their defaults and meetingReplyFlag stays at 1.
        MMeetingReply meetingReplyHistory = meetingDetail.getReply();
        if (meetingReplyHistory != null) {
            attView.setOrgAttachmentList(meetingReplyHistory.getAttachmentList());
            attView.setOrgAssociateDocumentList(meetingReplyHistory.getAssociateDocumentList());
            m1Content.setText(meetingReplyHistory.getContent());

            // Checking a button fires onCheckedChanged, so meetingReplyFlag follows the history;
            // e.g. a stored flag of 0 checks unattend and sets the flag to 0. A value other than
            // -1, 0 or 1 checks nothing and leaves the flag at 1.
            switch (meetingReplyHistory.getFeedbackFlag()) {
                case -1:
                    rbUndeter.setChecked(true);
                    break;
                case 0:
                    rbUnattend.setChecked(true);
                    break;
                case 1:
                    rbAttend.setChecked(true);
                    break;
            }
        }
    }

    private void initWidgets() {
        m1Content = (M1EditText) mainView.findViewById(R.id.cet_meeting_process_content);
        llAtt = (LinearLayout) mainView.findViewById(R.id.ll_custom_att);
        llAtt.setOnClickListener(this);
        llAtt.setVisibility(View.VISIBLE);
        llAtt.setBackgroundResource(R.drawable.bg_process_att_praise_common);
        ivAttIcon = (ImageView) mainView.findViewById(R.id.iv_custom_att);

        TextView tv_line = (TextView) mainView.findViewById(R.id.tv_custom_common);
        tv_line.setVisibility(View.GONE);
        replyButtom = (LinearLayout) mainView.findViewById(R.id.ll_meetingprocess_bottom);
        // 设置回复可输入字数限值。
        m1Content.setContentNumber(getString(R.string.conference_reply_opinion_require), 150, true, new M1EditText.InterfaceEt() {
            // Callback handed to M1EditText together with the 150 character limit; its only action
            // is to broadcast the content-limit notice.
            @Override
            public void editTextTodo() {
                MeetingReplyFragment.this.sendNotifacationBroad(MeetingReplyFragment.this.getString(R.string.conference_reply_content_limit));
            }
        }, new M1EditText.InterfaceEtOnTouch() {

            // Touching the editor hides the bottom attachment panel and resets the icon to its
            // plain image, keeping the icon in step with setReplyButtomView.
            @Override
            public void etTouch() {
                replyButtom.setVisibility(View.GONE);
                ivAttIcon.setImageResource(R.drawable.ic_flow_process_att);
            }
        });
        // attView has to exist before setMeetingReplyHistory fills it and before the attachment
        // button can place it in the panel.
        initAttView();
        initRadioButton();
        tvSubmit = (TextView) mainView.findViewById(R.id.tv_meeting_process_submit);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * 会议回执的3个radioButton
     */
    private void initRadioButton() {
        RadioGroup radioGroup = (RadioGroup) mainView.findViewById(R.id.rg_meeting_attitude);
        // 如果是知悉会议，则不能设置赞成态度
        if (meetingDetail.isImpartFlag()) {
            // For impart meetings the attitude cannot be chosen, and setReplyParam sends flag "3"
            // whatever the buttons hold.
            radioGroup.setVisibility(View.GONE);
        }
        rbAttend = (RadioButton) mainView.findViewById(R.id.rb_meeting_reply_attend);
        rbAttend.setOnCheckedChangeListener(this);
        rbUnattend = (RadioButton) mainView.findViewById(R.id.rb_meeting_reply_unattend);
        rbUnattend.setOnCheckedChangeListener(this);
        rbUndeter = (RadioButton) mainView.findViewById(R.id.rb_meeting_reply_undeter);
        rbUndeter.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化附件,关联文档组件
     */
    private void initAttView() {
        // attViewType is 3, so the switch builds the UpLoadView with its one-argument constructor;
        // case 0 would hide the attachment button and leave attView null.
        int attViewType = 3;
        switch (attViewType) {
            case 0:
                llAtt.setVisibility(View.GONE);
                break;
            case 1:
                attView = new UpLoadView(getActivity(), 2);
                break;
            case 2:
                attView = new UpLoadView(getActivity(), 4);
                break;
            case 3:
                attView = new UpLoadView(getActivity());
                break;
        }
        if (attView == null) {
        }
    }

    @Override
    public void onClick(View v) {
        // When attachments, associated documents or text are present, the user must confirm before
        // leaving; otherwise the activity finishes at once.
        if (v == abReturn) {
            inputControl();
            List<MAssociateDocumentParameter> assoList = attView.getAssociateDocumentList();
            List<MAttachmentParameter> attList = attView.getAttachmentList();
            // A null list counts the same as an empty one here.
            if ((assoList != null && !assoList.isEmpty()) || (attList != null && !attList.isEmpty()) || m1Content.getText().length() > 0) {
                exitConfirm();
            } else {
                baseActivity.finish();
            }
        }
        switch (v.getId()) {
            case R.id.tv_meeting_process_submit:
                replyMeeting();
                break;
            case R.id.ll_custom_att:
                setReplyButtomView(attView);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the bottom panel and places view in it. If the panel's first child is already view,
     * it stays; otherwise the panel is emptied and view is added to fill it, so repeated clicks
     * reuse the same UpLoadView. The icon follows the final visibility: a first click shows the
     * panel with the clicked icon, and a second click hides it and restores the plain icon.
     */
    private void setReplyButtomView(View view) {
        int visibility = replyButtom.getVisibility();
        if (visibility == View.VISIBLE) {
            replyButtom.setVisibility(View.GONE);
        } else {
            replyButtom.setVisibility(View.VISIBLE);
        }
        View childView = replyButtom.getChildAt(0);
        if (childView != null && childView == view) {

        } else {
            replyButtom.removeAllViews();
            replyButtom.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
        inputControl();
        if (replyButtom.getVisibility() == View.VISIBLE) {
            ivAttIcon.setImageResource(R.drawable.ic_flow_process_att_click);
        } else {
            ivAttIcon.setImageResource(R.drawable.ic_flow_process_att);
        }
    }

    /**
     * 显隐软键盘
     */
    private void inputControl() {
        // Hides the keyboard when the input method is active, otherwise shows it for m1Content.
        // getCurrentFocus can return null, and any exception thrown here is caught so the click
        // continues.
        try {
            if (inputMethod.isActive()) {
                inputMethod.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                inputMethod.showSoftInput(m1Content, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 回复会议
     */
    private void replyMeeting() {
        // The controller resolves MeetingBiz.replyMeeting and runs it asynchronously with the
        // parameter and the activity as its two arguments.
        if (setReplyParam()) {
            Object[] paramObj = new Object[]{param, baseActivity};
            MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(MeetingBiz.class, "replyMeeting",
                    null);
            baseActivity.execute_asy(methodInfo, paramObj, new BizExecuteListener<MMeetingResultMessage>(baseActivity) {
                @Override
                public void sucess(MMeetingResultMessage result) {
                    // A null or unsuccessful result leaves the screen open. On success the server
                    // message is broadcast, the result code is set and the activity closes.
                    if (result != null && result.isSuccess()) {
                        MeetingReplyFragment.this.sendNotifacationBroad(result.getMessage());
                        MeetingReplyFragment.this.baseActivity.setResult(MeetingReplyFragment.C_iMeetingReplyFragment_ResultCode);
                        MeetingReplyFragment.this.baseActivity.finish();
                    }
                }

                @Override
                public void error(M1Exception e) {
                    // After the base error handling, the screen closes with the same result code
                    // as a success.
                    super.error(e);
                    MeetingReplyFragment.this.baseActivity.setResult(MeetingReplyFragment.C_iMeetingReplyFragment_ResultCode);
                    MeetingReplyFragment.this.baseActivity.finish();
                }
            });
        }
    }

    /**
     * 准备参数
     *
     * @return 是否成功
     */
    private boolean setReplyParam() {
        // A fresh parameter is built on each submit and replaces the previous one in the field.
        param = new MMeetingReplyParameter();
        param.setAssociateDocumentList(attView.getAssociateDocumentList());
        param.setAttachmentList(attView.getAttachmentList());

        String conString = m1Content.getEtText().toString().trim();
        if ((null != conString) && (!"".equals(conString))) {
        }
        param.setFeedBack(m1Content.getText().toString());
        // Outside impart meetings the stored attitude is sent as text; e.g. choosing unattend
        // gives "0" and choosing undetermined gives "-1".
        if (meetingDetail.isImpartFlag())
            param.setFeedBackFlag("3");
        else
            param.setFeedBackFlag(meetingReplyFlag + "");
        param.setMeetingId(meetingDetail.getMeetingId() + "");
        // A proxyId of -1 means the user replies for themselves: proxy "0" and proxyId "-1". Any
        // other id, e.g. 42, gives proxy "1" and proxyId "42", a reply on that person's behalf.
        long proxyId = meetingDetail.getProxyId();
        if (proxyId == -1L) {// 代理人id为当前id时，proxy=0  为本人
            param.setProxy("0");
            param.setProxyId("-1");
        } else {// proxy=1  为替人回复
            param.setProxy("1");
            param.setProxyId(proxyId + "");
        }
        param.setFrom(meetingFrom);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of pickers started from the attachment panel are forwarded to the upload view so
        // it can add the chosen items.
        if (attView != null) {
            attView.getOnViewResultListener().OnViewResult(requestCode, resultCode, data);
        }
    }

    /**
     * 提示确认退出
     */
    private void exitConfirm() {
        // The positive button closes the whole activity and discards the input; the negative
        // button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle("")
                .setMessage(getString(R.string.conference_reply_exitconfirm))
                .setPositiveButton(getString(R.string.common_sure),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                MeetingReplyFragment.this.baseActivity.finish();
                            }
                        });
        builder.setNegativeButton(getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button updates the flag; the uncheck events the group sends for
        // the other buttons are ignored.
        if (isChecked)
            switch (buttonView.getId()) {
                case R.id.rb_meeting_reply_attend:
                    meetingReplyFlag = 1;
                    break;
                case R.id.rb_meeting_reply_unattend:
                    meetingReplyFlag = 0;
                    break;
                case R.id.rb_meeting_reply_undeter:
                    meetingReplyFlag = -1;
                    break;
                default:
                    break;
            }
    }
}
