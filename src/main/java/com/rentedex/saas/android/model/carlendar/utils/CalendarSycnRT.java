package com.rentedex.saas.android.model.carlendar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.ToggleButton;

import com.rentedex.apps.m1.calendar.vo.MTimeCalEvent;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.carlendar.schedulesynchro.ScheduleByIDSynchro;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.Date;

/**
 * Single shared instance that owns the background sync loop, its thread, the main-thread handler
 * and the sync preferences across calls.
 */
public class CalendarSycnRT {

	private static CalendarSycnRT calRT;
	private Activity activity;
	private Thread thr = new Thread();
	private ToggleButton tb;
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, the thirty-minute sync interval.
	 */
	private static final long delayTime = 30 * 60 * 1000;
	private SharedPreferences shareM;
	private long userID;
	public final static String C_sSycnKey= "calsycn";
	public final static String C_sSycnDataKey= "calsycndata";

	private CalendarSycnRT() {
	}

	/**
	 * 获取CalendarSycn对象
	 * @return 返回CalendarSycn对象
	 */
	public static CalendarSycnRT getInstance() {
		if (calRT == null) {
			calRT = new CalendarSycnRT();
		}
		return calRT;
	}

	/**
	 * 同步或者取消同步
	 * 
	 * @param is
	 *            是否同步
	 * @param activity
	 *            所在Activity
	 * @param tb
	 *            同步开关按钮
	 */
	public void sycn(boolean is, Activity activity, ToggleButton tb) {
		this.activity = activity;
		this.tb = tb;
		// Preferences are opened once, from the first activity passed in.
		if(shareM == null){
			shareM = activity.getSharedPreferences(C_sSycnKey, Context.MODE_PRIVATE);
		}
		 MOrgMember member = ((M1ApplicationContext) activity
		 .getApplication()).getCurrMember();
		 // With no current member, nothing is started or stopped.
		 if (member == null)
		 return;
		 userID = member.getOrgID();
		// Bound to the main looper, so syvnCalendar runs on the UI thread. It is created only
		// once.
		if (handler == null) {
			handler = new Handler(activity.getMainLooper()) {
				@Override
				public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					if (msg.what == 1002) {
						syvnCalendar();
					}
				}
			};
		}
		shareM.edit();
		if (is) {
			// On mobile data the loop is not started. With a toggle, the user is notified and the
			// toggle is turned back off.
			if (is3GNetwork()) {
				if(tb != null){
					((ActionBarBaseActivity)activity).sendNotifacationBroad(activity.getString(R.string.Schedule_NotSync_3G));
					tb.setChecked(false);
				}

			} else {
				run = new MyRun();
				thr = new Thread(run);
				thr.start();
			}
		} else {
			// Clearing the flag ends the loop at its next check, and the interrupt cuts short the
			// sleep under way.
			if (run != null) {
				run.setIsF(false);
			}
			thr.interrupt();
		}
	}

	private MyRun run;
	Handler handler;

	/**
	 * 定时获取数据
	 */
	class MyRun implements Runnable {

		private boolean isF = true;

		public MyRun() {
		}

		public void setIsF(boolean is) {
			this.isF = is;
		}

		public void run() {
			while (isF) {
				// Last time a sync was posted for this user. A value of 0 means never.
				long delayt = shareM.getLong(userID+"ledayT", 0);
				LogM.i("上一次同步的时间是"+new Date(delayt) );
				/*如果返回获取执行时间大于获取规则时间 立即执行*/
				if(delayt!=0&&System.currentTimeMillis() -  delayt < delayTime && tb == null){
					try {
						LogM.i("先休息"+(delayTime -  (System.currentTimeMillis() -  delayt)));
						Thread.sleep((delayTime -  (System.currentTimeMillis() -  delayt) ));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					// With a toggle this leading sleep runs on every pass, so syncs come about 60
					// minutes apart. Without a toggle they come about 30 minutes apart.
					if(tb != null){
						try {
							Thread.sleep(delayTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				Message m = new Message();
				m.what = 1002;
				handler.sendMessage(m);
				SharedPreferences.Editor edit = shareM.edit();
				// The time is recorded when the sync is posted, not when it finishes.
				edit.putLong(userID+"ledayT", System.currentTimeMillis());
				edit.commit();
				try {
					Thread.sleep(delayTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 同步获取数据操作
	 */
	private void syvnCalendar(){
		LogM.i("#########################开始实时同步###########################################");
		// On mobile data this pass is skipped, but the loop keeps running.
		if(is3GNetwork()){
			LogM.i("3G网络");
		}else{
			SharedPreferences share = activity.getSharedPreferences("Syc", Context.MODE_PRIVATE);
			MOrgMember me = ((M1ApplicationContext) activity.getApplication()).getCurrMember();
			if (activity == null || share == null || me == null) {
				return;
			}
			// Per-user sync marker from the previous server reply, sent back with the request. It
			// defaults to empty when none is stored.
			String sycDate = share.getString(me.getOrgID()+"", "");
			RequestForCalendar.syncCalendarList(activity, sycDate, new BizExecuteListener<MPageData<MTimeCalEvent>>(activity){

				@Override
				public void sucess(MPageData<MTimeCalEvent> result) {
					ScheduleByIDSynchro syn = new ScheduleByIDSynchro();
					// Events are applied before the new marker is stored, so if applying throws,
					// the old marker is kept.
					syn.synchro(activity, result.getDataList(), null);
					// 更新同步操作结果值
					MOrgMember me = ((M1ApplicationContext) activity.getApplication()).getCurrMember();
					SharedPreferences.Editor editor = share.edit();
					editor.putString(me.getOrgID()+"", result.getExtend());
					editor.commit();
				}
				
			});
		}
		
	}
	
	/**
	 * 当前网络是否为3G
	 * 
	 * @return true 是 false 否
	 */
	private boolean is3GNetwork() {
		boolean flag = false;
		ConnectivityManager connManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// Only the mobile interface is checked. If it is connected, the result is true even
			// when Wi-Fi is also up.
			NetworkInfo.State mobile = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			if (NetworkInfo.State.CONNECTED == mobile) {
				flag = true;
			}
		} catch (NullPointerException e) {
			// 无移动网络信息，视为非3G
		}
		return flag;
	}

	/**
	 * 如果当前线程没有结束 则结束
	 */
	public void cleanSycn() {
		// This does not interrupt the thread, so it may still finish its current sleep and one
		// more pass.
		if(this.run != null ){
			run.setIsF(false);
		}
	}

	/**
	 * 创建对话框
	 * 
	 * @param dialogContext
	 *            所在Activity
	 * @param title
	 *            标题
	 * @param msg
	 *            内容
	 * @param tb
	 *            同步开关按钮
	 */
	public void createDialogByType(final BaseActivity dialogContext,
			String title, String msg, final ToggleButton tb) {
		// A dialog cannot be shown on a finishing activity.
		if (dialogContext == null || dialogContext.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(
				dialogContext.getResources().getString(R.string.common_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Starts a loop only when none is running, so two loops never run
						// together.
						if (!thr.isAlive()) {
							run = new MyRun();
							thr = new Thread(run);
							thr.start();
						}
					}
				});
		builder.setNegativeButton(
				dialogContext.getResources().getString(R.string.common_no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						tb.setChecked(false);
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
}
