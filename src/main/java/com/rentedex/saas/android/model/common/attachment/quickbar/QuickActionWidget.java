package com.rentedex.saas.android.model.common.attachment.quickbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup showing a list of quick actions next to a view; a tap on one tells the listener its
 * position and closes the popup.
 */
public abstract class QuickActionWidget extends PopupWindow {

	public interface OnQuickActionClickListener {
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}

	private final Context context;
	private final List<QuickAction> quickActions = new ArrayList<QuickAction>();
	private OnQuickActionClickListener listener;

	public QuickActionWidget(Context context) {
		super(context);
		this.context = context;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public Context getContext() {
		return context;
	}

	public void addQuickAction(QuickAction action) {
		if (action != null) {
			quickActions.add(action);
		}
	}

	public void clearAllQuickActions() {
		quickActions.clear();
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		this.listener = listener;
	}

	/** Builds the actions' views and shows the popup below the anchor. */
	public void show(View anchor) {
		setContentView(populateQuickActions(quickActions));
		showAsDropDown(anchor);
	}

	protected abstract View populateQuickActions(List<QuickAction> quickActions);

	protected void onQuickActionClicked(int position) {
		dismiss();
		if (listener != null) {
			listener.onQuickActionClicked(this, position);
		}
	}
}
