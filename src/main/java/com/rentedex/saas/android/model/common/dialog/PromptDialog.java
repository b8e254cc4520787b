/*
 * Builds a centered prompt dialog from the shared dialog_wait layout, hiding its progress bar and
 * restyling the content background and text so the wait layout reads as a message box. After
 * construction, setContext fills in the message, and setCancelBtn or setSureAndCancel wire up and
 * reveal buttons. Each setter returns this, so calls can be chained.
 */
package com.rentedex.saas.android.model.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentedex.saas.android.R;

/**
 * @Description: 提示对话框。带确定取消按钮
 */
public class PromptDialog extends BaseDialog {
    public PromptDialog(Context context) {
        super(context);
        // setContentView must run before any findViewById below, because every view looked up here
        // comes from this layout.
        setContentView(R.layout.dialog_wait);

        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        ProgressBar pb = (ProgressBar) this.findViewById(R.id.pb_waitdialog_pro);
        // The null check skips the hiding step when the layout has no such view.
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }
        findViewById(R.id.ll_dialog_content).setBackgroundResource(R.drawable.dialog_backgrod);
        TextView tvContent = (TextView) this.findViewById(R.id.tv_waitdialog_context);
        tvContent.setTextColor(getContext().getResources().getColor(R.color.black));
    }

    /**
     * Labels and shows the cancel button and reports which = 0 to the listener on click. With a
     * null listener or a missing button, the button is left untouched.
     */
    public PromptDialog setCancelBtn(final DialogInterface.OnClickListener listener, String btnName) {
        Button btnCancel = (Button) findViewById(R.id.btn_waitdialog_cancel);

        if (btnCancel != null && listener != null) {
            btnCancel.setText(btnName);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onClick(PromptDialog.this, 0);
                }
            });
            btnCancel.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * 设置确定、取消事件
     *
     * @param listener 事件。参数0：确定，1：取消
     */
    public PromptDialog setSureAndCancel(final DialogInterface.OnClickListener listener) {
        Button btnSure = (Button) findViewById(R.id.btn_waitdialog_sure);
        Button btnCancel = (Button) findViewById(R.id.btn_waitdialog_cancel);
        // All three must be present; otherwise neither button is labelled, wired or shown.
        if (btnSure != null && btnCancel != null && listener != null) {
            btnSure.setText(getContext().getString(R.string.common_sure));
            btnCancel.setText(getContext().getString(R.string.common_cancel));

            btnSure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Sure reports 0 and cancel reports 1, so one listener can tell them apart,
                    // unlike setCancelBtn, where cancel reports 0.
                    listener.onClick(PromptDialog.this, 0);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onClick(PromptDialog.this, 1);
                }
            });

            btnSure.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }

        return this;
    }
    /**
     * 设置对话框内显示的文本信息
     */
    public PromptDialog setContext(String context) {
        TextView tvContext = (TextView) findViewById(R.id.tv_waitdialog_context);
        // A null text leaves the current message in place.
        if (tvContext != null && context != null) {
            tvContext.setText(context);
        }

        return this;
    }
}
