/*
 * Handles Baidu push callbacks for the app. A successful bind copies the user and channel ids into
 * static fields of M1ApplicationContext and sets the bind flag through Utils.setBind; a successful
 * unbind clears that flag. A pass-through message is parsed as JSON and shown through Notifier
 * only when its "identifer" equals the server id saved in the "ServerId" preferences. A
 * notification click always posts a notification built from the custom content. The tag callbacks
 * only log.
 */
package com.rentedex.saas.android.model.common.baidupush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.common.androidpn.client.Notifier;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

	/** 绑定时返回接口 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = errorCode + "," + appid + "," + userId
				+ "," + channelId + "," + requestId;
		LogM.i(TAG, responseString);
		// The ids are copied whenever userId is non-null, even when errorCode reports a failure;
		// the bind flag below is set only when errorCode is 0.
		if (userId != null) {
			M1ApplicationContext.userId = userId;
			M1ApplicationContext.channelId = channelId;
		}
		if (errorCode == 0) {
			// 绑定成功
			Utils.setBind(context, true);
		}
	}

	/** 接收透传消息时返回接口 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		LogM.i(TAG, messageString);

		// The default is "" when no server id was saved. In that case only messages without an
		// "identifer" field match, because serverid then also stays "".
		String clientid = context.getSharedPreferences("ServerId", Context.MODE_PRIVATE).getString("server_id", "");
		String title = "M1移动协同";
		String description = "你有新的协同！";
		String serverid = "";
		String entity = "";
		String mtype = "0";
		// Both JSON objects are built before any field is read, so invalid JSON in either one
		// leaves every default in place, including serverid "".
		try {
			JSONObject jobject = new JSONObject(message);
			// An empty or null custom content becomes "{}", so a message without custom data still
			// gets its title and description read instead of throwing.
			JSONObject jobjectCustom = new JSONObject(
					TextUtils.isEmpty(customContentString) ? "{}" : customContentString);
			if (jobject.has("title"))
				title = jobject.getString("title");
			if (jobject.has("description"))
				description = jobject.getString("description");
			if (jobjectCustom.has("identifer"))
				serverid = jobjectCustom.getString("identifer");
			if (jobjectCustom.has("mtype"))
				mtype = jobjectCustom.getString("mtype");
			if (jobjectCustom.has("messageItem"))
				entity = jobjectCustom.getString("messageItem");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A message whose identifer differs from the stored server id is logged but produces no
		// notification.
		if (clientid.equals(serverid)) {
			// 提示同一连接的服务器发过来的消息通知
			Notifier.notify(context, mtype, entity, title, description, "");
		}
	}

	/** 接收通知点击时返回接口 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		LogM.i(TAG, notifyString);


		SharedPreferences sp = context.getSharedPreferences("ServerId", Context.MODE_PRIVATE);
		sp.getString("server_id", "");
		String entity = "";
		String mtype = "0";

		// When the custom content is empty or malformed, mtype stays "0" and entity stays "". The
		// title and description always come from the callback arguments.
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (customJson.has("mtype"))
					mtype = customJson.getString("mtype");
				if (customJson.has("messageItem"))
					entity = customJson.getString("messageItem");
				if (customJson.has("title"))
					customJson.getString("title");
				if (customJson.has("description"))
					customJson.getString("description");
				if (customJson.has("identifer"))
					customJson.getString("identifer");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Unlike onMessage, a click posts the notification without comparing any server id.
		updateContent(context, notifyString);
		Notifier.notify(context, mtype, entity, title, description, "");
	}

	/** setTags() 回调 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		LogM.i(TAG, responseString);
		updateContent(context, responseString);
	}

	/** delTags() 回调 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		LogM.i(TAG, responseString);
		updateContent(context, responseString);
	}

	/** listTags() 回调 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		LogM.i(TAG, responseString);
		updateContent(context, responseString);
	}

	/** PushManager.stopWork() 回调 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		LogM.i(TAG, responseString);
		if (errorCode == 0) {
			// 解绑定成功
			Utils.setBind(context, false);
		}
		updateContent(context, responseString);
	}

	/**
	 * Logs only a fixed marker; the content string passed in does not appear in the log.
	 */
	private void updateContent(Context context, String content) {
		LogM.i(TAG, "updateContent");
	}

	/**
	 * The body is empty, so the arrival of a notification shown by the push service triggers no
	 * action here.
	 */
	@Override
	public void onNotificationArrived(Context arg0, String arg1, String arg2,
			String arg3) {
		// 此方法用于自定义通知
	}
}
