/*
 * Plain holder for one row's views, filled once per inflated row and stored in its tag.
 */
package com.rentedex.saas.android.model.uc.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {
	
	TextView tv_user_nick;
	
	TextView tv_user_name;
	
	TextView tv_body; // 具体内容
	
	ImageView iv_user_icon;
	
	TextView tv_send_date; // 接收时间
	
	ImageView iv_unread; //未读
	
}
