/*
 * Receives a broadcast carrying an int type and a string content and hands both to the listener
 * passed to the constructor; nothing happens if that listener or the intent is null.
 */
package com.rentedex.saas.android.model.base.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 取消广播处理
 */
public class CanceledBroadReciever extends BroadcastReceiver {
	/**
	 * Overwritten on each onReceive; they only keep the values of the last broadcast.
	 */
	private int type=C_iCanceledBroadReciever_Canceled;
	private String content="";
	public static final String  C_sCanceledBroad_Intent = "com.rentedex.saas.android.model.base.broad.CanceledBroadReciever";
	public static final String C_sCanceledBroadReciever_Type="type";
	public static final String C_sCanceledBroadReciever_Content="content";
	
	public static final int C_iCanceledBroadReciever_Exit = 1;//退出功能
	public static final int C_iCanceledBroadReciever_Canceled = 2;//被强制退下
	
	//广播监听
	private CanceledBroadLisener canceledBroadLisener;
	
	public CanceledBroadReciever(CanceledBroadLisener canceledBroadLisener){
		this.canceledBroadLisener=canceledBroadLisener;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null){
			// A missing type extra falls back to the canceled value (2); content is null when its
			// extra is absent.
			type=intent.getIntExtra(C_sCanceledBroadReciever_Type, C_iCanceledBroadReciever_Canceled);
			content=intent.getStringExtra(C_sCanceledBroadReciever_Content);
			if(canceledBroadLisener!=null){
				canceledBroadLisener.excued(type, content);
			}
		}
	}
	
	public interface CanceledBroadLisener{
		public void excued( int type,String content);
	}

}
