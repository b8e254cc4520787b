/*
 * Routes each packet of the chat connection by its type. IQ packets go unchanged to the observers.
 * A message that is not an error is parsed into a ChatMessage and keyed by conversation through
 * the app context. It is then either appended to the open chat or kept as that conversation's last
 * message and counted as unread. This routing reads state shared on the app context: the current
 * UI tag, the current chat partner and lastMessageMap.
 */
package com.rentedex.saas.android.model.uc.ui;

import android.os.Message;
import android.text.TextUtils;

import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.ChatMessage;
import com.rentedex.saas.android.model.uc.common.DomXMLReader;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

import java.util.Observable;

/**
 * Receives every packet of the chat connection. IQ replies go to the observing screens (each
 * picks its replies by packet id). A message goes to the open chat of its conversation; else it
 * counts as unread, through the recent list when that is shown.
 */
public class MyPacketListener extends Observable implements PacketListener {
	private static final String TAG = "MyPacketListener";
	private final AppContext app;

	public MyPacketListener(AppContext app) {
		this.app = app;
	}

	@Override
	public void processPacket(Packet packet) {
		// Packets that are neither IQ nor Message fall through and are dropped.
		if (packet instanceof IQ) {
			// Observable.notifyObservers does nothing unless setChanged was called first, so this
			// order is needed for every IQ.
			setChanged();
			notifyObservers(packet);
		} else if (packet instanceof org.jivesoftware.smack.packet.Message) {
			receiveMessage((org.jivesoftware.smack.packet.Message) packet);
		}
	}

	private void receiveMessage(org.jivesoftware.smack.packet.Message message) {
		if (message.getType() == org.jivesoftware.smack.packet.Message.Type.error) {
			return;
		}
		ChatMessage chatMessage = DomXMLReader.readNewOneMessage(message);
		String key;
		try {
			// When getMessageKey throws IllegalArgumentException, the message is logged and
			// dropped, so it is neither shown, stored nor counted.
			key = app.getMessageKey(chatMessage);
		} catch (IllegalArgumentException e) {
			LogM.e(TAG, "message of another account: " + e.getMessage());
			return;
		}
		String chatTo = app.deleteUCSuffix(app.getNowChatTo());
		// All three must hold: the chat screen is the shown module, its partner matches the key,
		// and its handler is set. The message is then neither kept in lastMessageMap nor counted.
		if (UCChatActivity.class.getSimpleName().equals(app.getModuleUITag()) && key.equals(chatTo)
				&& UCChatActivity.handler != null) {
			UCChatActivity.AddAndRefreshChat(chatMessage);
			return;
		}
		app.lastMessageMap.put(key, chatMessage);
		// When the recent list is shown, the key goes to its handler and the unread count is not
		// touched here.
		if (HistoryContactListFragment.class.getSimpleName().equals(app.getModuleUITag())
				&& HistoryContactListFragment.handler != null) {
			Message msg = HistoryContactListFragment.handler.obtainMessage(HistoryContactListFragment.RECEIVE_NEW_MESSAGE, key);
			HistoryContactListFragment.handler.sendMessage(msg);
		} else if (!TextUtils.isEmpty(key)) {
			UCJumpUtils utils = UCJumpUtils.getInstance();
			utils.saveUnReadCountToSP(app, key);
			utils.updateUCUnReadMessageCount(app, String.valueOf(utils.getUnreadCountFromSP(app)));
		}
	}
}
