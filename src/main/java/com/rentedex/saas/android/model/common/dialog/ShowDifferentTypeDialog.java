package com.rentedex.saas.android.model.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.rentedex.saas.android.R;

/**
 * The app's standard dialogs: a notice, a confirmation and lists to pick one item from. The
 * callback gets the button (DialogInterface.BUTTON_*) or the index of the picked item.
 */
public class ShowDifferentTypeDialog {

	public interface DialogCallBack {
		public void dialogToDo(int whichButton);
	}

	/**
	 * type 1: a notice with one confirm button; type 2: a question with confirm and cancel.
	 * An empty title shows none. The callback may be null.
	 */
	public static AlertDialog createDialogByType(Context context, int type, String title, String message,
			final DialogCallBack callBack) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callBack != null) {
					callBack.dialogToDo(which);
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(R.string.common_sure, listener);
		if (type == 2) {
			builder.setNegativeButton(R.string.common_cancel, listener);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/** A titled list with one item marked as chosen; picking an item closes it. */
	public static AlertDialog createSingleItem(Context context, String title, String[] items, int checkedItem,
			final DialogCallBack callBack) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(items, checkedItem, pickListener(callBack)).create();
		dialog.show();
		return dialog;
	}

	/** A titled list; picking an item closes it. */
	public static AlertDialog createSingleItemDiloag(Context context, String title, String[] items,
			final DialogCallBack callBack) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, pickListener(callBack)).create();
		dialog.show();
		return dialog;
	}

	/** A list without title; picking an item closes it. */
	public static AlertDialog createSingleItemDiloagNoTitle(Context context, String[] items,
			final DialogCallBack callBack) {
		AlertDialog dialog = new AlertDialog.Builder(context).setItems(items, pickListener(callBack)).create();
		dialog.show();
		return dialog;
	}

	private static DialogInterface.OnClickListener pickListener(final DialogCallBack callBack) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callBack != null) {
					callBack.dialogToDo(which);
				}
			}
		};
	}
}
