/*
 * Builds the sheet entirely in code. builder() creates a white vertical layout inside a Dialog
 * placed at the bottom of the window. Each addSheetItem call appends a centred TextView whose
 * number comes from a running counter, and a click calls the listener and then dismisses.
 * builder() must run before any other call, since the setters, items and show() use the dialog and
 * layout it creates.
 */
package com.rentedex.saas.android.model.gesture.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list of choices shown from the bottom of the screen; the listener gets the chosen item's
 * 1-based position.
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		/**
		 * Hex colour strings that are passed to Color.parseColor for the item text.
		 */
		Blue("#037BFF"), Red("#FD4A2E");

		private final String	name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context	context;
	private Dialog			dialog;
	private LinearLayout	content;
	private int				count;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		dialog = new Dialog(context);
		dialog.setContentView(content);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
		// Numbers start at 1 and follow the order items are added: the third addSheetItem call
		// reports 3. builder() does not reset the counter.
		final int which = ++count;
		TextView item = new TextView(context);
		item.setText(strItem);
		item.setGravity(Gravity.CENTER);
		item.setPadding(0, 24, 0, 24);
		// A null colour falls back to Blue.
		item.setTextColor(Color.parseColor((color == null ? SheetItemColor.Blue : color).getName()));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(which);
				}
				dialog.dismiss();
			}
		});
		content.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
