/*
 * Collapsible section: tapping a bar with a title and an arrow icon toggles a container between
 * visible and gone. setAdapter fills that container with every row an adapter produces.
 */
package com.rentedex.saas.android.model.common.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;

public class MenuHideView extends RelativeLayout {

	private LinearLayout gridview;
	private LinearLayout llbar;
	private View v;

	public MenuHideView(Context context) {
		this(context, null);
	}

	public MenuHideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without a parent and then added to fill this layout, so the inflated root's own
		// layout params are ignored.
		v =  LayoutInflater.from(context).inflate(R.layout.view_menu_hideview, null);
		addView(v,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);

		llbar = (LinearLayout) v.findViewById(R.id.ll_hideview_bar);
		gridview = (LinearLayout) v.findViewById(R.id.gv);

		llbar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here v is the clicked bar, not the field, so the arrow icon is looked up inside
				// the bar's subtree. isShown is also false while an ancestor is hidden, so a tap
				// in that state makes the container visible.
				if (gridview.isShown()) {
					gridview.setVisibility(View.GONE);
					v.findViewById(R.id.iv_hideview).setBackgroundResource(R.drawable.ic_hide_down);
				} else {
					gridview.setVisibility(View.VISIBLE);
					v.findViewById(R.id.iv_hideview).setBackgroundResource(R.drawable.ic_hide_up);
				}
			}
		});
	}
	
	public void setHide(boolean is){
		if (is) {
			gridview.setVisibility(View.GONE);
			v.findViewById(R.id.iv_hideview).setBackgroundResource(R.drawable.ic_hide_down);
		} else {
			gridview.setVisibility(View.VISIBLE);
			v.findViewById(R.id.iv_hideview).setBackgroundResource(R.drawable.ic_hide_up);
		}
	}
	
	/**
	 * Uses isShown, so it also reports hidden while any ancestor is not visible, even when the
	 * container itself is VISIBLE.
	 */
	public boolean isHide(){
		return !gridview.isShown();
	}

	public <T> void setAdapter(String title,TArrayListAdapter<T> adapter) {
		((TextView)v.findViewById(R.id.tv_hideview)).setText(title);
		gridview.removeAllViews();
		// Builds every row at once with no recycled views, so a large adapter creates all of its
		// views up front; each row spans the full width.
		for (int i = 0; i < adapter.getCount(); i++) {
			LinearLayout.LayoutParams laP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			gridview.addView(adapter.getView(i, null, null),laP);
		}
	}

	

}
