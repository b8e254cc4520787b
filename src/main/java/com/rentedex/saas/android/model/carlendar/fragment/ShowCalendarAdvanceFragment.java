/*
 * Lets the user edit an event's advanced settings: a content text, the number of attachments and
 * associated documents, and a handling or finished status. onCreateView rebuilds the host
 * activity's action bar with return and save buttons, then initWidgets fills the views from an
 * optional JSON "advanceSetting" extra on the activity's intent. All taps go through onClick. Save
 * checks the length and writes content and status into advanceSetting before passing it to
 * notifaInterface. The two count rows start ShowCalendarAttAssoActivity for a result.
 * setAdvanceSetting copies new attachment and association lists into the same object and refreshes
 * the counts.
 */
package com.rentedex.saas.android.model.carlendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.carlendar.ShowCalendarAttAssoActivity;
import com.rentedex.saas.android.model.carlendar.pojo.CalendarAdvanceSetting;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;

import java.util.List;

public class ShowCalendarAdvanceFragment extends BaseFragment implements View.OnClickListener {

    /** 编辑日程的附件与关联内容产生的请求码. */
    public static final int C_iShowCalendarAdvanceFragment_RequestAttAsso = 10005;

    private View mainView;

    private ActionBarBaseActivity.M1ActionBar actionBar;

    private ActionBarBaseActivity activity;
    private ImageView ivBarReturn;
    private Button btnBarSave;

    private EditText etContent;

    private TextView tvSelectAtt;

    private TextView tvSelectAsso;

    private LinearLayout llHandling;

    private LinearLayout llFinished;

    private ImageView ivHandling;

    private ImageView ivFinished;

    /**
     * Starts as handling, so a save with no loaded status and no tap stores status 3.
     */
    private boolean isHandling = true;

    /**
     * Stays null until an extra is parsed, save is pressed or setAdvanceSetting is called.
     */
    private CalendarAdvanceSetting advanceSetting;

    private Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the layout root is not given container-based layout
        // parameters.
        mainView = inflater.inflate(R.layout.fragment_calendar_advance_setting, null);

        activity = (ActionBarBaseActivity) getActivity();
        actionBar = activity.getM1Bar();
        // The action bar belongs to the activity, so its earlier views are cleared before this
        // screen's title and buttons are added.
        actionBar.cleanAllView();
        actionBar.setHeadTextViewContent(getString(R.string.schedule_new_advance));
        actionBar.showNavigation(false);

        ivBarReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
        ivBarReturn.setOnClickListener(this);
        btnBarSave = actionBar.addRightButton(getString(R.string.coll_new_save));
        btnBarSave.setOnClickListener(this);

        initWidgets();

