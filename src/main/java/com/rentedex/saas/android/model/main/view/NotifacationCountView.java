package com.rentedex.saas.android.model.main.view;

import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.broad.ModleCountBroadReciever;
import com.rentedex.saas.android.model.common.menu.view.Entity;

import java.util.List;

/**
 * A badge showing the count of the type 6 entry from module-count broadcasts.
 */
public class NotifacationCountView extends TextView implements ModleCountBroadReciever.ModleCountBroadLisener{

	public NotifacationCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ModleCountBroadReciever modleCountBroadReciever;
	private IntentFilter filter;
	public NotifacationCountView(Context context) {
		super(context);
	}

	/**
	 * The receiver is registered on attach and unregistered on detach, so it only listens while
	 * the view sits in a window. Each attach creates a new receiver.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		modleCountBroadReciever = new ModleCountBroadReciever(this);
        filter = new IntentFilter("com.rentedex.saas.android.model.base.broad.ModleCountBroadReciever");
        getContext().registerReceiver(modleCountBroadReciever, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (modleCountBroadReciever != null) {
			getContext().unregisterReceiver(modleCountBroadReciever);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void recievedBroadCommonModle(List<Entity> info) {
		if(info == null) {
			this.setVisibility(View.INVISIBLE);
			return;
		}
		for(Entity item : info) {
			if(item.getType() == 6) {
				int count = item.getCount();
				if(count == -1) {
					this.setVisibility(View.INVISIBLE);
				} else {
					
					if(count == 0) {
						this.setVisibility(View.INVISIBLE);
						continue;
					}
					if(count >= 9) {
						if(count > 9 && count <= 99) {
							this.setBackgroundResource(R.drawable.ic_new_message_2);
						} else if(count > 99) {
							this.setBackgroundResource(R.drawable.ic_new_message_2);
						}
					}
					this.setVisibility(View.VISIBLE);
					// For example, 5 shows "5" and 150 shows "99+".
					this.setText(count>99?"99+":""+count);
				}
			}
		}
	}
	
}
