/*
 * Stand-in for the push service SDK's PushManager (the real SDK and its cloud can't be had).
 * startWork binds this device: it makes (once, kept in preferences) a user id and channel id and
 * broadcasts the bind result to the app's PushMessageReceiver; stopWork unbinds the same way.
 * deliverMessage / deliverNotificationClick stand for the push cloud: they broadcast a
 * pass-through message or a notification click to the app's receiver while push is enabled.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final String PREFS = "push_standin";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences p = prefs(context);
		String userId = p.getString("user_id", null);
		String channelId = p.getString("channel_id", null);
		if (userId == null) {
			userId = UUID.randomUUID().toString().replace("-", "");
			channelId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
		}
		p.edit().putString("user_id", userId).putString("channel_id", channelId).putString("api_key", apiKey)
				.putBoolean("enabled", true).commit();
		Intent intent = receiverIntent(context, PushMessageReceiver.ACTION_RECEIVE);
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, "method_bind");
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR, apiKey == null || apiKey.length() == 0 ? 10101 : 0);
		intent.putExtra(PushMessageReceiver.EXTRA_APPID, apiKey);
		intent.putExtra(PushMessageReceiver.EXTRA_USER, userId);
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL, channelId);
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		prefs(context).edit().putBoolean("enabled", false).commit();
		Intent intent = receiverIntent(context, PushMessageReceiver.ACTION_RECEIVE);
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, "method_unbind");
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	public static void resumeWork(Context context) {
		prefs(context).edit().putBoolean("enabled", true).commit();
	}

	public static boolean isPushEnabled(Context context) {
		return prefs(context).getBoolean("enabled", false);
	}

	/** 推送云下发一条透传消息；推送未开启时丢弃，返回是否发出 */
	public static boolean deliverMessage(Context context, String message, String customContent) {
		if (!isPushEnabled(context)) {
			return false;
		}
		Intent intent = receiverIntent(context, PushMessageReceiver.ACTION_MESSAGE);
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
		intent.putExtra(PushMessageReceiver.EXTRA_CUSTOM, customContent);
		context.sendBroadcast(intent);
		return true;
	}

	/** 用户点了推送云显示的通知 */
	public static void deliverNotificationClick(Context context, String title, String description,
			String customContent) {
		Intent intent = receiverIntent(context, PushMessageReceiver.ACTION_CLICK);
		intent.putExtra(PushMessageReceiver.EXTRA_TITLE, title);
		intent.putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, description);
		intent.putExtra(PushMessageReceiver.EXTRA_CUSTOM, customContent);
		context.sendBroadcast(intent);
	}

	private static Intent receiverIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		return intent;
	}
}
