/*
 * Plain holder of public references to one row's views, with no logic; whoever binds the row fills
 * and reads it.
 */
package com.rentedex.saas.android.model.uc.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of a recent-conversation row. */
public class ViewHolder {
	public View item;
	public View frontview;
	public ImageView iv_user_icon;
	public ImageView iv_unread;
	public TextView tv_user_nick;
	public TextView tv_body;
	public TextView tv_send_date;
	public TextView tv_delete;
}
