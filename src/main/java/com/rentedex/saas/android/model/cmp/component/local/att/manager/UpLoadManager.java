/*
 * Starts one upload per attachment item and tracks it in a process-wide map keyed by attachment
 * ID. The upload's listener removes the entry on finish, abort or error, so the map holds only
 * uploads still in progress.
 */
package com.rentedex.saas.android.model.cmp.component.local.att.manager;

import android.app.Activity;

import com.rentedex.m1.base.connection.listener.IUpLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.biz.attachment.AttachmentUpLoadItem;
import com.rentedex.saas.android.model.cmp.component.local.att.entity.AttachmentEntityForCMP;

import java.util.HashMap;
import java.util.Map;

public class UpLoadManager {
	
	/**
	 * Static, so it is shared by every manager instance; a repeated attachment ID overwrites the
	 * earlier entry.
	 */
	private static Map<Long,AttachmentEntityForCMP> attMap=new HashMap<Long,AttachmentEntityForCMP>();
	
	private Activity activity;
	
	public UpLoadManager(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * 
	 * @param attItem 新增上传项信息
	 */
	public void addUpLoadItem(final AttachmentEntityForCMP attItem){
		// Recorded before startUpLoad so that a callback arriving at once still finds the key to
		// remove.
		attMap.put(attItem.getAttID(), attItem);
		AttachmentUpLoadItem upLoad=new AttachmentUpLoadItem(attItem.getPath(), 0, 1,activity);
		upLoad.setUpLoadListener(new IUpLoadListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onProgress(int progress) {
				
			}
			
			@Override
			public void onFinished(String json) {
				attMap.remove(attItem.getAttID());
				
			}
			
			@Override
			public void onAbort() {
				attMap.remove(attItem.getAttID());
				
			}

			@Override
			public void OnError(M1Exception ex) {
				attMap.remove(attItem.getAttID());
				
			}
		});
		upLoad.startUpLoad();
	}
	

}
