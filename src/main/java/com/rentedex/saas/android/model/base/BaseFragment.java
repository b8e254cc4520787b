/*
 * Base fragment hosted only by a BaseActivity: onAttach casts the host and registers itself as its
 * async request listener, so every task started through execute_asy is recorded here and cancelled
 * in onDestroyView. Navigation and refresh are forwarded to the host, so launches use its
 * result-code chain, and broadcasts go through the host activity.
 */
package com.rentedex.saas.android.model.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.rentedex.m1.base.handler.MAsyncTask;
import com.rentedex.saas.android.model.base.listener.IAsyRequestListener;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements IAsyRequestListener
{
	
	/**消息key,首页*/
	public static final String C_sNotifacMainKey_LoadFragment="LoadFragment";
	/**消息key,登录页*/
	public static final String C_sNotifacMainKey_LoginFragment="LoginFragment";
	/**消息key,设置页*/
	public static final String C_sNotifacMainKey_SettingFragment="SettingFragment";
	
	protected BaseActivity baseActivity;
	protected BaseNotifaMainActivityInterface notifaInterface=null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			baseActivity = (BaseActivity)activity;
			baseActivity.setOnAsyRequestListener(this);
		}catch(ClassCastException e){
			// Attaching to an activity that is not a BaseActivity fails at once rather than later
			// on a null host.
			throw new ClassCastException(activity.toString() + " must implement BaseActivity");
		}
	}
	
	/**
	 *<p>功能介绍：设置与MainActivity通信的接口</p>
	*/
	public void setNotifaInterfacer(BaseNotifaMainActivityInterface notifacaInterfacer){
		this.notifaInterface=notifacaInterfacer;
	}
	
	public void closeCurrentFragment(){
		if(this.getActivity()!=null)
			this.getActivity().getSupportFragmentManager().popBackStack();
	}
	
	public void sendNotifacationBroad(String notifacationKey){
		if(this.getActivity()!=null){
			Intent intent = new Intent();
			intent.setAction("com.rentedex.mobile.notifacation");
			intent.putExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content, notifacationKey);
			this.getActivity().sendBroadcast(intent);
		}
	}
	
	public void resultRefesh(int requestCode){
	}
	
	
	public void initM1Bar(){
		
	}
	
	/*================================异步请求管理===========================*/
	List<MAsyncTask> listTast = null;
	
	@Override
	public <T> void exquestAsyRequest(MAsyncTask<Void, Integer, T> asyRequestTask) {
		if(listTast == null)
			listTast = new ArrayList<MAsyncTask>();
		// Tasks are only added, never removed after they finish; onDestroyView skips those already
		// cancelled.
		listTast.add(asyRequestTask);
		LogM.i("执行请求......."+asyRequestTask.toString());
	}
	
	@Override
	public void onDestroyView() {
		if(listTast!=null){
			for(MAsyncTask task : listTast){
				if(!task.isCancelled()){
					task.cancel(true);
					LogM.i("放弃请求......."+task.toString());
				}
			}
		}
		super.onDestroyView();
	}
	/*===========================================*/

	 /*
	  * 跳转页面使用方法
	  * */
	@Override
	public void startActivity(Intent intent){
		// Goes through BaseActivity's override so the launch uses request code 19; nothing happens
		// if the fragment was never attached.
		if(baseActivity!=null){
			baseActivity.startActivity(intent);
		}
	}
	 /*
	  * 刷新上一个页面
	  * */
	public void refreshPrevActivity(boolean isClose){
		if(baseActivity!=null){
			// Only sets the refresh result on the host when true; it does not finish the host.
			baseActivity.refreshPrePage(isClose);
		}
	}
}
