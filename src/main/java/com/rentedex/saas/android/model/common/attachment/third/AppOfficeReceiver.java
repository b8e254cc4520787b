/*
 * Receives broadcasts from the third-party office control and reports them to the
 * IAppOfficeUtil.Errors listener. Save actions become onClose(C_iAppOfficeReceiver_save), while
 * back and close actions become onClose(C_iAppOfficeReceiver_close). Nothing is reported until
 * setOnErrorListener has supplied a listener.
 */
package com.rentedex.saas.android.model.common.attachment.third;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentedex.saas.android.model.common.utils.LogM;

/**
 * 第三方控件调用，接收第三方控件返回的各种事件
 * 
 * 
 */
public class AppOfficeReceiver extends BroadcastReceiver {
	private IAppOfficeUtil.Errors errorListener;
	public static final int C_iAppOfficeReceiver_close = 1;
	public static final int C_iAppOfficeReceiver_save = 2;
	/***
	 * 保存文件广播每次会收到两次，falg 用于只在第一次时调用
	 * errorListener.onClose(C_iAppOfficeReceiver_save)，第二次时恢复为 false
	 */
	private boolean falg;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogM.i("找不到金格控件" + intent.getAction());
		if (errorListener != null
				&& intent.getAction().equals("com.kinggrid.iappoffice.save")) {
			// Alternates on each save broadcast: the first reports and sets falg, the second only
			// clears it, and a third reports again.
			if (!falg) {
				errorListener
						.onClose(AppOfficeReceiver.C_iAppOfficeReceiver_save);
				falg = true;
			} else {
				falg = false;
			}
		} else if (errorListener != null
				&& intent.getAction().equals("com.kinggrid.iappoffice.back")) {
			errorListener
					.onClose(AppOfficeReceiver.C_iAppOfficeReceiver_close);
		} else if (errorListener != null
				&& intent.getAction().equals("com.kinggrid.iappoffice.close")) {
			errorListener
					.onClose(AppOfficeReceiver.C_iAppOfficeReceiver_close);
		}

	}

	/**
	 * Clearing falg here means the first save broadcast after a new listener is reported.
	 */
	public void setOnErrorListener(IAppOfficeUtil.Errors errorListener) {
		this.falg = false;
		this.errorListener = errorListener;
	}

}
