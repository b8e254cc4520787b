/*
 * Thread that keeps calling UCXmppManager.connect() with growing pauses until interrupted; it
 * never checks whether a connect succeeded. An interrupt during sleep reports reconnectionFailed
 * on the manager's handler. An interrupt noticed only at the loop check ends the thread with no
 * callback.
 */
package com.rentedex.saas.android.model.uc.connection;

import com.rentedex.saas.android.model.common.androidpn.client.LogUtil;
import com.rentedex.saas.android.model.common.utils.LogM;

public class UCReconnectionThread extends Thread  {
	private static final String LOGTAG = LogUtil.makeLogTag(UCReconnectionThread.class);
	
	private int waiting;
	
	private final UCXmppManager xmppManager;
	
	public UCReconnectionThread(UCXmppManager xmppManager) {
		this.xmppManager = xmppManager;
		this.waiting = 0;
	}
	
	public void run() {
		try {
			while (!isInterrupted()) {
				LogM.i(LOGTAG, "Trying to reconnect in " + waiting() + " seconds");
				// The counter sets the pause: counts 0–7 wait 10 s, 8–13 wait 60 s, 14–20 wait 300
				// s, and 21 or more wait 600 s.
				Thread.sleep(waiting() * 1000L);
				xmppManager.connect();
				waiting++;
			}
		} catch (final InterruptedException e) {
			// Posted to the handler so the listener callback runs on the handler's thread rather
			// than this one.
			xmppManager.getHandler().post(new Runnable() {
				public void run() {
					xmppManager.getConnectionListener().reconnectionFailed(e);
				}
			});
		}
	}
	
	private int waiting() {
		if (waiting > 20) {
			return 10 * 60;
		} else if (waiting > 13) {
			return 5 * 60;
		} else if (waiting > 7) {
			return 60;
		}
		return 10;
	}
	
}
