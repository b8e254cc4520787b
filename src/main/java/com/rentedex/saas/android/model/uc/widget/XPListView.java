package com.rentedex.saas.android.model.uc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.saas.android.R;

/**
 * The chat history list: its header ("earlier messages") asks the listener for the previous
 * page of the history (onRefresh); the footer is taken off once the list is shown.
 */
public class XPListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		/** Shows the voice input instead of the text input. */
		void changeToVoiceView();
	}

	/** The header row: the text that loads earlier messages, and the count of all messages. */
	public static class HeaderView extends LinearLayout {
		private final TextView hint;
		private final TextView count;

		public HeaderView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			hint = new TextView(context);
			hint.setText(R.string.uc_load_earlier_messages);
			hint.setPadding(0, 16, 0, 16);
			count = new TextView(context);
			addView(hint);
			addView(count);
		}

		public void setCountGone() {
			count.setVisibility(View.GONE);
		}

		void setCount(String total) {
			count.setText(total);
		}

		void setHint(int res) {
			hint.setText(res);
		}
	}

	private IXListViewListener listener;
	private final HeaderView header;
	private final TextView footer;
	private boolean footerAdded;
	private boolean refreshing;
	private String refreshTime;

	public XPListView(Context context) {
		this(context, null);
	}

	public XPListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new HeaderView(context);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!refreshing && listener != null) {
					refreshing = true;
					header.setHint(R.string.uc_loading);
					listener.onRefresh();
				}
			}
		});
		addHeaderView(header);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setText(R.string.uc_loading);
		addFooterView(footer);
		footerAdded = true;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public HeaderView getHeaderView() {
		return header;
	}

	public void removeFooter() {
		if (footerAdded) {
			removeFooterView(footer);
			footerAdded = false;
		}
	}

	public void stopRefresh() {
		refreshing = false;
		header.setHint(R.string.uc_load_earlier_messages);
	}

	public void stopLoadMore() {
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	public String getRefreshTime() {
		return refreshTime;
	}

	public void setTotalNumber(String total) {
		header.setCount(total);
	}
}
