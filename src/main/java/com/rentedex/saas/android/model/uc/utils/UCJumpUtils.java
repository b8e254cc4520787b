package com.rentedex.saas.android.model.uc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.uc.vo.MUcLoginInfo;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.common.ChoosePersonBiz;
import com.rentedex.saas.android.biz.uc.UcBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.broad.ModleCountBroadReciever;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.contact.ShowContactActivity;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.common.SendPacket;
import com.rentedex.saas.android.model.uc.connection.UCConstants;
import com.rentedex.saas.android.model.uc.connection.UCNotificationService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Entry points of the chat module for the rest of the app: chat login info and the background
 * connection, unread counts (SharedPreferences "uc_unread", one count per bare jid), jumps to the
 * chat screens and small helpers.
 */
public class UCJumpUtils {
	private static final String TAG = "UCJumpUtils";
	private static final String SP_MOBILE = "mobile";
	private static final String SP_UNREAD = "uc_unread";
	private static UCJumpUtils instance;
	private long lastClickTime;

	public interface MyChatAuthorityListener {
		void success(boolean isChatAuthority);
	}

	public static synchronized UCJumpUtils getInstance() {
		if (instance == null) {
			instance = new UCJumpUtils();
		}
		return instance;
	}

	/** True when called again within 800 ms of the last call. */
	public synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		long passed = now - lastClickTime;
		lastClickTime = now;
		return passed >= 0 && passed < 800;
	}

	public void sendCommonMessage(Context context, String message) {
		Intent intent = new Intent("com.rentedex.mobile.notifacation");
		intent.putExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content, message);
		context.sendBroadcast(intent);
	}

	/************************ login info and connection ************************/

	/** Fetches the chat login info of the member, stores it and starts the background connection. */
	public void initUcLoginInfo(long memberId, final AppContext app, final Activity activity) {
		Object[] params = new Object[] { memberId, app };
		ExecuteAsy.execute_asy(MultiVersionController.getMethodInvokeInfo(UcBiz.class, "getUCLoginInfo", null), params,
				new BizExecuteListener<MUcLoginInfo>(activity) {
					@Override
					public void sucess(MUcLoginInfo info) {
						if (info == null) {
							return;
						}
						saveLoginInfo(app, info);
						startUCService(app);
					}
				});
	}

	void saveLoginInfo(AppContext app, MUcLoginInfo info) {
		SharedPreferences.Editor editor = app.getSharedPreferences(SP_MOBILE, Context.MODE_PRIVATE).edit();
		editor.putString(UCConstants.UC_JID, info.getJid());
		editor.putString(UCConstants.UC_MEMBERID, String.valueOf(info.getMemberId()));
		editor.putString(UCConstants.UC_USERNAME, info.getUsername());
		editor.putString(UCConstants.UC_PASSWORD, info.getPassword());
		editor.putString(UCConstants.UC_TOKEN, info.getToken());
		editor.putString(UCConstants.UC_HOST, info.getHost());
		editor.putInt(UCConstants.UC_PORT, info.getPort());
		editor.putString(UCConstants.UC_SERVICENAME, info.getServiceName());
		editor.putString(UCConstants.UC_LAN, info.getInnerIP());
		editor.putString(UCConstants.UC_WAN, info.getOuterIP());
		editor.putBoolean(UCConstants.UC_IsLoginOut, false);
		editor.commit();
		app.setMemCache("jid", info.getJid());
		app.setMemCache("ip", info.getHost());
	}

	private void startUCService(Context context) {
		Intent intent = new Intent(context, UCNotificationService.class);
		context.startService(intent);
	}

	/** Reconnects with the stored login info (after a restart with a valid session). */
	public void autoLoginUC(Activity activity) {
		AppContext app = (AppContext) activity.getApplication();
		SharedPreferences sp = app.getSharedPreferences(SP_MOBILE, Context.MODE_PRIVATE);
		String jid = sp.getString(UCConstants.UC_JID, "");
		if (TextUtils.isEmpty(jid) || sp.getBoolean(UCConstants.UC_IsLoginOut, false)) {
			return;
		}
		app.setMemCache("jid", jid);
		app.setMemCache("ip", sp.getString(UCConstants.UC_HOST, ""));
		startUCService(app);
	}

	public void closeUCConnection(Context context, AppContext app) {
		context.stopService(new Intent(context, UCNotificationService.class));
		if (app != null) {
			app.setUcXmppManager(null);
			app.lastMessageMap.clear();
		}
	}

	public void clearInitUCLoginInfo(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_MOBILE, Context.MODE_PRIVATE).edit();
		editor.remove(UCConstants.UC_JID).remove(UCConstants.UC_MEMBERID).remove(UCConstants.UC_USERNAME)
				.remove(UCConstants.UC_PASSWORD).remove(UCConstants.UC_TOKEN).remove(UCConstants.UC_HOST)
				.remove(UCConstants.UC_PORT).remove(UCConstants.UC_SERVICENAME).remove(UCConstants.UC_LAN)
				.remove(UCConstants.UC_WAN).putBoolean(UCConstants.UC_IsLoginOut, true);
		editor.commit();
		AppContext.memCacheRegion.clear();
		AppContext.JID = "";
	}

	/** The app is in front: the server keeps offline messages instead of pushing them. */
	public void stopReceiveUCOffLineMessage(AppContext app, Context context) {
		SendPacket.setOffLinemsgstatus(app, context, SendPacket.PUSHMSG_OFF, SendPacket.STATUS_ON);
	}

	/** The app is in the background: offline messages are pushed. */
	public void startReceiveUCOffLineMessage(AppContext app, Context context) {
		SendPacket.setOffLinemsgstatus(app, context, SendPacket.PUSHMSG_ON, SendPacket.STATUS_ON);
	}

	/** The user switched the offline push off in the settings. */
	public void SettingStopReceiveUCOffLineMessage(AppContext app, Context context) {
		SendPacket.setOffLinemsgstatus(app, context, SendPacket.PUSHMSG_OFF, SendPacket.STATUS_OFF);
	}

	/************************ chat permission and member info ************************/

	public void isChatAuthority(long myUserId, long targetUserId, BaseActivity activity,
			final MyChatAuthorityListener listener) {
		Object[] params = new Object[] { myUserId, targetUserId, activity };
		ExecuteAsy.execute_asy(MultiVersionController.getMethodInvokeInfo(UcBiz.class, "getChatAuthority", null), params,
				new BizExecuteListener<MBoolean>(activity) {
					@Override
					public void sucess(MBoolean result) {
						listener.success(result != null && result.isValue());
					}
				});
	}

	/** Loads the member and shows the contact card. */
	public void getMemberInfo(long memberId, final String jid, final BaseActivity activity, final String chatType) {
		Object[] params = new Object[] { memberId, -1L, activity };
		ExecuteAsy.execute_asy(MultiVersionController.getMethodInvokeInfo(ChoosePersonBiz.class, "getMembersById", null),
				params, new BizExecuteListener<MChooseOrg>(activity) {
					@Override
					public void sucess(MChooseOrg result) {
						showContactDetailInfo(result, jid, activity, chatType);
					}
				});
	}

	/**
	 * Opens the contact card of the member; the chat entry is hidden when the card is opened from
	 * the one-to-one chat with that member.
	 */
	public void showContactDetailInfo(MChooseOrg org, String jid, BaseActivity activity, String chatType) {
		if (org == null || org.getPersonInfo() == null) {
			sendCommonMessage(activity, activity.getString(com.rentedex.saas.android.R.string.uc_error_get_member_info));
			return;
		}
		Intent intent = new Intent(activity, ShowContactActivity.class);
		try {
			intent.putExtra("member", JSONUtil.writeEntityToJSONString(org.getPersonInfo()));
		} catch (M1Exception e) {
			LogM.e(TAG, "showContactDetailInfo " + e);
			return;
		}
		intent.putExtra("isFromContact", false);
		intent.putExtra("accountName", org.getAccountShortName());
		intent.putExtra("chatTo", jid);
		intent.putExtra("isShowMood", true);
		intent.putExtra("flag", "chat".equals(chatType));
		activity.startActivity(intent);
	}

	/************************ jumps ************************/

	public void jumpToChooseSinglePerson(Fragment fragment, String myJid) {
		Intent intent = new Intent(fragment.getActivity(), SelectorActivity.class);
		intent.putExtra(SelectorActivity.C_sSelectorType_KEY, SelectorActivity.C_iSelector_UC_creatSingle);
		intent.putExtra("UC_JID", myJid);
		fragment.startActivity(intent);
	}

	public void jumpToCreateGroup(Fragment fragment, String myJid, MListNode nodes) {
		Intent intent = new Intent(fragment.getActivity(), SelectorActivity.class);
		intent.putExtra(SelectorActivity.C_sSelectorType_KEY, SelectorActivity.C_iSelector_UC_creatGroup);
		intent.putExtra("UC_JID", myJid);
		try {
			intent.putExtra(SelectorActivity.C_sSelectNodes_KEY, JSONUtil.writeEntityToJSONString(nodes));
		} catch (M1Exception e) {
			LogM.e(TAG, "jumpToCreateGroup " + e);
		}
		fragment.startActivityForResult(intent, 120);
	}

	/** Picks members to add to a group discussion (the present ones come checked); result 151 "addList". */
	public void jumpToEditGroup(Fragment fragment, String myJid, MListNode nodes) {
		Intent intent = new Intent(fragment.getActivity(), SelectorActivity.class);
		intent.putExtra(SelectorActivity.C_sSelectorType_KEY, SelectorActivity.C_iSelector_UC_editGroup);
		intent.putExtra("UC_JID", myJid);
		try {
			intent.putExtra(SelectorActivity.C_sSelectNodes_KEY, JSONUtil.writeEntityToJSONString(nodes));
		} catch (M1Exception e) {
			LogM.e(TAG, "jumpToEditGroup " + e);
		}
		fragment.startActivityForResult(intent, 150);
	}

	/** Picks one colleague and sends the card (JSON of a VCardInfo) to him in the chat. */
	public void jumpToSendCardMessage(Context context, String cardInfo, String myJid) {
		Intent intent = new Intent(context, SelectorActivity.class);
		intent.putExtra(SelectorActivity.C_sSelectorType_KEY, SelectorActivity.C_iSelector_UC_creatSingle);
		intent.putExtra("UC_JID", myJid);
		intent.putExtra("cardInfo", cardInfo);
		context.startActivity(intent);
	}

	/************************ unread counts ************************/

	private SharedPreferences unread(Context context) {
		return context.getSharedPreferences(SP_UNREAD, Context.MODE_PRIVATE);
	}

	/** One more unread message from the conversation jid. */
	public void saveUnReadCountToSP(Context context, String jid) {
		if (TextUtils.isEmpty(jid)) {
			return;
		}
		SharedPreferences sp = unread(context);
		sp.edit().putInt(jid, sp.getInt(jid, 0) + 1).commit();
	}

	public int getUnreadCountFromSP(Context context) {
		int count = 0;
		for (Object value : unread(context).getAll().values()) {
			count += (Integer) value;
		}
		return count;
	}

	public List<String> getUnReadCountJidList(Context context) {
		List<String> jids = new ArrayList<String>();
		for (Map.Entry<String, ?> e : unread(context).getAll().entrySet()) {
			if ((Integer) e.getValue() > 0) {
				jids.add(e.getKey());
			}
		}
		return jids;
	}

	/** The conversation was read: its count goes back to zero and the badge is updated. */
	public void clearZeroUnReadCountFromSP(Context context, String jid) {
		unread(context).edit().remove(jid).commit();
		updateUCUnReadMessageCount(context, String.valueOf(getUnreadCountFromSP(context)));
	}

	/** Keeps the counts of the conversations still in the recent list only. */
	public void changeUnreadCount(Context context, List<String> jids) {
		SharedPreferences sp = unread(context);
		SharedPreferences.Editor editor = sp.edit();
		for (String jid : sp.getAll().keySet()) {
			if (!jids.contains(jid)) {
				editor.remove(jid);
			}
		}
		editor.commit();
		updateUCUnReadMessageCount(context, String.valueOf(getUnreadCountFromSP(context)));
	}

	/** Shows the count on the chat entry of the main menu. */
	public void updateUCUnReadMessageCount(Context context, String count) {
		Intent intent = new Intent(ModleCountBroadReciever.C_sModleCountBroad_Intent);
		intent.putExtra(ModleCountBroadReciever.C_iModleCountBroad_Type, ModleCountBroadReciever.C_iModleCountBroad_Type_IM);
		intent.putExtra(ModleCountBroadReciever.C_sModleCountBroad_Content, count);
		context.sendBroadcast(intent);
	}

	/************************ files and addresses ************************/

	/**
	 * The file server answers with its LAN address when the app reaches it by its WAN address (or
	 * the other way round): the host in the URL is swapped for the one the chat login uses.
	 */
	public String replaceIPAddress(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		SharedPreferences sp = M1ApplicationContext.getInstance().getSharedPreferences(SP_MOBILE, Context.MODE_PRIVATE);
		String host = sp.getString(UCConstants.UC_HOST, "");
		String inner = sp.getString(UCConstants.UC_LAN, "");
		String outer = sp.getString(UCConstants.UC_WAN, "");
		if (!TextUtils.isEmpty(inner) && !TextUtils.isEmpty(outer)) {
			if (host.equals(outer) && url.contains(inner)) {
				return url.replace(inner, outer);
			}
			if (host.equals(inner) && url.contains(outer)) {
				return url.replace(outer, inner);
			}
		}
		return url;
	}

	/** Logs the file server addresses the chat used (upload and download URLs by kind). */
	public void saveUC2File(Map<String, String> map) {
		for (Map.Entry<String, String> e : map.entrySet()) {
			LogM.i(TAG, "uc file " + e.getKey() + "=" + e.getValue());
		}
	}

	/** Downloads an avatar; a path without host is taken from the office server. Null on failure. */
	public Bitmap getDownloadImage(String imageUrl, Context context) {
		if (TextUtils.isEmpty(imageUrl)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			String url = imageUrl.startsWith("http") ? imageUrl
					: ((M1ApplicationContext) context.getApplicationContext()).getBaseUrl() + imageUrl;
			conn = (HttpURLConnection) new URL(replaceIPAddress(url)).openConnection();
			String session = M1ApplicationContext.getInstance().getHttpSessionHandler().getSession();
			if (!TextUtils.isEmpty(session)) {
				conn.setRequestProperty("Cookie", session);
			}
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogM.e(TAG, "getDownloadImage " + imageUrl + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
