/*
 * Binds meeting reply entries to grid cells that show each replier's name and, for the viewed and
 * unviewed flags only, a status icon. Each row is inflated once, and its child views are cached in
 * a holder stored as the view tag, so recycled rows skip findViewById. Call setAttendeeFrom before
 * binding: the value 2 hides the icon for every row.
 */
package com.rentedex.saas.android.model.meeting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.meeting.vo.MMeetingReplySate;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;

public class MeetingAttendAdapter extends ArrayListAdapter<MMeetingReplySate> {
	private ActionBarBaseActivity baseActivity;
	/**
	 * Display mode. It defaults to 0, and only the value 2 changes binding, by hiding the icon
	 * whatever the flag is.
	 */
	private int from;

	public MeetingAttendAdapter(ActionBarBaseActivity baseActivity) {
		super(baseActivity);
		this.baseActivity = baseActivity;
	}

	public class ViewNameHolder {
		public View view;
		public TextView attendName;
		public ImageView attendState;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView; // 重用convertView
		ViewNameHolder holder = null;
		if (row == null) {
			row = LayoutInflater.from(baseActivity).inflate(
					R.layout.view_meeting_attend_item, parent, false);
			holder = new ViewNameHolder();
			holder.view = row;
			holder.attendName = (TextView) row
					.findViewById(R.id.tv_meeting_attend_name);
			holder.attendState = (ImageView) row
					.findViewById(R.id.iv_meeting_attend_state);
			row.setTag(holder);
		} else {
			holder = (ViewNameHolder) row.getTag();
			// A recycled row without a usable holder is returned as it is, unbound, so it keeps
			// whatever it last showed.
			if (holder == null || holder.attendName == null) {
				return row;
			}
		}

		MMeetingReplySate replyState = this.getItem(position);

		holder.attendName.setText(replyState.getReplyName());

		/*
		 * -100：查看 -200：未查看 0：不参加 1：参加 -1：待定 2：辅助空白框
		 */

		if (from == 2) {
			holder.attendState.setVisibility(View.GONE);
		} else {
			// The flag is dereferenced directly, so every item needs a non-null feedback flag. A
			// flag not matched below leaves the icon exactly as the recycled row last set it.
			String feedbackFlag = replyState.getFeebackFlag();
			if (feedbackFlag.equals("1")) {
				// The reply flags 1, 0 and -1 and the padding flag 2 keep the icon's space but
				// show nothing. Only the viewed and unviewed flags display an image.
				holder.attendState.setVisibility(View.INVISIBLE);
			} else if (feedbackFlag.equals("0")) {
				holder.attendState.setVisibility(View.INVISIBLE);
			} else if (feedbackFlag.equals("-1")) {
				holder.attendState.setVisibility(View.INVISIBLE);
			} else if (feedbackFlag.equals("-100")) {
				holder.attendState.setImageResource(R.drawable.ic_metting_view);
				holder.attendState.setVisibility(View.VISIBLE);
			} else if (feedbackFlag.equals("-200")) {
				holder.attendState
						.setImageResource(R.drawable.ic_metting_unview);
				holder.attendState.setVisibility(View.VISIBLE);
			} else if (feedbackFlag.equals("2")) {
				holder.attendState.setVisibility(View.INVISIBLE);
			}
		}

		return row;
	}

	public void setAttendeeFrom(int from) {
		this.from = from;
	}

}
