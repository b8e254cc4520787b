/*
 * Shows a DrawSignView drawing surface inside a focusable PopupWindow that fills the activity
 * window's visible display frame, as an alternative to a separate activity. The constructor
 * inflates the pop layout and embeds the view in it. It wires the back icon and the OK button to
 * the view's cancle and confirm. It also wraps the caller's IReturnDate so that the path and name
 * are stored, forwarded to the caller, and the popup is then dismissed. showSignPopWindow anchors
 * the popup at the bottom right of the given parent view; it relies on pop having been created by
 * the constructor.
 */
package com.rentedex.saas.android.model.signa;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;

public class SignPopWindow implements View.OnClickListener {
	private BaseActivity baseActivity;
	PopupWindow pop;
	private View contentView;
	private LayoutInflater mInflater;
	private ImageView imgReturn;
	private Button btnOK;
	DrawSignView signView;
	private View signDisplayView;
	private String path = "";
	private String signName = "";

	public SignPopWindow(BaseActivity baseActivityy, final int w, final int h, final DrawSignView.IReturnDate returnDate) {
		baseActivity = baseActivityy;
		mInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = mInflater.inflate(R.layout.view_sign_pop, null);
		signView = new DrawSignView(mInflater, w, h, baseActivityy);
		signDisplayView = signView.getView();
		FrameLayout fl = (FrameLayout) contentView.findViewById(R.id.fl_sign_content);
		fl.addView(signDisplayView);

		imgReturn = (ImageView) contentView.findViewById(R.id.iv_menu);
		btnOK = (Button) contentView.findViewById(R.id.btn_bar_btnitem);
		imgReturn.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		// The popup size comes from the window's visible frame; for example, top 72 and bottom
		// 1920 give a height of 1848. The w and h arguments only size the drawing view.
		Rect frame = new Rect();
		baseActivity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int height = frame.bottom - frame.top;
		int width = frame.right - frame.left;
		// PopupWindow占满窗口的可见区域
		if (signView != null) {
			pop = new PopupWindow(contentView, width, height, true);
			// Replaces the view's callback so that every result, whether confirm or cancel,
			// reaches the caller first and then closes the popup.
			signView.setReturn(new DrawSignView.IReturnDate() {

				@Override
				public void selectDate(String path, String signName) {
					SignPopWindow.this.path = path;
					SignPopWindow.this.signName = signName;
					returnDate.selectDate(path, signName);
					pop.dismiss();

				}

				@Override
				public void selectCancle() {
					returnDate.selectCancle();
					pop.dismiss();

				}
			});
			
			// A fully transparent background, so only the inflated layout is visible.
			ColorDrawable dw = new ColorDrawable(0x00000000);
			pop.setBackgroundDrawable(dw);
			

		}

	}

	public void showSignPopWindow(View parentViewID) {
		if (signView != null) {

			pop.showAtLocation(parentViewID, Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgReturn) {
			if (signView != null) {
				signView.cancle();
			}

		} else if (v == btnOK) {
			if (signView != null) {
				signView.confirm();
			}

		}

	}
}
