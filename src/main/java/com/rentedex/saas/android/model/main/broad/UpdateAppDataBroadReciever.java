/*
 * Forwards a broadcast to a listener. Each received intent calls the listener given to the
 * constructor with type 0 and an empty description, whatever the intent carries. When that
 * listener is null, a broadcast does nothing.
 */
package com.rentedex.saas.android.model.main.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateAppDataBroadReciever extends BroadcastReceiver {
	
	
	public static final String C_sUpdataAppDate_Intent = "com.rentedex.saas.android.model.main.broad.UpdateAppDataBroadReciever";

	public UpdateAppDataBroadReciever(UpdateAppDataBroadLisener updateAppDataBroadLisener) {
		this.updateAppDataBroadLisener = updateAppDataBroadLisener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(updateAppDataBroadLisener!=null)
		updateAppDataBroadLisener.appDateChange(0, "");
	}
	
	public interface UpdateAppDataBroadLisener{
		public void appDateChange(int type,String des);
	}
	
	private UpdateAppDataBroadLisener updateAppDataBroadLisener;
	
	
}
