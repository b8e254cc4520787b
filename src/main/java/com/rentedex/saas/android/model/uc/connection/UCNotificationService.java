/*
 * Android service that keeps UCXmppManager connected. The constructor makes a single-thread
 * executor. onCreate builds the manager and queues start(), which registers the phone-state
 * listener and connectivity receiver and then connects. Connectivity changes return through
 * connect() and disconnect(), which queue manager calls on that same executor, so those operations
 * run one at a time in submission order. onDestroy calls stop() on the calling thread,
 * unregistering listeners before disconnectAndClearTask.
 */
package com.rentedex.saas.android.model.uc.connection;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.rentedex.saas.android.model.common.androidpn.client.LogUtil;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class UCNotificationService extends Service {
	public static final String SERVICE_NAME = "com.rentedex.saas.android.model.uc.connection.UCNotificationService";
	private static final String LOGTAG = LogUtil.makeLogTag(UCNotificationService.class);
	
	private TelephonyManager telephonyManager;
	private SharedPreferences sharedPrefs;
	private UCXmppManager xmppManager;
	/**
	 * Both are built during field initialization with a reference to this service but take effect
	 * only once start() registers them.
	 */
	private BroadcastReceiver connectivityReceiver = new UCConnectivityReceiver(this);
	private PhoneStateListener phoneStateListener = new UCPhoneStateChangeListener(this);
	private ExecutorService executorService;
	private TaskSubmitter taskSubmitter;
	private TaskTracker taskTracker;

	
	public UCNotificationService() {
		// Created in the constructor so submit works when onCreate runs. Being single-threaded, it
		// runs queued tasks strictly one after another.
		executorService = Executors.newSingleThreadExecutor();
		taskSubmitter = new TaskSubmitter(this);
		taskTracker = new TaskTracker(this);
	}
	
	@Override
	public void onCreate() {
		LogM.i(LOGTAG, "onCreate()...");
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Private preferences file named "mobile", exposed through getSharedPreferences().
		sharedPrefs = getSharedPreferences("mobile", MODE_PRIVATE);
		xmppManager = new UCXmppManager(this);
		
		// start() runs on the executor thread, so registration and the first connect happen after
		// onCreate returns.
		taskSubmitter.submit(new Runnable() {
			public void run() {
				start();
			}
		});
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		LogM.i(LOGTAG, "onStart()...");
	}
	
	@Override
	public void onDestroy() {
		LogM.i(LOGTAG, "onDestroy()...");
		// stop() is called directly here, not queued on the executor.
		stop();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		LogM.i(LOGTAG, "onBind()...");
		// Returning null means binding yields no interface; the service is meant to be started.
		return null;
	}
	
	@Override
	public void onRebind(Intent intent) {
		LogM.i(LOGTAG, "onRebind()...");
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		LogM.i(LOGTAG, "onUnbind()...");
		// Returning true asks the system to call onRebind on later binds.
		return true;
	}
	
	public static Intent getIntent() {
		return new Intent(SERVICE_NAME);
	}
	
	public class TaskSubmitter {
		
		final UCNotificationService notificationService;
		
		public TaskSubmitter(UCNotificationService notificationService) {
			this.notificationService = notificationService;
		}
		
		/**
		 * Returns null and drops the task if the executor is shut down or terminated, or if the
		 * task is null.
		 */
		public Future<?> submit(Runnable task) {
			Future<?> future = null;
			if (!notificationService.getExecutorService().isTerminated() 
					&& !notificationService.getExecutorService().isShutdown()
					&& task != null) {
				future = notificationService.getExecutorService().submit(task);
			}
			return future;
		}
		
	}

	public class TaskTracker {
		
		final UCNotificationService notificationService;
		/**
		 * Shared counter, changed only inside blocks synchronized on the service's tracker.
		 */
		public int count;
		
		public TaskTracker(UCNotificationService notificationService) {
			this.notificationService = notificationService;
			this.count = 0;
		}
		
		public void increase() {
			synchronized (notificationService.getTaskTracker()) {
				notificationService.getTaskTracker().count++;
				LogM.i(LOGTAG, "Incremented task count to " + count);
			}
		}
		
		public void decrease() {
			synchronized (notificationService.getTaskTracker()) {
				notificationService.getTaskTracker().count--;
				LogM.i(LOGTAG, "Decremented task count to " + count);
			}
		}
		
	}
	
	public ExecutorService getExecutorService() {
		return executorService;
	}
	
	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}
	
	public TaskTracker getTaskTracker() {
		return taskTracker;
	}
	
	public UCXmppManager getXmppManager() {
		return xmppManager;
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPrefs;
	}
	
	public void connect() {
		LogM.i(LOGTAG, "connect()...");
		taskSubmitter.submit(new Runnable() {
			public void run() {
				getXmppManager().connect();
			}
		});
	}
	
	public void disconnect() {
		LogM.i(LOGTAG, "disconnect()...");
		taskSubmitter.submit(new Runnable() {
			public void run() {
				getXmppManager().disconnect();
			}
		});
	}
	
	private void registerConnectivityReceiver() {
		LogM.i(LOGTAG, "registerConnectivityReceiver()...");
		// Listens only for data-connection state changes.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, intentFilter);
	}
	
	private void registerStateReceiver() {
	}
	
	private void unregisterConnectivityReceiver() {
		LogM.i(LOGTAG, "unregisterConnectivityReceiver()...");
		if(telephonyManager != null){
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if(connectivityReceiver != null){
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered, e.g. when the service is destroyed before the queued start() has run.
			try {
				unregisterReceiver(connectivityReceiver);
			} catch (IllegalArgumentException e) {
				LogM.i(LOGTAG, "Connectivity receiver was not registered");
			}
		}
	}
	
	private void start() {
		LogM.i(LOGTAG, "start()...");
		
		registerConnectivityReceiver();
		registerStateReceiver();
		// Called directly because start() already runs on the executor thread.
		xmppManager.connect();
	}
	
	private void stop() {
		LogM.i(LOGTAG, "UC服务停止。。。stop()...");
		unregisterConnectivityReceiver();
		xmppManager.disconnectAndClearTask();
	}
	
}
