/*
 * Receives a version-update broadcast and hands its type, description, download address and
 * version name to the listener passed to the constructor; nothing happens if that listener or the
 * intent is null.
 */
package com.rentedex.saas.android.model.base.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 版本更新处理
 */
public class UpdataVersionBroadReciver extends BroadcastReceiver{
	public static final String C_sUpdataVersionBroad_Intent = "com.rentedex.saas.android.model.base.broad.UpdataVersionBroadReciver";
	
	private int type=C_iUpdataVersionBroadReciever_must;//更新类型
	private String content="";//更新内容
	private String downloadurl="";//下载地址
	private String lastversion="";//最新版本名
	
	public static final String C_sUpdataVersionBroadReciever_Type="type";
	public static final String C_sUpdataVersionBroadReciever_Content="content";
	public static final String C_sUpdataVersionBroadReciever_DownloadUrl="downloadurl";
	public static final String C_sUpdataVersionBroadReciever_Lastversion="lastversion";
	
	public static final int C_iUpdataVersionBroadReciever_must = 1;//强制更新
	public static final int C_iUpdataVersionBroadReciever_suggest = 2;//建议更新
	
	private UpdataVersionBroadLisener updataVersionBroadLisener;
	
	public UpdataVersionBroadReciver(UpdataVersionBroadLisener updataVersionBroadLisener){
		this.updataVersionBroadLisener=updataVersionBroadLisener;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null){
			// A missing type extra falls back to the "must" value (1); each string field is null
			// when its extra is absent, replacing the empty-string defaults.
			type=intent.getIntExtra(C_sUpdataVersionBroadReciever_Type, C_iUpdataVersionBroadReciever_must);
			content=intent.getStringExtra(C_sUpdataVersionBroadReciever_Content);
			downloadurl=intent.getStringExtra(C_sUpdataVersionBroadReciever_DownloadUrl);
			lastversion=intent.getStringExtra(C_sUpdataVersionBroadReciever_Lastversion);
			if(updataVersionBroadLisener!=null){
				updataVersionBroadLisener.promptTip(type, content, downloadurl, lastversion);
			}
		}
	}
	public interface UpdataVersionBroadLisener{
		public void promptTip(int type,String content,String url,String version);
	}
}
