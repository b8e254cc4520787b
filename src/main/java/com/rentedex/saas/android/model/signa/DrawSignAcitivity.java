/*
 * Hosts a DrawSignView full-screen inside the common activity layout, with a back icon and a 完成
 * button added to the action bar. Taps on either are forwarded to the view's cancle or confirm.
 * The activity registers itself as the view's IReturnDate and receives the outcome there:
 * selectDate sets result code 6000 with the signature name and image path as extras and finishes,
 * while selectCancle finishes without setting a result.
 */
package com.rentedex.saas.android.model.signa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.utils.LogM;

/*
 * 签批Activity
 * 
 */
public class DrawSignAcitivity extends ActionBarBaseActivity implements
		View.OnClickListener, DrawSignView.IReturnDate {
	/* 原文签批类别 */
	public static final String C_sDrawSign_OrgData = "orgData";
	public static final String C_sDrawSign_Name = "name";
	public static final String C_sDrawSign_Path = "path";
	/**
	 * Returned instead of RESULT_OK, so a caller must check for 6000 before reading the name and
	 * path extras.
	 */
	public static final int C_iDrawSign_ResultCode = 6000;
	private DrawSignView suppFragment = null;
	private ImageView imgReturn;
	private Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_common);
		this.m1Bar.setHeadTextViewContent("签批");
		this.imgReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		this.btnOk = m1Bar.addRightButton("完成");
		// The drawing view gets the full screen pixel size from the display metrics, not the size
		// of the content area.
		this.suppFragment = new DrawSignView(getLayoutInflater(), getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels, this);
		suppFragment.setReturn(this);
		((FrameLayout) findViewById(R.id.fl_activity_content)).addView(suppFragment.getView());

		imgReturn.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == imgReturn) {
			if (suppFragment != null) {
				suppFragment.cancle();
			}

		} else if (v == btnOk) {
			if (suppFragment != null) {
				suppFragment.confirm();
			}

		}
	}

	// 签批完成后，将图片路径和签批名称回传给调用方
	@Override
	public void selectDate(String path, String signName) {
		LogM.i(path);
		LogM.i(signName);
		Intent intent = new Intent();
		intent.putExtra(DrawSignAcitivity.C_sDrawSign_Name, signName);
		intent.putExtra(DrawSignAcitivity.C_sDrawSign_Path, path);
		setResult(C_iDrawSign_ResultCode, intent);
		this.finish();
	}

	@Override
	public void selectCancle() {
		this.finish();
	}
}
