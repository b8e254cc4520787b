/*
 * Owns the chat service's XMPP connection. connect reads host, port and login from preferences,
 * creates and connects a new XMPPConnection when none is open, registers the listeners, then logs
 * in and publishes the JID and packet listener to the application object. A failed connect, or a
 * connection closed on error, starts one daemon UCReconnectionThread, and a successful login ends
 * it. disconnectAndClearTask sets a flag that makes later connect and reconnection starts return
 * at once.
 */
package com.rentedex.saas.android.model.uc.connection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rentedex.saas.android.model.common.androidpn.client.LogUtil;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.ui.HistoryContactListFragment;
import com.rentedex.saas.android.model.uc.ui.MyPacketListener;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

/**
 * The chat connection of the background service: logs in with the stored chat login info
 * (SharedPreferences "mobile": UC_HOST, UC_PORT, UC_USERNAME, UC_PASSWORD; domain
 * AppContext.serviceName, resource AppContext.RESOURCE_NAME), hands every message and IQ to the
 * packet listener the screens observe, and reconnects with back-off when the link drops.
 */
public class UCXmppManager {
	private static final String LOGTAG = LogUtil.makeLogTag(UCXmppManager.class);

	private final Context context;
	private final AppContext app;
	/**
	 * A handler on the main looper, exposed by getHandler for work that must run on the UI thread.
	 */
	private final Handler handler;
	/**
	 * Created once and reused for every new connection, so whoever holds it through the app keeps
	 * getting packets after a reconnect.
	 */
	private final MyPacketListener packetListener;
	private final ConnectionListener connectionListener;
	private XMPPConnection connection;
	/**
	 * At most one reconnection thread runs, because startReconnectionThread returns while the
	 * current one is alive.
	 */
	private UCReconnectionThread reconnection;
	/**
	 * Set only by disconnectAndClearTask and never cleared. Once it is true, connect and
	 * startReconnectionThread return at once.
	 */
	private boolean stopped;

	public UCXmppManager(UCNotificationService service) {
		this.context = service;
		this.app = (AppContext) service.getApplication();
		this.handler = new Handler(Looper.getMainLooper());
		this.packetListener = new MyPacketListener(app);
		// Smack's own reconnection is turned off in the config. Only connectionClosedOnError
		// starts a retry, and a plain close such as disconnect() does not.
		this.connectionListener = new ConnectionListener() {
			@Override
			public void connectionClosed() {
				LogM.i(LOGTAG, "connectionClosed()");
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				LogM.i(LOGTAG, "connectionClosedOnError() " + e);
				startReconnectionThread();
			}

			@Override
			public void reconnectingIn(int seconds) {
			}

			@Override
			public void reconnectionSuccessful() {
			}

			@Override
			public void reconnectionFailed(Exception e) {
				LogM.i(LOGTAG, "reconnectionFailed() " + e);
			}
		};
		// Registers itself on the application while the constructor runs. disconnectAndClearTask
		// removes it only if it is still the registered manager.
		app.setUcXmppManager(this);
	}

	/** Connects and logs in unless already logged in; on failure the reconnection thread retries. */
	public synchronized void connect() {
		// When already logged in, connect does nothing, so repeated calls from network or
		// phone-state events are no-ops.
		if (stopped || isAuthenticated()) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("mobile", Context.MODE_PRIVATE);
		String host = sp.getString(UCConstants.UC_HOST, "");
		// The port is stored as an int, and the default 0 counts as missing.
		int port = sp.getInt(UCConstants.UC_PORT, 0);
		String username = sp.getString(UCConstants.UC_USERNAME, "");
		String password = sp.getString(UCConstants.UC_PASSWORD, "");
		// Missing login info returns without starting the retry thread. An empty password is
		// allowed.
		if (TextUtils.isEmpty(host) || port <= 0 || TextUtils.isEmpty(username)) {
			LogM.i(LOGTAG, "connect(): no chat login info");
			return;
		}
		try {
			// A connection that is still open but not logged in is reused, and only the login is
			// retried on it.
			if (connection == null || !connection.isConnected()) {
				ConnectionConfiguration config = new ConnectionConfiguration(host, port, AppContext.serviceName);
				// The connection runs without TLS, uses non-SASL login, skips loading the roster
				// at login and leaves reconnecting to this class.
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				config.setSASLAuthenticationEnabled(false);
				config.setRosterLoadedAtLogin(false);
				config.setReconnectionAllowed(false);
				connection = new XMPPConnection(config);
				connection.connect();
				// The listeners are added only to a connection this method has just created.
				connection.addConnectionListener(connectionListener);
				// Only Message and IQ packets pass the filter. Presence and other packets never
				// reach the listener.
				connection.addPacketListener(packetListener,
						new OrFilter(new PacketTypeFilter(Message.class), new PacketTypeFilter(IQ.class)));
			}
			connection.login(username, password, AppContext.RESOURCE_NAME);
			// Stores the full JID the server reports after login in a static field.
			AppContext.JID = connection.getUser();
			// the screens observe the app's listener for their IQ replies
			app.packetListener = packetListener;
			// The "jid" cache takes the stored UC_JID preference, not the connection's user.
			app.setMemCache("jid", sp.getString(UCConstants.UC_JID, ""));
			LogM.i(LOGTAG, "logged in as " + AppContext.JID);
			// A successful login interrupts any running retry thread and clears the field.
			stopReconnectionThread();
			// Broadcasts HistoryContactListFragment.UC_ACTION_NAME after each successful login.
			context.sendBroadcast(new Intent(HistoryContactListFragment.UC_ACTION_NAME));
		} catch (XMPPException e) {
			// A failure in either connect() or login() lands here. It starts a retry thread unless
			// the manager is stopped or a thread is already alive.
			LogM.e(LOGTAG, "connect() failed: " + e);
			startReconnectionThread();
		}
	}

	public synchronized void disconnect() {
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
	}

	/** Ends the connection for good (service stopped): no more reconnects. */
	public synchronized void disconnectAndClearTask() {
		// Once stopped is set, any later connect or startReconnectionThread returns at once, so
		// the manager cannot be revived.
		stopped = true;
		stopReconnectionThread();
		disconnect();
		// After this, getConnection returns null and isConnected and isAuthenticated return false.
		connection = null;
		if (app.getUcXmppManager() == this) {
			app.setUcXmppManager(null);
		}
	}

	private synchronized void startReconnectionThread() {
		if (stopped || (reconnection != null && reconnection.isAlive())) {
			return;
		}
		reconnection = new UCReconnectionThread(this);
		reconnection.setName("UC reconnection");
		// Runs as a daemon thread, so it does not keep the process's JVM from exiting.
		reconnection.setDaemon(true);
		reconnection.start();
	}

	private synchronized void stopReconnectionThread() {
		if (reconnection != null && reconnection.isAlive()) {
			// How the thread reacts to the interrupt is decided in UCReconnectionThread. The field
			// is cleared either way.
			reconnection.interrupt();
		}
		reconnection = null;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	/**
	 * Being logged in implies being connected. It is false whenever connection is null.
	 */
	public boolean isAuthenticated() {
		return isConnected() && connection.isAuthenticated();
	}

	public MyPacketListener getNotificationPacketListener() {
		return packetListener;
	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	public Handler getHandler() {
		return handler;
	}
}
