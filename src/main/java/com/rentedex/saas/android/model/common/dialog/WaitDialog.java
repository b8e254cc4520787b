/*
 * Builds a centered waiting dialog from the dialog_wait layout that touching outside it does not
 * dismiss. The spinner drawable, background and black text are applied only in setCancelBtn, so a
 * dialog used without that call keeps the layout's defaults. setContext and setCancelGone adjust
 * the text and the cancel button afterwards.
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
 * @Description: 等待对话框。带取消按钮
 */
public class WaitDialog extends BaseDialog {
    public WaitDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_wait);

        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The styling runs on every call, even when the listener is null and the button stays hidden.
     * A click passes which = 0 to the listener.
     */
    public WaitDialog setCancelBtn(final DialogInterface.OnClickListener listener, String btnName) {
        ProgressBar pb = (ProgressBar) this.findViewById(R.id.pb_waitdialog_pro);
        pb.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.progress_default));
        findViewById(R.id.ll_dialog_content).setBackgroundResource(R.drawable.dialog_backgrod);
        TextView tvContent = (TextView) this.findViewById(R.id.tv_waitdialog_context);
        tvContent.setTextColor(getContext().getResources().getColor(R.color.black));

        Button btnCancel = (Button) findViewById(R.id.btn_waitdialog_cancel);

        if (btnCancel != null && listener != null) {
            btnCancel.setText(btnName);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onClick(WaitDialog.this, 0);
                }
            });
            btnCancel.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * 设置对话框内显示的文本信息
     */
    public WaitDialog setContext(String context) {
        TextView tvContext = (TextView) findViewById(R.id.tv_waitdialog_context);
        // A null text keeps the existing message.
        if (tvContext != null && context != null) {
            tvContext.setText(context);
        }

        return this;
    }
    
    /**
     * Hides the cancel button; unlike the other methods it has no null check, so the layout must
     * contain btn_waitdialog_cancel.
     */
    public  void setCancelGone(){
    	 Button cancel = (Button) findViewById(R.id.btn_waitdialog_cancel);
    	 cancel.setVisibility(View.GONE);
    }
}
