/*
 * Downloads the contact list into local storage through MMobileContactDao, but only when the
 * active network is Wi-Fi and a contact log record exists. A log whose success value is 0 starts a
 * full download in pages of CONTACT_SIZE. Any other value starts an incremental request from the
 * stored update time. The response listeners chain the follow-up requests themselves and finish by
 * fetching the private contact IDs string, which they hand to the DAO.
 */
package com.rentedex.saas.android.model.common.selector.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.chooseperson.MMobileContact;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.saas.android.model.common.selector.Entity.ContactLogEntity;
import com.rentedex.saas.android.model.common.selector.dao.MMobileContactDao;
import com.rentedex.saas.android.model.common.selector.dao.MMobileContactDaoImpl;
import com.rentedex.saas.android.model.common.selector.utils.ContactRequestToView;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.List;

public class DownloadContactListService extends IntentService {
	public static final String TAG=DownloadContactListService.class.getSimpleName();
	private MMobileContactDao dao;
	private Context context;
	/**
	 * Number of contacts asked for in each page of the full download.
	 */
	public static final int CONTACT_SIZE=200;
	public DownloadContactListService() {
		// The string names the worker thread that IntentService creates.
		super("test");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context=this;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();  
		if (networkInfo != null) {  
		    boolean isWIFI = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
			// The listeners created below capture this DAO instance and keep using it for every
			// chained request.
			dao=new MMobileContactDaoImpl(DownloadContactListService.this);
			ContactLogEntity entity=dao.getContactLogEntity();
			// With no stored log entity, or on a network other than Wi-Fi, nothing is downloaded.
			if(entity!=null&&isWIFI){
				int success=entity.getSuccess();
				if(success==0){
					//首次更新联系人
					LogM.i(TAG, "首次更新联系人");
					firstUpdateContact(dao);
				}else{
					//增量更新
					LogM.i(TAG, "增量更新联系人列表");
					updateMobileContactList(dao, entity);
				}
			}
		} 

	}
	/**
	 * Starts from the count of contacts already stored, so an interrupted full download continues
	 * rather than restarting. Each page is saved, the new stored count becomes the next start
	 * index, and the listener passes itself along to request the next page until the count reaches
	 * the server total. Example with total 450: requests start at 0, 200 and 400, and after the
	 * third page the count is 450, so the chain stops.
	 */
	private void firstUpdateContact(final MMobileContactDao dao){
		final BizExecuteListener<MString> privateListener=new BizExecuteListener<MString>(context) {
			
			@Override
			public void sucess(MString t) {
				String ids= t.getValue();
				dao.updatePrivateContacts(ids);
			}
		};
		 
		final BizExecuteListener<MPageData<MMobileContact>> listener=new BizExecuteListener<MPageData<MMobileContact>>(context) {

			@Override
			public void sucess(MPageData<MMobileContact> t) {
				List<MMobileContact> contacts=t.getDataList();
				// An empty or null page ends the chain without storing a time or fetching private
				// contacts.
				if(contacts!=null&&contacts.size()>0){
					boolean flag=dao.saveContacts(contacts);
					int total=t.getTotal();
					int startIndex=dao.queryContactSize();
					LogM.i(DownloadContactListService.TAG, "getContactPageData total="+total+",startIndex="+startIndex);
					if(startIndex<total){
						ContactRequestToView.getContactPageData(DownloadContactListService.this.context,startIndex, CONTACT_SIZE,this);
					}else{
						// The time from the extend field is stored only when the final page saved.
						// It is stored with the total and 1, and onHandleIntent treats any
						// non-zero success value as a finished first download.
						String tempTime=t.getExtend();
						if(flag)
							dao.updateTempTime(tempTime, total, 1);
						//获取个人联系人列表
						ContactRequestToView.updatePrivateContactList(DownloadContactListService.this.context, privateListener);
					}
					
				}
				
			}
		};
		int startIndex=dao.queryContactSize();
		ContactRequestToView.getContactPageData(context,startIndex, CONTACT_SIZE,listener);
	}
	/**
	 * Asks for changes since the stored update time. A non-empty result is applied. If that
	 * succeeds and the response carries a time, the new time is stored with the current local
	 * count. The private contact list is fetched whatever the result.
	 */
	private void updateMobileContactList(final MMobileContactDao dao,final ContactLogEntity entity){
		final BizExecuteListener<MString> privateListener=new BizExecuteListener<MString>(context) {

			@Override
			public void sucess(MString t) {
				String ids= t.getValue();
				dao.updatePrivateContacts(ids);
			}
		};
		BizExecuteListener<MList<MMobileContact>> listener=new BizExecuteListener<MList<MMobileContact>>(context) {
			
			@Override
			public void sucess(MList<MMobileContact> t) {
				List<MMobileContact> list=t.getValue();
				LogM.i(DownloadContactListService.TAG, "updateMobileContactList="+(list==null?0:list.size()));
				if(list!=null&&list.size()>0){
					boolean flag=dao.updateContacts(list);
					String updateTime=t.getExtend();
					if(flag&&!TextUtils.isEmpty(updateTime)){
						int count= dao.queryContactSize();
						dao.updateTempTime(updateTime, count, 1);
					}

				}
				//获取个人联系人列表
				ContactRequestToView.updatePrivateContactList(DownloadContactListService.this.context, privateListener);
				
			}
		};
		ContactRequestToView.updateMobileContactList(context,entity.getUpdateTime(), listener);
	}
	
}
