/*
 * Builds every view in code inside builder(): a title, a message, a password field and two
 * equal-width buttons, all hidden, placed in a plain Dialog. Each setter fills in one part and
 * makes it visible, so parts that are never set stay hidden. builder() or builderPrompt() must run
 * before any other call, and each builder() call makes a new dialog and views in place of the old
 * ones. In prompt use the caller reads the typed text with getEditTextMessage and, on a wrong
 * entry, clears it with resetEditTextMessage while the dialog stays open.
 */
package com.rentedex.saas.android.model.gesture.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small dialog with a title or message and up to two buttons; builderPrompt() adds a password
 * field whose text the caller reads back. Each button dismisses the dialog after its listener,
 * except the prompt's positive button, which the caller dismisses.
 */
public class AlertDialog {

	private final Context	context;
	private Dialog			dialog;
	private TextView		txtTitle;
	private TextView		txtMsg;
	private EditText		editText;
	private Button			btnNeg;
	private Button			btnPos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// setPadding takes pixels, so the 24 here is not scaled with screen density.
		layout.setPadding(24, 24, 24, 24);
		txtTitle = new TextView(context);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setTextColor(Color.BLACK);
		txtTitle.setVisibility(View.GONE);
		layout.addView(txtTitle);
		txtMsg = new TextView(context);
		txtMsg.setGravity(Gravity.CENTER);
		txtMsg.setTextColor(Color.DKGRAY);
		txtMsg.setVisibility(View.GONE);
		layout.addView(txtMsg);
		editText = new EditText(context);
		// The password variation masks the typed characters.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText.setVisibility(View.GONE);
		layout.addView(editText);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		btnNeg = new Button(context);
		btnNeg.setVisibility(View.GONE);
		btnPos = new Button(context);
		btnPos.setVisibility(View.GONE);
		// Width 0 with weight 1 gives each visible button half the row; a button left hidden takes
		// no space, so a single button fills the row.
		buttons.addView(btnNeg, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(btnPos, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		dialog = new Dialog(context);
		dialog.setContentView(layout);
		return this;
	}

	/** The dialog with a password field (the prompt). */
	public AlertDialog builderPrompt() {
		// Runs builder() first, so everything an earlier builder() call made is replaced.
		builder();
		editText.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		txtMsg.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		btnPos.setText(text);
		btnPos.setVisibility(View.VISIBLE);
		// The caller's listener runs first and the dialog is dismissed afterwards; with a null
		// listener the button just dismisses.
		btnPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	/** The prompt's confirm button: it stays open so a wrong password can be typed again. */
	public AlertDialog setPositiveButtonForPromt(String text, final View.OnClickListener listener) {
		btnPos.setText(text);
		btnPos.setVisibility(View.VISIBLE);
		// The listener is set directly, so the caller has to call dismiss() once the input is
		// accepted; a null listener leaves the button doing nothing.
		btnPos.setOnClickListener(listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		btnNeg.setText(text);
		btnNeg.setVisibility(View.VISIBLE);
		btnNeg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public String getEditTextMessage() {
		return editText.getText().toString();
	}

	/** Empties the field and shows the message as its hint. */
	public void resetEditTextMessage(String message) {
		// Clearing the text makes the hint visible, so the message shows inside the empty field.
		editText.setText("");
		editText.setHint(message);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
