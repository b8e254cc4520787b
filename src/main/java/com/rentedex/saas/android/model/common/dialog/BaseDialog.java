/*
 * Base dialog that gives every dialog built through its constructor the app's R.style.dialog_style
 * theme.
 */
package com.rentedex.saas.android.model.common.dialog;

import android.app.Dialog;
import android.content.Context;

import com.rentedex.saas.android.R;

/**
 * @Description: 对话框基类
 */
public class BaseDialog extends Dialog
{
    public BaseDialog(Context context)
    {
        super(context, R.style.dialog_style);
    }
}
