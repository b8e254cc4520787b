/*
 * Stand-in for the push service SDK's PushMessageReceiver (the real SDK can't be had).
 * A plain BroadcastReceiver: PushManager (this stand-in) broadcasts bind/unbind results and
 * messages to the app's receiver with the actions below, and this class hands them to the
 * callbacks the app implements.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Only message, click, bind and unbind broadcasts reach a callback here, and other actions or
 * methods are dropped; nothing in this stub ever calls onNotificationArrived, onSetTags, onDelTags
 * or onListTags, unlike the push SDK, which calls them when a notification arrives or tags are
 * set, deleted or listed.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	static final String EXTRA_METHOD = "method";
	static final String EXTRA_ERROR = "error_msg";
	static final String EXTRA_APPID = "appid";
	static final String EXTRA_USER = "user_id";
	static final String EXTRA_CHANNEL = "channel_id";
	static final String EXTRA_REQUEST = "request_id";
	static final String EXTRA_MESSAGE = "message_string";
	static final String EXTRA_CUSTOM = "custom_content";
	static final String EXTRA_TITLE = "notification_title";
	static final String EXTRA_DESCRIPTION = "notification_content";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM));
		} else if (ACTION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_CUSTOM));
		} else if (ACTION_RECEIVE.equals(action)) {
			int error = intent.getIntExtra(EXTRA_ERROR, 0);
			String request = intent.getStringExtra(EXTRA_REQUEST);
			if ("method_bind".equals(intent.getStringExtra(EXTRA_METHOD))) {
				onBind(context, error, intent.getStringExtra(EXTRA_APPID), intent.getStringExtra(EXTRA_USER),
						intent.getStringExtra(EXTRA_CHANNEL), request);
			} else if ("method_unbind".equals(intent.getStringExtra(EXTRA_METHOD))) {
				onUnbind(context, error, request);
			}
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
}
