/*
 * Binds MCollaborationListItem entries into view_flow_listitem rows and reuses row views through a
 * ViewNameHolder stored in each row's tag. Each row shows the title, the starter's name and
 * avatar, a relative creation date, and icons for importance, returned state, attachments and
 * unread state. Tapping a row marks its item read and opens FlowShowActivity with the item's
 * fields in a Bundle under "data". The BaseActivity passed to the constructor formats the dates
 * and launches the detail screen, so it can start it for a result.
 */
package com.rentedex.saas.android.model.flow.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.selector.utils.ContactRequestToView;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;

public class FlowListAdapter extends ArrayListAdapter<MCollaborationListItem> {

	/**
	 * Kept as BaseActivity rather than the adapter's base context, because the click handler calls
	 * startActivityForResult on it.
	 */
	private BaseActivity context;

	public FlowListAdapter(BaseActivity context) {
		super(context);
		this.context = context;
	}

	/**
	 * Caches the row's child views once per inflated row, so recycled rows skip repeated
	 * findViewById lookups.
	 */
	public static class ViewNameHolder {
		public LinearLayout llPersonHeade;
		public View v;
		public TextView tvName;
		public TextView tvCrteatTime;
		public TextView tvTitle;
		public ImageView ivHasAtt;
		public AsyncImageView ivHandler;
		public ImageView ivIsRead;
		public ImageView ivLevle;
		public ImageView ivIsBack;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewNameHolder holder = null;
		if (row == null) {
			// Inflated without attaching, because the list view itself adds the returned row to
			// parent.
			row = mInflater.inflate(R.layout.view_flow_listitem, parent, false);
			holder = new ViewNameHolder();
			holder.v = row;

			holder.tvName = (TextView) row.findViewById(R.id.tv_flowlist_name);
			holder.tvCrteatTime = (TextView) row.findViewById(R.id.tv_flowlist_time);
			holder.tvTitle = (TextView) row.findViewById(R.id.tv_flowList_title);
			holder.ivHasAtt = (ImageView) row.findViewById(R.id.iv_flowlist_att);
			holder.ivHandler = (AsyncImageView) row.findViewById(R.id.iv_flowlist_hander);
			holder.ivIsRead = (ImageView) row.findViewById(R.id.iv_flowlist_read);
			holder.ivLevle = (ImageView) row.findViewById(R.id.iv_flowlist_lev);
			holder.ivIsBack = (ImageView) row.findViewById(R.id.iv_flowlist_isback);
			row.setTag(holder);
		} else {
			holder = (ViewNameHolder) row.getTag();
			// A recycled row with no holder, or without the name view, is returned unchanged and
			// keeps its old content and click listener.
			if (holder == null || holder.tvName == null) {
				return row;
			}
		}
		final MCollaborationListItem listItem = getItem(position);
		holder.tvTitle.setText(listItem.getTitle());

		holder.tvName.setText(listItem.getStartMemberName());
		holder.tvCrteatTime.setText(TransitionDate.getDaysBeforeNow(listItem.getCreateDate(), context));
		// 1：非重要 2：重要 3：非常重要
		switch (listItem.getImportLevel()) {
		case 1:
			holder.ivLevle.setVisibility(View.GONE);
			break;
		case 2:
			holder.ivLevle.setVisibility(View.VISIBLE);
			holder.ivLevle.setImageResource(R.drawable.list_imp);
			break;
		case 3:
			holder.ivLevle.setVisibility(View.VISIBLE);
			holder.ivLevle.setImageResource(R.drawable.list_veryimp);
			break;
		}

		if (listItem.isBeBack()) {
			holder.ivIsBack.setVisibility(View.VISIBLE);
		} else {
			holder.ivIsBack.setVisibility(View.GONE);
		}
		if (listItem.isHasAttsFlag()) {
			holder.ivHasAtt.setVisibility(View.VISIBLE);
		} else {
			holder.ivHasAtt.setVisibility(View.GONE);
		}
		if ( listItem.isReadFlag()) {
			// INVISIBLE rather than GONE keeps the unread marker's space, so read and unread rows
			// line up.
			holder.ivIsRead.setVisibility(View.INVISIBLE);
		} else {
			holder.ivIsRead.setVisibility(View.VISIBLE);
		}
		// The member ID is turned into a string by concatenation before being passed with the
		// icon.
		holder.ivHandler.setHandlerInfo(listItem.getStartMemberID() + "", listItem.getIcon());
		ContactRequestToView.showContatCard(holder.ivHandler, listItem.getStartMemberID());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the item object changes; no refresh happens here, so the unread marker
				// updates the next time getView binds this position.
				listItem.setReadFlag(true);
				Intent intent = new Intent();
				intent.setClass(context, FlowShowActivity.class);
				Bundle bundle = new Bundle();
				// 封装Bundle
				bundle.putInt(FlowShowFragment.C_iFlow_From, listItem.getAffairState());
				bundle.putLong(FlowShowFragment.C_iFlow_AffairID, listItem.getAffairID());
				bundle.putLong(FlowShowFragment.C_iFlow_SummaryID, listItem.getSummaryID());
				bundle.putInt(FlowShowFragment.C_iFlow_AffairState, listItem.getAffairState());
				// The detail screen gets the already formatted relative date text, not the raw
				// create date.
				bundle.putString(FlowShowFragment.C_iFlow_CreatDate, TransitionDate.getDaysBeforeNow(listItem.getCreateDate(), context));
				bundle.putString(FlowShowFragment.C_iFlow_Title, listItem.getTitle());

				bundle.putInt(FlowShowFragment.C_iFlow_Level, listItem.getImportLevel());
				bundle.putBoolean(FlowShowFragment.C_iFlow_HasAtt, listItem.isHasAttsFlag());
				bundle.putString(FlowShowFragment.C_iFlow_CreatName, listItem.getStartMemberName());
				bundle.putLong(FlowShowFragment.C_iFlow_CreatID, listItem.getStartMemberID());
				bundle.putBoolean(FlowShowFragment.C_iFlow_IsTrack, listItem.isTrack());

				intent.putExtra("data", bundle); // 传递一个Bundle对象到FlowShowActivity类

				// Items in affair state 1 open with request code 112, so the hosting BaseActivity
				// receives a result; other states open without one.
				if (listItem.getAffairState() == 1)
					context.startActivityForResult(intent, 112);
				else
					context.startActivity(intent);
			}
		});
		return row;
	}

}
