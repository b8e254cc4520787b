/*
 * Builds the popup content for QuickActionWidget as one horizontal LinearLayout. Each action gets
 * a centered TextView with its icon above its title, and a tap on that view reports the action's
 * index through onQuickActionClicked.
 */
package com.rentedex.saas.android.model.common.attachment.quickbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Quick actions laid out in a row, each an icon above its title.
 */
public class QuickActionBar extends QuickActionWidget {

	public QuickActionBar(Context context) {
		super(context);
	}

	@Override
	protected View populateQuickActions(List<QuickAction> quickActions) {
		Context context = getContext();
		// 8dp in pixels: density 2.0 gives 16, and the int cast drops fractions (1.5 gives 12).
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < quickActions.size(); i++) {
			QuickAction action = quickActions.get(i);
			TextView item = new TextView(context);
			item.setGravity(Gravity.CENTER);
			item.setPadding(pad, pad, pad, pad);
			item.setText(action.mTitle);
			// The drawable in the top slot puts the icon above the text at its own size; a null
			// drawable shows no icon.
			item.setCompoundDrawablesWithIntrinsicBounds(null, action.mDrawable, null, null);
			// Copied into a final local so the anonymous listener can capture it; each listener
			// keeps its own index.
			final int position = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onQuickActionClicked(position);
				}
			});
			bar.addView(item);
		}
		return bar;
	}
}
