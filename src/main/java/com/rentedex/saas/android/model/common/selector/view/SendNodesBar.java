/*
 * Bottom bar of the selector with parallel, serial and confirm buttons that report a send type to
 * one OnSendNodesListener. Whether the buttons are enabled depends on isCanSend and on the
 * selector type and flag read from CUtils. The send type from CUtils decides whether the parallel
 * and serial buttons are shown at all.
 */
package com.rentedex.saas.android.model.common.selector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.selector.utils.CUtils;

public class SendNodesBar extends LinearLayout implements View.OnClickListener {
	private View v;
	private RelativeLayout rlPere;
	private ImageView ivPere;
	private TextView tvPere;
	private RelativeLayout rlSerial;
	private ImageView ivSerial;
	private TextView tvSerial;
	private RelativeLayout rlSure;
	private TextView tvSure;
	private boolean isCanSend;
	private int sendtype;

	public SendNodesBar(Context context) {
		this(context, null);
	}

	public SendNodesBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		v = inflater.inflate(R.layout.view_selector_sendbar, null);
		this.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlPere = (RelativeLayout) v.findViewById(R.id.rl_selector_parallel);
		rlSerial = (RelativeLayout) v.findViewById(R.id.rl_selector_serial);
		rlSure = (RelativeLayout) v.findViewById(R.id.rl_selector_sure);
		rlPere.setOnClickListener(this);
		rlSerial.setOnClickListener(this);
		rlSure.setOnClickListener(this);

		ivPere = (ImageView) v.findViewById(R.id.iv_selector_pere);
		ivSerial = (ImageView) v.findViewById(R.id.iv_selector_serial);
		tvPere = (TextView) v.findViewById(R.id.tv_selector_pere);
		tvSerial = (TextView) v.findViewById(R.id.tv_selector_serial);
		tvSure = (TextView) v.findViewById(R.id.tv_selector_sure);

		// Views start enabled, so this call disables and greys all three buttons unless the CUtils
		// condition in setIsCanSend already allows sending.
		setIsCanSend(false);

		sendtype = CUtils.getSendType(context);

		initLayout();
	}

	private void initLayout() {
		// Send types 1 and 2 leave only the confirm button, which then reports that same type.
		if (sendtype == 1 || sendtype == 2) {
			rlPere.setVisibility(View.GONE);
			rlSerial.setVisibility(View.GONE);
			rlSure.setVisibility(View.VISIBLE);
		}
	}

	public void setIsCanSend(boolean is) {
		isCanSend = is;
		// && binds before ||, so the bar is enabled when is is true, or when the type is not 0 and
		// CUtils.isSureForNull holds; e.g. is false with type 8 and the flag true still enables
		// it.
		if (is || CUtils.getType(getContext()) != 0 && CUtils.isSureForNull(getContext())) {

			// rlSure's enabled state stands for the state of the whole bar, so views are only
			// restyled when that state actually changes.
			if (!rlSure.isEnabled()) {
				rlPere.setEnabled(true);
				rlSerial.setEnabled(true);
				rlSure.setEnabled(true);
				ivPere.setBackgroundResource(R.drawable.ic_parallel_def);
				ivSerial.setBackgroundResource(R.drawable.ic_serial_def);
				tvPere.setTextColor(getResources().getColor(R.color.black));
				tvSerial.setTextColor(getResources().getColor(R.color.black));
				tvSure.setTextColor(getResources().getColor(R.color.black));
			}
		} else {

			if (rlSure.isEnabled()) {
				rlPere.setEnabled(false);
				rlSerial.setEnabled(false);
				rlSure.setEnabled(false);
				ivPere.setBackgroundResource(R.drawable.ic_parallel_dis);
				ivSerial.setBackgroundResource(R.drawable.ic_serial_dis);
				tvPere.setTextColor(getResources().getColor(R.color.refresh_time));
				tvSerial.setTextColor(getResources().getColor(R.color.refresh_time));
				tvSure.setTextColor(getResources().getColor(R.color.refresh_time));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped only for type 0 without isCanSend; other types pass through this
		// check.
		if (!isCanSend && CUtils.getType(getContext()) == 0) {
			return;
		}
		switch (v.getId()) {
		// Parallel reports 2, serial reports 1 and confirm reports the stored sendtype.
		case R.id.rl_selector_parallel:
			if (null != listener) {
				listener.onSend(2);
			}
			break;

		case R.id.rl_selector_serial:
			if (null != listener) {
				listener.onSend(1);
			}
			break;

		case R.id.rl_selector_sure:
			if (null != listener) {
				listener.onSend(sendtype);
			}
			break;
		}
	}

	/**
	 * 
	 * <p>
	 * Description: 选人已经选了多少个，在底部根据类型确实是否显示
	 * </p>
	 * 
	 * @param count
	 */
	public void setBarCount(int count) {
		// Only types 8, 9 and 11 show a count, e.g. count 3 gives the confirm label followed by
		// (3); other types keep their label.
		int type = CUtils.getType(getContext());
		if (type == 8 || type == 9 || type == 11) {
			tvSure.setText(getContext().getString(R.string.AddressBook_Sure) + "(" + count + ")");
		}
	}

	public boolean isCanSend() {
		return isCanSend;
	}

	public interface OnSendNodesListener {

		void onSend(int type);
	}

	/**
	 * Only one listener is kept; while it is null every button click does nothing.
	 */
	private OnSendNodesListener listener;

	public void setOnSendNodesListener(OnSendNodesListener l) {
		listener = l;
	}
}
