/*
 * Binds meeting list items to rows showing the title, a begin–end time range, the owner name and
 * attachment and summary markers. It also shows an unread badge and an attend-reply icon that are
 * coordinated with each other. Rows use a view holder cached in the tag. The two icons are set by
 * reading each other's current visibility: when one is shown or invisible the other goes GONE,
 * otherwise the other is made INVISIBLE. Tapping a row opens MeetingShowActivity for that meeting
 * and then updates the badge through setReadFlag.
 */
package com.rentedex.saas.android.model.meeting.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.meeting.vo.MMeetingListItem;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.meeting.MeetingShowActivity;

public class MeetingListAdapter extends ArrayListAdapter<MMeetingListItem> {
	private ActionBarBaseActivity baseActivity;

	public MeetingListAdapter(ActionBarBaseActivity baseActivity) {
		super(baseActivity);
		this.baseActivity = baseActivity;
	}

	public class ViewNameHolder {
		public View view;
		public ImageView isRead;
		public ImageView isAttend;
		public TextView title;
		public TextView time;
		public TextView name;
		public ImageView att;
		public ImageView summary;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView; // 重用convertView
		ViewNameHolder holder = null;
		if (row == null) {
			row = mInflater.inflate(R.layout.view_meeting_listitem, parent,
					false);
			holder = new ViewNameHolder();
			holder.view = row;
			holder.isRead = (ImageView) row
					.findViewById(R.id.iv_meeting_list_isread);
			holder.isAttend = (ImageView) row
					.findViewById(R.id.iv_meeting_list_isattend);
			holder.title = (TextView) row
					.findViewById(R.id.tv_meeting_list_title);
			holder.time = (TextView) row
					.findViewById(R.id.tv_meeting_list_time);
			holder.name = (TextView) row
					.findViewById(R.id.tv_meeting_list_username);
			holder.att = (ImageView) row.findViewById(R.id.iv_meeting_list_att);
			holder.summary = (ImageView) row
					.findViewById(R.id.iv_meeting_list_summary);
			row.setTag(holder);
		} else {
			holder = (ViewNameHolder) row.getTag();
			if (holder == null || holder.title == null) {
				return row;
			}
		}
		final MMeetingListItem listItem = this.getItem(position);
		holder.title.setText(listItem.getTitle());
		// Both dates go through TransitionDate.getDaysBeforeNow with the activity, and the results
		// are joined as "begin - end".
		holder.time.setText(TransitionDate.getDaysBeforeNow(
				listItem.getBeginDate(), baseActivity)
				+ " - "
				+ TransitionDate.getDaysBeforeNow(listItem.getEndDate(),
						baseActivity));
		holder.name.setText(listItem.getBelongUserName());

		if (listItem.isHasAttsFlag()) {
			holder.att.setVisibility(View.VISIBLE);
		} else {
			holder.att.setVisibility(View.GONE);
		}

		if (listItem.isHasSummaryFlag()) {
			holder.summary.setVisibility(View.VISIBLE);
		} else {
			holder.summary.setVisibility(View.GONE);
		}

		// For an unread item the badge is shown and the attend icon removed. The receipt block
		// below still overrides this when the receipt state is 0 or 1.
		if (listItem.isReadFlag() == false) {
			holder.isRead.setVisibility(View.VISIBLE);
			holder.isAttend.setVisibility(View.GONE);
		} else {

			// For a read item the badge depends on the attend icon's visibility as left by the
			// recycled row, read before the receipt block updates it. A GONE attend icon makes the
			// badge INVISIBLE.
			int attendVisiblility = holder.isAttend.getVisibility();
			if (attendVisiblility == View.VISIBLE
					|| attendVisiblility == View.INVISIBLE) {
				holder.isRead.setVisibility(View.GONE);
			} else {
				holder.isRead.setVisibility(View.INVISIBLE);
			}
		}

		int receiptSate = listItem.getReceiptState();
		// States 1 and 0 pick the join and not-join images and always hide the badge. Any other
		// value keeps the attend icon out of view: INVISIBLE only when the badge is GONE. Example:
		// a read item on a row whose attend icon was GONE gets the badge INVISIBLE above, so here
		// the attend icon becomes GONE.
		if (receiptSate == 1) {
			holder.isAttend.setVisibility(View.VISIBLE);
			holder.isRead.setVisibility(View.GONE);
			holder.isAttend.setImageResource(R.drawable.ic_join_metting);
		} else if (receiptSate == 0) {
			holder.isAttend.setVisibility(View.VISIBLE);
			holder.isRead.setVisibility(View.GONE);
			holder.isAttend.setImageResource(R.drawable.ic_unjoin_metting);
		} else {
			int readVisibility = holder.isRead.getVisibility();
			if (readVisibility == View.VISIBLE
					|| readVisibility == View.INVISIBLE) {
				holder.isAttend.setVisibility(View.GONE);
			} else {
				holder.isAttend.setVisibility(View.INVISIBLE);
			}

		}

		// The holder is copied into a final local so the anonymous listener can capture it.
		final ViewNameHolder holder1 = holder;
		// A new listener is set on every bind so it captures this position's item, replacing the
		// one from the row's earlier use.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(baseActivity, MeetingShowActivity.class);
				intent.putExtra("meetingId", listItem.getMeetingId());
				intent.putExtra("proxyId", listItem.getProxyId());
				intent.putExtra("from", 1);
				baseActivity.startActivity(intent);
				
				// Runs after startActivity and only changes the row's views; listItem itself is
				// left as it is.
				setReadFlag(holder1);

			}
		});
		return row;
	}

	/**
	 * 将未读变为已读
	 */
	private void setReadFlag(ViewNameHolder holder) {
		int isAttend = holder.isAttend.getVisibility();
		if (isAttend == View.VISIBLE
				|| isAttend == View.INVISIBLE) {
			holder.isRead.setVisibility(View.GONE);
		} else {
			holder.isRead.setVisibility(View.INVISIBLE);
		}
	}

}
