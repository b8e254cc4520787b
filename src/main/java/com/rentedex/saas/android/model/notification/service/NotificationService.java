/*
 * A started service that polls the server every minute on a background timer thread. Each poll
 * checks that a member is logged in, fetches the message list, stores it through
 * NotifDatabaseHelper and recounts the stored messages for the current user and server. It then
 * broadcasts that count as a module-count entity and sends a reload notice. The static notiCount
 * and IS_LOGIN_OUT are shared with other code; onStartCommand clears the logout flag, and poll
 * checks it both before and after the network call.
 */
package com.rentedex.saas.android.model.notification.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.message.vo.MMessageListItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.message.MessageBiz;
import com.rentedex.saas.android.model.base.broad.ModleCountBroadReciever;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;
import com.rentedex.saas.android.model.notification.utils.NotifDatabaseHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the server for new messages while the app is in the foreground (BaseActivity starts and
 * stops it), keeps them in the local notification database and tells the screens: the message
 * center count and a reload notice (notifacation_type 2).
 */
public class NotificationService extends Service {

	/** Messages stored for the current member; -2 after logout. */
	public static int		notiCount		= 0;
	/** Set at logout, so a poll still under way stores nothing. */
	public static boolean	IS_LOGIN_OUT	= false;

	/**
	 * One minute between polls; the first poll runs immediately.
	 */
	private static final long	C_lPollPeriod	= 60 * 1000L;

	private Timer			timer;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; the service runs only through start and stop.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IS_LOGIN_OUT = false;
		// Repeated starts reuse the running timer, so each service instance has a single poll
		// loop.
		if (timer == null) {
			// A daemon timer thread does not keep the process alive. poll runs on this thread, not
			// on the main thread.
			timer = new Timer("NotificationService", true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					poll();
				}
			}, 0, C_lPollPeriod);
		}
		// A service the system kills is not restarted until something starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			// Cancelling stops future polls; a poll already running finishes.
			timer.cancel();
			timer = null;
		}
	}

	/** One poll: fetch, store and announce the new messages. */
	void poll() {
		M1ApplicationContext app = (M1ApplicationContext) getApplication();
		if (IS_LOGIN_OUT || app.getCurrMember() == null) {
			return;
		}
		MList<MMessageListItem> result;
		try {
			result = new MessageBiz().getMessageList(this);
		} catch (M1Exception e) {
			LogM.i("NotificationService", e.toString());
			return;
		}
		// The flag is checked again because logout may happen during the request. An empty list
		// stores and announces nothing, so the previous count stays.
		if (IS_LOGIN_OUT || result == null || result.getValue() == null || result.getValue().isEmpty()) {
			return;
		}
		String baseUrl = app.getBaseUrl();
		NotifDatabaseHelper databaseHelper = new NotifDatabaseHelper(this);
		databaseHelper.insertNotifList(result.getValue(), baseUrl);
		// The count is read from the database after the insert, so it covers every stored message
		// for this user ID and server URL, not just the new ones.
		notiCount = databaseHelper.getNotificationCount(new String[] { String.valueOf(app.getUserID()), baseUrl });
		databaseHelper.close();

		Entity entity = new Entity();
		entity.setCount(notiCount);
		entity.setName(getString(R.string.Notification_Message_Center));
		entity.setType(6);
		entity.setNews(true);
		// If the entity cannot be written as JSON, the count broadcast is skipped, but the reload
		// notice below is still sent.
		try {
			Intent count = new Intent(ModleCountBroadReciever.C_sModleCountBroad_Intent);
			count.putExtra(ModleCountBroadReciever.C_sModleCountBroad_Content, JSONUtil.writeEntityToJSONString(entity));
			count.putExtra(ModleCountBroadReciever.C_iModleCountBroad_Type, ModleCountBroadReciever.C_iModleCountBroad_Type_Notifacation);
			sendBroadcast(count);
		} catch (M1Exception e) {
			LogM.i("NotificationService", e.toString());
		}
		Intent reload = new Intent("com.rentedex.mobile.notifacation");
		reload.putExtra(NotifacationBroadReciever.C_iNotifacationBroad_Type, NotifacationBroadReciever.C_iNotifacationBroad_Type_App);
		sendBroadcast(reload);
	}
}