        return mainView;
    }

    /**
     * 初始化界面中的Widget.
     */
    private void initWidgets() {
        etContent = (EditText) mainView.findViewById(R.id.et_calendar_advance_content);
        tvSelectAtt = (TextView) mainView.findViewById(R.id.tv_calendar_advance_att);
        tvSelectAtt.setOnClickListener(this);
        tvSelectAsso = (TextView) mainView.findViewById(R.id.tv_calendar_advance_asso);
        tvSelectAsso.setOnClickListener(this);
        llHandling = (LinearLayout) mainView.findViewById(R.id.ll_calendar_advance_handling);
        llHandling.setOnClickListener(this);
        llFinished = (LinearLayout) mainView.findViewById(R.id.ll_calendar_advance_finished);
        llFinished.setOnClickListener(this);
        ivHandling = (ImageView) mainView.findViewById(R.id.iv_calendar_advance_handling);
        ivFinished = (ImageView) mainView.findViewById(R.id.iv_calendar_advance_finished);

        intent = activity.getIntent();
        if (intent.hasExtra("advanceSetting")) {
            try {
                // If parsing fails, the error is printed and advanceSetting stays null, so the
                // views keep their layout defaults.
                advanceSetting = JSONUtil.parseJSONString(intent.getStringExtra("advanceSetting"), CalendarAdvanceSetting.class);
            } catch (M1Exception e) {
                e.printStackTrace();
            }
        }
        if (advanceSetting != null) {
            MContent mContent = advanceSetting.getContent();
            if (mContent != null && mContent.getHtmlContent() != null) {
                etContent.setText(mContent.getHtmlContent().getHtmlText());
            } else {
                etContent.setText("");
            }

            List<LocalAttachment> attList = advanceSetting.getAttList();
            List<MAssociateDocument> assoList = advanceSetting.getAssoList();
            // A null list and an empty list both show the "none" text; a list of 2 attachments
            // shows "2".
            if (attList == null) {
                tvSelectAtt.setText(getString(R.string.schedule_edit_no_attasso));
            } else if (attList.size() > 0) {
                tvSelectAtt.setText(attList.size() + "");
            } else {
                tvSelectAtt.setText(getString(R.string.schedule_edit_no_attasso));
            }
            if (assoList == null) {
                tvSelectAsso.setText(getString(R.string.schedule_edit_no_attasso));
            } else if (assoList.size() > 0) {
                tvSelectAsso.setText(assoList.size() + "");
            } else {
                tvSelectAsso.setText(getString(R.string.schedule_edit_no_attasso));
            }

            // Only 3 (handling) and 4 (finished) are recognised. Any other value leaves isHandling
            // true and the icons as the layout set them.
            int status = advanceSetting.getEventStatus();
            if (status == 3) {
                isHandling = true;
                ivHandling.setVisibility(View.VISIBLE);
                ivFinished.setVisibility(View.GONE);
            } else if (status == 4) {
                isHandling = false;
                ivHandling.setVisibility(View.GONE);
                ivFinished.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The soft keyboard is hidden before any tap is handled. baseActivity and notifaInterface
        // are inherited from BaseFragment.
        InputMethodManager inputMethod = (InputMethodManager) baseActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = baseActivity.getCurrentFocus();
        if (focusedView != null) {
            inputMethod.hideSoftInputFromWindow(focusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (view == ivBarReturn) {
            activity.finish();
        } else if (view == btnBarSave) {
            String content = etContent.getText().toString();
            // The limit counts chars: 300 is accepted, while 301 only shows a notice and saves
            // nothing.
            if (content.length() > 300) {
                sendNotifacationBroad(getString(R.string.schedule_new_content_limit));
            } else {
                // A new setting is created when none was loaded, so the first save has an object
                // to fill.
                if (advanceSetting == null) {
                    advanceSetting = new CalendarAdvanceSetting();
                }
                advanceSetting.setContent(str2MContent(content));
                if (isHandling) {
                    advanceSetting.setEventStatus(3);
                } else {
                    advanceSetting.setEventStatus(4);
                }
                // The same object is passed on, so any lists stored earlier through
                // setAdvanceSetting go with it.
                notifaInterface.notifaMainActivity(advanceSetting);
            }
        } else if (view == llHandling) {
            ivHandling.setVisibility(View.VISIBLE);
            ivFinished.setVisibility(View.GONE);
            isHandling = true;
        } else if (view == llFinished) {
            ivHandling.setVisibility(View.GONE);
            ivFinished.setVisibility(View.VISIBLE);
            isHandling = false;
        } else {
            // Reached for the two count rows. Type 1 opens attachments with editing allowed; type
            // 2 opens associated documents without the canEdit extra.
            int viewId = view.getId();
            Intent intent = new Intent(activity, ShowCalendarAttAssoActivity.class);
            if (viewId == R.id.tv_calendar_advance_att) {
                intent.putExtra("type", 1); // 1 表示附件
                intent.putExtra("canEdit", true);
            } else if (viewId == R.id.tv_calendar_advance_asso){
                intent.putExtra("type", 2); // 2 表示关联文档
            }
            // The current settings are serialised so the started screen sees the present lists; if
            // writing fails, the extra is left out.
            if (advanceSetting != null) {
                try {
                    String advanceStr = JSONUtil.writeEntityToJSONString(advanceSetting);
                    intent.putExtra("advanceStr", advanceStr);
                } catch (M1Exception e) {
                    e.printStackTrace();
                }
            }
            // Started through the activity, so the result with request code 10005 is delivered to
            // the activity's onActivityResult.
            activity.startActivityForResult(intent, C_iShowCalendarAdvanceFragment_RequestAttAsso);
        }
    }

    /**
     * Only the two lists are replaced; the content and status already held are kept. Both lists of
     * the argument must be non-null, because their sizes are shown directly.
     */
    public void setAdvanceSetting(CalendarAdvanceSetting advanceSettingNew) {
        if (advanceSetting == null) {
            advanceSetting = new CalendarAdvanceSetting();
        }
        advanceSetting.setAssoList(advanceSettingNew.getAssoList());
        advanceSetting.setAttList(advanceSettingNew.getAttList());
        tvSelectAtt.setText(advanceSetting.getAttList().size() + "");
        tvSelectAsso.setText(advanceSetting.getAssoList().size() + "");
    }

    /**
     * 把String转成MContent类型.
     * 
     * @param htmlText
     * @return MContent.
     */
    private MContent str2MContent(String htmlText) {
        // The plain text becomes the HTML text of a new content object, which is how the content
        // is stored on save.
        MContent mContent = new MContent();
        MHTMLContent htmlContent = new MHTMLContent();
        htmlContent.setHtmlText(htmlText);
        mContent.setHtmlContent(htmlContent);
        return mContent;
    }
}
